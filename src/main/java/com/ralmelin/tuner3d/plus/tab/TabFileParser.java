package com.ralmelin.tuner3d.plus.tab;

import com.ralmelin.tuner3d.plus.midi.record.MidiEvent;
import com.ralmelin.tuner3d.plus.tab.bar.Bar;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reads and writes the tab file, a standard MIDI file. Files are written as format 0 with one
 * track at 500 ticks per quarter note and 500000 us per quarter note, so one tick is one ms.
 */
public class TabFileParser {
    private static final int DIVISION = 500;
    private static final int TEMPO = 500000;
    /**
     * Velocity of written note-ons; note-offs are written with 64.
     */
    private static final int VELOCITY = 100;

    /**
     * The whole file; pos is the next byte to read and end the limit of the current chunk, which
     * u8 and skip never pass.
     */
    private byte[] data;
    private int pos;
    private int end;

    /**
     * Reads every MTrk chunk into a track of bars, one bar per measure of four quarter notes.
     * Note-on with velocity 0 counts as note-off; other channel messages, meta and sysex events
     * are skipped; tempo changes (from any track) set the event times in ms. Throws
     * IllegalArgumentException when the file is not a MIDI file and RuntimeException when it
     * cannot be read.
     */
    public Document parse(File file) {
        try {
            data = readAll(file);
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + file, e);
        }
        end = data.length;
        // 14 bytes: "MThd", the 4-byte length and the 6 bytes of format, track count and division.
        if (end < 14 || !"MThd".equals(new String(data, 0, 4))) {
            throw new IllegalArgumentException("not a MIDI file: " + file);
        }
        // The header may be longer than 6 bytes; the first chunk starts after the length it gives.
        long headerLength = u32(4);
        if (headerLength < 6) {
            throw new IllegalArgumentException("bad MIDI header: " + file);
        }
        Header header = new Header();
        header.format = (short) u16(8);
        header.trackCount = (short) u16(10);
        // The short cast makes a division with its top bit set negative, which toMs treats as
        // SMPTE time.
        header.division = (short) u16(12);
        if (header.division == 0) {
            throw new IllegalArgumentException("bad MIDI division: " + file);
        }

        ArrayList<ArrayList<long[]>> notes = new ArrayList<>();
        ArrayList<long[]> tempos = new ArrayList<>();
        long chunk = 8 + headerLength;
        // Long offsets, so a huge declared chunk length cannot wrap; chunks other than MTrk are
        // passed over by their length.
        while (chunk + 8 <= data.length) {
            String id = new String(data, (int) chunk, 4);
            long next = chunk + 8 + u32((int) chunk + 4);
            if ("MTrk".equals(id)) {
                pos = (int) chunk + 8;
                // A track longer than the file is cut at the file's end.
                end = (int) Math.min(next, data.length);
                // One tempo list for all tracks, as a format 1 file keeps its tempo changes in the
                // first track.
                notes.add(readTrack(tempos));
            }
            chunk = next;
        }

