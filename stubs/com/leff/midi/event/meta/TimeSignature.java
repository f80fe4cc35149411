// Stand-in for the com.leff.midi library (see MidiFile): the time-signature meta event at tick 0.
package com.leff.midi.event.meta;

import com.leff.midi.event.MidiEvent;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;

public class TimeSignature extends MidiEvent {
    private byte[] data = {4, 2, 24, 8};

    public TimeSignature() {
        super(0);
    }

    /**
     * denominator is a note value (4 for quarters), stored as its power of two; meter is MIDI
     * clocks per click, division the 32nd notes per quarter.
     */
    public void setTimeSignature(int numerator, int denominator, int meter, int division) {
        data = new byte[] {(byte) numerator, (byte) Integer.numberOfTrailingZeros(denominator),
                (byte) meter, (byte) division};
    }

    @Override
    public MidiMessage toMessage() throws InvalidMidiDataException {
        return new MetaMessage(0x58, data, data.length);
    }
}
