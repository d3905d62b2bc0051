/*
 * A small stand-in for outside code that can't be had here: the com.capricorn top-to-bottom ray
 * menu. A "Rhythm" toggle on top; its items, hidden until opened, in a column below it.
 */
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RayT2BMenu extends RayMenu {

    private aa animEndListener;

    public RayT2BMenu(Context context) {
        this(context, null);
    }

    public RayT2BMenu(Context context, AttributeSet attrs) {
        super(context, attrs, VERTICAL, "Rhythm");
    }

    /**
     * The index-th added item, or null.
     */
    public View a(int index) {
        if (index < 0 || index >= itemLayout.getChildCount()) {
            return null;
        }
        return itemLayout.getChildAt(index);
    }

    /**
     * Sets who is told each time the menu has opened.
     */
    public void setAnimEndListener(aa listener) {
        this.animEndListener = listener;
    }

    @Override
    void open() {
        super.open();
        if (animEndListener != null) {
            animEndListener.a();
        }
    }
}
