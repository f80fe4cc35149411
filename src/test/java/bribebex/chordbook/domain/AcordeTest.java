/*
 * Checks Acorde's text form, transposition, displayed symbols, MIDI notes, and repeat and part
 * marks. The display depends on the shared State configuration, so
 * shownSymbolsFollowCompactSetting sets conciso explicitly before each group of asserts.
 */
package bribebex.chordbook.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bribebex.chordbook.State;

public class AcordeTest {

    @Test
    public void textFormReadsBackAsTheSameChord() {
        // Fields after the chord are separated by ";", and each of these forms must come back
        // exactly.
        String[] formas = {"Db-7V", "FV", "BS", "C#O", "Gs6+9", "A-M;prefijo=[:;sufijo=:];"
                + "otros=b9;partInit=A;texto=la la", "X;texto=words"};
        for (String forma : formas)
            assertEquals(forma, new Acorde(forma).toString());
        // Bb7 gains a V when written, while Db-7V keeps its own.
        assertEquals("Bb7V", new Acorde("Bb7").toString());
        Acorde texto = new Acorde("C");
        // A ";" would split the fields, so it is stored as ",".
        texto.setTexto("one;two");
        assertEquals("C;texto=one,two", texto.toString());
        assertEquals(Acorde.NOTA_NULA, new Acorde("X").getNota());
    }

    @Test
    public void transpositionKeepsTheSpelling() {
        // Transposes by semitones: F up 1 is F#, Gb up 12 keeps its flat spelling, Bb up 2 gives
        // C, and C down 1 gives B.
        assertEquals("F#7", new Acorde("F7").toString(1, false));
        assertEquals("Gb7V", new Acorde("Gb7").toString(12, false));
        assertEquals("C", new Acorde("Bb").toString(2, false).replace("V", ""));
        assertEquals("B", new Acorde("C").toString(-1, false));
        // Gives the accidental after transposing: Eb keeps "b", D down 1 is C# ("#"), and D up 2
        // is E ("").
        assertEquals("b", new Acorde("Eb").getVariacion(0));
        assertEquals("#", new Acorde("D").getVariacion(-1));
        assertEquals("", new Acorde("D").getVariacion(2));
        // Notes wrap into 0 to 11, while NOTA_NULA passes through unchanged.
        assertEquals(11, Acorde.normalizaNota(-1));
        assertEquals(1, Acorde.normalizaNota(13));
        assertEquals(Acorde.NOTA_NULA, Acorde.normalizaNota(Acorde.NOTA_NULA));
        // With the second argument true, BS prints as B∅.
        assertEquals("B∅", new Acorde("BS").toString(0, true));
    }

    @Test
    public void shownSymbolsFollowCompactSetting() {
        // The compact spelling uses - and the ∅ and Δ symbols; the long one writes m and dim in
        // small type.
        State.getConf().setConciso(true);
        assertEquals("-7", new Acorde("C-7").getTension(0));
        assertEquals("∅Δ", new Acorde("CSM").getTension(0));
        // printHtml puts the accidental and tension in nested small tags; replace drops the repeat
        // mark from the result.
        assertEquals("E<small><small><small><small>b-7</small></small></small></small>",
                new Acorde("Eb-7;prefijo=[:").printHtml(0).replace("[:", ""));
        State.getConf().setConciso(false);
        assertEquals("<small>m</small>7", new Acorde("C-7").getTension(0));
        assertEquals("<small>dim</small>", new Acorde("CO").getTension(0));
        // A chord with no note prints as a single space.
        assertEquals(" ", new Acorde("X").printHtml(3));
    }

    @Test
    public void notesOfEachQuality() {
        // The voicing is root, third an octave up, fifth, then seventh: C gives 48, 64, 55. The
        // seventh is 70 for minor and 71 for major. Diminished and half-diminished lower the fifth
        // to 54, with 69 and 70 on top.
        assertArrayEquals(new int[] {48, 64, 55}, new Acorde("C").getNotas(0));
        assertArrayEquals(new int[] {48, 63, 55, 70}, new Acorde("C-7").getNotas(0));
        assertArrayEquals(new int[] {48, 64, 55, 71}, new Acorde("CM").getNotas(0));
        assertArrayEquals(new int[] {48, 63, 54, 69}, new Acorde("CO").getNotas(0));
        assertArrayEquals(new int[] {48, 63, 54, 70}, new Acorde("CS").getNotas(0));
        // The argument shifts every note: 2 semitones gives 50, 66, 57.
        assertArrayEquals(new int[] {50, 66, 57}, new Acorde("C").getNotas(2));
    }

    @Test
    public void letterOfTheNoteForTheEditor() {
        // The letter's index counts from C as 0: Eb reads its E (2), D# its D (1), and B is 6.
        assertEquals(2, new Acorde("Eb").getNotaReferenciaConBemol());
        assertEquals(1, new Acorde("D#").getNotaReferenciaConBemol());
        assertEquals(6, new Acorde("B").getNotaReferenciaConBemol());
        assertTrue(new Acorde("Ab").isAlterada());
        assertFalse(new Acorde("A").isAlterada());
    }

    @Test
    public void repeatAndPartMarks() {
        // A "[:" prefix marks a repeat start and a ":]" suffix its end. partInit 1 gives no part
        // letter, while partInit B keeps B.
        Acorde a = new Acorde("C;prefijo=[:;sufijo=:];partInit=1");
        assertTrue(a.isInicioRep());
        assertTrue(a.isFinRep());
        assertEquals("", a.getRealPartInit());
        assertEquals("B", new Acorde("C;partInit=B").getRealPartInit());
        assertFalse(new Acorde("C").isInicioRep());
    }
}
