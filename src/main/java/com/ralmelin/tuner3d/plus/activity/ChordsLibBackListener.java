/*
 * Back-button handler for the chords library screen: it logs a "ChordsLibBack" event and then
 * finishes the activity it was given.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.view.View;

import com.ralmelin.tuner3d.plus.utils.EventTracker;

class ChordsLibBackListener implements View.OnClickListener
  {
  final ChordsLibActivity activity;

  ChordsLibBackListener(ChordsLibActivity activity) {
    this.activity = activity;
  }
      @Override
      public void onClick(View v) {
          EventTracker.logEvent("ChordsLibBack");
          activity.finish();
      }
  }
