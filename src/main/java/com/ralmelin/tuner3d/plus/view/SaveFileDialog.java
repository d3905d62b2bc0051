/*
 * Untitled dialog with a transparent window that shows the load_file_dialog layout when it is
 * built.
 */
package com.ralmelin.tuner3d.plus.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;

import com.ralmelin.plus.tuner3d.R;

public class SaveFileDialog extends Dialog {

    private Context context;

    public SaveFileDialog(Context context) {
        super(context);
        this.context = context;

        // requestWindowFeature has to run before any content view is set, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Starts with the load-file layout; its callers set save_file_dialog in its place.
        setContentView(R.layout.load_file_dialog);
        // An empty BitmapDrawable draws nothing, which leaves the window background transparent.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

}
