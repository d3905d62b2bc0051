package com.ralmelin.tuner3d.plus.tab.bar;

import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;
import java.util.ArrayList;

/**
 * One measure of a track: its events in time order, timed from the start of the track.
 */
public class Bar {
    /**
     * The list is never replaced; the converter and the parser append to it directly.
     */
    public final ArrayList<MidiEvent> events = new ArrayList<>();
}
