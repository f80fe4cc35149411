// Stand-in for the com.leff.midi library (see MidiFile).
package com.leff.midi.event;

import javax.sound.midi.ShortMessage;

public class NoteOn extends ChannelEvent {
    public NoteOn(long tick, int channel, int note, int velocity) {
        super(tick, ShortMessage.NOTE_ON, channel, note, velocity);
    }
}
