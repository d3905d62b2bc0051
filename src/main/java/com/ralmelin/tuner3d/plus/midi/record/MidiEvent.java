package com.ralmelin.tuner3d.plus.midi.record;

/**
 * One recorded note event: a note-on (144) or note-off (128) command, the note's name and its
 * time in ms from the start of the recording.
 */
public class MidiEvent {

    public static final int NOTE_ON = 144;
    public static final int NOTE_OFF = 128;

    private static final String[] NAMES = {
            "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    private final int command;
    private final String note;
    private final long time;

    public MidiEvent(int command, String note, long time) {
        this.command = command;
        this.note = note;
        this.time = time;
    }

    public int getCommand() {
        return command;
    }

    public String getNote() {
        return note;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "MidiEvent{command=" + command + ", note=" + note + ", time=" + time + "}";
    }

    /**
     * MIDI number of a name like "E4", "F#3" or "c#-1" (C4 = 60); -1 when the name is null or not
     * a note from C-1 to G9.
     */
    public static int toNumber(String name) {
        if (name == null) {
            return -1;
        }
        String s = name.trim().toUpperCase();
        // Two characters of pitch when the second is '#': "F#3" splits after 2, "E4" after 1;
        // nothing left for the octave gives -1.
        int split = s.length() > 1 && s.charAt(1) == '#' ? 2 : 1;
        if (s.length() <= split) {
            return -1;
        }
        int pitch = -1;
        // An unknown pitch leaves -1, rejected with the range check below.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(s.substring(0, split))) {
                pitch = i;
            }
        }
        int octave;
        try {
            octave = Integer.parseInt(s.substring(split));
        } catch (NumberFormatException e) {
            return -1;
        }
        // "E4" gives (4 + 1) * 12 + 4 = 64; "C-1" gives 0 and "G9" 127, while "G#9" gives 128 and
        // is rejected.
        int number = (octave + 1) * 12 + pitch;
        if (pitch < 0 || octave < -1 || number > 127) {
            return -1;
        }
        return number;
    }

    /**
     * Upper-case name of a MIDI number 0..127, e.g. 61 gives "C#4".
     */
    public static String toName(int number) {
        // Only for 0..127: 0 gives "C-1", 127 gives "G9"; toNumber reads the result back to the
        // same number.
        return NAMES[number % 12] + (number / 12 - 1);
    }
}
