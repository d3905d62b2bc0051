package com.ralmelin.tuner3d.plus.tab;

import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;
import com.ralmelin.tuner3d.plus.tab.bar.Bar;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Groups events into bars of one measure and flattens bars back into events.
 */
public class BarEventConverter {
    /** One measure: four quarter notes of 500 ms at the tempo the files are written with. */
    static final long BAR_MS = 2000;

    /**
     * The events of all bars, in bar order.
     */
    public ArrayList<MidiEvent> toEvents(ArrayList<Bar> bars) {
        ArrayList<MidiEvent> events = new ArrayList<>();
        for (Bar bar : bars) {
            // Events are not re-sorted, so the result is in time order only when every bar is.
            events.addAll(bar.events);
        }
        return events;
    }

    /**
     * Bar i holds the events from i * 2000 ms up to (i + 1) * 2000 ms; measures without events
     * are empty bars, so the list runs from the first measure to the last event's.
     */
    public ArrayList<Bar> fromEvents(ArrayList<MidiEvent> events) {
        ArrayList<MidiEvent> sorted = new ArrayList<>(events);
        // A stable sort keeps the order of events that share a time.
        Collections.sort(sorted, new Comparator<MidiEvent>() {
            @Override
            public int compare(MidiEvent a, MidiEvent b) {
                // Compared rather than subtracted, so a gap wider than an int cannot overflow the
                // result.
                return a.getTime() < b.getTime() ? -1 : (a.getTime() == b.getTime() ? 0 : 1);
            }
        });
        ArrayList<Bar> bars = new ArrayList<>();
        for (MidiEvent event : sorted) {
            // A negative time goes into bar 0; 4500 ms gives 4500 / 2000 = bar 2.
            int index = (int) (Math.max(0, event.getTime()) / BAR_MS);
            // Empty measures are filled in so a bar's index is its measure number.
            while (bars.size() <= index) {
                bars.add(new Bar());
            }
            bars.get(index).events.add(event);
        }
        return bars;
    }
}
