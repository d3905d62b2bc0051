/*
 * Holds one chord definition: its names, two display flags and four groups of six fret texts and
 * six finger texts, all filled one key at a time by setProperty. parseFretNumbers must run after
 * the fret keys are set to turn those texts into the int arrays. parseFret does the number
 * extraction for both parseFretNumbers and findFingerRange. findFingerRange reads only group 1
 * texts to find the run of slots held by finger 1, and group 1 is the only group with getters
 * here.
 */
package com.ralmelin.tuner3d.plus.model;

import android.text.TextUtils;

public class ChordDef {
    /**
     * Set only when setProperty gets key "id" with an Integer value; any other value type for "id"
     * leaves it unchanged.
     */
    private int chordId;
    private String fullName;
    private String altName;
    private String rootNote;
    private String modifier;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean highlighted;
    private boolean enabled;

    /**
     * Slot k-1 of each array holds the value given for key suffix k, so suffix 1 is index 0; slots
     * stay null until set.
     */
    private String[] string1Frets = new String[6];
    private String[] string1Fingers = new String[6];
    private String[] string2Frets = new String[6];
    private String[] string2Fingers = new String[6];
    private String[] string3Frets = new String[6];
    private String[] string3Fingers = new String[6];
    private String[] string4Frets = new String[6];
    private String[] string4Fingers = new String[6];

    /**
     * Parsed fret per slot: -1 for "*", the fret text's number when above zero, otherwise left
     * at 0.
     */
    private int[] string1Nums = new int[6];
    /**
     * Groups 2 to 4 follow the same rule as string1Nums; they start at 0 and are written only by
     * parseFretNumbers.
     */
    private int[] string2Nums = new int[6];
    private int[] string3Nums = new int[6];
    private int[] string4Nums = new int[6];

    public String getRootNote() {
        return rootNote;
    }

