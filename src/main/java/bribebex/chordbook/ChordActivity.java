package bribebex.chordbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;

import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.view.GrupoRadio;
import bribebex.chordbook.view.Radio;

/**
 * Edits one chord. It reads the "acorde" extra and returns the result in "acorde". An empty string
 * returned means the chord is to be removed.
 */
public class ChordActivity extends Activity implements CompoundButton.OnCheckedChangeListener{
    //Radios notas
    Radio notas[] = new Radio[7];
    //Botones de un solo click
    Button buttonHabitual[] = new Button[7];
    /**
     * These are fallbacks for the seven quick buttons. prepararAcordesHabituales overwrites them
     * in order with chords from the current song.
     */
    Acorde acordesHabituales[] = {
       new Acorde("CM"),
       new Acorde("Dm7"),
       new Acorde("Em7"),
       new Acorde("FM"),
       new Acorde("G7"),
       new Acorde("Am7"),
       new Acorde("BS")
    };
    //Radio button Sostenido o Bemol
    Radio sostenido;
    Radio bemol;
    //Radio minor
    Radio minor;
    //Radio séptima
    Radio seventh;
    //Radio maj7
    Radio maj7;
    //Radio dim
    Radio dim;
    //Radio semidim
    Radio semidim;
    //Radio sus
    Radio sus;
    //Texto otros
    EditText other;
    //Texto
    EditText texto;
    //Texto antes
    EditText before;
    //Texto después
    EditText after;
    //Radios inicio repeticion, fin repeticion
    Radio inicioRep;
    Radio finRep;
    //Radio parte 1, parte 2
    Radio part1;
    Radio part2;
    //Radio partes A, B, C e intro
    Radio partA;
    Radio partB;
    Radio partC;
    Radio partIntro;
    //Radio de parentesis
    Radio inicioPar;
    Radio finPar;
    TextView muestra;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chord);
        //Init habituales
        buttonHabitual[0] = (Button)findViewById(R.id.chord0);
        buttonHabitual[1] = (Button)findViewById(R.id.chord1);
        buttonHabitual[2] = (Button)findViewById(R.id.chord2);
        buttonHabitual[3] = (Button)findViewById(R.id.chord3);
        buttonHabitual[4] = (Button)findViewById(R.id.chord4);
        buttonHabitual[5] = (Button)findViewById(R.id.chord5);
        buttonHabitual[6] = (Button)findViewById(R.id.chord6);
        prepararAcordesHabituales();
        //Init notas
        notas[0] = (Radio)findViewById(R.id.c);
        notas[1] = (Radio)findViewById(R.id.d);
        notas[2] = (Radio)findViewById(R.id.e);
        notas[3] = (Radio)findViewById(R.id.f);
        notas[4] = (Radio)findViewById(R.id.g);
        notas[5] = (Radio)findViewById(R.id.a);
        notas[6] = (Radio)findViewById(R.id.b);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(2, 2, 2, 2);
        GrupoRadio grupoNotas = new GrupoRadio();
        // All seven note radios share one params object. Width 0 with weight 1 splits the row
        // evenly.
        for(int i=0; i<7; i++){
            notas[i].setLayoutParams(lp);
            notas[i].setGrupo(grupoNotas);
        }
        //Sostenido o bemol
        sostenido = (Radio)findViewById(R.id.sostenido);
        bemol = (Radio)findViewById(R.id.bemol);
        GrupoRadio sosbemol = new GrupoRadio();
        sostenido.setGrupo(sosbemol);
        bemol.setGrupo(sosbemol);
        //Tipo
        minor = (Radio)findViewById(R.id.minor);
        seventh = (Radio)findViewById(R.id.seventh);
        maj7 = (Radio)findViewById(R.id.maj7);
        dim = (Radio)findViewById(R.id.dim);
        semidim = (Radio)findViewById(R.id.semidim);
        sus = (Radio)findViewById(R.id.sus);
        //Otros
        other = (EditText)findViewById(R.id.otros);
        texto = (EditText)findViewById(R.id.texto);
        before = (EditText)findViewById(R.id.before);
        after = (EditText)findViewById(R.id.after);
        // Grupo de septima
        GrupoRadio septimaGrupo = new GrupoRadio();
        seventh.setGrupo(septimaGrupo);
        maj7.setGrupo(septimaGrupo);
        //Subtipo
        GrupoRadio subtipo = new GrupoRadio();
        dim.setGrupo(subtipo);
        semidim.setGrupo(subtipo);
        sus.setGrupo(subtipo);
        //Inicio repeticion y fin repeticion
        inicioRep = (Radio)findViewById(R.id.inicioRep);
        finRep = (Radio)findViewById(R.id.finRep);
        //Divisiones
        part1 = (Radio)findViewById(R.id.part1);
        part2 = (Radio)findViewById(R.id.part2);
        partA = (Radio)findViewById(R.id.partA);
        partB = (Radio)findViewById(R.id.partB);
        partC = (Radio)findViewById(R.id.partC);
        partIntro = (Radio)findViewById(R.id.partIntro);
        //Inicio parentesis, fin parentesis
        inicioPar = (Radio)findViewById(R.id.inicioPar);
        finPar = (Radio)findViewById(R.id.finPar);

        muestra = (TextView)findViewById(R.id.muestra);
        //Render
        Bundle extras = getIntent().getExtras();
        // The "acorde" extra must be present. An empty value opens the editor with nothing
        // preselected.
        String stAcorde = extras.getString("acorde");
        Log.i("X", "Acorde="+stAcorde );
        if(!stAcorde.equals("")){
            Acorde acorde = new Acorde(stAcorde);
            render(acorde);
        }
        // This sizes every TextView, including muestra. The 30 sp set just below therefore
        // overrides the computed size for muestra only.
        calcularFontBase((ViewGroup)findViewById(R.id.root));
        //Alcanzamos todos los botones recursivamente para implementar
        //en ellos un click listener que actualize el acorde
        ViewGroup root = (ViewGroup)findViewById(R.id.root);
        // This makes the activity the listener of every Radio. The listeners set below then
        // replace it on dim, semidim, sus, minor and maj7, because a CompoundButton keeps a single
        // checked-change listener, so those listeners update the preview themselves.
        setCheckedListener(root);
        muestra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        
        //Reglas circulares
        dim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked) {
                    minor.setChecked(false);
                    seventh.setChecked(false);
                    maj7.setChecked(false);
                    semidim.setChecked(false);
                    sus.setChecked(false);
                }
                ChordActivity.this.onCheckedChanged(buttonView, isChecked);
            }
        });
        semidim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked) {
                    minor.setChecked(false);
                    seventh.setChecked(false);
                    maj7.setChecked(false);
                    dim.setChecked(false);
                    sus.setChecked(false);
                }
                ChordActivity.this.onCheckedChanged(buttonView, isChecked);
            }
        });
        sus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked) {
                    minor.setChecked(false);
                    seventh.setChecked(false);
                    maj7.setChecked(false);
                    dim.setChecked(false);
                    semidim.setChecked(false);
                }
                ChordActivity.this.onCheckedChanged(buttonView, isChecked);
            }
        });
        minor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked) {
                    dim.setChecked(false);
                    semidim.setChecked(false);
                }
                ChordActivity.this.onCheckedChanged(buttonView, isChecked);
            }
        });
        maj7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked) {
                    dim.setChecked(false);
                    semidim.setChecked(false);
                    sus.setChecked(false);
                }
                ChordActivity.this.onCheckedChanged(buttonView, isChecked);
            }
        });

    }

    /**
     * Fills the quick buttons with the song's first distinct chords that have a note, up to seven.
     * Duplicates are judged by printHtml(0) against the slots already filled from the song, so a
     * song chord printing like a default still takes a slot. State.getTema() must be set before
     * this runs.
     */
    private void prepararAcordesHabituales(){
        int n = 0;
        Iterator<Map.Entry<Integer, Acorde>> iterator = State.getTema().getEntradas().iterator();
        while(iterator.hasNext()){
            Map.Entry<Integer, Acorde> entrada = iterator.next();
            Acorde acorde = entrada.getValue();
            //Excluir los acordes sin nota (-999)
            if(acorde.getNota()!=Acorde.NOTA_NULA){
                //Excluir repetidos
                boolean repetido = false;
                // Once seven slots are filled, the remaining entries are skipped.
                if(n < acordesHabituales.length){
                    for(int i=0; i<n; i++){
                        if(acorde.printHtml(0).equals(acordesHabituales[i].printHtml(0))){
                            repetido = true;
                        }
                    }
                    if(!repetido){
                        acordesHabituales[n] = entrada.getValue();
                        n++;
                    }
                }
            }
        }
        for(int i=0; i<acordesHabituales.length; i++){
            // The listener reads the array at click time, so it uses whatever chord fills that
            // slot.
            final int iBoton = i;
            buttonHabitual[i].setText(Html.fromHtml(acordesHabituales[i].printHtml(0)));
            buttonHabitual[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    render(acordesHabituales[iBoton]);
                }
            });
        }
    }

    /**
     * Añadimos un listener a todos los radio y actualizamos la muestra
     * when its check state change.
     *
     * @param root main layout
     */
    public void setCheckedListener(ViewGroup root){
        for(int i=0; i<root.getChildCount(); i++){
            View hijo = root.getChildAt(i);
            if(hijo instanceof android.view.ViewGroup){
                setCheckedListener((ViewGroup)hijo);
            } else if (hijo instanceof Radio){
                ((Radio)hijo).setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Loads a chord into the controls. The marker helpers only ever check a radio and never
     * uncheck one.
     */
    public void render(Acorde acorde) {
        Log.d("x", "render: " + acorde.toString(0, false));
        String prefijo = acorde.getPrefijo();
        // Markers are stripped so the before and after fields keep only free text. For example,
        // prefix "[:(x" checks inicioRep and inicioPar and leaves "x".
        prefijo = render(prefijo, inicioRep, "[:");
        prefijo = render(prefijo, inicioPar, "(");
        String sufijo = acorde.getSufijo();
        sufijo = render(sufijo, finRep, ":]");
        sufijo = render(sufijo, finPar, ")");
        String part = acorde.getPartInit();
        part = render(part, part1, "1");
        part = render(part, part2, "2");
        part = render(part, partA, "A");
        part = render(part, partB, "B");
        part = render(part, partC, "C");
        part = render(part, partIntro, "Intro");
        if(acorde.getNota()!=Acorde.NOTA_NULA){
            // The returned index must lie in 0..6 to select one of the natural-note radios.
            notas[acorde.getNotaReferenciaConBemol()].setChecked(true);
        }
        // Both accidentals are cleared first, so a natural note leaves neither checked.
        bemol.setChecked(false);
        sostenido.setChecked(false);
        if(acorde.isAlterada()){
            if(acorde.isBemol()){
                bemol.setChecked(true);
            }
            else{
                sostenido.setChecked(true);
            }
        }
        // Order matters. Checking dim, semidim or sus fires the rules above and clears flags set
        // earlier, so the later calls win.
        minor.setChecked(acorde.isMenor());
        maj7.setChecked(acorde.isSeptimaMayor());
        seventh.setChecked(acorde.isSeptima());
        dim.setChecked(acorde.isDisminuido());
        semidim.setChecked(acorde.isSemidisminuido());
        sus.setChecked(acorde.isSus());
        other.setText(acorde.getOtros());
        texto.setText(acorde.getTexto());
        before.setText(prefijo);
        after.setText(sufijo);
        // The preview shows what Accept would store, now that every control is filled.
        onCheckedChanged(null, true);
    }

    /**
     * Check si contiene 'contiene' y si es asi hacemos check del control correspondiente
     *
     * @param base string base
     * @param control control a hacer check si procede
     * @param contiene substring a encontrar
     * @return resultado
     */
    private String render(String base, Radio control, String contiene) {
        // replace removes every occurrence, not only the first.
        if(base.contains(contiene)){
            control.setChecked(true);
            base = base.replace(contiene, "");
        }
        return base;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_chord, menu);
        return true;
    }

    /**
     * Botón aceptar
     * @param vista vista
     */
    public void aceptar(View vista) {
        Acorde acorde = getAcorde();
        Intent intent = new Intent();
        intent.putExtra("acorde", acorde.toString(0, false));
        Log.i("X", "Resultado="+acorde.toString(0, false));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds a chord from the controls. The note starts at NOTA_NULA, meaning none. Natural notes
     * map to semitones: C0 D2 E4 F5 G7 A9 B11. If several note radios were checked, the last one
     * tested would win. For example, D with flat gives 1 with the flat flag set.
     */
    private Acorde getAcorde() {
        Acorde acorde = new Acorde("C");
        acorde.setNota(Acorde.NOTA_NULA);
        if(notas[0].isChecked()) acorde.setNota(0);
        if(notas[1].isChecked()) acorde.setNota(2);
        if(notas[2].isChecked()) acorde.setNota(4);
        if(notas[3].isChecked()) acorde.setNota(5);
        if(notas[4].isChecked()) acorde.setNota(7);
        if(notas[5].isChecked()) acorde.setNota(9);
        if(notas[6].isChecked()) acorde.setNota(11);
        // Accidentals and quality flags apply only when a note is chosen. Text fields and markers
        // apply in every case.
        if(acorde.getNota()!=Acorde.NOTA_NULA){
            if(sostenido.isChecked()) {
                acorde.setNota(acorde.getNota() + 1);
            }
            if(bemol.isChecked()) {
                acorde.setNota(acorde.getNota() - 1);
                acorde.setBemol(true);
            }
            if(minor.isChecked()) acorde.setMenor(true);
            if(maj7.isChecked()) acorde.setSeptimaMayor(true);
            if(seventh.isChecked()) acorde.setSeptima(true);
            if(dim.isChecked()) acorde.setDisminuido(true);
            if(semidim.isChecked()) acorde.setSemidisminuido(true);
            if(sus.isChecked()) acorde.setSus(true);
        }
        String prefijo = before.getText().toString();
        String sufijo = after.getText().toString();
        String part="";
        // Markers go after the typed text, repeat before parenthesis. For example, "x" with both
        // start markers becomes "x[:(".
        if(inicioRep.isChecked()) prefijo+="[:";
        if(finRep.isChecked()) sufijo+=":]";
        if(inicioPar.isChecked()) prefijo+="(";
        if(finPar.isChecked()) sufijo+=")";
        if(part1.isChecked()) part+="1";
        if(part2.isChecked()) part+="2";
        if(partA.isChecked()) part+="A";
        if(partB.isChecked()) part+="B";
        if(partC.isChecked()) part+="C";
        if(partIntro.isChecked()) part+="Intro";
        acorde.setPrefijo(prefijo);
        acorde.setOtros(other.getText().toString());
        acorde.setTexto(texto.getText().toString());
        acorde.setSufijo(sufijo);
        acorde.setPartInit(part);
        return acorde;
    }

    /**
     * Botón cancelar
     * @param vista vista
     */
    public void cancelar(View vista){
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Botón eliminar
     * @param vista vista
     */
    public void eliminar(View vista){
        Intent intent = new Intent();
        // An empty chord string tells the caller to delete the entry.
        intent.putExtra("acorde", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Calculate the best font size
     *
     *
     * @param root main layout
     */
    private void calcularFontBase(ViewGroup root)
    {
        // Uses the shorter screen side divided by 40, with integer division. For example,
        // 1080x1920 gives 27, applied as sp.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        int size = Math.min(screenWidth, screenHeight);
        size = size / 40;
        aplicarFont(root, size);
    }

    /**
     * Alcanzamos todos los botones recursivamente para darles el tamaño correcto
     *
     * @param root main layout
     */
    private void aplicarFont(ViewGroup root, int size)
    {
        for(int i=0; i<root.getChildCount(); i++){
            View hijo = root.getChildAt(i);
            if(hijo instanceof android.view.ViewGroup){
                aplicarFont((ViewGroup)hijo, size);
            } else if (hijo instanceof TextView){
                ((TextView)hijo).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }
    }

    /**
     * Cada vez que cambia un check actualizamos el acorde
     *
     * @param compoundButton compoundButton
     * @param b is checked
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The whole chord is rebuilt from all controls on every change, so the preview never
        // depends on which radio fired.
        Acorde acorde = getAcorde();
        muestra.setText(Html.fromHtml(acorde.printHtml(0)));
    }
}
