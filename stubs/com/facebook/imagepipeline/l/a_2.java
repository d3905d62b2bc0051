/*
 * A small plain stand-in for outside code that can't be had here: the obfuscated bitmap
 * callback base class (com.facebook.imagepipeline.l.a_2). The app's code shows no work of it,
 * so it does nothing.
 */
package com.facebook.imagepipeline.l;

import android.graphics.Bitmap;

/**
 * Base class of a bitmap callback; the default handling does nothing.
 */
public class a_2 {

    public void a(Bitmap bitmap) {
    }
}
