/*
 * Saves a short transposed chart through Lilypond and checks the chord-mode text written to
 * cbook_lilypond, in a file named after the title.
 */
package bribebex.chordbook;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.domain.Tema;

public class LilypondTest extends AppTest {

    @Test
    public void writesChordModeWithRestsAndBreaks() throws Exception {
        Tema tema = Tema.newDefault();
        tema.setTitulo("Ly");
        tema.setAcorde(new Acorde("Bb7"), 0, 0);
        tema.setAcorde(new Acorde("D-7"), 1, 2);
        tema.setAcorde(new Acorde("X;texto=la"), 0, 2);
        tema.setAcorde(new Acorde("CM"), 4, 0);
        tema.setTransposicion(-1);
        new Lilypond().save(app, tema);
        String ly = new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "cbook_lilypond/Ly.ly").toPath()),
                "UTF-8");
        assertTrue(ly.contains("title = \"Ly\""));
        // Each bar holds two half-note slots, and empty or text-only slots become s2 spacers; a
        // break follows the fourth bar, and the -1 transposition turns Bb7 into a2:7, D-7 into
        // cis2:m7 and CM into b2:7+.
        assertTrue(ly, ly.contains("a2:7 s2 s2 cis2:m7 s2 s2 s2 s2 \\break\nb2:7+ s2 "));
    }
}
