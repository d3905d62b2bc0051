/*
 * Recycler adapter for the chord buttons, with one ChordDef per row and long names split over two
 * lines. Each row and its button are tagged with the chord and its position, so a click on either
 * reaches onClick. onClick toggles the clicked chord's highlight, clears every other highlight,
 * forwards the chord to the item listener and redraws. removeChord and addChord edit the list in
 * place and redraw.
 */
package com.ralmelin.tuner3d.plus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.ItemClickListener;
import com.ralmelin.tuner3d.plus.model.ChordDef;

import java.util.ArrayList;
import java.util.List;

public class ChordsViewAdapter extends RecyclerView.Adapter<ChordsItemViewHolder>
                                        implements View.OnClickListener {
    private Context context;
    private List<ChordDef> items;
    private final LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(ChordsItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ChordsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ChordsViewAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<ChordDef>();
        inflater = LayoutInflater.from(context);
    }

    public List<ChordDef> getItems() {
        return items;
    }

    /**
     * Highlights are cleared on the incoming chords before they are copied in, so a new list
     * starts with no selected button.
     */
    public void setItems(List<ChordDef> items) {
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            ChordDef d = items.get(i);
            d.setHighlighted(false);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public ChordsItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chords_mode_chords_item, parent, false);
        ChordsItemViewHolder holder = new ChordsItemViewHolder(this, view);
        view.setOnClickListener(this);
        return holder;
    }

    public void bindItem(ChordsItemViewHolder holder, int position) {
        ChordDef d = items.get(position);
        int len = d.getFullName().length();
        // Example: a four-character name shows its root note and modifier on two lines. Names of
        // three or fewer characters show whole.
        if (len > 3) {
            holder.button.setText(d.getRootNote() + "\n" + d.getModifier());
        } else {
            holder.button.setText(d.getFullName());
        }
        holder.button.setTag(d);
        // onClick reads the position back from this key. Tags are rewritten on every bind, so
        // positions stay correct after removeChord redraws.
        holder.button.setTag(R.id.chords_view_item_btn, position);
        holder.button.setSelected(d.isHighlighted());
        holder.itemView.setTag(d);
        holder.itemView.setTag(R.id.chords_view_item_btn, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks change no highlights and cause no redraw.
        if (itemClickListener != null) {
            int n = items.size();
            for (int i = 0; i < n; i ++) {
                // A view without the position tag changes no highlights, but the list is still
                // redrawn.
                Object o = v.getTag(R.id.chords_view_item_btn);
                if (o != null) {
                    ChordDef d = items.get(i);
                    int clickedPosition = (Integer) o;
                    if (i == clickedPosition) {
                        // Clicking a highlighted chord again turns its highlight off. The listener
                        // is still called, with the chord from the view's object tag.
                        d.setHighlighted(!d.isHighlighted());
                        itemClickListener.onItemClick(v, (ChordDef) v.getTag(), i);
                    } else {
                        d.setHighlighted(false);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    private int findIndexByName(String name) {
        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i).getFullName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the first chord with that full name. An unknown name leaves the list unchanged and
     * skips the redraw.
     */
    public void removeChord(String name) {
        int index = findIndexByName(name);
        if (index > -1) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public void addChord(ChordDef d) {
        items.add(d);
        notifyDataSetChanged();
    }
}
