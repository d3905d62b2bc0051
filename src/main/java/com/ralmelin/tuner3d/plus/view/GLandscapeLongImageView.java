/*
 * Extends the library's landscape long image view to work out where a six-by-twelve fretboard grid
 * lies, and hands each cell's rectangle to the FretboardManager singleton. After super.b, the
 * override of b builds the grid and fills location, which getLocation returns. If b has not run
 * yet, getLocation builds location from the offsets passed to setParentScrollX and
 * setParentScrollY instead. Both paths push the origin down by GTapSideBar.barHeight, so the grid
 * covers the view below a strip of that height.
 */
package com.ralmelin.tuner3d.plus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralmelin.tuner3d.plus.FretboardManager;
import com.ralmelin.tuner3d.plus.utils.LogUtils;
import com.shizhefei.view.largeimage.LandscapeLongImageView;

public class GLandscapeLongImageView extends LandscapeLongImageView {

    public final String TAG = getClass().getSimpleName() + "---";
    /**
     * Copied once at class load, before GTapSideBar.init rescales barHeight to pixels, so it can hold
     * the 45 default.
     */
    public static double sideBarHeight = GTapSideBar.barHeight;
    private Context context;
    private Paint paint;
    private TextPaint textPaint;
    private int parentScrollX;
    private int parentScrollY;

    private int[] location;


    public GLandscapeLongImageView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public GLandscapeLongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public GLandscapeLongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }


    public GLandscapeLongImageView(Context context, AttributeSet attrs, int defStyle, int defStyleInherit) {
        super(context, attrs, defStyle, defStyleInherit);
        this.context = context;
        initPaints();
    }

    private void initPaints(){
        paint = new Paint();
        textPaint = new TextPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void a(int width, int height) {
        super.a(width, height);
    }

    @Override
    public void b(int width, int height) {
        super.b(width, height);
        // Scales the given width to the view's height, keeping the ratio: 2400 by 600 in a 300 px
        // tall view gives 1200.
        width = (int) (1.0f * width * getHeight() / height);
        // With a 300 px view and a 135 px bar, 165 px is left, so cellHeight is 27 after
        // truncation; a 1200 px width gives 100 px cells.
        int imgHeight = getHeight() - GTapSideBar.barHeight;
        LogUtils.log(TAG, "width "  + width + ", " + imgHeight);
        location = new int[2];
        getLocationOnScreen(location);
        // Parent scroll offsets are added so the cells are stored in content coordinates, not only
        // in on-screen position. The parent's current scroll is read here: the one the side bar
        // stored lags behind a smooth scroll.
        location[0] += ((View) getParent()).getScrollX();
        location[1] += ((View) getParent()).getScrollY();
        location[1] += GTapSideBar.barHeight;
        LogUtils.log(TAG, "location " + location[0] + ", " + location[1]);
        // 指板按 6 弦 x 12 品划分格子
        int cellWidth = width / 12;
        int cellHeight = imgHeight / 6;
        FretboardManager.setHeight(cellHeight);
        FretboardManager.setWidth(cellWidth);
        LogUtils.log(TAG, "img  measured width " + cellWidth + ", " + cellHeight);
        for(int i = 0; i < 6; i++){
            int top = location[1] + i * cellHeight;
            for(int j = 0; j < 12; j++){
                int left = location[0] + j * cellWidth;
                Rect rect = new Rect(left, top, left + cellWidth, top + cellHeight);
                // Rows are stored as 0 to 5 but columns as 1 to 12, so this loop never sets column
                // 0.
                FretboardManager.getInstance().setRect(i, j + 1, rect);
            }
        }
    }

    public void setParentScrollY(int scrollY) {
        this.parentScrollY = scrollY;
    }

    public void setParentScrollX(int scrollX) {
        this.parentScrollX = scrollX;
    }

    public int[] getLocation(){
        // Computed only while location is still null. After that the stored array is returned as
        // is, and every caller shares that same array.
        if(location == null){
            location = new int[2];
            getLocationOnScreen(location);
            location[0] += parentScrollX;
            location[1] += parentScrollY;
            location[1] += GTapSideBar.barHeight;
        }
        return location;
    }
}
