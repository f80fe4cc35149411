/*
 * Supplies the count-in track for styles that do not override claqueta, placing click note 37 on
 * the drum channel.
 */
package bribebex.chordbook.style;

import static bribebex.chordbook.MidiProducer.DRUM_CHANNEL;
import static bribebex.chordbook.MidiProducer.NEGRA;

import com.leff.midi.MidiTrack;
import com.leff.midi.event.ProgramChange;

import bribebex.chordbook.MidiProducer;
import bribebex.chordbook.domain.Tema;

public abstract class AbstractStyle implements Style {


  @Override
  public MidiTrack claqueta(Tema tema) {

    MidiTrack claquetaTrack = new MidiTrack();
    claquetaTrack.insertEvent(new ProgramChange(0, DRUM_CHANNEL, 1));

    // The count-in is two clicks two beats apart (beats 0 and 2), then four clicks one beat apart
    // (beats 4 to 7).
    int i = 0;
    while (i < 4) {
      MidiProducer.meterNota(claquetaTrack, 37, DRUM_CHANNEL, i * NEGRA, NEGRA, 100);
      i += 2;
    }
    while (i < 8) {
      MidiProducer.meterNota(claquetaTrack, 37, DRUM_CHANNEL, i * NEGRA, NEGRA, 100);
      i++;
    }
    return claquetaTrack;
  }

}
