/*
 * Drives MainActivity through Robolectric and checks the rendered chord cells, the song model held
 * by State, and the files and intents the activity produces. Most tests load the Blues in F chart
 * through blues(). They act through toolbar buttons, menu items, synthetic touch events or an
 * editor screen, then read the result back from State.getTema() or from cell text. Changes made
 * directly on the song model only reach the cells after main.print(). Editor screens are started
 * from main and their result is handed back to main before the model is checked, so that order
 * must hold.
 */
package bribebex.chordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import javax.imageio.ImageIO;

import bribebex.chordbook.data.TemaDao;
import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.domain.Tema;
import bribebex.chordbook.view.CompasView;

public class MainActivityTest extends AppTest {

    /**
     * Every test that uses this starts from the same 64-bar chart, so cell texts asserted below,
     * such as F7 at bar 0 and Bb7 at bar 1, are fixed by that chart.
     */
    private MainActivity blues() {
        return abrir(MainActivity.class, new Intent().putExtra("cargar", "Jazzlite/Blues in F"));
    }

    /**
     * Bar views are found by the tag "lCompas" plus the bar index; an index past the chart gives
     * null, which is how its end is checked.
     */
    private static CompasView compas(MainActivity main, int c) {
        return (CompasView) main.compases.findViewWithTag("lCompas" + c);
    }

    @Test
    public void showsTheSongBarByBar() {
        MainActivity main = blues();
        assertEquals("Blues in F", main.getActionBar().getTitle().toString());
        // Bars 0 to 63 exist and 64 does not, so the chart holds exactly 64 bars.
        assertNotNull(compas(main, 63));
        assertNull(compas(main, 64));
        assertEquals(4, ((LinearLayout) main.compases.findViewWithTag("filaSep15")).getChildCount());
        assertEquals("F7", celda(main, 0, 0).getText().toString());
        assertEquals("Bb7", celda(main, 1, 0).getText().toString());
        assertEquals("C-7", celda(main, 3, 0).getText().toString());
        assertEquals("F7", celda(main, 3, 2).getText().toString());
        assertTrue(compas(main, 0).isInicioRep());
        assertTrue(compas(main, 11).isFinRep());
        LinearLayout fila = (LinearLayout) main.compases.findViewWithTag("filaSep0");
        // The first child of the first row's separator holds the part label, here "A".
        TextView parte = (TextView) ((LinearLayout) fila.getChildAt(0)).getChildAt(0);
        assertEquals("A", parte.getText().toString());

        // Text after ";texto=" becomes the cell's lyric, shown in its own tagged view, and appears
        // only once print() redraws the chart.
        State.getTema().setAcorde(new Acorde("G;texto=words here"), 12, 0);
        main.print();
        TextView letra = (TextView) main.compases.findViewWithTag(main.getTagTexto(12, 0));
        assertEquals("words here", letra.getText().toString());
    }

    @Test
    public void editingACellStoresTheChordUntransposed() {
        MainActivity main = blues();
        // With a transposition of 2 the cells show each chord two semitones up, so bar 0's F7 is
        // shown and handed to the editor as G7.
        State.getTema().setTransposicion(2);
        main.print();
        celda(main, 0, 0).performClick();
        ChordActivity editor = abrirSiguiente(main, ChordActivity.class);
        assertTrue(editor.getIntent().getStringExtra("acorde").startsWith("G7"));
        click(editor, R.id.a);
        click(editor, R.id.aceptar);
        devolver(main, editor);
        // The chosen A is lowered by the transposition before storing, giving note 7, and the cell
        // adds the 2 back to show A7.
        assertEquals(7, State.getTema().getAcorde(0, 0).getNota());
        assertEquals("A7", celda(main, 0, 0).getText().toString());

        celda(main, 0, 0).performClick();
        editor = abrirSiguiente(main, ChordActivity.class);
        // Cancelling returns without touching the cell.
        click(editor, R.id.cancelar);
        devolver(main, editor);
        assertEquals("A7", celda(main, 0, 0).getText().toString());

        celda(main, 0, 0).performClick();
        editor = abrirSiguiente(main, ChordActivity.class);
        click(editor, R.id.eliminar);
        devolver(main, editor);
        assertNull(State.getTema().getAcorde(0, 0));
        // Deleting leaves the slot null, and the cell shows a single space rather than an empty
        // string.
        assertEquals(" ", celda(main, 0, 0).getText().toString());
    }

