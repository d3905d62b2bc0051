/*
 * Serves a fixed list of prebuilt page views to a ViewPager, adding each page to the container
 * when needed and removing it again later. The view itself is the key object, so isViewFromObject
 * compares by identity.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class GuidePagerAdapter extends PagerAdapter {
    final GuideActivity activity;
    private List<View> pages;

    public GuidePagerAdapter(GuideActivity guideActivity, List<View> list) {
        this.activity = guideActivity;
        this.pages = list;
    }

    public int getCount() {
        // A null list counts as zero pages.
        return pages != null ? pages.size() : 0;
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView(pages.get(i));
    }

    public Object instantiateItem(ViewGroup viewGroup, int i) {
        viewGroup.addView(pages.get(i), 0);
        return pages.get(i);
    }
}
