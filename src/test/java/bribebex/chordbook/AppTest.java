package bribebex.chordbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.domain.Tema;

/** What the tests share: a fresh song and recents list, and walking from screen to screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app = RuntimeEnvironment.getApplication();

    @Before
    public void estadoLimpio() {
        State.setTema(Tema.newDefault());
        Recientes.get().set("");
    }

    /** Lets the host's MediaPlayer play the file that Play writes, for one second. */
    protected File reproductorDeUnSegundo() {
        File midi = new File(Environment.getExternalStorageDirectory(), "exampleout.mid");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(midi)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return midi;
    }

    protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** The next activity that padre started, past any lite notice. */
    protected static Intent siguiente(Activity padre) {
        ShadowActivity.IntentForResult i;
        while ((i = shadowOf(padre).getNextStartedActivityForResult()) != null) {
            if (i.intent.getComponent() == null
                    || !i.intent.getComponent().getClassName().endsWith("AvisoActivity"))
                return i.intent;
        }
        return null;
    }

    /** Builds the activity that padre started next, checking its class. */
    protected static <T extends Activity> T abrirSiguiente(Activity padre, Class<T> clase) {
        Intent intent = siguiente(padre);
        org.junit.Assert.assertEquals(clase.getName(), intent.getComponent().getClassName());
        return abrir(clase, intent);
    }

    /** Hands hijo's result back to padre, as when hijo finishes. */
    protected static void devolver(Activity padre, Activity hijo) {
        shadowOf(padre).receiveResult(hijo.getIntent(), shadowOf(hijo).getResultCode(),
                shadowOf(hijo).getResultIntent());
    }

    /** The items of the screen's list (R.id.lista), once pending filtering is done. */
    protected static List<Object> lista(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = (ListView) a.findViewById(R.id.lista);
        List<Object> result = new ArrayList<Object>();
        for (int i = 0; i < lista.getCount(); i++)
            result.add(lista.getItemAtPosition(i));
        return result;
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** Toolbar of the chart: 0 zoom in, 1 zoom out, 2 sharp, 3 flat, 4 save, 5 play. */
    protected static View boton(MainActivity main, int n) {
        return ((ViewGroup) main.findViewById(R.id.botonera)).getChildAt(n);
    }

    protected static TextView celda(MainActivity main, int compas, int parte) {
        return (TextView) main.compases.findViewWithTag(main.getTag(compas, parte));
    }

    /** A new chart with these chords, one a bar, saved as nombre through Save as. */
    protected static MainActivity guardarNueva(String nombre, String... acordes) {
        MainActivity main = abrir(MainActivity.class, new Intent());
        for (int c = 0; c < acordes.length; c++)
            State.getTema().setAcorde(new Acorde(acordes[c]), c, 0);
        main.print();
        siguiente(main);
        boton(main, 4).performClick();
        CargarActivity guardar = abrirSiguiente(main, CargarActivity.class);
        escribir(guardar, R.id.name, nombre);
        click(guardar, R.id.save);
        devolver(main, guardar);
        return main;
    }
}
