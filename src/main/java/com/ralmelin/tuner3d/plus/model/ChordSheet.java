/*
 * Keeps a named, ordered list of ChordDef objects; addChord appends and allows duplicates, and
 * toString gives the name, which is null until setName.
 */
package com.ralmelin.tuner3d.plus.model;

import java.util.ArrayList;
import java.util.List;

public class ChordSheet {
    private String name;
    private List<ChordDef> chords;

    public ChordSheet() {
        chords = new ArrayList<>();
    }


    public void setName(String n) {
        name = n;
    }

    public String getName() {
        return name;
    }

    public void addChord(ChordDef c) {
        chords.add(c);
    }

    @Override
    public String toString() {
        return name;
    }
}
