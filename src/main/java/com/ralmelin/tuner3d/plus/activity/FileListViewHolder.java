/*
 * Caches the three child views of one file row, so FileListAdapter does not have to look them up
 * on each rebind.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.widget.ImageView;
import android.widget.TextView;

class FileListViewHolder {
    public TextView fileName;
    public ImageView moreButton;
    public ImageView ringButton;
    final FileListAdapter adapter;

    FileListViewHolder(FileListAdapter fileListAdapter) {
        this.adapter = fileListAdapter;
    }
}
