/*
 * Checks Tema's text save and load, its title and folder naming, and the positions of chords and
 * marked blocks. Each test builds on Tema.newDefault and runs without Android.
 */
package bribebex.chordbook.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

public class TemaTest {

    @Test
    public void savedSongLoadsBackWhole() throws Exception {
        Tema tema = Tema.newDefault();
        tema.setTitulo("Set/Night: Two");
        tema.setTempo(96);
        tema.setRepeat(4);
        tema.setStyle("Vals");
        tema.setZoom(6);
        tema.setTransposicion(-3);
        tema.setAutor("Me");
        tema.setAcorde(new Acorde("Db-7V;texto=one"), 3, 2);
        tema.setAcorde(new Acorde("G7"), 0, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The song is saved as UTF-8 and read back from the same bytes.
        tema.save(new PrintStream(out, true, "UTF-8"));

        Tema leido = Tema.load("Set/Night: Two.cbk",
                new BufferedReader(new StringReader(out.toString("UTF-8") + "256:C\n")));
        assertEquals("Night: Two", leido.getTitulo());
        assertEquals(96, leido.getTempo());
        assertEquals(4, leido.getRepeat());
        assertEquals("Vals", leido.getStyle());
        assertEquals(6, leido.getZoom());
        assertEquals(-3, leido.getTransposicion());
        assertEquals("Me", leido.getAutor());
        // Position (3, 2) keeps its lyric and V, and (0, 0) reads back by its single index 0.
        assertEquals("Db-7V;texto=one", leido.getAcorde(3, 2).toString());
        assertEquals("G7", leido.getAcorde(0).toString());
        assertNull(leido.getAcorde(256));
        // A loaded song is not new.
        assertFalse(leido.isNuevo());
    }

    @Test
    public void titleWithAFolder() {
        Tema tema = Tema.newDefault();
        tema.setTitulo("Set/Blue");
        // The folder is the part before "/", and the full name keeps it.
        assertEquals("Set", tema.getCarpeta());
        assertEquals("Set/Blue", tema.getNombreCompleto());
        tema.setTitulo("Blue");
        assertEquals("Blue", tema.getNombreCompleto());
        assertEquals("Blue", Tema.quitarExtension("Blue.cbk"));
    }

    @Test
    public void lastPositionAndMarkedBlock() {
        Tema tema = Tema.newDefault();
        // getMaxPosicion grows with the furthest chord and falls back once that chord is removed.
        assertEquals(2, tema.getMaxPosicion());
        tema.setAcorde(new Acorde("C"), 2, 0);
        assertEquals(10, tema.getMaxPosicion());
        tema.setAcorde(new Acorde("C"), 3, 1);
        assertEquals(13, tema.getMaxPosicion());
        // Position 13 splits into bar 3, part 1, the same place setAcorde(..., 3, 1) filled.
        assertEquals(3, Tema.getCompas(13));
        assertEquals(1, Tema.getParte(13));
        tema.setInicioMarca(2);
        tema.setFinMarca(4);
        // The block from 2 to 4 includes both ends.
        assertTrue(tema.isSeleccionado(2) && tema.isSeleccionado(4));
        assertFalse(tema.isSeleccionado(5));
        tema.setAcorde(null, 3, 1);
        assertEquals(10, tema.getMaxPosicion());
    }
}
