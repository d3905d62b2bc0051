/*
 * Loops the rhythm1 animation on one view. Each time it ends, a newly loaded copy starts with this
 * same listener, so nothing here ends the repetition.
 */
package com.ralmelin.tuner3d.plus.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralmelin.plus.tuner3d.R;

class RhythmAnimationListener implements Animation.AnimationListener {
    final View view;
    final RhythmMenuCallback menuCallback;

    RhythmAnimationListener(RhythmMenuCallback menuCallback, View view) {
        this.menuCallback = menuCallback;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The context comes from the chords view held by the menu callback.
        Animation anim = AnimationUtils.loadAnimation(menuCallback.chordsView.context, R.anim.rhythm1);
        anim.setAnimationListener(this);
        view.startAnimation(anim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
