package bribebex.chordbook.style;

import com.leff.midi.MidiTrack;
import com.leff.midi.event.ProgramChange;

import bribebex.chordbook.MidiProducer;
import bribebex.chordbook.domain.Acorde;
import bribebex.chordbook.domain.Tema;

public class Stride extends AbstractStyle {

  @Override
  public void setInstruments(MidiTrack noteTrack, MidiTrack bassTrack) {

    bassTrack.insertEvent(new ProgramChange(0, 1, 33));
    noteTrack.insertEvent(new ProgramChange(0, 0, 1));
  }

  @Override
  public void renderVuelta(Tema tema, int despVuelta, MidiTrack noteTrack, MidiTrack bassTrack,
      MidiTrack ritmoTrack) {

    // A half bar with no chord repeats the previous chord, so the stride pattern keeps going.
    Acorde acordeAnterior = null;

    for (int posicion = 0; posicion <= tema.getMaxPosicion(); posicion = posicion + 2) {

      Acorde acorde = tema.getAcorde(posicion);
      int tick = posicion * 480 + despVuelta + 3840;
      int notaBajo = 0;

      // Without a new chord on the second half, the bass alternates from the root to notas[2].
      // This needs at least three notes.
      if (posicion % 4 != 0)
        notaBajo = 2;

      if (acorde == null || acorde.getNota() == Acorde.NOTA_NULA)
        acorde = acordeAnterior;
      else
        notaBajo = 0;

      if (acorde != null) {

        int[] notas = acorde.getNotas(tema.getTransposicion());

        // Bass one octave down on the first beat of each half bar. The chord follows one beat
        // later, at tick + 480.
        MidiProducer.meterNota(bassTrack, notas[notaBajo] - 12, 1, tick, 480,
            100);

        for (int nota : notas) {

          int velocity = 100;

          MidiProducer.meterNota(noteTrack, nota, 0, tick + 480, 480, velocity);
        }
      }
      acordeAnterior = acorde;
    }
  }
}
