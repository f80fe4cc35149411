/*
 * Tests the song browser that CargarActivity shows for loading and, with the "forSave" extra, for
 * Save as: row order, folders, bundled songs, search, the long-press menu and folder creation.
 * Each test first saves songs with guardarNueva, then reads the rows through lista, which idles
 * the main looper so that filter results have arrived.
 */
package bribebex.chordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import bribebex.chordbook.data.TemaDao;

public class CargarActivityTest extends AppTest {

    /**
     * Clicks the row showing nombre, passing its shown index as both the position and the row id.
     */
    private static void tocar(Activity cargar, String nombre) {
        ListView lista = (ListView) cargar.findViewById(R.id.lista);
        int i = lista(cargar).indexOf(nombre);
        lista.performItemClick(null, i, i);
    }

    private CargarActivity cargar() {
        // Opens the browser in load mode, since no forSave extra is given.
        return abrir(CargarActivity.class, new Intent(app, CargarActivity.class));
    }

    @Test
    public void listsBundledFolderThenFoldersThenSongs() {
        guardarNueva("Zeta", "C");
        guardarNueva("Alpha", "D");
        // An empty folder made straight on disk still shows.
        new File(TemaDao.getDirectorioTemas(app, null), "Set").mkdir();
        // The bundled Jazzlite folder comes first, then folders on disk, each with a trailing
        // slash, then songs in alphabetical order; Zeta was saved before Alpha yet lists after it.
        assertEquals(List.of("Jazzlite/", "Set/", "Alpha", "Zeta"), lista(cargar()));
    }

    @Test
    public void folderListsItsSongsAndBackReturnsToTop() {
        guardarNueva("Set/Inside", "C");
        CargarActivity cargar = cargar();
        tocar(cargar, "Set/");
        assertEquals(List.of("Inside"), lista(cargar));
        // Back inside a folder climbs to the top level instead of finishing the screen.
        cargar.onBackPressed();
        assertFalse(cargar.isFinishing());
        assertEquals(List.of("Jazzlite/", "Set/"), lista(cargar));
    }

    @Test
    public void bundledSongLoadsAsNewSong() {
        CargarActivity cargar = cargar();
        tocar(cargar, "Jazzlite/");
        assertEquals(List.of("Blues in F", "Minor Blues", "Two Five One"), lista(cargar));
        tocar(cargar, "Blues in F");
        // Picking a song sets its path, folder prefix included, as the "result" extra.
        String nombre = shadowOf(cargar).getResultIntent().getStringExtra("result");
        assertEquals("Jazzlite/Blues in F", nombre);

        MainActivity main = abrir(MainActivity.class, new Intent().putExtra("cargar", nombre));
        assertEquals("Blues in F", main.getActionBar().getTitle().toString());
        assertEquals("F7", celda(main, 0, 0).getText().toString());
        // A bundled song opens as a new chart.
        assertTrue(State.getTema().isNuevo());
    }

    @Test
    public void searchNarrowsTheList() {
        guardarNueva("Blue Moon", "C");
        guardarNueva("Green", "D");
        CargarActivity cargar = cargar();
        // Setting the text fires the search field's watcher, which filters the adapter; "Gr" keeps
        // only Green.
        escribir(cargar, R.id.buscar, "Gr");
        assertEquals(List.of("Green"), lista(cargar));
    }

    /** Long-presses the row of nombre and picks the context menu's item at posicion. */
    private static void menuDe(CargarActivity cargar, String nombre, int posicion) {
        ListView lista = (ListView) cargar.findViewById(R.id.lista);
        // A ListView makes no row views until it is measured and laid out, so without these two
        // calls getChildAt would return null.
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 2000);
        int i = lista(cargar).indexOf(nombre);
        // Child views are numbered from the first visible row, not from the top of the list.
        View fila = lista.getChildAt(i - lista.getFirstVisiblePosition());
        assertTrue(fila.performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(posicion);
    }

    @Test
    public void longPressLoadsOrDeletesASong() {
        guardarNueva("Keep", "C");
        guardarNueva("Drop", "D");
        CargarActivity cargar = cargar();
        // Menu item 0 loads the song at once, returning its name.
        menuDe(cargar, "Keep", 0);
        assertEquals("Keep", shadowOf(cargar).getResultIntent().getStringExtra("result"));

        cargar = cargar();
        // Item 1 deletes, but only after the confirmation dialog's positive button is pressed.
        menuDe(cargar, "Drop", 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        assertEquals(List.of("Jazzlite/", "Keep"), lista(cargar));
        assertFalse(new File(TemaDao.getDirectorioTemas(app, null), "Drop.cbk").exists());
        // Deleting also removes the song file and drops its name from the recents.
        assertEquals(List.of("Keep"), Recientes.get()
                .getRecientes(PreferenceManager.getDefaultSharedPreferences(app)));
    }

    @Test
    public void saveAsReturnsTheNameInsideTheOpenFolderAndMakesFolders() {
        CargarActivity guardar = abrir(CargarActivity.class,
                new Intent().putExtra("forSave", true).putExtra("name", "Tune"));
        // In save mode at the top level, the new-folder button is visible.
        assertEquals(View.VISIBLE, guardar.findViewById(R.id.nuevo).getVisibility());
        click(guardar, R.id.nuevo);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        EditText nombre = (EditText) shadowOf(dialogo).getView();
        nombre.setText("Set");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the dialog posted to the main looper before checking the disk.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(TemaDao.getDirectorioTemas(app, null), "Set").isDirectory());

        tocar(guardar, "Set/");
        // Inside a folder, the new-folder button is hidden.
        assertEquals(View.INVISIBLE, guardar.findViewById(R.id.nuevo).getVisibility());
        click(guardar, R.id.save);
        // Save returns the typed name prefixed with the open folder.
        assertEquals("Set/Tune", shadowOf(guardar).getResultIntent().getStringExtra("result"));
    }
}
