// Stand-in for the com.leff.midi library (see MidiFile).
package com.leff.midi.event;

import javax.sound.midi.ShortMessage;

public class ProgramChange extends ChannelEvent {
    public ProgramChange(long tick, int channel, int program) {
        super(tick, ShortMessage.PROGRAM_CHANGE, channel, program, 0);
    }
}
