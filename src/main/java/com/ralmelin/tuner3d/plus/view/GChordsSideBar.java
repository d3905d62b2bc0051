/*
 * Draws a vertical list of chord names as a touch index, highlighting one row and reporting the
 * touched name to a TextListener and an optional hint TextView. setChords fills the static
 * chordNames array, and onMeasure splits the measured height into equal rows from it. onDraw and
 * dispatchTouchEvent map between rows and indices with that same array, so they must agree on its
 * length. Because chordNames is static, every instance shares it, and setChords on one changes
 * what all of them draw.
 */
package com.ralmelin.tuner3d.plus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.model.ChordSheet;
import com.ralmelin.tuner3d.plus.utils.DensityUtils;
import com.ralmelin.tuner3d.plus.utils.EventTracker;

import java.util.List;

public class GChordsSideBar extends View {

    private Paint selectedPaint;
    private TextPaint textPaint;
    private Paint highlightPaint;
    /**
     * -1 means no row is selected, so nothing is highlighted until the first touch.
     */
    private int selectedIndex = -1;

    public static String[] chordNames = {
            "C"
    };

    private TextListener listener;
    private TextView hintView;
    private int itemHeight;
    private Context context;
    private Paint.FontMetricsInt fontMetrics;

    public GChordsSideBar(Context context) {
        super(context);
        this.init(context);
    }

    public GChordsSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public GChordsSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public void setTextView(TextView hintView){
        this.hintView = hintView;
    }

    /**
     * A null or empty list leaves the current names in place; otherwise requestLayout makes
     * onMeasure recompute itemHeight for the new count.
     */
    public void setChords(List<ChordSheet> chordSheets){
        if(chordSheets != null && chordSheets.size() > 0){
            int size = chordSheets.size();
            chordNames = new String[size];
            for(int i = 0; i < size; i++){
                chordNames[i] = chordSheets.get(i).getName();
            }
            requestLayout();
            invalidate();
        }
    }

    public void init(Context context){
        this.context = context;
        textPaint = new TextPaint();
        textPaint.setColor(Color.rgb(33, 65, 98));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.spToPx(context, 15.0F));
        // This later setColor replaces the rgb colour set a few lines above.
        textPaint.setColor(context.getResources().getColor(android.R.color.primary_text_light));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Cached once, since the text size is fixed here; onDraw uses it to centre each baseline.
        fontMetrics = textPaint.getFontMetricsInt();

        selectedPaint = new Paint();
        selectedPaint.setColor(context.getResources().getColor(R.color.bg_chords_side__bar_select));

        highlightPaint = new Paint();
        highlightPaint.setColor(context.getResources().getColor(R.color.bg_chords_side__bar_select2));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();

        for(int i = 0; i < chordNames.length; i++){
            float itemTop = i * itemHeight;
            if (i == selectedIndex){
                canvas.drawRect(0, itemTop, width, itemTop + itemHeight, highlightPaint);
                // A 6 dp strip in the select colour marks the left edge, on top of the full-width
                // highlight.
                canvas.drawRect(0, itemTop, DensityUtils.dpToPx(context, 6.0F), itemTop + itemHeight, selectedPaint);
            }
            RectF rectF = new RectF(0, itemTop, width, itemTop + itemHeight);
            // Puts the baseline where the text's top-to-bottom box is centred in the row. For a
            // row from 0 to 80 with fontMetrics top -40 and bottom 10, this gives (80 - 10 + 40) /
            // 2 = 55.
            int baseline = (int) ((rectF.bottom + rectF.top - fontMetrics.bottom - fontMetrics.top) / 2);

            canvas.drawText(chordNames[i], rectF.centerX(), baseline, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();
        // Integer division leaves any remainder unused at the bottom, e.g. 600 px over 7 names
        // gives 85 px rows and 5 spare pixels.
        itemHeight = height / chordNames.length;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final TextListener listener = this.listener;
        // Uses the live height rather than itemHeight, so a 600 px bar with 6 names maps y = 250
        // to 2.5, truncated to row 2.
        final int touchedIndex = (int)(y / getHeight() * chordNames.length);
        switch (action){
            case MotionEvent.ACTION_DOWN:
                EventTracker.logEvent("ChordsLibSidebarSlide");
                if (listener != null){
                    listener.onText(chordNames[touchedIndex]);
                }
                this.selectedIndex = touchedIndex;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                int movedPointY = (int) y;
                // Touches within the top row's height snap to index 0 and report it on every move.
                // Lower touches report only when the row changes and the index lies inside the
                // array.
                if(movedPointY > (getHeight() / chordNames.length)) {
                    if (oldSelectedIndex != touchedIndex && touchedIndex >= 0 && touchedIndex < chordNames.length) {

                        if (listener != null) {
                            listener.onText(chordNames[touchedIndex]);
                        }

                        if (hintView != null) {
                            hintView.setText(chordNames[touchedIndex]);
                            hintView.setVisibility(View.VISIBLE);
                        }

                        this.selectedIndex = touchedIndex;
                        invalidate();
                    }
                } else {
                    if (listener != null){
                        listener.onText(chordNames[0]);
                    }
                    this.selectedIndex = 0;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel only hide the hint; the selection and its highlight stay.
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
                break;
        }
        
        // Consuming every event keeps the whole gesture on this view, so the move and up events
        // arrive after the down.
        return true;
    }
    
    public void setOnTouchingLetterChangedListener(TextListener listener){
        this.listener = listener;
    }
}
