// Stand-in for the com.leff.midi library (see MidiFile): an event at an absolute tick.
package com.leff.midi.event;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;

public abstract class MidiEvent {
    private final long tick;

    protected MidiEvent(long tick) {
        this.tick = tick;
    }

    public long getTick() {
        return tick;
    }

    /** The message that the file holds for this event. */
    public abstract MidiMessage toMessage() throws InvalidMidiDataException;
}
