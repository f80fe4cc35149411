// Stand-in for the com.leff.midi library (see MidiFile): the set-tempo meta event at tick 0.
package com.leff.midi.event.meta;

import com.leff.midi.event.MidiEvent;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;

public class Tempo extends MidiEvent {
    private int microsecondsPerQuarter = 500000;

    public Tempo() {
        super(0);
    }

    public void setBpm(float bpm) {
        microsecondsPerQuarter = Math.round(60000000 / bpm);
    }

    @Override
    public MidiMessage toMessage() throws InvalidMidiDataException {
        int m = microsecondsPerQuarter;
        byte[] data = {(byte) (m >> 16), (byte) (m >> 8), (byte) m};
        return new MetaMessage(0x51, data, data.length);
    }
}