        // Tempo changes in time order; a stable sort keeps the file's order at equal ticks.
        Collections.sort(tempos, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return a[0] < b[0] ? -1 : (a[0] == b[0] ? 0 : 1);
            }
        });
        Document document = new Document();
        document.header = header;
        document.tracks = new ArrayList<>();
        for (ArrayList<long[]> trackNotes : notes) {
            Track track = new Track();
            track.bars = new ArrayList<>();
            for (long[] note : trackNotes) {
                long ms = toMs(note[0], tempos, header.division);
                // Four quarter notes per measure: with division 480, tick 4000 is in measure 4000
                // / 1920 = 2. SMPTE files use the ms time instead.
                long measure = header.division > 0 ? note[0] / (4L * header.division)
                        : ms / BarEventConverter.BAR_MS;
                while (track.bars.size() <= measure) {
                    track.bars.add(new Bar());
                }
                track.bars.get((int) measure).events.add(
                        new MidiEvent((int) note[1], MidiEvent.toName((int) note[2]), ms));
            }
            document.tracks.add(track);
        }
        return document;
    }

    /**
     * Writes the bars' events as note-on / note-off on channel 0 of a format 0 file. Events whose
     * note is not a valid name or whose command is neither 144 nor 128 are left out.
     */
    public void write(File file, ArrayList<Bar> bars) {
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        writeVarLen(track, 0);
        track.write(0xFF);
        track.write(0x51);
        track.write(3);
        // 500000 is 0x07A120, written as the three bytes 07 A1 20.
        track.write(TEMPO >> 16);
        track.write((TEMPO >> 8) & 0xFF);
        track.write(TEMPO & 0xFF);
        long last = 0;
        for (MidiEvent event : new BarEventConverter().toEvents(bars)) {
            int number = MidiEvent.toNumber(event.getNote());
            int command = event.getCommand();
            if (number < 0 || (command != MidiEvent.NOTE_ON && command != MidiEvent.NOTE_OFF)) {
                continue;
            }
            // Deltas cannot be negative, so an event earlier than the last one written is moved to
            // that time.
            long time = Math.max(event.getTime(), last);
            writeVarLen(track, time - last);
            last = time;
            track.write(command == MidiEvent.NOTE_ON ? 0x90 : 0x80);
            track.write(number);
            track.write(command == MidiEvent.NOTE_ON ? VELOCITY : 64);
        }
        // The end-of-track meta event every track has to end with.
        writeVarLen(track, 0);
        track.write(0xFF);
        track.write(0x2F);
        track.write(0);

        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("MThd");
            // Header length 6, format 0, one track, 500 ticks per quarter note.
            out.writeInt(6);
            out.writeShort(0);
            out.writeShort(1);
            out.writeShort(DIVISION);
            out.writeBytes("MTrk");
            // The track's length is known only once it is built, hence the buffer.
            out.writeInt(track.size());
            track.writeTo(out);
        } catch (IOException e) {
            throw new RuntimeException("cannot write " + file, e);
        }
    }

    /**
     * Note events of the track at pos as {tick, command, note number}; tempo changes are added
     * to tempos as {tick, us per quarter note}.
     */
    private ArrayList<long[]> readTrack(ArrayList<long[]> tempos) {
        ArrayList<long[]> notes = new ArrayList<>();
        long tick = 0;
        // 0 means no channel status seen yet.
        int running = 0;
        while (pos < end) {
            tick += readVarLen();
            int status = u8();
            if (status < 0x80) {
                // Running status: the byte read is the first data byte of the last status.
                if (running == 0) {
                    throw new IllegalArgumentException("data byte without status at " + (pos - 1));
                }
                // The byte is read again as data.
                pos--;
                status = running;
            }
            if (status == 0xFF) {
                int type = u8();
                int length = (int) readVarLen();
                if (type == 0x2F) {
                    break;
                }
                if (type == 0x51 && length >= 3) {
                    // Three bytes, big-endian, us per quarter note; any further bytes are skipped.
                    tempos.add(new long[] {tick, (u8() << 16) | (u8() << 8) | u8()});
                    length -= 3;
                }
                skip(length);
            } else if (status == 0xF0 || status == 0xF7) {
                // A sysex is its length followed by that many bytes.
                skip((int) readVarLen());
            } else if (status > 0xF0) {
                // Other system messages are not parsed and end the read.
                throw new IllegalArgumentException("bad status " + status + " at " + (pos - 1));
            } else {
                // Only channel messages set the running status; meta and sysex events leave it.
                running = status;
                int type = status & 0xF0;
                int note = u8();
                // Program change and channel pressure have one data byte, the others two.
                int velocity = type == 0xC0 || type == 0xD0 ? 0 : u8();
                if (type == 0x90 && velocity > 0) {
                    notes.add(new long[] {tick, MidiEvent.NOTE_ON, note});
                } else if (type == 0x90 || type == 0x80) {
                    notes.add(new long[] {tick, MidiEvent.NOTE_OFF, note});
                }
            }
        }
        return notes;
    }

    /**
     * Time in ms of a tick, through the tempo changes before it (500000 us per quarter note until
     * the first); a negative division is SMPTE time, where tempo does not apply.
     */
    private static long toMs(long tick, ArrayList<long[]> tempos, int division) {
        if (division < 0) {
            // The high byte holds minus the frames per second, the low byte the ticks per frame;
            // 29 means 29.97. At 25 fps and 40 ticks per frame one tick is 1 ms.
            int fps = -(division >> 8);
            double frames = fps == 29 ? 29.97 : fps;
            return Math.round(tick * 1000.0 / (frames * (division & 0xFF)));
        }
        long us = 0;
        long lastTick = 0;
        long tempo = TEMPO;
        for (long[] change : tempos) {
            // A change at the tick itself only affects later ticks.
            if (change[0] >= tick) {
                break;
            }
            // Each span at its own tempo: 1000 ticks at division 500 and 500000 us give 1000 *
            // 500000 / 500 = 1000000 us, 1000 ms.
            us += (change[0] - lastTick) * tempo / division;
            lastTick = change[0];
            tempo = change[1];
        }
        us += (tick - lastTick) * tempo / division;
        return Math.round(us / 1000.0);
    }

    /**
     * One byte, 0..255, within the current chunk.
     */
    private int u8() {
        if (pos >= end) {
            throw new IllegalArgumentException("MIDI track ends inside an event");
        }
        return data[pos++] & 0xFF;
    }

    /**
     * No bounds check; callers read only within the 14 header bytes or a chunk header already
     * known to fit.
     */
    private int u16(int at) {
        return ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
    }

    /**
     * A long, so lengths of 2^31 and above stay positive.
     */
    private long u32(int at) {
        return ((long) u16(at) << 16) | u16(at + 2);
    }

    private void skip(int length) {
        if (length < 0 || pos + length > end) {
            throw new IllegalArgumentException("MIDI track ends inside an event");
        }
        pos += length;
    }

    /**
     * Seven bits per byte, most significant first, high bit set on all but the last; at most 4
     * bytes, 28 bits. 0x81 0x00 gives 128.
     */
    private long readVarLen() {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            int b = u8();
            value = (value << 7) | (b & 0x7F);
            if (b < 0x80) {
                return value;
            }
        }
        throw new IllegalArgumentException("variable length value too long at " + pos);
    }

    /**
     * Writes the fewest bytes, at most four, so values must be below 2^28; 0 gives 0x00 and 128
     * gives 0x81 0x00.
     */
    private static void writeVarLen(ByteArrayOutputStream out, long value) {
        int shift = 21;
        while (shift > 0 && (value >> shift) == 0) {
            shift -= 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write((int) ((value >> shift) & 0x7F) | 0x80);
        }
        out.write((int) (value & 0x7F));
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read gives -1 at the end of the file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
