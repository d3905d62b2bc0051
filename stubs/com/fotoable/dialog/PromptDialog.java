/*
 * A small stand-in for outside code that can't be had here: the com.fotoable folder prompt
 * dialog. Built in code: a label, a path field and OK / Cancel buttons.
 */
package com.fotoable.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fotoable.filepicker.OnPathSelectedListener;

/**
 * Asks for a folder. OK hands the typed path to the callback and dismisses; Cancel dismisses.
 */
public class PromptDialog extends Dialog {

    private final EditText pathText;
    private OnPathSelectedListener callback;

    /**
     * @param cancelable whether Back and a touch outside close the dialog
     */
    public PromptDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView label = new TextView(context);
        label.setText("Save to folder:");
        root.addView(label, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        pathText = new EditText(context);
        pathText.setSingleLine(true);
        pathText.setText(Environment.getExternalStorageDirectory().getPath() + "/");
        pathText.setSelection(pathText.getText().length());
        root.addView(pathText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        Button cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button okButton = new Button(context);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = pathText.getText().toString().trim();
                dismiss();
                if (callback != null) {
                    callback.onPathSelected(path);
                }
            }
        });
        buttons.addView(okButton, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setTitle("Save as");
        setContentView(root);
    }

    /**
     * Sets who is told the chosen path; may be called after show().
     */
    public void setCallback(OnPathSelectedListener callback) {
        this.callback = callback;
    }
}
