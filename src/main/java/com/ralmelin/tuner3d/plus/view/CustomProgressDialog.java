/*
 * A themed loading dialog built through the static create method, which keeps the new instance in
 * a static field, sets the progress layout and centres the window. On each window focus change,
 * the background of the loadingImageView TextView is started as an AnimationDrawable. setMessage
 * writes text into the same view and returns the stored instance.
 */
package com.ralmelin.tuner3d.plus.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.ralmelin.plus.tuner3d.R;

/**
 * 自定义的ProgressDialog
 *
 */
public class CustomProgressDialog extends Dialog {

    /**
     * Holds the most recently created dialog. onWindowFocusChanged and setMessage act on it, not
     * on this, so calls on an older instance reach the newest one.
     */
    private static CustomProgressDialog customProgressDialog = null;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog create(Context context) {
        customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.progress_dialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Until create has run, the static field is null and nothing is animated.
        if (customProgressDialog == null) {
            return;
        }
        TextView textView = (TextView) customProgressDialog.
                findViewById(R.id.loadingImageView);
        // The view's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) textView.getBackground();
        animationDrawable.start();
    }

    public CustomProgressDialog setMessage(String strMessage) {
        TextView textView = (TextView) customProgressDialog.
                findViewById(R.id.loadingImageView);
        if (textView != null) {
            textView.setText(strMessage);
        }
        return customProgressDialog;
    }

    public void dismissDialog() {
    }
}
