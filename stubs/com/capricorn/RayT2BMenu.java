/*
 * A small stand-in for outside code that can't be had here: the com.capricorn top-to-bottom ray
 * menu. A "Rhythm" toggle on top; its items, hidden until opened, in a column below it.
 */
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu that opens and closes; items are added with {@link #a(View, View.OnClickListener, boolean)}.
 */
public class RayT2BMenu extends LinearLayout {

    private LinearLayout itemLayout;
    private TextView toggle;
    private boolean open;
    private aa animEndListener;

    public RayT2BMenu(Context context) {
        super(context);
        init(context);
    }

    public RayT2BMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        toggle = RayR2LMenu.makeToggle(context, "Rhythm");
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    close();
                } else {
                    open();
                }
            }
        });
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(VERTICAL);
        itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        itemLayout.setVisibility(GONE);
        addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds an item. A click runs listener (when not null), then closes the menu when closeOnClick.
     */
    public void a(View item, final OnClickListener listener, final boolean closeOnClick) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (closeOnClick) {
                    close();
                }
            }
        });
        itemLayout.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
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

    private void open() {
        open = true;
        itemLayout.setVisibility(VISIBLE);
        if (animEndListener != null) {
            animEndListener.a();
        }
    }

    private void close() {
        open = false;
        itemLayout.setVisibility(GONE);
    }
}
