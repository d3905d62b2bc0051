/*
 * Vertical wheel picker that lists the toString text of its data, drags the list with touch, then
 * settles it on a row. On release, a quick long drag starts NumberPickerScrollTask on its own
 * thread, and any other release calls settleScroll and then snapToSelected. settleScroll commits
 * the offset, reports the selected item through endSelect and starts NumberPickerSettleTask to
 * animate a correction. Worker threads change items through synchronized methods and post REDRAW
 * to the handler, while touch moves invalidate directly.
 */
package com.ralmelin.tuner3d.plus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralmelin.tuner3d.plus.Styleable;

import java.util.ArrayList;
import java.util.List;

public class ScrollerNumberPicker<T> extends View {

    private static final String logTag = ScrollerNumberPicker.class.getSimpleName() + "---";

    /**
     * One item per data entry, built by loadItems. Each item keeps its own position, which move
     * and commitMove change.
     */
    List<NumberPickerItem> items = new ArrayList<>();
    /**
     * Data
     */
    private List<T> data = new ArrayList<T>();
    /**
     * Press & Touch
     */
    private boolean touching = false;
    /**
     * Set at ACTION_DOWN. Move and release offsets are measured from this point, not from the
     * previous event.
     */
    private int touchStartY;
    private long touchDownTime = 0;
    /**
     * Milliseconds. A release 150 ms after the press with a 120 px drag flings (150 < 200 and 120
     * > 100), while one after 250 ms or with an 80 px drag settles.
     */
    private long flingTimeout = 200;
    /**
     * Minimum vertical travel in pixels, together with flingTimeout, for a release to start a
     * fling.
     */
    private int flingThreshold = 100;
    /**
     * Properties
     */
    int itemHeight = 50;
    /**
     * Built on first draw, so the lineColor read from attributes is already in place by then.
     */
    private Paint linePaint;
    private int lineColor = 0xff000000;
    float normalTextSize = 14;
    float selectedTextSize = 22;
    /**
     * Number of rows shown. Together with itemHeight it sets wheelHeight and the measured height.
     */
    private int visibleCount = 7;
    int normalTextColor = 0xff000000;
    int selectedTextColor = 0xffff0000;
    private float itemWidth = 48;
    /**
     * Layout
     */
    float viewWidth;
    /**
     * Computed as visibleCount × itemHeight, either in the one-argument constructor or at the end
     * of readAttributes. Divider placement depends on it.
     */
    float wheelHeight;
    /**
     * States
     */
    private boolean enabled = true;
    /**
     * Off by default and read from attribute 8. When it is false, snapToSelected does nothing.
     */
    private boolean snapEnabled = false;
    /**
     * May be null. Each call site checks it before calling selecting or endSelect.
     */
    OnSelectListener onSelectListener;
    /**
     * drawItems skips drawing while this is true.
     */
    private boolean updating = false;

    /**
     * Receives the REDRAW messages posted by scrollItemsBy, settleScroll and setOffset.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new NumberPickerHandler(this);


    /**
     * With no attributes the field defaults stand, so wheelHeight is computed here. data starts
     * empty, so there are no items until setData is called.
     */
    public ScrollerNumberPicker(Context context) {
        super(context);
        wheelHeight = visibleCount * itemHeight;
        loadItems();
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes also sets wheelHeight from the attribute values.
        readAttributes(context, attrs);
        loadItems();
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        loadItems();
    }