    /**
     * Builds a touch event with one pointer per x,y pair in xy, each pointer's id equal to its
     * index, so a trailing odd value is ignored. The down time is fixed at 0 and t is the event
     * time. Pressure and size are 1 and the remaining obtain arguments are left at neutral values.
     */
    private static MotionEvent toque(int accion, long t, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, t, accion, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Where a finger lands in the activity's window over this chord cell. */
    private static float[] sobre(MainActivity main, int compas, int parte) {
        int[] xy = new int[2];
        celda(main, compas, parte).getLocationInWindow(xy);
        // The 5 px offset puts the point inside the cell rather than on its top-left corner.
        return new float[] {xy[0] + 5, xy[1] + 5};
    }

    @Test
    public void zoomButtonsAndPinchResizeTheChords() {
        MainActivity main = abrir(MainActivity.class, new Intent());
        // Each of the six toolbar buttons must be at least as wide as its icon.
        for (int i = 0; i < 6; i++) {
            ImageView b = (ImageView) boton(main, i);
            assertTrue(b.getDrawable().getIntrinsicWidth() <= b.getWidth());
        }
        float base = celda(main, 5, 0).getTextSize();
        // Each zoom click steps the chord text size by 2: one in gives base + 2, two out then give
        // base - 2, and the last click restores base before the pinch.
        boton(main, 0).performClick();
        assertEquals(base + 2, celda(main, 5, 0).getTextSize(), 0.01);
        boton(main, 1).performClick();
        boton(main, 1).performClick();
        assertEquals(base - 2, celda(main, 5, 0).getTextSize(), 0.01);
        boton(main, 0).performClick();

        // two fingers 200 px apart over a cell, the second moving out 2 px at a time
        float[] p = sobre(main, 4, 0);
        // A second finger going down is reported as ACTION_POINTER_DOWN with its pointer index 1
        // packed into the bits above ACTION_POINTER_INDEX_SHIFT.
        int pointer1Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        main.dispatchTouchEvent(toque(MotionEvent.ACTION_DOWN, 0, p[0], p[1]));
        main.dispatchTouchEvent(toque(pointer1Down, 10, p[0], p[1], p[0] + 200, p[1]));
        // Forty moves widen the span between the fingers from 200 to 280 px.
        for (int i = 1; i <= 40; i++)
            main.dispatchTouchEvent(toque(MotionEvent.ACTION_MOVE, 10 + 10 * i, p[0], p[1],
                    p[0] + 200 + 2 * i, p[1]));
        int zoom = State.getTema().getZoom();
        assertTrue(zoom > 0);
        // The pinch stores its zoom on the song, and the cell size becomes base plus that zoom.
        assertEquals(base + zoom, celda(main, 5, 0).getTextSize(), 0.01);
    }

    @Test
    public void sharpFlatAndVerticalFlingTranspose() {
        MainActivity main = blues();
        // Button 2 raises by a semitone (F7 to F#7) and button 3 lowers, so one up and two down
        // leave a transposition of -1, shown as E7.
        boton(main, 2).performClick();
        assertEquals("F#7", celda(main, 0, 0).getText().toString());
        boton(main, 3).performClick();
        boton(main, 3).performClick();
        assertEquals("E7", celda(main, 0, 0).getText().toString());

        float[] p = sobre(main, 0, 0);
        // Dragging a finger 200 px down over a cell raises the transposition by one, from -1 back
        // to 0.
        main.dispatchTouchEvent(toque(MotionEvent.ACTION_DOWN, 0, p[0], p[1]));
        main.dispatchTouchEvent(toque(MotionEvent.ACTION_MOVE, 10, p[0], p[1] + 100));
        main.dispatchTouchEvent(toque(MotionEvent.ACTION_UP, 20, p[0], p[1] + 200));
        assertEquals(0, State.getTema().getTransposicion());
        assertEquals("F7", celda(main, 0, 0).getText().toString());
        // The cell position is read again after the redraw, then an upward drag lowers the
        // transposition to -1.
        p = sobre(main, 0, 0);
        main.dispatchTouchEvent(toque(MotionEvent.ACTION_DOWN, 100, p[0], p[1] + 200));
        main.dispatchTouchEvent(toque(MotionEvent.ACTION_MOVE, 110, p[0], p[1] + 100));
        main.dispatchTouchEvent(toque(MotionEvent.ACTION_UP, 120, p[0], p[1]));
        assertEquals(-1, State.getTema().getTransposicion());

        boton(main, 2).performClick();
        // One sharp and thirteen flats take -1 to -13, and bar 3's C-7 shows as B-7, the same as a
        // shift of -1, so the displayed chord wraps by the octave.
        for (int i = 0; i < 13; i++)
            boton(main, 3).performClick();
        assertEquals("B-7", celda(main, 3, 0).getText().toString());
    }

    @Test
    public void saveWritesSongLilypondAndRecents() throws Exception {
        // Saving a new song writes a .cbk under chordbook/ and a LilyPond .ly under
        // cbook_lilypond/, and puts the title first in the recents kept in the default
        // preferences.
        MainActivity main = guardarNueva("Mine", "C", "D-7");
        assertEquals("Mine", main.getActionBar().getTitle().toString());
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "chordbook/Mine.cbk").exists());
        assertTrue(new File(root, "cbook_lilypond/Mine.ly").exists());
        assertEquals("Mine", Recientes.get()
                .getRecientes(PreferenceManager.getDefaultSharedPreferences(app)).get(0));

