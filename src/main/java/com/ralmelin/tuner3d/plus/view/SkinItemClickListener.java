package com.ralmelin.tuner3d.plus.view;

import android.view.View;

import com.ralmelin.tuner3d.plus.ItemClickListener;
import com.ralmelin.tuner3d.plus.model.SkinItem;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;

/**
 * Stores the picked skin and applies it at once to the guitar view the dialog was given.
 */
class SkinItemClickListener implements ItemClickListener<SkinItem> {

    final SettingsDialog dialog;

    SkinItemClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View v, SkinItem item, int position) {
        // The list position is stored as the skin index, so the picker's order is the skin order.
        SharedPrefsHelper.putValue(dialog.context, "KEY_SKIN_INDEX_INT", position);
        dialog.changed = true;
        // Either view may be missing; only the views present reload.
        if (dialog.tapView != null) {
            dialog.tapView.reloadSkin();
        }
        if (dialog.chordsView != null) {
            dialog.chordsView.reloadSkin();
        }
    }
}
