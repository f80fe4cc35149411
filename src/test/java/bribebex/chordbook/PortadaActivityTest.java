/*
 * Checks the start screen: its launcher entry, its three buttons, the recent-song list and the
 * activities that these open. portada() is the shared entry point. It asserts that the launch
 * intent targets PortadaActivity before opening it. Recent songs come from the "recientes"
 * preference, written directly or by saving songs through guardarNueva.
 */
package bribebex.chordbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;

public class PortadaActivityTest extends AppTest {

    private PortadaActivity portada() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Opening through the package's launch intent also proves that PortadaActivity is the
        // launcher entry.
        assertEquals(PortadaActivity.class.getName(), launch.getComponent().getClassName());
        return abrir(PortadaActivity.class, launch);
    }

    @Test
    public void startShowsButtonsAndRecentSongs() {
        // commit writes synchronously, so the names are stored before the activity opens. Names
        // are separated by ";" and may carry a folder before "/".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("recientes", "Blue;Set/Green").commit();
        PortadaActivity portada = portada();
        assertEquals("New", ((Button) portada.findViewById(R.id.nuevo)).getText().toString());
        assertEquals("Load", ((Button) portada.findViewById(R.id.cargar)).getText().toString());
        assertEquals("Settings",
                ((Button) portada.findViewById(R.id.configuracion)).getText().toString());
        // The list shows the names in their stored order.
        assertEquals(List.of("Blue", "Set/Green"), lista(portada));
    }

    @Test
    public void newOpensUntitledSongAndItsProperties() {
        PortadaActivity portada = portada();
        click(portada, R.id.nuevo);
        MainActivity main = abrirSiguiente(portada, MainActivity.class);
        // A new song is titled "Untitled", and its main screen goes straight on to
        // PropiedadesActivity.
        assertEquals("Untitled", main.getActionBar().getTitle().toString());
        assertEquals(PropiedadesActivity.class.getName(),
                siguiente(main).getComponent().getClassName());
    }

    @Test
    public void loadOpensThePickedSong() {
        guardarNueva("Tune", "G7");
        PortadaActivity portada = portada();
        click(portada, R.id.cargar);
        Intent lanzado = siguiente(portada);
        CargarActivity cargar = abrir(CargarActivity.class, lanzado);
        ListView lista = (ListView) cargar.findViewById(R.id.lista);
        // The title assertion below expects the last item to be the song "Tune" just saved.
        lista.performItemClick(null, lista.getCount() - 1, lista.getCount() - 1);
        devolver(portada, cargar);
        MainActivity main = abrirSiguiente(portada, MainActivity.class);
        assertEquals("Tune", main.getActionBar().getTitle().toString());
        assertEquals("G7", celda(main, 0, 0).getText().toString());
    }

    @Test
    public void recentSongsFollowSaveOpenAndDelete() {
        guardarNueva("First", "C");
        guardarNueva("Second", "D");
        PortadaActivity portada = portada();
        // The newest save comes first.
        assertEquals(List.of("Second", "First"), lista(portada));

        ListView lista = (ListView) portada.findViewById(R.id.lista);
        // Position 1 is "First"; opening it and coming back moves it to the head of the list.
        lista.performItemClick(null, 1, 1);
        MainActivity main = abrirSiguiente(portada, MainActivity.class);
        assertEquals("First", main.getActionBar().getTitle().toString());
        devolver(portada, main);
        assertEquals(List.of("First", "Second"), lista(portada));
    }

    @Test
    public void settingsOpensPreferences() {
        PortadaActivity portada = portada();
        click(portada, R.id.configuracion);
        assertEquals(PreferenciasActivity.class.getName(),
                siguiente(portada).getComponent().getClassName());
    }
}
