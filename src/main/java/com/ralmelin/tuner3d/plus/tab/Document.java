/*
 * Holds a file's header and track list; both package-private fields start null.
 */
package com.ralmelin.tuner3d.plus.tab;

import java.util.ArrayList;

public class Document {
    Header header;
    ArrayList<Track> tracks;
}
