/*
 * Converts between tab files and MidiEvent lists. read parses the file into a Document and turns
 * only the first track's bars into events; write turns events into bars for the parser to write.
 */
package com.ralmelin.tuner3d.plus.tab;

import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;
import java.io.File;
import java.util.ArrayList;

public class TabFileCodec {
    public ArrayList<MidiEvent> read(File file) {
        TabFileParser fileParser = new TabFileParser();
        Document document = fileParser.parse(file);
        BarEventConverter converter = new BarEventConverter();
        return converter.toEvents(document.tracks.get(0).bars);
    }

    public void write(File file, ArrayList<MidiEvent> events) {
        TabFileParser fileParser = new TabFileParser();
        BarEventConverter converter = new BarEventConverter();
        fileParser.write(file, converter.fromEvents(events));
    }
}
