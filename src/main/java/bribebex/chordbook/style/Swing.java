/*
 * Renders one pass as swing: every two beats it plays a bass note an octave below, two hits of
 * drum note 51 and one chord stroke whose offset alternates between steps. The last real chord
 * carries over empty or null-note positions. The pattern tables give offsets in beats from the
 * step start, with a matching velocity for each hit.
 */
package bribebex.chordbook.style;

import static bribebex.chordbook.MidiProducer.BASS_CHANNEL;
import static bribebex.chordbook.MidiProducer.BASS_INSTRUMENT;
import static bribebex.chordbook.MidiProducer.DRUM_CHANNEL;
import static bribebex.chordbook.MidiProducer.GUITAR_INSTRUMENT;
import static bribebex.chordbook.MidiProducer.INTRO;
import static bribebex.chordbook.MidiProducer.NEGRA;
import static bribebex.chordbook.MidiProducer.PIANO_CHANNEL;

import com.leff.midi.MidiTrack;
import com.leff.midi.event.ProgramChange;

import bribebex.chordbook.MidiProducer;
import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.domain.Tema;

public class Swing extends AbstractStyle {

  @Override
  public void setInstruments(MidiTrack noteTrack, MidiTrack bassTrack) {

    bassTrack.insertEvent(new ProgramChange(0, BASS_CHANNEL, BASS_INSTRUMENT));
    noteTrack.insertEvent(new ProgramChange(0, PIANO_CHANNEL, GUITAR_INSTRUMENT));
  }

  @Override
  public void renderVuelta(Tema tema, int despVuelta, MidiTrack noteTrack, MidiTrack bassTrack,
      MidiTrack ritmoTrack) {

    // The chord lands on beat 1 on even steps and at 0.66 beats on odd steps, with velocities 70
    // and 80.
    float[][] patron = new float[][] {{1}, {.66f}};
    int[][] vel = new int[][] {{70}, {80}};
    float[][] patronRitmo = new float[][] {{0, 1.66f}, {0, 1.66f}};
    int[][] velRitmo = new int[][] {{80, 100}, {80, 100}};

    Acorde acordeAnterior = null;
    // ipatron and ipatronRitmo advance together and wrap at length 2, so even steps use entry 0
    // and odd steps entry 1.
    for (int posicion = 0, ipatron = 0, ipatronRitmo = 0; posicion <= tema
        .getMaxPosicion(); posicion = posicion + 2, ipatron++, ipatronRitmo++) {

      if (ipatron >= patron.length)
        ipatron = 0;
      if (ipatronRitmo >= patronRitmo.length)
        ipatronRitmo = 0;

      Acorde acorde = tema.getAcorde(posicion);
      int tick = posicion * NEGRA + despVuelta + INTRO;
      int notaBajo = 0;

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

        for (int i = 0; i < patronRitmo[ipatronRitmo].length; i++) {

          // Drum hits go into noteTrack on DRUM_CHANNEL, not into ritmoTrack; the cast truncates
          // the 1.66-beat offset to whole ticks.
          MidiProducer.meterNota(noteTrack, 51, DRUM_CHANNEL,
              (int) (tick + patronRitmo[ipatronRitmo][i] * NEGRA), NEGRA,
              velRitmo[ipatronRitmo][i]);
        }

        for (int i = 0; i < patron[ipatron].length; i++) {
          for (int nota : notas) {

            MidiProducer.meterNota(noteTrack, nota, PIANO_CHANNEL,
                (int) (tick + patron[ipatron][i] * NEGRA), NEGRA, vel[ipatron][i]);

          }
        }
      }
      acordeAnterior = acorde;
    }

  }
}
