/*
 * Builds a MIDI file from a Tema and plays it with MediaPlayer. generarFichero puts the time
 * signature and tempo on one track. The Style chosen by the song's style name sets the instruments
 * and produces the claqueta track. The song is then rendered into the note and bass tracks once
 * per repeat, and each pass is shifted by the song's length in ticks. play writes the file and
 * starts the player; stop and onCompletion both clear the player field, and isPlaying reports
 * whether it is set.
 */
package bribebex.chordbook;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.leff.midi.MidiFile;
import com.leff.midi.MidiTrack;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.leff.midi.event.meta.Tempo;
import com.leff.midi.event.meta.TimeSignature;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import bribebex.chordbook.domain.Tema;
import bribebex.chordbook.style.Bossa;
import bribebex.chordbook.style.Django;
import bribebex.chordbook.style.Stride;
import bribebex.chordbook.style.Style;
import bribebex.chordbook.style.Swing;
import bribebex.chordbook.style.Vals;

public class MidiProducer implements MediaPlayer.OnCompletionListener
{
	/**
	 * Tick lengths at 480 ticks per quarter note, the resolution given to MidiFile: BLANCA is a
	 * half note (960) and INTRO is four of them (3840).
	 */
	public final static int BLANCA = 960;
	public final static int NEGRA  = 480;
	public final static int INTRO  = BLANCA*4;

	public final static int BASS_CHANNEL = 1;
	/**
	 * Channel 9 is the General MIDI percussion channel when channels are counted from zero.
	 */
	public final static int DRUM_CHANNEL = 9;
	public final static int PIANO_CHANNEL = 0;
	
	public final static int PIANO_INSTRUMENT = 1;
	public final static int GUITAR_INSTRUMENT = 25;
	public final static int BASS_INSTRUMENT = 33;

	Context contexto;
	
	MediaPlayer mediaPlayer;
	
	public MidiProducer(Context contexto)
	{
		this.contexto = contexto;
	}
	
	/**
	 * Writes the file, then plays it. onCompletion clears mediaPlayer when playback ends. When the
	 * player can't open the file, nothing plays and isPlaying() stays false.
	 */
	public void play(Tema tema, int transposicion)
	{
		File midi = generarFichero(tema, "exampleout.mid");
		
		mediaPlayer = MediaPlayer.create(contexto, Uri.fromFile(midi));
		if (mediaPlayer == null)
			return;
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.start();
	}
	
	public File generarFichero(Tema tema, String nombre)
	{
		// 1. Create some MidiTracks
		MidiTrack tempoTrack = new MidiTrack();
		MidiTrack notes = new MidiTrack();
		MidiTrack bassTrack = new MidiTrack();

		// 2. Add events to the tracks
		TimeSignature ts = new TimeSignature();
		// Sets 4/4 time, with 24 MIDI clocks per click and 8 thirty-second notes per quarter.
		ts.setTimeSignature(4, 4, 24, 8);
		Tempo t = new Tempo();
		t.setBpm(tema.getTempo());

		tempoTrack.insertEvent(ts);
		tempoTrack.insertEvent(t);

		Style estilo = crearStyle(tema);
		estilo.setInstruments(notes, bassTrack);
		
		MidiTrack claqueta = estilo.claqueta(tema);

		for (int repeat = 0; repeat < tema.getRepeat(); repeat++)
		{
			// Each position lasts one quarter note. For example, maxPosicion 30 gives 32 × 480 =
			// 15360 ticks per pass, so repeat 1 starts at tick 15360.
			int despVuelta = (tema.getMaxPosicion() + 2) * repeat * NEGRA;
			estilo.renderVuelta(tema, despVuelta, notes, bassTrack, claqueta);
		}

		ArrayList<MidiTrack> tracks = new ArrayList<MidiTrack>();
		
		tracks.add(claqueta);
		tracks.add(tempoTrack);
		tracks.add(notes);
		tracks.add(bassTrack);

		// 3. Create a MidiFile with the tracks we created
		MidiFile midi = new MidiFile(NEGRA, tracks);

		// 4. Write the MIDI data to a file
		File output = new File(Environment.getExternalStorageDirectory() + "/" + nombre);
		// If writing fails, the error is shown in a toast and the File is still returned, in which
		// case MediaPlayer.create in play can return null.
		try
		{
			midi.writeToFile(output);
		}
		catch(IOException e)
		{
			System.err.println(e);
			Toast.makeText(contexto, e.toString(), Toast.LENGTH_LONG).show();
		}
		
		return output;
	}
	
	static public void meterNota(MidiTrack notes, int nota, int canal, int posicion, int duracion, int velocidad)
	{
		NoteOn on = new NoteOn(posicion, canal, nota, velocidad);
		// The NoteOff falls one tick before posicion+duracion. A note of the same pitch that
		// starts exactly at that tick therefore begins after this one has ended.
		NoteOff off = new NoteOff(posicion + duracion - 1, canal, nota, 0);
		
		notes.insertEvent(on);
		notes.insertEvent(off);
	}
	
	/**
	 * A player must exist. After completion, after a failed create, or when called twice,
	 * mediaPlayer is null and this call throws NullPointerException.
	 */
	public void stop()
	{
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	public boolean isPlaying()
	{
		return mediaPlayer != null;
	}

	/**
	 * Clearing mediaPlayer makes isPlaying() false, and the finished player is released. The
	 * Context must implement OnCompletionListener, or the cast throws.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		mediaPlayer = null;
		mp.release();
		((MediaPlayer.OnCompletionListener)contexto).onCompletion(mp);
	}

	public Style crearStyle(Tema tema)
	{
		// Any name not matched here, including an unknown one, falls back to Stride. The names
		// match the spinner list in PropiedadesActivity.
		return tema.getStyle().equals("Stride") ? new Stride() :
			   tema.getStyle().equals("Django") ? new Django() :
			   tema.getStyle().equals("Bossa") ? new Bossa() :
			   tema.getStyle().equals("Swing") ? new Swing() :
			   tema.getStyle().equals("Vals") ? new Vals() :
				   new Stride();
	}
}
