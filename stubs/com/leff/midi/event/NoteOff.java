// Stand-in for the com.leff.midi library (see MidiFile).
package com.leff.midi.event;

import javax.sound.midi.ShortMessage;

public class NoteOff extends ChannelEvent {
    public NoteOff(long tick, int channel, int note, int velocity) {
        super(tick, ShortMessage.NOTE_OFF, channel, note, velocity);
    }
}
