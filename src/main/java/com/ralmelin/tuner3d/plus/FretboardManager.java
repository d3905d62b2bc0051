package com.ralmelin.tuner3d.plus;

import android.content.Context;
import android.graphics.Rect;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.model.ChordDef;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Knows the chord data, the note each string sounds, and where the views put their strings,
 * frets and foot areas on screen, so a touch can be turned into a note.
 */
public class FretboardManager {

    /**
     * Every field is static, so this instance holds no state of its own and only carries the
     * instance methods.
     */
    private static final FretboardManager instance = new FretboardManager();

    /**
     * Null until loadChords has run. Each successful load replaces it with a new list.
     */
    public static List<ChordDef> allChords;

    /**
     * The note each string sounds now, string 1 (high E) first; an empty name is a muted string.
     * Both names stand for the same array.
     */
    public static final String[] stringNames = new String[6];
    public static final String[] noteNames = stringNames;

    static {
        for (int i = 0; i < 6; i++) {
            // Each string starts out sounding its open note, fret 0.
            stringNames[i] = Chords.notes[i][0];
        }
    }

    /**
     * These stay 0 until the views call the setters, and until then getScrollFactor and the tip
     * sizes are 0.
     */
    private static int cellWidth, cellHeight, boardWidth;
    /**
     * The neck's cells, [string][fret] with frets 1 to 12, and the foot areas at fret 0.
     */
    private static final Rect[][] cells = new Rect[6][13];
    /**
     * Where chords mode shows each string, in that view's coordinates.
     */
    private static final Rect[] stringRects = new Rect[6];

    public static FretboardManager getInstance() {
        return instance;
    }

    /**
     * Reads every chord from res/raw/chords.json and keeps them in allChords.
     */
    public static List<ChordDef> loadChords(Context context) {
        List<ChordDef> chords = new ArrayList<>();
        try {
            InputStream in = context.getResources().openRawResource(R.raw.chords);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the resource. With a 4096-byte buffer it never returns
            // 0 before the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ChordDef chord = new ChordDef();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Only "id" is passed on as an int. Every other key is passed as its string
                    // value.
                    chord.setProperty(key, key.equals("id") ? object.getInt(key) : object.getString(key));
                }
                chord.parseFretNumbers();
                chords.add(chord);
            }
        } catch (IOException | JSONException e) {
            // Unreadable or malformed chord data is fatal, never an empty list.
            throw new IllegalStateException("chord data unreadable", e);
        }
        // Set only after the whole file has parsed, so a failed load leaves the previous list in
        // place.
        allChords = chords;
        return chords;
    }

    /**
     * Each call reads and parses the resource again and replaces allChords.
     */
    public static ChordDef[] getAllChords(Context context) {
        List<ChordDef> chords = loadChords(context);
        return chords.toArray(new ChordDef[chords.size()]);
    }

    /**
     * Holds the string at the fret, so it sounds that fret's note; -1 mutes it.
     */
    public void setStringFret(int string, int view, int fret) {
        // fret must be -1 to 12. The empty name is what marks the string as muted.
        stringNames[string] = fret < 0 ? "" : Chords.notes[string][fret];
    }

    /**
     * Writes the same table as setTouchArea. A later call for the same cell replaces the earlier
     * rect.
     */
    public void setRect(int string, int fret, Rect rect) {
        cells[string][fret] = rect;
    }

    public void setTouchArea(int string, int fret, Rect rect) {
        cells[string][fret] = rect;
    }

    public static void setWidth(int width) {
        cellWidth = width;
    }

    public static void setHeight(int height) {
        cellHeight = height;
    }

    public static void setStringRect(int string, Rect rect) {
        stringRects[string] = rect;
    }

    public static void setBoardWidth(int width) {
        boardWidth = width;
    }

    /**
     * Fills cell with {string, fret} of the neck cell under (x, y) and returns its note, or null
     * off the neck.
     */
    public String findNote(float x, float y, int[] cell) {
        // Frets 1 to 12 only, so the foot areas at fret 0 never match here.
        return find(x, y, cell, 1, 12);
    }

    /**
     * Like findNote for the foot areas, which sound the open strings.
     */
    public String findTapNote(float x, float y, int[] cell) {
        return find(x, y, cell, 0, 0);
    }

    /**
     * Coordinates are truncated to int. When rects overlap, the first match in string order wins.
     * On a miss, cell is left untouched.
     */
    private String find(float x, float y, int[] cell, int firstFret, int lastFret) {
        for (int string = 0; string < 6; string++) {
            for (int fret = firstFret; fret <= lastFret; fret++) {
                Rect rect = cells[string][fret];
                if (rect != null && rect.contains((int) x, (int) y)) {
                    cell[0] = string;
                    cell[1] = fret;
                    return Chords.notes[string][fret];
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 off every string band, and also before the bands have been set.
     */
    public int findStringAt(float x, float y) {
        for (int i = 0; i < 6; i++) {
            if (stringRects[i] != null && stringRects[i].contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only once chords mode has set all six string bands.
     */
    public boolean isReady() {
        for (Rect rect : stringRects) {
            if (rect == null) {
                return false;
            }
        }
        return true;
    }

    public static Rect getNoteRect(int string, int fret) {
        return cells[string][fret];
    }

    public static Rect getStringRect(int string) {
        return stringRects[string];
    }

    public static int getTipWidth() {
        return cellWidth;
    }

    public static int getTipHeight() {
        return cellHeight;
    }

    /**
     * Chords mode's tip is as tall as a string's band.
     */
    public static int getTipSize() {
        // 0 until string 0's band has been laid out.
        return stringRects[0] == null ? 0 : stringRects[0].height();
    }

    public static int getBoardWidth() {
        return boardWidth;
    }

    /**
     * Pixels the neck scrolls for one step of the side bar: eight steps cross all twelve frets.
     */
    public static float getScrollFactor() {
        // The int product comes first: 80 px cells give 80 * 12 / 8 = 120 px per step.
        return cellWidth * 12 / 8F;
    }
}
