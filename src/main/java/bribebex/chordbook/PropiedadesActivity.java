/*
 * Edits the properties of the shared song from State.getTema(). onCreate fills the title, tempo,
 * repeat and style fields from the song, aceptar writes them back and closes, and cancelar closes
 * without changing anything.
 */
package bribebex.chordbook;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class PropiedadesActivity extends Activity
{
	/**
	 * The tempo SeekBar runs from 0 to MAX_TEMPO in bpm, so every tempo maps back to itself.
	 */
	public static int MAX_TEMPO = 240;
	
	EditText titulo;
	SeekBar tempo;
	EditText repeat;
	Spinner style;
	
	List<String> estilos = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		estilos.add("Stride");
		estilos.add("Django");
		estilos.add("Bossa");
		estilos.add("Swing");
		estilos.add("Vals");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propiedades);
		
		titulo = (EditText)findViewById(R.id.titulo);
		titulo.setText(State.getTema().getTitulo());

		tempo = (SeekBar)findViewById(R.id.tempo);
		tempo.setMax(MAX_TEMPO);
		tempo.setProgress(State.getTema().getTempo());
		
		repeat = (EditText)findViewById(R.id.repeat);
		repeat.setText(Integer.toString(State.getTema().getRepeat()));

		String[] nombres = new String[estilos.size()];
		// If the song's style is not in the list, index 0 (Stride) is selected, which is also the
		// fallback in MidiProducer.crearStyle.
		int seleccionado = 0;
		
		for (int i = 0; i < nombres.length; i++)
		{
			nombres[i] = estilos.get(i);
			
			if (State.getTema().getStyle().equals(nombres[i]))
				seleccionado = i;
		}

		style = (Spinner)findViewById(R.id.style);
		style.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, nombres));
		style.setSelection(seleccionado);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_propiedades, menu);
		return true;
	}
	
	public void aceptar(View vista)
	{
		State.getTema().setTitulo(titulo.getText().toString());
		// The SeekBar progress is stored directly as bpm.
		State.getTema().setTempo(tempo.getProgress());
		// An empty or non-numeric field keeps the song's repeat count.
		try {
			State.getTema().setRepeat(Integer.parseInt(repeat.getText().toString()));
		} catch (NumberFormatException e) {
		}
		// The selected spinner string becomes the style name that crearStyle matches.
		State.getTema().setStyle(style.getSelectedItem().toString());
		
		finish();
	}

	public void cancelar(View vista)
	{
		finish();
	}
}
