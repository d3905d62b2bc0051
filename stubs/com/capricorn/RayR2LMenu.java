/*
 * A small stand-in for outside code that can't be had here: the com.capricorn right-to-left ray
 * menu. A "Menu" toggle on the right; its items, hidden until opened, in a row to its left.
 */
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;

public class RayR2LMenu extends RayMenu {

    public RayR2LMenu(Context context) {
        this(context, null);
    }

    public RayR2LMenu(Context context, AttributeSet attrs) {
        super(context, attrs, HORIZONTAL, "Menu");
    }
}
