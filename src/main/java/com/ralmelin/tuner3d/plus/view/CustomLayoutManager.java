/*
 * A GridLayoutManager that centres a short grid vertically by reporting extra top padding. The
 * padding is worked out from a container height, row count and row height fixed in the
 * constructor.
 */
package com.ralmelin.tuner3d.plus.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;

public class CustomLayoutManager extends GridLayoutManager {
    private int mHeight;
    private int mRowCount;
    private int mItemHeight;

    public CustomLayoutManager(Context context, int height, int rowCount,
                               int itemHeight, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        mHeight = height;
        mRowCount = rowCount;
        mItemHeight = itemHeight;
        Log.d("CustomLayoutManager----", "CustomLayoutManager: mHeight " + mHeight + ", mRowCount " + mRowCount + ", mItemHeight " + mItemHeight);
    }

    /**
     * When the rows (mRowCount*mItemHeight) are shorter than mHeight, the top padding centers them.
     * With mHeight=1000 and 3 rows of 200, it returns 500-300=200.
     */
    @Override
    public int getPaddingTop() {
        int rowsHeight = mRowCount * mItemHeight;
        // When the rows fill or overflow the height, the view's own padding is used unchanged.
        if (rowsHeight >= mHeight) {
            return super.getPaddingTop();
        } else
            return Math.round((float) mHeight / 2 - ((float) rowsHeight / 2));
    }

    @Override
    public int getPaddingBottom() {
        // Reports the view's base top padding, not the centred value from getPaddingTop.
        return super.getPaddingTop();
    }
}
