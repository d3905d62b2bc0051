/*
 * Holds one row's chord button and routes its clicks to the adapter. The adapter finds the chord
 * from the position tag that bindItem sets.
 */
package com.ralmelin.tuner3d.plus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.ralmelin.plus.tuner3d.R;

public class ChordsItemViewHolder extends RecyclerView.ViewHolder {
    public Button button;
    final ChordsViewAdapter owner;

    public ChordsItemViewHolder(ChordsViewAdapter parent, View view) {
        super(view);
        owner = parent;
        button = (Button) view.findViewById(R.id.chords_view_item_btn);
        button.setOnClickListener(parent);
    }
}
