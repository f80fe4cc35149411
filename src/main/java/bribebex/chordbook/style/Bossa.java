/*
 * Renders one pass of a song as bossa accompaniment, walking it in two-beat steps and reusing the
 * last real chord where a position is empty or holds the null note. Each step plays that chord's
 * bass note 24 semitones down twice, and strikes the chord twice at offsets taken from a
 * four-entry pattern that cycles every two bars.
 */
package bribebex.chordbook.style;

import static bribebex.chordbook.MidiProducer.BASS_CHANNEL;
import static bribebex.chordbook.MidiProducer.BASS_INSTRUMENT;
import static bribebex.chordbook.MidiProducer.GUITAR_INSTRUMENT;
import static bribebex.chordbook.MidiProducer.INTRO;
import static bribebex.chordbook.MidiProducer.NEGRA;
import static bribebex.chordbook.MidiProducer.PIANO_CHANNEL;

import com.leff.midi.MidiTrack;
import com.leff.midi.event.ProgramChange;

import bribebex.chordbook.MidiProducer;
import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.domain.Tema;

public class Bossa extends AbstractStyle {

  @Override
  public void setInstruments(MidiTrack noteTrack, MidiTrack bassTrack) {

    bassTrack.insertEvent(new ProgramChange(0, BASS_CHANNEL, BASS_INSTRUMENT));
    noteTrack.insertEvent(new ProgramChange(0, PIANO_CHANNEL, GUITAR_INSTRUMENT));
  }

  @Override
  public void renderVuelta(Tema tema, int despVuelta, MidiTrack noteTrack, MidiTrack bassTrack,
      MidiTrack ritmoTrack) {

    // Offsets are in beats from each step's start; the entry advances once per two-beat step, so
    // four entries span two bars.
    float[][] patron =
        new float[][] {{0, 1}, {.5f, 1.5f}, {.5f, 1.5f}, {0, 1}};
    Acorde acordeAnterior = null;
    for (int posicion = 0, ipatron = 0; posicion <= tema.getMaxPosicion(); posicion = posicion + 2, ipatron++) {

      if (ipatron >= patron.length) {
        ipatron = 0;
      }
      Acorde acorde = tema.getAcorde(posicion);
      int tick = posicion * NEGRA + despVuelta + INTRO;
      int notaBajo = 0;

      // On a bar's second half, a carried-over chord takes its bass from getNotas index 2 instead
      // of 0, so getNotas must return at least three notes.
      if (posicion % 4 != 0)
        notaBajo = 2;

      if (acorde == null || acorde.getNota() == Acorde.NOTA_NULA)
        acorde = acordeAnterior;
      else
        notaBajo = 0;

      if (acorde != null) {

        int[] notas = acorde.getNotas(tema.getTransposicion());

        MidiProducer.meterNota(bassTrack, notas[notaBajo] - 24, BASS_CHANNEL, tick, NEGRA,
            100);

        // The second bass hit comes a fixed 720 ticks after the first.
        MidiProducer.meterNota(bassTrack, notas[notaBajo] - 24, BASS_CHANNEL, tick + 720,
            NEGRA, 100);

        for (int i = 0; i < patron[ipatron].length; i++) {
          for (int nota : notas) {

            int velocity = 100;

            MidiProducer.meterNota(noteTrack, nota, PIANO_CHANNEL,
                (int) (tick + patron[ipatron][i] * NEGRA), NEGRA, velocity);

          }
        }
      }
      acordeAnterior = acorde;
    }

  }
}
