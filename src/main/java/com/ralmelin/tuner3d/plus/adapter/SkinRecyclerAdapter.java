/*
 * Recycler adapter for skin choices that shows each skin image as a background and marks it
 * selected from the item's own flag. Clicks on a row or its image reach onClick through the
 * SkinItem tag. onClick rewrites the selected flags, notifies the listener and redraws.
 */
package com.ralmelin.tuner3d.plus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.ItemClickListener;
import com.ralmelin.tuner3d.plus.model.SkinItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Skin picker where exactly one item is marked selected; items are matched by their image id.
 */
public class SkinRecyclerAdapter extends RecyclerView.Adapter<SkinItemViewHolder>
                                        implements View.OnClickListener{
    private Context context;
    private List<SkinItem> items;
    private final LayoutInflater inflater;
    private ItemClickListener<SkinItem> itemClickListener;
    private int selectedPosition;

    @Override
    public void onBindViewHolder(SkinItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public SkinItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SkinRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<SkinItem>();
    }

    public void setItems(List<SkinItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener<SkinItem> listener) {
        itemClickListener = listener;
    }

    public SkinItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.skin_item, parent, false);
        view.setOnClickListener(this);
        return new SkinItemViewHolder(this, view);
    }

    public void bindItem(SkinItemViewHolder holder, int position) {
        SkinItem d = items.get(position);
        // Both the row and the image carry the item, since either one can be clicked.
        holder.itemView.setTag(d);
        holder.skinImage.setTag(d);
        holder.skinImage.setBackgroundResource(d.getImageResId());
        boolean selected = d.isSelected();
        // selectedPosition changes only here, so getSelectedPosition reflects the last selected
        // row that was bound. It stays 0 before any such bind.
        if (selected) {
            selectedPosition = position;
        }
        holder.skinImage.setSelected(selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String logTag = this.getClass().getSimpleName() + "---";

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be the SkinItem set in bindItem.
        SkinItem state = (SkinItem) v.getTag();
        int n = items.size();
        Log.d(logTag, "onClick: ");
        // Example: if the clicked item's image id equals that of index 2, index 2 is selected, the
        // others are cleared, and the listener gets i = 2.
        for (int i = 0; i < n; i++) {
            SkinItem cur = items.get(i);
            // Matching is by image id, not by object identity, and the listener fires for every
            // match.
            if (cur.getImageResId() == state.getImageResId()) {
                cur.setSelected(true);
                Log.d(logTag, "onClick: itemClickListener");
                // itemClickListener is not checked for null, so it must be set before any row is
                // clicked.
                itemClickListener.onItemClick(v, cur, i);
            } else {
                cur.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
