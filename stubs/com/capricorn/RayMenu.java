/*
 * A small stand-in for outside code that can't be had here: what the com.capricorn ray menus
 * share. A toggle with a word opens and closes the items, which stay hidden until opened.
 */
package com.capricorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu that opens and closes; items are added with {@link #a(View, View.OnClickListener, boolean)}.
 * Horizontal menus put the toggle after their items, vertical ones before them.
 */
class RayMenu extends LinearLayout {

    final LinearLayout itemLayout;
    private boolean open;

    RayMenu(Context context, AttributeSet attrs, int orientation, String word) {
        super(context, attrs);
        int gravity = orientation == HORIZONTAL ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;
        setOrientation(orientation);
        setGravity(gravity);

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(orientation);
        itemLayout.setGravity(gravity);
        itemLayout.setVisibility(GONE);

        float density = context.getResources().getDisplayMetrics().density;
        TextView toggle = new TextView(context);
        toggle.setText(word);
        toggle.setTextColor(Color.WHITE);
        toggle.setTextSize(16);
        toggle.setGravity(Gravity.CENTER);
        toggle.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC3A2A1A);
        background.setCornerRadius(6 * density);
        toggle.setBackground(background);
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

        LayoutParams wrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(orientation == HORIZONTAL ? itemLayout : toggle, wrap);
        addView(orientation == HORIZONTAL ? toggle : itemLayout, new LayoutParams(wrap));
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

    void open() {
        open = true;
        itemLayout.setVisibility(VISIBLE);
    }

    private void close() {
        open = false;
        itemLayout.setVisibility(GONE);
    }
}
