/*
 * Shows four swipeable guide pages in a ViewPager, with a row of dot indicators that track the
 * current page. Clicks are dispatched by tag: a dot carries its Integer index and jumps to that
 * page, while the image on the last page carries "enter" and leaves the guide. Leaving finishes
 * back to the caller when the activity was started with a true "back" extra. Otherwise it opens
 * the tap or chords screen chosen by the stored play mode.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.base.BaseActivity;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager pager;
	private int currentPage;
	private ImageView[] dots;
	/**
	 * One layout per page; the length also sets how many dots initDots reads from the indicator
	 * row.
	 */
	private static final int[] guideLayouts = { R.layout.guid_view1,
			R.layout.guid_view2, R.layout.guid_view3, R.layout.guid_view4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		List<View> views = new ArrayList<>();
		for (int i = 0; i < guideLayouts.length; i++) {
			View v = LayoutInflater.from(this).inflate(guideLayouts[i], null);
			// Only the last page gets the enter listener, so earlier pages are left by swiping or
			// by the dots.
			if (i == guideLayouts.length - 1) {
				ImageView iv = (ImageView) v.findViewById(R.id.guide_entry_img);
				iv.setTag("enter");
				iv.setOnClickListener(this);
			}
			views.add(v);
		}
		pager = (ViewPager) findViewById(R.id.vp_guide);
		GuidePagerAdapter adapter = new GuidePagerAdapter(this, views);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new GuidePageChangeListener(this));
		initDots();
	}

	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		dots = new ImageView[guideLayouts.length];
		for (int i = 0; i < guideLayouts.length; i++) {
			// Expects the indicator row to hold at least one ImageView child per guide page, in
			// page order.
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setSelected(false);
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);
		}
		currentPage = 0;
		dots[currentPage].setSelected(true);
	}

	/**
	 * 设置当前的引导页
	 */
	private void goToPage(int i) {
		if (i >= 0 && i < guideLayouts.length) {
			pager.setCurrentItem(i);
		}
	}

	/**
	 * 这只当前引导小点的选中
	 */
	final void updateDots(int i) {
		// Selects the new dot before clearing the old one, and does nothing when the index is
		// already the current page.
		if (i >= 0 && i <= guideLayouts.length && currentPage != i) {
			dots[i].setSelected(true);
			dots[currentPage].setSelected(false);
			currentPage = i;
		}
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag.equals("enter")) {
			Bundle b = getIntent().getExtras();
			if (b != null && b.getBoolean("back")) {
				finish();
			} else {
				startMainActivity();
			}
		} else {
			// Any tag other than "enter" is taken to be a dot index.
			int position = (Integer) tag;
			goToPage(position);
			updateDots(position);
		}
	}

	private void startMainActivity() {
		// A missing play mode defaults to 5061, which opens TapModeActivity; any other stored
		// value opens ChordsModeActivity.
		int mode = (int) SharedPrefsHelper.getValue(context,
				"KEY_PLAY_MODE_INT", 5061);
		if (mode == 5061) {
			startActivity(new Intent(context, TapModeActivity.class));
			this.finish();
		} else {
			startActivity(new Intent(context, ChordsModeActivity.class));
			this.finish();
		}
	}
}
