package com.ralmelin.tuner3d.plus.midi.record;

/**
 * Receives the events of a playback in time; a null event means the playback has ended.
 */
public interface MidiEventListener {
    /**
     * Called on the playback thread while that thread holds its own lock.
     */
    void onEvent(MidiEvent event);
}
