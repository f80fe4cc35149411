// Stand-in for the com.leff.midi library (see MidiFile): a track's events in insertion order.
package com.leff.midi;

import com.leff.midi.event.MidiEvent;

import java.util.ArrayList;
import java.util.List;

public class MidiTrack {
    private final List<MidiEvent> events = new ArrayList<MidiEvent>();

    public void insertEvent(MidiEvent event) {
        events.add(event);
    }

    List<MidiEvent> getEvents() {
        return events;
    }
}
