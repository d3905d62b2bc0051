/*
 * Callback for a RayT2BMenu. Its method a takes the views that menu.a returns for 0 and 1 and
 * starts the looping rhythm1 animation on the first child of each. A null result is skipped.
 */
package com.ralmelin.tuner3d.plus.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.capricorn.RayT2BMenu;
import com.capricorn.aa;
import com.ralmelin.plus.tuner3d.R;

class RhythmMenuCallback implements aa {

    final RayT2BMenu menu;
    final GuitarChordsView chordsView;

    RhythmMenuCallback(GuitarChordsView view, RayT2BMenu menu) {
        this.chordsView = view;
        this.menu = menu;
    }

    @Override
    public void a() {
        ViewGroup vg1 = (ViewGroup) menu.a(0);
        ViewGroup vg2 = (ViewGroup) menu.a(1);
        startRhythmAnimation(vg1);
        startRhythmAnimation(vg2);
    }

    private void startRhythmAnimation(ViewGroup vg) {
        if (vg != null) {
            final View view = vg.getChildAt(0);
            Animation anim = AnimationUtils.loadAnimation(chordsView.context, R.anim.rhythm1);
            // The listener reloads and restarts the animation each time it ends, which keeps the
            // first child animating.
            anim.setAnimationListener(new RhythmAnimationListener(this, view));
            view.startAnimation(anim);
        }
    }
}
