package com.ralmelin.tuner3d.plus;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;

/**
 * Fixed guitar data: the note under every string and fret, the default chord set, the rhythm
 * patterns and the skins.
 */
public class Chords {

    /**
     * MIDI numbers of the open strings in standard tuning, string 1 (high E) first.
     */
    private static final int[] OPEN_STRINGS = {64, 59, 55, 50, 45, 40};

    /**
     * notes[string][fret], string 0 is the high E string and fret 0 the open string, e.g.
     * notes[0][0] is "E4" and notes[4][3] is "C3".
     */
    public static final String[][] notes = new String[6][13];

    static {
        // Each fret raises the open string by one semitone, so string 4 at fret 3 is 45 + 3 = 48.
        // The 13 columns are the open string plus frets 1 to 12.
        for (int string = 0; string < 6; string++) {
            for (int fret = 0; fret < 13; fret++) {
                notes[string][fret] = MidiEvent.toName(OPEN_STRINGS[string] + fret);
            }
        }
    }

    /**
     * The chords a new user starts with in chords mode.
     */
    public static final String[] CHORD_NAMES = {"C", "D", "Em", "F", "G", "Am"};

    /**
     * The same array as CHORD_NAMES, not a copy, so a write through either name changes both.
     */
    public static final String[] fullNames = CHORD_NAMES;

    /**
     * Pairs of (string 1..6, or 7 to stop the sound; then the delay in ms before the next pair).
     */
    public static final int[][] rhythmPatterns = {
            {6, 30, 5, 30, 4, 30, 3, 30, 2, 30, 1, 400},
            {6, 20, 5, 20, 4, 20, 3, 20, 2, 20, 1, 250, 1, 20, 2, 20, 3, 20, 4, 230},
            {6, 200, 4, 200, 3, 200, 2, 200, 1, 200, 2, 200, 3, 200, 4, 200},
            {5, 300, 3, 20, 2, 20, 1, 200, 7, 100, 6, 300, 3, 20, 2, 20, 1, 200, 7, 100}
    };

    /**
     * Per skin: the neck image, the foot image and the thumbnail shown in the settings.
     */
    public static final int[] headResIds = {R.raw.head_0, R.raw.head_1, R.raw.head_2};

    /**
     * Indexed by the same skin number as headResIds. All three skin arrays must keep the same
     * length and order.
     */
    public static final int[] footResIds = {R.raw.foot_0, R.raw.foot_1, R.raw.foot_2};

    /**
     * The thumbnail for skin i must sit at index i, beside that skin's head and foot.
     */
    public static final int[] skinImageResIds = {R.drawable.skin_0, R.drawable.skin_1, R.drawable.skin_2};
}
