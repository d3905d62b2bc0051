/*
 * A small stand-in for outside code that can't be had here: the
 * com.shizhefei.view.largeimage LandscapeLongImageView. It shows a long image at the view's
 * height, as wide as that makes it.
 */
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Draws one image scaled to the view; a(w, h) and b(w, h) are hooks given the image's size.
 */
public class LandscapeLongImageView extends View {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect drawRect = new Rect();
    private Bitmap bitmap;
    private int imageWidth;
    private int imageHeight;

    public LandscapeLongImageView(Context context) {
        super(context);
    }

    public LandscapeLongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapeLongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LandscapeLongImageView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Decodes the image from the stream (and closes it), then lays out and redraws.
     */
    public void setImage(InputStream in) {
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to read anyway
            }
        }
        bitmap = decoded;
        if (bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            a(imageWidth, imageHeight);
        } else {
            imageWidth = 0;
            imageHeight = 0;
        }
        requestLayout();
        invalidate();
    }

    /** Called with the image's size once it is decoded. */
    public void a(int width, int height) {
    }

    /** Called with the image's size after each layout that has an image and a height. */
    public void b(int width, int height) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap == null || imageHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && height == 0) {
            height = imageHeight;
        }
        int width = (int) ((long) imageWidth * height / imageHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmap != null && getHeight() > 0) {
            b(imageWidth, imageHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            drawRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        }
    }
}
