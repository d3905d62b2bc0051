/*
 * Caches a library row's icon and name views; the holder is stored as the row's tag.
 */
package com.ralmelin.tuner3d.plus.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ChordsLibViewHolder {
    ImageView icon;
    TextView nameText;
}
