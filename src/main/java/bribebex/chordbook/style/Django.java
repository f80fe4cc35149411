/*
 * Renders one pass as rhythm guitar only: every two beats it strikes the current chord on both
 * beats, reusing the previous chord where a position is empty or holds the null note. No bass
 * notes are written, though the bass instrument is still assigned, and ritmoTrack is not used.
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

public class Django extends AbstractStyle {

  @Override
  public void setInstruments(MidiTrack noteTrack, MidiTrack bassTrack) {

    bassTrack.insertEvent(new ProgramChange(0, BASS_CHANNEL, BASS_INSTRUMENT));
    noteTrack.insertEvent(new ProgramChange(0, PIANO_CHANNEL, GUITAR_INSTRUMENT));
  }

  @Override
  public void renderVuelta(Tema tema, int despVuelta, MidiTrack noteTrack, MidiTrack bassTrack,
      MidiTrack ritmoTrack) {

    Acorde acordeAnterior = null;

    for (int posicion = 0; posicion <= tema.getMaxPosicion(); posicion = posicion + 2) {

      Acorde acorde = tema.getAcorde(posicion);
      // posicion counts beats, so step 6 starts 6 * NEGRA ticks after despVuelta + INTRO.
      int tick = posicion * NEGRA + despVuelta + INTRO;

      // Before the first chord, acordeAnterior is null and the step stays silent.
      if (acorde == null || acorde.getNota() == Acorde.NOTA_NULA)
        acorde = acordeAnterior;

      if (acorde != null) {

        int[] notas = acorde.getNotas(tema.getTransposicion());
        int velocity = 80;
        for (int negra = 0; negra < 2; negra++) {
          for (int nota : notas) {

            MidiProducer.meterNota(noteTrack, nota, PIANO_CHANNEL, tick + negra * NEGRA, NEGRA,
                velocity);
          }
          // The second stroke of each pair is louder: 80, then 110.
          velocity += 30;
        }
      }
      acordeAnterior = acorde;
    }
  }
}
