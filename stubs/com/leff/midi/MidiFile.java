// Stand-in for the com.leff.midi library, which no registry here serves: writes a Standard MIDI
// File through the JDK's javax.sound.midi. Only what this app calls.
package com.leff.midi;

import com.leff.midi.event.MidiEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

public class MidiFile {
    private final int resolution;
    private final ArrayList<MidiTrack> tracks;

    /** resolution: ticks per quarter note. */
    public MidiFile(int resolution, ArrayList<MidiTrack> tracks) {
        this.resolution = resolution;
        this.tracks = tracks;
    }

    /** Writes a format 1 file, one track per MidiTrack, each event at its tick. */
    public void writeToFile(File file) throws IOException {
        try {
            Sequence sequence = new Sequence(Sequence.PPQ, resolution);
            for (MidiTrack track : tracks) {
                Track out = sequence.createTrack();
                for (MidiEvent event : track.getEvents())
                    out.add(new javax.sound.midi.MidiEvent(event.toMessage(), event.getTick()));
            }
            MidiSystem.write(sequence, 1, file);
        } catch (InvalidMidiDataException e) {
            throw new IOException(e);
        }
    }
}
