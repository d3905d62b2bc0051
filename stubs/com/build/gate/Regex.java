/*
 * A small plain stand-in for outside code that can't be had here: com.build.gate.Regex, called
 * once when the tap screen starts. The app's code shows no work of it, so it does nothing.
 */
package com.build.gate;

import android.content.Context;

/**
 * Does nothing.
 */
public class Regex {

    public static void x(Context context) {
    }
}