    /**
     * Handle touch events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    touchStartY = (int) event.getY();
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The whole distance from the press is passed. A press at y 200 and a move to
                    // 170 gives -30, and notifyScrolling then reports the rows now selected.
                    offsetItems(y - touchStartY);
                    notifyScrolling();
                    break;
                case MotionEvent.ACTION_UP:
                    int offset = y - touchStartY;
                    int absoffset = offset > 0 ? offset : offset * -1;

                    // Both conditions are needed: a slow long drag or a quick short one settles
                    // instead of flinging.
                    if ((System.currentTimeMillis() - touchDownTime < flingTimeout)
                        && absoffset > flingThreshold) {
                        // The fling task reads only the sign: a positive value moves down,
                        // anything else moves up.
                        smoothScroll(y - touchStartY);
                    } else {
                        settleScroll(y - touchStartY);
                        // The release offset is committed by now; a fling snaps when it ends.
                        snapToSelected();
                    }
                    touching = false;
                    break;
            }
        }
        // Returns true in every case, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Draw views
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dividers are drawn first, so the items paint over them.
        drawDividers(canvas);
        drawItems(canvas);
    }

    /**
     * Synchronized on the view, as every change to the items is; exceptions from items are
     * dropped so a list changed by a worker thread does not crash drawing.
     */
    private synchronized void drawItems(Canvas canvas) {
        if (updating) {
            return;
        }
        try {
            for (NumberPickerItem item : items) {
                item.drawSelf(canvas);
            }
        }catch (Exception e){}
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When no width is measured the superclass measurement stands; otherwise the height is
        // fixed to visibleCount rows, e.g. 7 × 50 = 350 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        if (viewWidth == 0) {
            return;
        }
        // heightMeasureSpec is ignored here; the height comes only from the row count and
        // itemHeight.
        setMeasuredDimension(getMeasuredWidth(), visibleCount * itemHeight);
        viewWidth = getMeasuredWidth();
    }

    /**
     * Each call starts a new thread. With 50 px rows the task moves the items by totals of 0, 10,
     * …, 240 px, sleeping 5 ms per step, then calls settleScroll(240) and snapToSelected.
     */
    private synchronized void smoothScroll(int direction) {
        Thread thread = new Thread(new NumberPickerScrollTask(this, direction));
        thread.start();
    }

    /**
     * Moves the items back into range when no item is selected.
     */
    final synchronized void snapToSelected() {
        // Returns early when snapping is off or when a row is already selected, so a settled list
        // is left alone.
        if (!snapEnabled) {
            return;
        }
        for (NumberPickerItem item : items) {
            if (item.isSelected()) {
                return;
            }
        }
        // If the first item's offsetToSelected is negative, that value is committed to every item;
        // otherwise the last item's value is. In both cases the list is moved as a whole.
        int firstCorrection = (int) items.get(0).offsetToSelected();
        if (firstCorrection < 0) {
            setOffset(firstCorrection);
        } else {
            setOffset((int) items.get(items.size() - 1).offsetToSelected());
        }
        // After the shift, only the first selected item is reported.
        for (NumberPickerItem item : items) {
            if (item.isSelected()) {
                if (onSelectListener != null) {
                    onSelectListener.endSelect(item.id, item.itemText);
                }
                break;
            }
        }
    }

    /**
     * Rebuilds items from data. Item i gets id i, its data's text, x 0 and y i × itemHeight, so
     * with 50 px rows the third item starts at y 100. Any earlier drag positions are lost.
     */
    private synchronized void loadItems() {
        updating = true;
        items.clear();
        for (int i = 0; i < data.size(); i++) {
            NumberPickerItem item = new NumberPickerItem(this);
            item.id = i;
            item.itemText = data.get(i).toString();
            item.x = 0;
            item.y = i * itemHeight;
            items.add(item);
        }
        updating = false;
    }

    /**
     * Move all items
     *
     * @param singleOffset offset from the touch start
     */
    private synchronized void offsetItems(int singleOffset) {
        // Runs on the UI thread during ACTION_MOVE, so it invalidates directly instead of posting
        // REDRAW.
        for (NumberPickerItem item : items) {
            item.move(singleOffset);
        }
        invalidate();
    }

    /**
     * Called from the scroll thread; items move off the UI thread, under the view's lock as every
     * change to them is, and the handler message requests the redraw.
     */
    final synchronized void scrollItemsBy(int offset) {
        // Both callers of move pass the total distance since the drag or fling began, and
        // commitMove later receives that same total from settleScroll.
        for (NumberPickerItem item : items) {
            item.move(offset);
        }
        Message msg = new Message();
        msg.what = NumberPickerHandler.REDRAW;
        handler.sendMessage(msg);
    }

    /**
     * Finishes a drag or fling of offset px. The selected row is searched from the top when offset
     * is positive and from the bottom otherwise, so if two rows are selected the first one in that
     * direction wins. Its offsetToSelected is read before the commit and becomes the correction.
     * When no row is selected, the correction stays 0 and endSelect is not called.
     */
    final synchronized void settleScroll(int offset) {
        int correction = 0;
        if (offset > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    correction = (int) items.get(i).offsetToSelected();
                    if (onSelectListener != null) {
                        onSelectListener.endSelect(items.get(i).id,
                                items.get(i).itemText);
                    }
                    break;
                }
            }
        } else {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).isSelected()) {
                    correction = (int) items.get(i).offsetToSelected();
                    if (onSelectListener != null) {
                        onSelectListener.endSelect(items.get(i).id,
                                items.get(i).itemText);
                    }
                    break;
                }
            }
        }

        for (NumberPickerItem item : items) {
            item.commitMove(offset);
        }
        // The correction is handed to the settle task only after every item has been committed.
        animateToOffset(correction);
        Message msg = new Message();
        msg.what = NumberPickerHandler.REDRAW;
        handler.sendMessage(msg);
    }

    /**
     * Each call starts a separate thread running NumberPickerSettleTask with the final offset.
     */
    private synchronized void animateToOffset(int finalOffset) {
        Thread thread = new Thread(new NumberPickerSettleTask(this, finalOffset));
        thread.start();
    }


    /**
     * Commits an offset to every item at once, with no animation. Unlike settleScroll, it neither
     * looks for a selected row nor notifies the listener.
     */
    private synchronized void setOffset(int offset) {
        for (NumberPickerItem item : items) {
            item.commitMove(offset);
        }

        Message msg = new Message();
        msg.what = NumberPickerHandler.REDRAW;
        handler.sendMessage(msg);
    }

    /**
     * Every selected row is reported, so a single move can call selecting more than once.
     */
    private void notifyScrolling() {
        if (onSelectListener == null) {
            return;
        }
        for (NumberPickerItem item : items) {
            if (item.isSelected()) {
                onSelectListener.selecting(item.id,
                        item.itemText);
            }
        }
    }

    /**
     * Draw dividers
     */
    private void drawDividers(Canvas canvas) {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(1);
        }
        // Half the wheel height is its middle; lines sit 2 px inside the centre row.
        canvas.drawLine(0, wheelHeight / 2 - itemHeight / 2 + 2, viewWidth, wheelHeight / 2
                - itemHeight / 2 + 2, linePaint);
        // With a 350 px wheel and 50 px rows the lines sit at y 152 and 198 (175 ∓ 25 ± 2).
        // itemHeight / 2 is integer division, so 33 px rows use 16.
        canvas.drawLine(0, wheelHeight / 2 + itemHeight / 2 - 2, viewWidth, wheelHeight / 2
                + itemHeight / 2 - 2, linePaint);
    }

    /**
     * Read properties
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // The numeric indexes are positions in Styleable.NumberPicker, so reordering that array
        // changes which attribute each line reads.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.NumberPicker);
        // getDimension returns pixels, truncated here to int. When the attribute is absent the
        // default is 32, not the 50 that the one-argument constructor keeps.
        itemHeight = (int) array.getDimension(4, 32);
        normalTextSize = array.getDimension(1, 14);
        selectedTextSize = array.getDimension(3, 22);
        visibleCount = array.getInt(5, 7);

        normalTextColor = array.getColor(0, 0xff000000);
        selectedTextColor = array.getColor(2, 0xffff0000);
        lineColor = array.getColor(6, 0xff000000);
        itemWidth = array.getDimension(7, 48f);
        snapEnabled = array.getBoolean(8, false);
        enabled = array.getBoolean(9, true);

        // The TypedArray must not be read after recycle.
        array.recycle();

        // Uses itemHeight and visibleCount from the attributes.
        wheelHeight = visibleCount * itemHeight;
    }

    /**
     * Set data
     */
    public void setData(List<T> data) {
        // The caller's list is kept by reference, but items are built from it only here. Later
        // changes to the list show up only after another setData.
        this.data = data;
        loadItems();
    }

    /**
     * Get selected item
     */
    public int getSelected() {
        // Returns the id of the first item in list order that reports itself selected, or -1 when
        // none does.
        for (NumberPickerItem item : items) {
            if (item.isSelected()) {
                return item.id;
            }
        }
        return -1;
    }

    /**
     * Get selected item text
     */
    public String getSelectedText() {
        for (NumberPickerItem item : items) {
            if (item.isSelected()) {
                return item.itemText;
            }
        }
        // Returns an empty string when no row is selected.
        return "";
    }

    /**
     * Set enabled
     */
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDefault(int position) {
        // position must be a valid index into items, so this works only after setData. The jump is
        // not animated and the listener is not notified.
        setOffset((int) items.get(position).offsetToSelected());
    }

    public int getListSize() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Set listener
     */
    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }
}
