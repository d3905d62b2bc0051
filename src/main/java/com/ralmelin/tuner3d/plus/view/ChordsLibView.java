/*
 * Draws a scrollable guitar chord chart: a header bar, a grid of 14 fret rows by 5 columns with
 * position dots and row numbers, and the notes of the current chord. setChord parses a ChordDef
 * into per-string fret and finger arrays, reversing the string order, and then invalidates. onDraw
 * then paints notes, muted markers, merged bars for matching neighbours and the chord's barre
 * range. Every touch action except ACTION_UP goes to a GestureDetector whose listener receives
 * this view. startScrollBy feeds a Scroller clamped to the content height, and computeScroll moves
 * the view until the Scroller finishes.
 */
package com.ralmelin.tuner3d.plus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.model.ChordDef;
import com.ralmelin.tuner3d.plus.utils.BitmapUtils;
import com.ralmelin.tuner3d.plus.utils.DensityUtils;
import com.ralmelin.tuner3d.plus.utils.LogUtils;

import java.util.Arrays;

/**
 * 和弦库View
 */

public class ChordsLibView extends LinearLayout {

    private Context context;
    private Paint gridPaint;//画线等
    private TextPaint numberPaint;//画数字
    private TextPaint fingerNumberPaint;
    private Paint highlightPaint;
    private Paint fillPaint;//填充色
    private Paint.FontMetricsInt numberFontMetrics;//字体
    private Paint.FontMetricsInt fingerFontMetrics;
    private Paint dotPaint;//实心点
    private Scroller scroller;//Scroller

    /**
     * Sizes in pixels converted from dp. noteHalfSize is half a cell width minus one and is used
     * to size and centre note images; contentHeight bounds scrolling.
     */
    private int cellWidth, cellHeight, noteHalfSize, contentHeight;//单元格高度
    private int dotRadius;

    private GestureDetector gestureDetector;//手势监听

    /**
     * Header bar height in raw pixels, not converted from dp; every row and note position is
     * offset by it.
     */
    private int headerHeight = 20;
    /**
     * Gap to the left of the grid where row numbers are centred; onDraw clamps the resulting x at
     * 0.
     */
    private int numberOffset;// 数字的偏移值

    /**
     * One entry per string in drawing order after setChord reverses the input. A fret above 0
     * draws a note in that row, -1 draws the muted marker, and 0 draws nothing.
     */
    private int[] fretValues = new int[6];
    /**
     * Finger labels in the same order; only values above 0 are printed.
     */
    private int[] fingerValues = new int[6];
    private ChordDef chord;
    /**
     * Both images are decoded and scaled once in initView and reused on every draw.
     */
    private Bitmap mutedBitmap;
    private Bitmap noteBitmap;

    private static String logTag = ChordsLibView.class.getSimpleName() + "---";

    public ChordsLibView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public ChordsLibView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ChordsLibView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // A ViewGroup such as LinearLayout skips onDraw by default; clearing this flag lets the
        // chart paint itself.
        setWillNotDraw(false);
        this.context = context;

        cellHeight = DensityUtils.dpToPx(context, 40);
        cellWidth = DensityUtils.dpToPx(context, 25);

        // At density 2, 25 dp is 50 px, which gives 24 px here, so a note image spans 48 px, just
        // under one cell.
        noteHalfSize = cellWidth / 2 - 1;
        dotRadius = DensityUtils.dpToPx(context, 6);

        scroller = new Scroller(this.context);

        gestureDetector = new GestureDetector(context, new ChordsLibGestureListener(this));

        //画线
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(DensityUtils.dpToPx(context, 3));

        //画横线
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(Color.GRAY);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(DensityUtils.dpToPx(context, 3));

