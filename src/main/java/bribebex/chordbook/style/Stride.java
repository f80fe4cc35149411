/*
 * Renders one pass in an oom-pah pattern: each two-beat step puts a bass note an octave below on
 * its first beat and the full chord on its second. The last real chord carries over empty or
 * null-note positions.
 */
package bribebex.chordbook.style;

import static bribebex.chordbook.MidiProducer.BASS_CHANNEL;
import static bribebex.chordbook.MidiProducer.BASS_INSTRUMENT;
import static bribebex.chordbook.MidiProducer.INTRO;
import static bribebex.chordbook.MidiProducer.NEGRA;
import static bribebex.chordbook.MidiProducer.PIANO_CHANNEL;
import static bribebex.chordbook.MidiProducer.PIANO_INSTRUMENT;

import com.leff.midi.MidiTrack;
import com.leff.midi.event.ProgramChange;

import bribebex.chordbook.MidiProducer;
import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.domain.Tema;

public class Stride extends AbstractStyle {

  @Override
  public void setInstruments(MidiTrack noteTrack, MidiTrack bassTrack) {

    bassTrack.insertEvent(new ProgramChange(0, BASS_CHANNEL, BASS_INSTRUMENT));
    noteTrack.insertEvent(new ProgramChange(0, PIANO_CHANNEL, PIANO_INSTRUMENT));
  }

  @Override
  public void renderVuelta(Tema tema, int despVuelta, MidiTrack noteTrack, MidiTrack bassTrack,
      MidiTrack ritmoTrack) {

    Acorde acordeAnterior = null;

    for (int posicion = 0; posicion <= tema.getMaxPosicion(); posicion = posicion + 2) {

      Acorde acorde = tema.getAcorde(posicion);
      // For example, posicion 4 starts the second bar at 4 * NEGRA ticks past despVuelta + INTRO.
      int tick = posicion * NEGRA + despVuelta + INTRO;
      int notaBajo = 0;

      // On a bar's second half, a held chord uses getNotas index 2 as its bass, while a chord
      // placed there resets the bass to index 0.
      if (posicion % 4 != 0)
        notaBajo = 2;

      if (acorde == null || acorde.getNota() == Acorde.NOTA_NULA)
        acorde = acordeAnterior;
      else
        notaBajo = 0;

      if (acorde != null) {

        int[] notas = acorde.getNotas(tema.getTransposicion());

        MidiProducer.meterNota(bassTrack, notas[notaBajo] - 12, BASS_CHANNEL, tick, NEGRA,
            100);

        for (int nota : notas) {

          int velocity = 100;

          // The chord sounds one beat after the bass note, alternating bass and chord.
          MidiProducer.meterNota(noteTrack, nota, PIANO_CHANNEL, tick + NEGRA, NEGRA, velocity);
        }
      }
      acordeAnterior = acorde;
    }
  }
}
