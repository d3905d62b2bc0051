/*
 * List adapter for the chord library that keeps its own list of chord definitions and reuses rows
 * through a view holder. Each row shows the chord's full name with its first character enlarged.
 * Each row's icon is an add or delete button tagged with the bound ChordDef, so the shared click
 * listener can tell which chord was tapped. setSelectedName and markChecked decide when the icon
 * shows and which kind it is.
 */
package com.ralmelin.tuner3d.plus.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.model.ChordDef;

import java.util.ArrayList;
import java.util.List;

public class ChordsLibAdapter extends BaseAdapter {
    private Context context;
    private View.OnClickListener clickListener;
    private String selectedName;
    private List<ChordDef> items;
    private final LayoutInflater inflater;

    public ChordsLibAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<ChordDef>();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * don't show until setItems is called again.
     */
    public void setItems(List<ChordDef> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChordDef getItem(int position) {
        return getItemAt(position);
    }

    public ChordDef getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChordsLibViewHolder holder;
        // Only a new row gets the click listener; a reused row keeps it and is found again through
        // the holder stored as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chords_lib_item, parent, false);
            holder = new ChordsLibViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.chords_item_add_del_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.chords_item_name_text);
            if (clickListener != null) {
                holder.icon.setOnClickListener(clickListener);
            }
            convertView.setTag(holder);
        } else {
            holder = (ChordsLibViewHolder) convertView.getTag();
        }
        ChordDef chord = items.get(position);
        // Visibility is decided in two steps. The selected row shows its icon, and any enabled
        // chord shows it regardless, so only a disabled, unselected chord has a hidden icon.
        if (chord.getFullName().equals(selectedName)) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        if (chord.isEnabled()) {
            holder.icon.setImageResource(R.drawable.ic_chord_delete);
            holder.icon.setBackgroundColor(context.getResources().getColor(R.color.bg_chords_delete));
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setImageResource(R.drawable.ic_chord_add);
            holder.icon.setBackgroundColor(context.getResources().getColor(R.color.bg_chords_add));
        }
        holder.icon.setTag(chord);
        SpannableString span = new SpannableString(chord.getFullName());
        // Only the first character of the name is drawn 1.9 times larger.
        span.setSpan(new RelativeSizeSpan(1.9f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.nameText.setText(span);
        return convertView;
    }

    /**
     * Returns the first chord with the given root note, or -1 when none matches.
     */
    public int indexOfRoot(String rootNote) {
        for (int i = 0; i < getCount(); i++) {
            if (items.get(i).getRootNote().equals(rootNote)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Redraws so the icon appears on the row with the matching name.
     */
    public void setSelectedName(String name) {
        selectedName = name;
        notifyDataSetChanged();
    }

    public int indexOfName(String name) {
        for (int i = 0; i < getCount(); i++) {
            if (items.get(i).getFullName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the enabled flag on the library entry whose full name matches each user chord. It does
     * not redraw, so icons change only after a later notifyDataSetChanged. Each user chord must
     * match an entry, since the index is not checked before get.
     */
    public void markChecked(List<ChordDef> userChords) {
        for (ChordDef d: userChords) {
            int index = indexOfName(d.getFullName());
            items.get(index).setEnabled(true);
        }
    }
}
