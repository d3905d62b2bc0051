package com.ralmelin.tuner3d.plus;

import android.view.View;

/**
 * Receives a click on an item of a list or grid, with the item and its position.
 */
public interface ItemClickListener<T> {

    /**
     * T is the list's item type, so listeners get the item without a cast.
     */
    void onItemClick(View v, T item, int position);
}
