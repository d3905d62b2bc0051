/*
 * A small stand-in for outside code that can't be had here: the path callback of the
 * com.fotoable file-picker dialog.
 */
package com.fotoable.filepicker;

/**
 * Told the folder path the user chose.
 */
public interface OnPathSelectedListener {

    void onPathSelected(String path);
}
