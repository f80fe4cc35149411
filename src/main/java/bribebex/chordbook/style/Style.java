package bribebex.chordbook.style;

import com.leff.midi.MidiTrack;

import bribebex.chordbook.domain.Tema;

/**
 * Implementations shift every tick by despVuelta plus 3840. The 3840 leaves room for the count-in
 * that claqueta produces.
 */
public interface Style {
  /**
   * Establece los instrumentos para usar en las tracks.
   */
  void setInstruments(MidiTrack noteTrack, MidiTrack bassTrack);

  /**
   * Renderiza una vuelta del tema en el punto especificado.
   */
  void renderVuelta(Tema tema, int despVuelta, MidiTrack noteTrack, MidiTrack bassTrack,
      MidiTrack ritmoTrack);

  /**
   * Crea la track de claqueta para esta composición.
   */
  MidiTrack claqueta(Tema tema);
}