    public String getModifier() {
        return modifier;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Returns the live array, not a copy, so writes by a caller change this chord; values are 0
     * until parseFretNumbers has run.
     */
    public int[] getString1Nums() {
        return string1Nums;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean h) {
        highlighted = h;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean e) {
        enabled = e;
    }

    /**
     * The number in a fret text, with letters before it dropped: "s3" gives 3 and "12" gives 12.
     * Text with no number, or with anything after it, throws NumberFormatException.
     */
    public static int parseFret(String fretText) {
        // Only the first run of non-digits is stripped, so "-3" also gives 3, "*" becomes "" and
        // throws, a number too large for int throws NumberFormatException, and a null text throws
        // NullPointerException.
        return Integer.parseInt(fretText.replaceFirst("^\\D+", ""));
    }

    /**
     * Fills the four Nums arrays from the fret text. Letters before the number are dropped, so "s3"
     * gives 3 and "12" gives 12. Empty, null, zero or non-numeric entries leave the previous value,
     * which is 0 unless this was called before.
     */
    public void parseFretNumbers() {
        // strings --> numbers
        for (int i = 0; i < 6; i++) {
            // TextUtils.isEmpty is true for both null and "", so unset slots are skipped without
            // parsing.
            if (!TextUtils.isEmpty(string1Frets[i])) {
                // "*" has no digit and would throw in parseFret, so it is matched first and stored
                // as -1.
                if (string1Frets[i].equals("*")) {
                    string1Nums[i] = -1;
                } else {
                    try {
                        // A trailing '-' or letter throws and is skipped.
                        int number = parseFret(string1Frets[i]);
                        // A fret of 0 is not written, so an earlier positive value in this slot
                        // survives a later "0".
                        if (number > 0) string1Nums[i] = number;
                    }
                    catch (NumberFormatException e) {
                        // move on
                    }
                }
            }
            // Groups 2 to 4 repeat the group 1 steps for the same slot i, each reading only its
            // own texts and writing only its own array.
            if (!TextUtils.isEmpty(string2Frets[i])) {
                if (string2Frets[i].equals("*")) {
                    string2Nums[i] = -1;
                } else {
                    try {
                        int number = parseFret(string2Frets[i]);
                        if (number > 0) string2Nums[i] = number;
                    }
                    catch (NumberFormatException e) {
                        // move on
                    }
                }
            }
            if (!TextUtils.isEmpty(string3Frets[i])) {
                if (string3Frets[i].equals("*")) {
                    string3Nums[i] = -1;
                } else {
                    try {
                        int number = parseFret(string3Frets[i]);
                        if (number > 0) string3Nums[i] = number;
                    }
                    catch (NumberFormatException e) {
                        // move on
                    }
                }
            }
            if (!TextUtils.isEmpty(string4Frets[i])) {
                if (string4Frets[i].equals("*")) {
                    string4Nums[i] = -1;
                } else {
                    try {
                        int number = parseFret(string4Frets[i]);
                        if (number > 0) string4Nums[i] = number;
                    }
                    catch (NumberFormatException e) {
                        // move on
                    }
                }
            }
        }
    }

    /**
     * Keys are matched case-sensitively with equals, and unknown keys are ignored. A null key
     * throws NullPointerException, a non-String value for any key other than "id" throws
     * ClassCastException, and a null value is stored as null. Fret texts set here are not parsed
     * until parseFretNumbers is called.
     */
    public void setProperty(String key, Object value) {
        // If value is not an Integer, the "full", "root", "mod" and "alt" tests also fail, so
        // nothing is set.
        if (key.equals("id") && value instanceof Integer) {
            chordId = (int)value;
        }
        else if (key.equals("full")) {
            fullName = (String)value;
        }
        else if (key.equals("root")) {
            rootNote = (String)value;
        }
        else if (key.equals("mod")) {
            modifier = (String)value;
        }
        else if (key.equals("alt")) {
            altName = (String)value;
        }
        // frets
        if (key.equals("C1S6")) {
            string1Frets[5] = (String)value;
        }
        else if (key.equals("C1S5")) {
            string1Frets[4] = (String)value;
        }
        else if (key.equals("C1S4")) {
            string1Frets[3] = (String)value;
        }
        else if (key.equals("C1S3")) {
            string1Frets[2] = (String)value;
        }
        else if (key.equals("C1S2")) {
            string1Frets[1] = (String)value;
        }
        else if (key.equals("C1S1")) {
            string1Frets[0] = (String)value;
        }
        // fingers
        else if (key.equals("C1F6")) {
            string1Fingers[5] = (String)value;
        }
        else if (key.equals("C1F5")) {
            string1Fingers[4] = (String)value;
        }
        else if (key.equals("C1F4")) {
            string1Fingers[3] = (String)value;
        }
        else if (key.equals("C1F3")) {
            string1Fingers[2] = (String)value;
        }
        else if (key.equals("C1F2")) {
            string1Fingers[1] = (String)value;
        }
        else if (key.equals("C1F1")) {
            string1Fingers[0] = (String)value;
        }
        /////////////////////////// string 2 now
        // frets
        else if (key.equals("C2S6")) {
            string2Frets[5] = (String)value;
        }
        else if (key.equals("C2S5")) {
            string2Frets[4] = (String)value;
        }
        else if (key.equals("C2S4")) {
            string2Frets[3] = (String)value;
        }
        else if (key.equals("C2S3")) {
            string2Frets[2] = (String)value;
        }
        else if (key.equals("C2S2")) {
            string2Frets[1] = (String)value;
        }
        else if (key.equals("C2S1")) {
            string2Frets[0] = (String)value;
        }
        // fingers
        else if (key.equals("C2F6")) {
            string2Fingers[5] = (String)value;
        }
        else if (key.equals("C2F5")) {
            string2Fingers[4] = (String)value;
        }
        else if (key.equals("C2F4")) {
            string2Fingers[3] = (String)value;
        }
        else if (key.equals("C2F3")) {
            string2Fingers[2] = (String)value;
        }
        else if (key.equals("C2F2")) {
            string2Fingers[1] = (String)value;
        }
        else if (key.equals("C2F1")) {
            string2Fingers[0] = (String)value;
        }
        /////////////////////////// string 3 now
        // frets
        else if (key.equals("C3S6")) {
            string3Frets[5] = (String)value;
        }
        else if (key.equals("C3S5")) {
            string3Frets[4] = (String)value;
        }
        else if (key.equals("C3S4")) {
            string3Frets[3] = (String)value;
        }
        else if (key.equals("C3S3")) {
            string3Frets[2] = (String)value;
        }
        else if (key.equals("C3S2")) {
            string3Frets[1] = (String)value;
        }
        else if (key.equals("C3S1")) {
            string3Frets[0] = (String)value;
        }
        // fingers
        else if (key.equals("C3F6")) {
            string3Fingers[5] = (String)value;
        }
        else if (key.equals("C3F5")) {
            string3Fingers[4] = (String)value;
        }
        else if (key.equals("C3F4")) {
            string3Fingers[3] = (String)value;
        }
        else if (key.equals("C3F3")) {
            string3Fingers[2] = (String)value;
        }
        else if (key.equals("C3F2")) {
            string3Fingers[1] = (String)value;
        }
        else if (key.equals("C3F1")) {
            string3Fingers[0] = (String)value;
        }
        /////////////////////////// string 4 now
        // frets
        else if (key.equals("C4S6")) {
            string4Frets[5] = (String)value;
        }
        else if (key.equals("C4S5")) {
            string4Frets[4] = (String)value;
        }
        else if (key.equals("C4S4")) {
            string4Frets[3] = (String)value;
        }
        else if (key.equals("C4S3")) {
            string4Frets[2] = (String)value;
        }
        else if (key.equals("C4S2")) {
            string4Frets[1] = (String)value;
        }
        else if (key.equals("C4S1")) {
            string4Frets[0] = (String)value;
        }
        // fingers
        else if (key.equals("C4F6")) {
            string4Fingers[5] = (String)value;
        }
        else if (key.equals("C4F5")) {
            string4Fingers[4] = (String)value;
        }
        else if (key.equals("C4F4")) {
            string4Fingers[3] = (String)value;
        }
        else if (key.equals("C4F3")) {
            string4Fingers[2] = (String)value;
        }
        else if (key.equals("C4F2")) {
            string4Fingers[1] = (String)value;
        }
        else if (key.equals("C4F1")) {
            string4Fingers[0] = (String)value;
        }
    }

    @Override
    public String toString() {
        // Null until the "full" key has been set.
        return fullName;
    }

    /**
     * Returns the live array, not a copy, like getString1Fingers below.
     */
    public String[] getString1Frets() {
        return string1Frets;
    }

    public String[] getString1Fingers() {
        return string1Fingers;
    }

    // returns {fret, start, end} of the strings held by finger 1, or null if it holds fewer than two
    public int[] findFingerRange() {
        // start and end stay -1 until a finger-1 slot is found, and fingerCount counts only the
        // slots whose fret parsed.
        int start = -1, end = -1, startFret = 0, fingerCount = 0;
        boolean slide = false;
        for (int i = 0; i < 6; ++i) {
            // A gap stops the scan only after a slide has been seen; end then becomes the slot
            // before the gap even if that slot is not held by finger 1.
            if (TextUtils.isEmpty(string1Fingers[i]) ||
                    TextUtils.isEmpty(string1Frets[i])) {
                // skip string
                if (slide) {
                    // done
                    end = i - 1;
                    break;
                }
                continue;
            }
            try {
                // A finger text whose last character is not a digit throws and the slot is
                // skipped; a fret parse failure below also skips it, after start or end may
                // already be set.
                int finger = Integer.parseInt(string1Fingers[i].substring(string1Fingers[i].length() - 1));
                if (finger == 1) {
                    if (fingerCount == 0) {
                        // The first finger-1 slot fixes start; each later one moves end forward.
                        start = i;
                    }
                    else {
                        end = i;
                    }
                    // Each finger-1 slot overwrites startFret, so the last one wins: frets "3"
                    // then "5" give 5.
                    startFret = parseFret(string1Frets[i]);
                    // Matching is case-sensitive, so only a leading lowercase s or u marks a
                    // slide; "S3" does not.
                    if (string1Frets[i].startsWith("s") || string1Frets[i].startsWith("u")) {
                        slide = true;
                    }
                    fingerCount += 1;
                }
            }
            catch (NumberFormatException e) {
                // move on
            }
        }

        // With strings 2 and 5 held by finger 1: start 1, end 4, count 2, so {fret, 1, 4}.
        if (fingerCount > 1 && end > start) {
            // Slide example: finger 1 on slots 0 ("s3") and 1 ("3"), finger 2 on slot 2, slot 3
            // empty; the gap sets end to 2, count is 2, so this returns {3, 0, 2}.
            return new int[] {startFret, start, end};
        }
        return null;
    }
}
