/*
 * Backs FileSelectActivity's list with its own copy of a File list and inflates one row per file,
 * holding a name label, a ringtone button and a more button. Each bind attaches new click
 * listeners that carry that row's File. These route back to the activity to show ringtone options
 * or a file menu.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelin.plus.tuner3d.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    final FileSelectActivity activity;
    Context context;
    private LayoutInflater inflater;
    private List<File> files;

    public FileListAdapter(FileSelectActivity activity, Context context, List<File> list) {
        this.activity = activity;
        this.context = context;
        inflater = LayoutInflater.from(context);
        files = new ArrayList<>();
        // The list is copied, so later changes to the caller's list stay hidden until setFiles is
        // called.
        files.addAll(list);
    }

    public void setFiles(List<File> list) {
        files.clear();
        files.addAll(list);
        // Without this notification the ListView keeps showing the old rows against the new list.
        notifyDataSetChanged();
    }

    public int getCount() {
        return files.size();
    }

    public File getFile(int i) {
        return files.get(i);
    }

    public Object getItem(int i) {
        return getFile(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Two view types are reported, though every row is inflated from the same layout.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int pos, View view, ViewGroup parent) {
        File file = files.get(pos);
        FileListViewHolder holder;
        // A new row caches its child views in a holder stored as the view's tag. A recycled row
        // reads that holder back instead of searching for its views again.
        if (view == null) {
            view = inflater.inflate(R.layout.file_select_item, parent, false);
            holder = new FileListViewHolder(this);
            holder.fileName = (TextView) view.findViewById(R.id.tv_file_name);
            holder.ringButton = (ImageView) view.findViewById(R.id.iv_set_ring);
            holder.moreButton = (ImageView) view.findViewById(R.id.iv_more);
            view.setTag(holder);
        } else {
            holder = (FileListViewHolder) view.getTag();
        }

        holder.fileName.setText(file.getName());
        // Listeners are replaced on every bind because a recycled row may have shown a different
        // file before.
        holder.ringButton.setOnClickListener(new SetRingClickListener(this, file));
        holder.moreButton.setOnClickListener(new FileMoreClickListener(this, file));
        return view;
    }
}
