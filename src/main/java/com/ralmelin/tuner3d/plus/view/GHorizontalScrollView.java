/*
 * Horizontal scroll view that gives up touch handling for its own scrolling while still running
 * its normal event dispatch.
 */
package com.ralmelin.tuner3d.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class GHorizontalScrollView extends HorizontalScrollView {

    public static final String TAG = GHorizontalScrollView.class.getSimpleName() + "---";


    public GHorizontalScrollView(Context context) {
        super(context);
    }


    public GHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super still routes the event to the children. Returning false marks it unconsumed, so on a
     * down the parent looks for another target and the rest of that gesture is not sent here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
