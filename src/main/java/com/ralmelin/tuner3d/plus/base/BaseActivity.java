package com.ralmelin.tuner3d.plus.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralmelin.plus.tuner3d.R;

/**
 * Base of the app's screens: keeps the activity as its context and a log tag.
 */
public class BaseActivity extends Activity {

    /**
     * Null until onCreate has run, so constructors and field initializers cannot use it.
     */
    public Context context;
    /**
     * Built from the runtime class, so a subclass gets its own tag, such as
     * "ChordsModeActivity---".
     */
    public String logTag = getClass().getSimpleName() + "---";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Offers the app's name and a line about it to the apps that can send text.
     */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }
}
