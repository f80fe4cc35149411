/*
 * Renders one pass in waltz style: each two-beat step plays one chord stroke at an alternating
 * offset, plus a bass note an octave below only where a bar starts or a chord is placed. The last
 * real chord carries over empty or null-note positions. The count-in is overridden with six
 * clicks.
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

public class Vals extends AbstractStyle {

  @Override
  public void setInstruments(MidiTrack noteTrack, MidiTrack bassTrack) {

    bassTrack.insertEvent(new ProgramChange(0, BASS_CHANNEL, BASS_INSTRUMENT));
    noteTrack.insertEvent(new ProgramChange(0, PIANO_CHANNEL, GUITAR_INSTRUMENT));
  }

  @Override
  public void renderVuelta(Tema tema, int despVuelta, MidiTrack noteTrack, MidiTrack bassTrack,
      MidiTrack ritmoTrack) {

    // The chord stroke falls at 1.33 beats on even steps and 0.66 beats on odd steps, at
    // velocities 70 and 80.
    float[][] patron = new float[][] {{1.33f}, {.66f}};
    int[][] vel = new int[][] {{70}, {80}};

    Acorde acordeAnterior = null;
    for (int posicion = 0, ipatron = 0; posicion <= tema
        .getMaxPosicion(); posicion = posicion + 2, ipatron++) {

      if (ipatron >= patron.length)
        ipatron = 0;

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

        // A chord held into a bar's second half gets no bass note, so only index 0 is ever used as
        // bass here.
        if (notaBajo == 0) {

          MidiProducer.meterNota(bassTrack, notas[notaBajo] - 12, BASS_CHANNEL, tick, NEGRA,
              100);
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

  @Override
  public MidiTrack claqueta(Tema tema) {

    MidiTrack claquetaTrack = new MidiTrack();
    claquetaTrack.insertEvent(new ProgramChange(0, DRUM_CHANNEL, 1));

    for (int i = 0; i < 6; i++) {
      // Onsets are truncated from 638.4 * i, giving 0, 638, 1276, 1915 and so on, and each click
      // lasts 479 ticks.
      MidiProducer.meterNota(claquetaTrack, 37, DRUM_CHANNEL, (int) (638.4f * i), 479, 100);
    }
    return claquetaTrack;
  }
}
