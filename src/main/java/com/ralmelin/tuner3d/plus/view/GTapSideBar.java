/*
 * Horizontal drag bar that paints a track bitmap with a thumb bitmap at offsetX, and turns finger
 * movement into fractional step counts for a ScrollDeltaListener. init sets the shared static
 * barHeight to 45 dp in pixels and scales both bitmaps with it. onMeasure derives step as one
 * eighth of the thumb's travel. dispatchTouchEvent moves the thumb by the same pixel delta it
 * reports, clamped to the bar.
 */
package com.ralmelin.tuner3d.plus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.utils.BitmapUtils;
import com.ralmelin.tuner3d.plus.utils.DensityUtils;
import com.ralmelin.tuner3d.plus.utils.EventTracker;

public class GTapSideBar extends View {

    /**
     * Starts as the dp value 45 and is overwritten with pixels each time a GTapSideBar is built.
     */
    public static int barHeight = 45;
    private final static String TAG = GTapSideBar.class.getSimpleName() + "---";

    private ScrollDeltaListener listener;

    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    private Paint paint;
    /**
     * At -1 the thumb is drawn one pixel left of the bar until the first accepted move shifts it.
     */
    private int offsetX = -1;
    /**
     * x of the down or of the last accepted move, so each delta is measured from where the thumb
     * last moved.
     */
    private float downX;

    private Context context;

    public GTapSideBar(Context context) {
        super(context);
        this.context = context;
        this.init();
    }


    public GTapSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    public GTapSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.init();
    }

    private void init() {
        paint = new Paint();

        barHeight = DensityUtils.dpToPx(context, 45.0F);
        this.normalBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.tap_side_bar);
        this.normalBitmap = BitmapUtils.scaleBitmap(normalBitmap, barHeight);

        this.selectedBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.tap_side_bar_current);
        this.selectedBitmap = BitmapUtils.scaleBitmap(selectedBitmap, barHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(normalBitmap, 0, 0, paint);
        canvas.drawBitmap(selectedBitmap, offsetX, 0, paint);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Resizes the view to the track bitmap on every draw, so the layout width that onMeasure
        // reads becomes the bitmap's width.
        layoutParams.height = normalBitmap.getHeight();
        layoutParams.width = normalBitmap.getWidth();
        this.setLayoutParams(layoutParams);
    }

    int step = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // One eighth of the distance the thumb can travel: an 800 px track and an 80 px thumb give
        // 90 px per step. It reads the layout-param width, not the measured width.
        step = (getLayoutParams().width - selectedBitmap.getWidth()) / 8;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final ScrollDeltaListener listener = this.listener;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                int delta = (int) (x - downX);
                // Moves under a fifth of a step are ignored and leave downX alone, so slow drags
                // add up until they pass the threshold. With step 90 that threshold is 18 px, and
                // a 45 px move reports 0.5.
                if (delta > step / 5 || delta < -(step / 5)) {
                    if (listener != null) {
                        listener.onScrollDelta((float) delta / step);
                    }

                    // The listener gets the full delta even when the clamp below pins the thumb at
                    // either end.
                    offsetX = offsetX + (delta);
                    downX = event.getX();
                    if (offsetX < 0) {
                        offsetX = 0;
                    } else if (offsetX > getWidth() - selectedBitmap.getWidth()) {
                        offsetX = getWidth() - selectedBitmap.getWidth();
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                EventTracker.logEvent("TapMenuSidebarSlide");
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
        }
        return true;
    }

    public void setScrollDeltaListener(ScrollDeltaListener listener) {
        this.listener = listener;
    }

}
