package com.ralmelin.tuner3d.plus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralmelin.plus.tuner3d.R;

public class SkinItemViewHolder extends RecyclerView.ViewHolder {
    ImageView skinImage;
    final SkinRecyclerAdapter owner;
    /**
     * Image clicks go to the adapter, which reads the SkinItem tag set in bindItem; the image
     * must have that tag.
     */
    public SkinItemViewHolder(SkinRecyclerAdapter parent, View view) {
        super(view);
        owner = parent;
        skinImage = (ImageView) view.findViewById(R.id.skin_item_img);
        skinImage.setOnClickListener(parent);
    }
}