        //实心点
        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.GRAY);

        //digit number paint
        numberPaint = new TextPaint();
        numberPaint.setColor(Color.GRAY);
        numberPaint.setAntiAlias(true);//抗锯齿
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(DensityUtils.spToPx(context, 15));
        numberPaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
        // The metrics are captured once and used in onDraw to centre text vertically.
        numberFontMetrics = numberPaint.getFontMetricsInt();


        //digit number paint
        fingerNumberPaint = new TextPaint();
        fingerNumberPaint.setColor(Color.WHITE);
        fingerNumberPaint.setAntiAlias(true);//抗锯齿
        fingerNumberPaint.setTextAlign(Paint.Align.CENTER);
        fingerNumberPaint.setTextSize(DensityUtils.spToPx(context, 15));
        fingerNumberPaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
        fingerFontMetrics = fingerNumberPaint.getFontMetricsInt();

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.BLUE);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);

        numberOffset = DensityUtils.dpToPx(context, 15);

        // The board has 14 fret rows below the header. Scrolling is clamped against this height.
        contentHeight = 14 * cellHeight + headerHeight;

        mutedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chords_muted);
        // The muted marker gets a size value 5 smaller than the note image's.
        mutedBitmap = BitmapUtils.scaleBitmap(mutedBitmap, noteHalfSize * 2 - 5);
        noteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_note_circle);
        noteBitmap = BitmapUtils.scaleBitmap(noteBitmap, noteHalfSize * 2);
    }


    /**
     * Starts a Scroller animation from the Scroller's final position and trims dy so the target
     * stays between 0 and contentHeight minus the view height. Example: contentHeight 1140, height
     * 800, final Y 300 and dy 100 give a target of 400, which is above 340, so dy becomes 40. dx
     * is passed through without clamping.
     */
    public void startScrollBy(int dx, int dy) {

        // Starting from getFinalY rather than the current position lets repeated calls during an
        // animation add up against the pending target.
        int scrollY = scroller.getFinalY() + dy;

        int maxYDistance = contentHeight - getHeight();
        int minYDistance = 0;
        if (scrollY > maxYDistance) {
            dy = maxYDistance - scroller.getFinalY();
        } else if (scrollY < minYDistance) {
            dy = minYDistance - scroller.getFinalY();
        }

        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);

        // Invalidating leads to computeScroll, which advances the animation frame by frame.
        invalidate();
    }


    @Override
    public void computeScroll() {

        // computeScrollOffset returns true while the animation runs. Each step scrolls the view
        // and requests another frame, and the loop ends when the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Five cell widths, the width of the fret grid.
     */
    @Override
    public int getMinimumWidth() {
        return cellWidth * 5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // ACTION_UP skips the GestureDetector and goes to the LinearLayout handling. Every other
        // action feeds the detector, and its result on DOWN decides whether later events arrive.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                ret = super.onTouchEvent(event);
                break;

            default:
                ret = gestureDetector.onTouchEvent(event);
                break;
        }

        return ret;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The grid starts six cells from the right edge but is only five cells wide, which leaves
        // one cell of space on the right. For a 400 px view with 50 px cells, the grid spans 100
        // to 350.
        int fretWidth = 5 * cellWidth;

        int startX = getWidth() - cellWidth * 6;
        if (startX < 0) {
            startX = 0;
        }
        canvas.drawRect(startX, 0, startX + fretWidth, headerHeight, fillPaint);

        for (int row = 0; row < 14; row++) {
            Rect fretRect = new Rect();
            for (int column = 0; column < 5; column++) {

                fretRect.top = row * cellHeight + headerHeight;
                fretRect.left = startX + column * cellWidth;
                fretRect.right = fretRect.left + cellWidth;
                fretRect.bottom = fretRect.top + cellHeight;

                canvas.drawRect(fretRect, gridPaint);
                int viewRow = row + 1;
                int viewColumn = column + 1;

                // Single dots mark rows 3, 5, 7 and 9 in the middle column; row 12 gets two dots,
                // in columns 2 and 4.
                if ((viewRow == 3 || viewRow == 5 || viewRow == 7 || viewRow == 9) && viewColumn == 3) {
                    canvas.drawCircle(fretRect.centerX(), fretRect.centerY(), dotRadius, dotPaint);
                }

                if (viewRow == 12 && viewColumn == 2 || viewRow == 12 && viewColumn == 4) {
                    canvas.drawCircle(fretRect.centerX(), fretRect.centerY(), dotRadius, dotPaint);
                }
            }


            // Row numbers are centred numberOffset to the left of the grid, clamped at 0 when the
            // grid starts near the edge.
            int left = startX - numberOffset;
            if (left < 0) {
                left = 0;
            }

            // Centres the text vertically in the row. For a row spanning 20 to 100 with metrics
            // top -16 and bottom 4, the baseline is (120 - 4 + 16) / 2 = 66.
            int baseline = (fretRect.top + fretRect.bottom
                    - numberFontMetrics.bottom - numberFontMetrics.top) / 2;
            canvas.drawText("" + (row + 1), left, baseline, numberPaint);
        }


        Rect noteRect = null;
        for (int string = 0; string < 6; string++) {
            // String positions lie on the grid's vertical lines, not at cell centres, so the six
            // strings run from startX to startX plus five cells.
            int x = startX + string * cellWidth;
            int y = -1;
            if (fretValues[string] > 0) {
                // Fret n centres the note in row n. With cellHeight 80 and header 20, fret 3 gives
                // y = 160 + 40 + 20 = 220.
                y = (fretValues[string] - 1) * cellHeight + cellHeight / 2 + headerHeight;
                canvas.drawBitmap(noteBitmap, x - noteHalfSize, y - noteHalfSize, gridPaint);
                if (fingerValues[string] > 0) {

                    // The same centring formula as the row numbers, applied around the note's
                    // centre y.
                    int baseLine = (2 * y - fingerFontMetrics.bottom - fingerFontMetrics.top) / 2;
                    canvas.drawText("" + fingerValues[string], x, baseLine, fingerNumberPaint);
                }

                if (string < 5) {
                    // When neighbours share a finger number and a fret, one bar covers both strings
                    // and the next string is skipped.
                    if (fingerValues[string] > 0 && fingerValues[string] == fingerValues[string + 1]
                            && fretValues[string] == fretValues[string + 1]) { // draw long note
                        // The bar reaches one cell past this string to cover the next string's
                        // note; the single note and finger drawn here lie underneath it.
                        noteRect = new Rect(x - noteHalfSize, y - noteHalfSize, x + noteHalfSize + cellWidth, y + noteHalfSize);
                        drawNinePatch(canvas, R.drawable.ic_chords_note_long, noteRect);
                        int baseLine = (2 * noteRect.centerY() - fingerFontMetrics.bottom - fingerFontMetrics.top) / 2;
                        canvas.drawText("" + fingerValues[string], noteRect.centerX(), baseLine, fingerNumberPaint);
                        string++;//Skip next string in loop.
                        continue;
                    }
                }

            } else if (fretValues[string] == -1) {
                // The muted marker sits at the top of the view, over the header, centred on the
                // string line.
                canvas.drawBitmap(mutedBitmap, x - mutedBitmap.getWidth() / 2, 0, gridPaint);
            }
        }

        // draw long note for the chord's finger range.
        if (null != chord) {
            // barre holds {fret, fromString, toString}. The bar is drawn from toX to fromX and
            // always labelled "1".
            int[] barre = chord.findFingerRange();
            if (null != barre) {
                LogUtils.log(logTag, "barre " + Arrays.toString(barre));
                int fret = barre[0], fromString = barre[1], toString = barre[2];
                // Barre strings count from the opposite end, matching setChord's reversal. With 50
                // px cells, fromString 0 maps to startX + 250 and toString 5 maps to startX.
                int fromX = startX + (5 - fromString) * cellWidth;
                int y = (fret - 1) * cellHeight + cellHeight / 2 + headerHeight;
                int toX = startX + (5 - toString) * cellWidth;
                Rect barreRect = new Rect(toX - noteHalfSize, y - noteHalfSize, fromX + noteHalfSize, y + noteHalfSize);
                drawNinePatch(canvas, R.drawable.ic_chords_note_long, barreRect);
                int baseLine = (2 * barreRect.centerY() - fingerFontMetrics.bottom - fingerFontMetrics.top) / 2;
                canvas.drawText("1", barreRect.centerX(), baseLine, fingerNumberPaint);
            }

        }

    }

    /**
     * Input string i goes into reversed slot 5-i. Letters before a fret number, as in "s3", are
     * dropped. Zero, empty or non-numeric entries stay 0, and "*" becomes -1.
     * chordDef must not be null, and each array needs at least six entries.
     */
    public void setChord(ChordDef chordDef) {

        chord = chordDef;
        // New arrays clear the previous chord, because below only entries that parse to a value
        // are written.
        fretValues = new int[6];
        fingerValues = new int[6];

        for (int i = 0; i < 6; i++) {
            int reversePosition = 5 - i;
            if (!TextUtils.isEmpty(chordDef.getString1Frets()[i])) {
                if (chordDef.getString1Frets()[i].equals("*")) {//表示不弹了
                    fretValues[reversePosition] = -1;
                } else {
                    try {
                        int fret = ChordDef.parseFret(chordDef.getString1Frets()[i]);
                        if (fret > 0) {
                            fretValues[reversePosition] = fret;
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }

            if (!TextUtils.isEmpty(chordDef.getString1Fingers()[i])) {
                // A finger of "*" stores -1, which onDraw treats like 0 because it prints only
                // fingers above 0.
                if (chordDef.getString1Fingers()[i].equals("*")) {//表示不弹了
                    fingerValues[reversePosition] = -1;
                } else {
                    // Only the last character is parsed as the finger, so "s3" gives 3 and "12"
                    // gives 2.
                    String fingerStr = chordDef.getString1Fingers()[i].substring(chordDef.getString1Fingers()[i].length() - 1);
                    try {
                        int finger = Integer.parseInt(fingerStr);
                        if (finger > 0) {
                            fingerValues[reversePosition] = finger;
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }

        }

        invalidate();
    }

    public ChordDef getChord() {
        return chord;
    }

    /**
     * Decodes the resource on each call. Its nine-patch chunk tells NinePatch how to stretch the
     * image across rect.
     */
    public void drawNinePatch(Canvas canvas, int id, Rect rect) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        patch.draw(canvas, rect);
    }


}
