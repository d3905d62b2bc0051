/*
 * A small stand-in for outside code that can't be had here: the com.capricorn right-to-left ray
 * menu. A "Menu" toggle on the right; its items, hidden until opened, in a row to its left.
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
 */
public class RayR2LMenu extends LinearLayout {

    private LinearLayout itemLayout;
    private TextView toggle;
    private boolean open;

    public RayR2LMenu(Context context) {
        super(context);
        init(context);
    }

    public RayR2LMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setVisibility(GONE);
        addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        toggle = makeToggle(context, "Menu");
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
    }

    static TextView makeToggle(Context context, String word) {
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (8 * density);
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC3A2A1A);
        background.setCornerRadius(6 * density);
        view.setBackground(background);
        return view;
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

    private void open() {
        open = true;
        itemLayout.setVisibility(VISIBLE);
    }

    private void close() {
        open = false;
        itemLayout.setVisibility(GONE);
    }
}
