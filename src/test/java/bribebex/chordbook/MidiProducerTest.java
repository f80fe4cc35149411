/*
 * Checks the play button's icon and the MIDI file it writes, and builds small songs directly with
 * MidiProducer in each style. Files are read back with javax.sound.midi, and each track is
 * flattened by eventos into strings, so assertions compare ticks, channels, note numbers and
 * program changes. In the files checked here track 0 holds the count-in, track 1 the tempo, track
 * 2 the chord notes and track 3 the bass notes, at 480 ticks per quarter note.
 */
package bribebex.chordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.domain.Tema;

public class MidiProducerTest extends AppTest {

    /**
     * Gives the drawable resource the button's current image was created from, which tells the
     * play and stop icons apart.
     */
    private static int imagen(ImageButton boton) {
        return shadowOf(boton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playShowsStopUntilStoppedOrFinished() {
        MainActivity main = abrir(MainActivity.class, new Intent().putExtra("cargar", "Jazzlite/Minor Blues"));
        File midi = reproductorDeUnSegundo();
        List<ShadowMediaPlayer> reproductores = new ArrayList<ShadowMediaPlayer>();
        // Each MediaPlayer created after this point is recorded, so the first and second play runs
        // can be checked separately.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> reproductores.add(shadow));
        ImageButton play = (ImageButton) boton(main, 5);
        play.performClick();
        assertTrue(midi.length() > 0);
        assertEquals(R.drawable.stop, imagen(play));
        // A second click while playing stops: the icon goes back to play and the first player
        // reaches END.
        play.performClick();
        assertEquals(R.drawable.play, imagen(play));
        assertEquals(ShadowMediaPlayer.State.END, reproductores.get(0).getState());

        play.performClick();
        // Idling 1100 ms of main-looper time lets the second run reach its end without a click,
        // which also restores the play icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(R.drawable.play, imagen(play));
        assertEquals(ShadowMediaPlayer.State.END, reproductores.get(1).getState());
        play.performClick();
        assertEquals(R.drawable.stop, imagen(play));
    }

    @Test
    public void playShowsWhyTheFileCouldNotBeWritten() {
        MainActivity main = abrir(MainActivity.class, new Intent().putExtra("cargar", "Jazzlite/Minor Blues"));
        // A directory at the output file's path makes writing it fail, so playback never starts
        // and the toast names the file.
        new File(Environment.getExternalStorageDirectory(), "exampleout.mid").mkdirs();
        ImageButton play = (ImageButton) boton(main, 5);
        play.performClick();
        assertEquals(R.drawable.play, imagen(play));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("exampleout.mid"));
    }

    @Test
    public void aCellWithOnlyALyricPlaysThePreviousChord() throws Exception {
        MainActivity main = abrir(MainActivity.class, new Intent());
        siguiente(main);
        State.getTema().setAcorde(new Acorde("C"), 0, 0);
        State.getTema().setAcorde(new Acorde("F"), 1, 0);
        boton(main, 2).performClick();
        // After the sharp, bar 0 holds C#, and its third cell gets only the lyric "la", which
        // shows as an empty chord.
        celda(main, 0, 2).performClick();
        ChordActivity editor = abrirSiguiente(main, ChordActivity.class);
        escribir(editor, R.id.texto, "la");
        click(editor, R.id.aceptar);
        devolver(main, editor);
        assertEquals("", celda(main, 0, 2).getText().toString().trim());

        File midi = reproductorDeUnSegundo();
        midi.delete();
        boton(main, 5).performClick();
        Sequence s = MidiSystem.getSequence(midi);
        // a semitone up: C#'s fifth in the bass and its chord, as in the first half bar
        assertTrue(eventos(s.getTracks()[3]).contains("4800:1:44"));
        assertTrue(eventos(s.getTracks()[2]).containsAll(List.of("5280:0:49", "5280:0:65", "5280:0:56")));
    }

    /** A song of C at bar 0 and F7 at bar 1, in estilo, written out and read back. */
    private Sequence cancion(String estilo, int repeat) throws Exception {
        Tema tema = Tema.newDefault();
        tema.setAcorde(new Acorde("C"), 0, 0);
        tema.setAcorde(new Acorde("F7"), 1, 0);
        tema.setStyle(estilo);
        tema.setTempo(150);
        tema.setRepeat(repeat);
        File f = new MidiProducer(app).generarFichero(tema, estilo + ".mid");
        return MidiSystem.getSequence(f);
    }

    /** "tick:channel:note" of each note started in the track, and "program@channel" changes. */
    private static List<String> eventos(Track track) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < track.size(); i++) {
            MidiEvent e = track.get(i);
            // Meta and sysex events are skipped; a NOTE_ON of velocity 0 would still be listed as
            // a start.
            if (!(e.getMessage() instanceof ShortMessage))
                continue;
            ShortMessage m = (ShortMessage) e.getMessage();
            if (m.getCommand() == ShortMessage.NOTE_ON)
                result.add(e.getTick() + ":" + m.getChannel() + ":" + m.getData1());
            else if (m.getCommand() == ShortMessage.PROGRAM_CHANGE)
                result.add(m.getData1() + "@" + m.getChannel());
        }
        return result;
    }

    @Test
    public void fileHasCountInTempoAndRepeats() throws Exception {
        Sequence s = cancion("Stride", 2);
        assertEquals(480, s.getResolution());
        assertEquals(4, s.getTracks().length);
        // The count-in gives two strokes 960 ticks apart, then four 480 apart, ending at 3360, so
        // the song starts at 3840, eight quarter notes in.
        assertEquals(List.of("1@9", "0:9:37", "960:9:37", "1920:9:37", "2400:9:37", "2880:9:37",
                "3360:9:37"), eventos(s.getTracks()[0]));
        MetaMessage tempo = (MetaMessage) s.getTracks()[1].get(1).getMessage();
        assertEquals(0x51, tempo.getType());
        byte[] d = tempo.getData();
        // At tempo 150, 60,000,000 / 150 = 400,000 microseconds per quarter note, stored
        // big-endian in the three data bytes of meta event 0x51.
        assertEquals(400000, ((d[0] & 0xff) << 16) | ((d[1] & 0xff) << 8) | (d[2] & 0xff));
        // two passes of four half bars: the second starts (6 + 2) * 480 ticks later
        assertEquals(List.of("33@1", "3840:1:36", "4800:1:43", "5760:1:41", "6720:1:48",
                "7680:1:36", "8640:1:43", "9600:1:41", "10560:1:48"), eventos(s.getTracks()[3]));
        // Stride puts C's notes 48, 64 and 55 on the off-beat at 4320, 480 ticks after the song
        // starts.
        assertEquals(List.of("1@0", "4320:0:48", "4320:0:64", "4320:0:55"),
                eventos(s.getTracks()[2]).subList(0, 4));
    }

    @Test
    public void djangoStrumsTwiceEachHalfBarWithoutBass() throws Exception {
        Sequence s = cancion("Django", 1);
        // Django leaves the bass track with only its program change.
        assertEquals(List.of("33@1"), eventos(s.getTracks()[3]));
        List<String> notas = eventos(s.getTracks()[2]);
        assertEquals("25@0", notas.get(0));
        // Within a half bar the second strum comes 480 ticks after the first.
        assertEquals(List.of("3840:0:48", "3840:0:64", "3840:0:55", "4320:0:48"), notas.subList(1, 5));
        // two strums of three notes for C's two half bars, of four for F7's
        assertEquals(1 + 2 * 2 * 3 + 2 * 2 * 4, notas.size());
    }

    @Test
    public void bossaPlaysBassTwoOctavesDownTwicePerHalfBar() throws Exception {
        Sequence s = cancion("Bossa", 1);
        // Bass notes sit two octaves below the chord's 48, C at 24, and each is repeated 720 ticks
        // later, a dotted quarter at 480 per quarter.
        assertEquals(List.of("33@1", "3840:1:24", "4560:1:24", "4800:1:31", "5520:1:31",
                "5760:1:29", "6480:1:29", "6720:1:36", "7440:1:36"), eventos(s.getTracks()[3]));
        List<String> notas = eventos(s.getTracks()[2]);
        assertEquals("25@0", notas.get(0));
        assertTrue(notas.containsAll(List.of("3840:0:48", "4320:0:48", "5040:0:48", "5520:0:48")));
    }

    @Test
    public void swingAddsRideCymbalOnChannelNine() throws Exception {
        Sequence s = cancion("Swing", 1);
        List<String> notas = eventos(s.getTracks()[2]);
        assertEquals("25@0", notas.get(0));
        // Swung hits land 796 ticks after their beat, both on the cymbal (3840 to 4636) and on the
        // chord (4320 to 5116).
        assertTrue(notas.containsAll(List.of("3840:9:51", "4636:9:51", "4320:0:48", "5116:0:48")));
        assertEquals(List.of("33@1", "3840:1:36", "4800:1:43", "5760:1:41", "6720:1:48"),
                eventos(s.getTracks()[3]));
    }

    @Test
    public void valsCountsInSixAndPlaysBassOnlyOnNewChords() throws Exception {
        Sequence s = cancion("Vals", 1);
        // Six count-in strokes, 638 or 639 ticks apart.
        assertEquals(List.of("1@9", "0:9:37", "638:9:37", "1276:9:37", "1915:9:37", "2553:9:37",
                "3192:9:37"), eventos(s.getTracks()[0]));
        // Only two bass notes, C at 3840 and F at 5760, one for each new chord, 1920 ticks apart.
        assertEquals(List.of("33@1", "3840:1:36", "5760:1:41"), eventos(s.getTracks()[3]));
        // Chord notes come 638 and 1276 ticks after the 3840 start.
        assertTrue(eventos(s.getTracks()[2]).containsAll(List.of("4478:0:48", "5116:0:48")));
    }
}
