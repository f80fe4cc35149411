/*
 * Tests the chord editor reached by tapping a chart cell: how its note, accidental, quality,
 * repeat, part and text controls build the encoded chord it returns, which quality buttons clear
 * each other, and how its quick buttons are filled from the song.
 */
package bribebex.chordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.view.Radio;

public class ChordActivityTest extends AppTest {

    /**
     * Tapping a bar's first cell starts the editor; abrirSiguiente builds it after checking its
     * class.
     */
    private ChordActivity editor(MainActivity main, int compas) {
        celda(main, compas, 0).performClick();
        return abrirSiguiente(main, ChordActivity.class);
    }

    private static String muestra(ChordActivity editor) {
        return ((TextView) editor.findViewById(R.id.muestra)).getText().toString();
    }

    private static boolean marcado(ChordActivity editor, int id) {
        return ((Radio) editor.findViewById(id)).isChecked();
    }

    @Test
    public void buildsAChordFromTheControls() {
        MainActivity main = abrir(MainActivity.class, new Intent());
        ChordActivity editor = editor(main, 0);
        // Note D, flat, minor, seventh, repeat start and part A, in that order.
        int[] pulsar = {R.id.d, R.id.bemol, R.id.minor, R.id.seventh, R.id.inicioRep, R.id.partA};
        for (int id : pulsar)
            click(editor, id);
        assertEquals("Db-7", muestra(editor));
        escribir(editor, R.id.otros, "9");
        escribir(editor, R.id.texto, "hey");
        escribir(editor, R.id.after, "*");
        click(editor, R.id.finPar);
        click(editor, R.id.aceptar);
        // The result is the chord symbol followed by semicolon-separated key=value fields: the
        // repeat start is stored as prefijo "[:", the after text "*" and the closing parenthesis
        // from finPar join in sufijo, and part A becomes partInit.
        assertEquals("Db-7V;prefijo=[:;sufijo=*);otros=9;partInit=A;texto=hey",
                shadowOf(editor).getResultIntent().getStringExtra("acorde"));
    }

    @Test
    public void qualityButtonsExcludeEachOtherAndThePreviewFollows() {
        MainActivity main = abrir(MainActivity.class, new Intent());
        ChordActivity editor = editor(main, 0);
        click(editor, R.id.g);
        click(editor, R.id.minor);
        assertEquals("G-", muestra(editor));
        click(editor, R.id.seventh);
        // Maj7 turns seventh off but leaves minor on, giving G-Δ.
        click(editor, R.id.maj7);
        assertFalse(marcado(editor, R.id.seventh));
        assertEquals("G-Δ", muestra(editor));
        // Dim clears both minor and maj7; after it, minor clears dim, sus clears minor and semidim
        // clears sus.
        click(editor, R.id.dim);
        assertFalse(marcado(editor, R.id.minor));
        assertFalse(marcado(editor, R.id.maj7));
        assertEquals("GO", muestra(editor));
        click(editor, R.id.minor);
        assertFalse(marcado(editor, R.id.dim));
        click(editor, R.id.sus);
        assertFalse(marcado(editor, R.id.minor));
        click(editor, R.id.semidim);
        assertFalse(marcado(editor, R.id.sus));
        assertEquals("G∅", muestra(editor));
        // Note buttons also exclude each other.
        click(editor, R.id.a);
        assertFalse(marcado(editor, R.id.g));
    }

    @Test
    public void quickButtonsOfferTheSongsChordsFirst() {
        MainActivity main = abrir(MainActivity.class, new Intent());
        String[] cancion = {"E-7", "A7", "E-7", "DM", "G7", "C7", "F7", "Bb7", "B7", "D;otros=b9"};
        for (int c = 0; c < cancion.length; c++)
            State.getTema().setAcorde(new Acorde(cancion[c]), c, 0);
        main.print();
        // Consumes the properties screen that a new chart starts, so the next started activity is
        // the editor.
        siguiente(main);
        ChordActivity editor = editor(main, 9);
        // Quick buttons list the song's chords in order of first appearance, with the repeated E-7
        // shown once and DM drawn as DΔ.
        String[] esperados = {"E-7", "A7", "DΔ", "G7", "C7", "F7", "Bb7"};
        int[] botones = {R.id.chord0, R.id.chord1, R.id.chord2, R.id.chord3, R.id.chord4,
                R.id.chord5, R.id.chord6};
        for (int i = 0; i < botones.length; i++)
            assertEquals(esperados[i], ((Button) editor.findViewById(botones[i])).getText().toString());
        // The edited bar's D with otros b9 previews as Db9.
        assertEquals("Db9", muestra(editor));
        // A quick button replaces the whole chord and sets the matching note and flat controls.
        click(editor, R.id.chord6);
        assertEquals("Bb7", muestra(editor));
        assertTrue(marcado(editor, R.id.b) && marcado(editor, R.id.bemol));
        click(editor, R.id.aceptar);
        // The b9 of the old chord is gone and texto is written empty.
        assertEquals("Bb7V;texto=", shadowOf(editor).getResultIntent().getStringExtra("acorde"));
    }
}