        State.getTema().setAcorde(new Acorde("E"), 2, 0);
        // Button 4 saves in place without starting another screen, so reloading from disk finds
        // the E set just before.
        boton(main, 4).performClick();
        assertNull(siguiente(main));
        assertEquals("E", TemaDao.load(app, "Mine").getAcorde(2, 0).toString());
    }

    @Test
    public void sendMidiOffersTheFileToMail() {
        MainActivity main = blues();
        shadowOf(main).clickMenuItem(R.id.enviar_midi);
        // The menu starts a wrapper intent whose EXTRA_INTENT is the ACTION_SEND carrying the MIDI
        // file's Uri; the file must already be written and non-empty.
        Intent mail = siguiente(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri midi = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(midi.getPath().endsWith("/Blues in F.mid"));
        assertTrue(new File(midi.getPath()).length() > 0);
    }

    @Test
    public void shareSongSavesAndOffersTheFile() throws Exception {
        MainActivity main = guardarNueva("Shared", "A");
        // The B is set but never saved explicitly, so finding it in the reloaded file shows that
        // sharing saves first.
        State.getTema().setAcorde(new Acorde("B"), 1, 0);
        shadowOf(main).clickMenuItem(R.id.enviar_cbk);
        Uri cbk = siguiente(main).<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(cbk.getPath().endsWith("chordbook/Shared.cbk"));
        assertEquals("B", TemaDao.load(app, "Shared").getAcorde(1, 0).toString());
    }

    @Test
    public void shareImageWritesTheChartAsJpeg() throws Exception {
        MainActivity main = blues();
        shadowOf(main).clickMenuItem(R.id.compartir_imagen);
        Intent share = siguiente(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        File jpg = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "chordbook/Blues in F.jpg");
        assertEquals(Uri.fromFile(jpg), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Reading the file back with ImageIO requires a decodable picture taller than 120 px, not
        // just an existing file.
        assertTrue(ImageIO.read(jpg).getHeight() > 120);
    }

    @Test
    public void fullScreenShowsTheChartPicture() throws Exception {
        MainActivity main = blues();
        shadowOf(main).clickMenuItem(R.id.fullscreen_opt);
        FullScreenActivity pantalla = abrirSiguiente(main, FullScreenActivity.class);
        File jpg = new File(pantalla.getIntent().getStringExtra("fichero"));
        // The full-screen picture is written to the app's cache directory, and its path is passed
        // in the "fichero" extra.
        assertEquals(main.getCacheDir(), jpg.getParentFile());
        assertNotNull(ImageIO.read(jpg));
        assertNotNull(((ImageView) pantalla.findViewById(R.id.fullscreenview)).getDrawable());
        // The full-screen screen runs without an action bar.
        assertNull(pantalla.getActionBar());
    }

    @Test
    public void propertiesAcceptStoresAndCancelLeaves() {
        MainActivity main = abrir(MainActivity.class, new Intent());
        PropiedadesActivity props = abrirSiguiente(main, PropiedadesActivity.class);
        escribir(props, R.id.titulo, "Renamed");
        ((SeekBar) props.findViewById(R.id.tempo)).setProgress(180);
        escribir(props, R.id.repeat, "5");
        ((Spinner) props.findViewById(R.id.style)).setSelection(2);
        click(props, R.id.aceptar);
        devolver(main, props);
        Tema tema = State.getTema();
        assertEquals("Renamed", main.getActionBar().getTitle().toString());
        assertEquals(180, tema.getTempo());
        assertEquals(5, tema.getRepeat());
        assertEquals("Bossa", tema.getStyle());

        // an empty repeat field keeps the song's count
        shadowOf(main).clickMenuItem(R.id.propiedades);
        props = abrirSiguiente(main, PropiedadesActivity.class);
        escribir(props, R.id.titulo, "Again");
        escribir(props, R.id.repeat, "");
        click(props, R.id.aceptar);
        devolver(main, props);
        assertEquals("Again", main.getActionBar().getTitle().toString());
        assertEquals(5, tema.getRepeat());

        shadowOf(main).clickMenuItem(R.id.propiedades);
        props = abrirSiguiente(main, PropiedadesActivity.class);
        escribir(props, R.id.titulo, "Other");
        // Cancelling drops the typed title, so the song keeps "Again".
        click(props, R.id.cancelar);
        devolver(main, props);
        assertEquals("Again", tema.getTitulo());
    }

    /**
     * Long-clicking a bar's first cell opens the bar dialog; item is the position in its list, as
     * labelled at each call below.
     */
    private static void accionDeCompas(MainActivity main, int compas, int item) {
        assertTrue(celda(main, compas, 0).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void barActionsMoveAndCopyChords() {
        MainActivity main = blues();
        accionDeCompas(main, 1, 1); // insert bar
        assertNull(State.getTema().getAcorde(1, 0));
        assertEquals("Bb7", celda(main, 2, 0).getText().toString());
        accionDeCompas(main, 1, 0); // delete bar
        assertEquals("Bb7", celda(main, 1, 0).getText().toString());
        assertEquals("F7", celda(main, 2, 0).getText().toString());

        accionDeCompas(main, 0, 2); // block start
        accionDeCompas(main, 1, 3); // block end
        accionDeCompas(main, 20, 5); // copy here
        assertEquals("F7", celda(main, 20, 0).getText().toString());
        assertEquals("Bb7", celda(main, 21, 0).getText().toString());
        // Deleting the block empties bars 0 and 1 instead of removing them: the F7 that was at bar
        // 2 stays there.
        accionDeCompas(main, 0, 6); // delete block
        assertNull(State.getTema().getAcorde(0, 0));
        assertNull(State.getTema().getAcorde(1, 0));
        assertEquals("F7", celda(main, 2, 0).getText().toString());
        accionDeCompas(main, 0, 4); // clear marks
        // Clearing marks unselects bar 0, the former block start.
        assertFalse(State.getTema().isSeleccionado(0));
    }

    @Test
    public void compressHalvesTheBlock() {
        MainActivity main = blues();
        accionDeCompas(main, 0, 2);
        accionDeCompas(main, 3, 3);
        accionDeCompas(main, 0, 7); // compress
        Tema tema = State.getTema();
        // Only the part before the first ";" is compared, so other fields kept in the chord string
        // don't affect the check.
        assertEquals("F7", tema.getAcorde(0).toString().split(";")[0]);
        assertEquals("Bb7V", tema.getAcorde(2).toString().split(";")[0]);
        assertEquals("F7", tema.getAcorde(4).toString().split(";")[0]);
        assertEquals("C-7", tema.getAcorde(6).toString().split(";")[0]);
        assertEquals("F7", tema.getAcorde(7).toString().split(";")[0]);
        assertNull(tema.getAcorde(12));
        assertEquals("Bb7V", tema.getAcorde(16).toString().split(";")[0]);
    }

    @Test
    public void opensACbkFileFromAnotherApp() {
        guardarNueva("St. Thomas", "E-7");
        // Resetting the model to a new default song means the E-7 seen later can only come from
        // the file.
        State.setTema(Tema.newDefault());
        File cbk = new File(Environment.getExternalStorageDirectory(), "chordbook/St. Thomas.cbk");
        Intent ver = new Intent(Intent.ACTION_VIEW, Uri.fromFile(cbk));
        // The package manager must resolve ACTION_VIEW of a .cbk file Uri to MainActivity.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(ver, 0).activityInfo.name);
        MainActivity main = abrir(MainActivity.class, ver);
        assertEquals("E-7", celda(main, 0, 0).getText().toString());
    }

    @Test
    public void backStopsPlayingAndHidesTheMenuListElseLeaves() {
        MainActivity main = blues();
        reproductorDeUnSegundo();
        ImageView play = (ImageView) boton(main, 5);
        play.performClick();
        View menu = main.findViewById(R.id.lista_menu);
        menu.setVisibility(View.VISIBLE);
        // The first back press stops playback, restoring the play icon, and hides the visible menu
        // list without finishing; only the second press finishes.
        main.onBackPressed();
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void missingSongShowsAnError() {
        abrir(MainActivity.class, new Intent().putExtra("cargar", "Nope"));
        // A song name that cannot be loaded shows this toast.
        assertEquals("Error cargando tema", ShadowToast.getTextOfLatestToast());
    }

    /** Real text widths: each long chord fits the cell that it is laid out in. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longChordsShrinkToTheirCells() {
        // Written before the activity opens so the chart is built with "conciso" false.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("conciso", false).commit();
        MainActivity main = abrir(MainActivity.class, new Intent());
        float base = celda(main, 0, 0).getTextSize();
        String[] acordes = {"G#s", "C-7", "BO", "BbM"};
        for (int c = 0; c < acordes.length; c++)
            State.getTema().setAcorde(new Acorde(acordes[c]), c, 0);
        State.getTema().setAcorde(new Acorde("D"), 1, 2);
        main.print();
        // Idling the main looper lets pending layout and posted work finish before the widths are
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        for (int c = 0; c < acordes.length; c++) {
            TextView tv = celda(main, c, 0);
            // Each chord's full text width must fit the cell's width minus its left and right
            // compound padding; the chord string is the failure message.
            assertTrue(tv.getText().toString(), Layout.getDesiredWidth(tv.getText(), tv.getPaint())
                    <= tv.getWidth() - tv.getCompoundPaddingLeft() - tv.getCompoundPaddingRight());
        }
        // The short D in bar 1's third cell keeps the base size while bar 1's first cell holds
        // C-7, so shrinking is per cell and not per bar.
        assertEquals(base, celda(main, 1, 2).getTextSize(), 0.01);
    }
}
