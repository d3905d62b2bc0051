/*
 * Forwards the index of each newly selected guide page to GuideActivity.updateDots; scroll
 * progress and scroll state changes are ignored.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.support.v4.view.ViewPager;

/**
 * Moves the guide's dots along when a page is swiped in.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity guideActivity) {
        this.activity = guideActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position is the zero-based index of the page now selected.
        activity.updateDots(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
