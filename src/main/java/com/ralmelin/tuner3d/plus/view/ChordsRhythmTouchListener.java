/*
 * Touch listener for the four rhythm buttons. Pressing a button starts its rhythm, and lifting the
 * finger logs how long it was held and then stops playback.
 */
package com.ralmelin.tuner3d.plus.view;

import android.view.MotionEvent;
import android.view.View;

import com.ralmelin.tuner3d.plus.utils.EventTracker;

import java.util.HashMap;

class ChordsRhythmTouchListener implements View.OnTouchListener {

    final GuitarChordsView chordsView;

    ChordsRhythmTouchListener(GuitarChordsView view) {
        this.chordsView = view;
    }

    long pressStartTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressStartTime = System.currentTimeMillis();
                // Tags rhythm_1 to rhythm_4 map to rhythm indexes 0 to 3. Any other tag starts
                // nothing, but its release still logs and stops.
                if (v.getTag().equals("rhythm_1")) {
                    chordsView.playRhythm(0);
                } else if (v.getTag().equals("rhythm_2")) {
                    chordsView.playRhythm(1);
                } else if (v.getTag().equals("rhythm_3")) {
                    chordsView.playRhythm(2);
                } else if (v.getTag().equals("rhythm_4")) {
                    chordsView.playRhythm(3);
                }
                break;
            case MotionEvent.ACTION_UP:
                HashMap<String, String> params = new HashMap<>();
                // A press at 1000 ms that is lifted at 1850 ms logs "850".
                params.put("PressTime", String.valueOf(System.currentTimeMillis() - pressStartTime));
                EventTracker.logEventWithParams("ChordsRhythmLongPressed", params);
                chordsView.stopPlayback();
                break;
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
