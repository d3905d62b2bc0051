package com.ralmelin.tuner3d.plus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The public widgets no screen uses yet, used as a screen would use them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void show(View view, int width, int height) {
        // The size is exact pixels; idling lets layout finish before anything is drawn or
        // measured.
        activity.setContentView(view, new FrameLayout.LayoutParams(width, height));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A press, moves to dy, a pause past the fling timeout, then the release there. */
    private static void drag(View view, int dy) {
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        TestSupport.touch(view, MotionEvent.ACTION_MOVE, 100, 100 + dy / 2);
        TestSupport.touch(view, MotionEvent.ACTION_MOVE, 100, 100 + dy);
        // Without this pause the release could carry speed and fling past the row being tested.
        TestSupport.waitMs(250);
        TestSupport.touch(view, MotionEvent.ACTION_UP, 100, 100 + dy);
        // Gives the settle scroll time to end before the selection is read.
        TestSupport.waitMs(300);
    }

    @Test
    public void pickerDraggedTwoRowsReportsTheValueTwoRowsOnAndSettlesThere() {
        // 5 rows of 40 px, so the middle row is 80..120 px: the attributes must reach the picker.
        ScrollerNumberPicker<String> picker = new ScrollerNumberPicker<>(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.itemHeight, "40px")
                        .addAttribute(R.attr.visibleCount, "5").build());
        picker.setData(Arrays.asList("a", "b", "c", "d", "e"));
        final List<String> ended = new ArrayList<>();
        picker.setOnSelectListener(new OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                ended.add(id + text);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        show(picker, 200, 200);
        picker.setDefault(3);
        assertEquals(3, picker.getSelected());
        assertEquals("d", picker.getSelectedText());

        // Two rows and a quarter down: "b" is reported and the settle centres it.
        drag(picker, 90);
        // Entries are index then text: 90 px is 2.25 rows of 40, so from index 3 the picker ends
        // on index 1, "b".
        assertEquals(Arrays.asList("1b"), ended);
        assertEquals("b", picker.getSelectedText());
        // So a drag of just over half a row from there moves one row on.
        drag(picker, -25);
        // 25 px is past half a 40 px row, so it rounds on to index 2, "c".
        assertEquals(Arrays.asList("1b", "2c"), ended);
        assertEquals(2, picker.getSelected());

        // The selected value is drawn red (the default selected colour) in the middle of that row.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(bitmap));
        boolean red = false;
        // A 30x30 square around (100, 100), the centre of the 80..120 px middle row.
        for (int x = 85; x < 115; x++) {
            for (int y = 85; y < 115; y++) {
                red |= bitmap.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
    }

    @Test
    public void pickerMadeInCodeDrawsItsDividersAroundTheCentreRow() {
        // 7 rows of 50 px by default: the centre row is 150..200 px.
        ScrollerNumberPicker<String> picker = new ScrollerNumberPicker<>(activity);
        show(picker, 200, 350);
        Bitmap bitmap = Bitmap.createBitmap(200, 350, Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(bitmap));
        // 150 px is the top of the centre row; checking two neighbouring pixels allows the line to
        // sit one pixel off.
        assertNotEquals(0, bitmap.getPixel(100, 152) | bitmap.getPixel(100, 151));
        // Far from the centre row nothing is drawn, so both pixels stay transparent.
        assertEquals(0, bitmap.getPixel(100, 23) | bitmap.getPixel(100, 22));
    }

    @Test
    public void progressDialogShowsTheMessageWithItsAnimationRunning() {
        CustomProgressDialog dialog = CustomProgressDialog.create(activity).setMessage("Loading");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // This id holds a TextView that carries both the message and, as its background, the
        // animation.
        TextView text = (TextView) dialog.findViewById(R.id.loadingImageView);
        assertTrue(dialog.isShowing());
        assertEquals("Loading", text.getText().toString());
        // Robolectric gives the shown window no focus; the system would.
        dialog.onWindowFocusChanged(true);
        assertTrue(((AnimationDrawable) text.getBackground()).isRunning());
    }

    @Test
    public void gridCentredByCustomLayoutManagerDrawsTheThemeDividers() {
        RecyclerView list = new RecyclerView(activity);
        // 2 rows of 50 px in a 300 px high list: the rows start 100 px down.
        list.setLayoutManager(new CustomLayoutManager(activity, 300, 2, 50, 3,
                GridLayoutManager.VERTICAL, false));
        list.addItemDecoration(new DividerGridItemDecoration(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        show(list, 300, 300);
        assertEquals(5, list.getChildCount());
        assertEquals(100, list.getChildAt(0).getTop());

        // The expected sizes come from the theme's divider, the one the decoration uses, so a
        // theme change keeps the test right.
        TypedArray theme = activity.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = theme.getDrawable(0);
        theme.recycle();
        int w = divider.getIntrinsicWidth();
        int h = divider.getIntrinsicHeight();
        // Room below and right of each cell, none right of the last column or below the last row.
        int[][] offsets = {{w, h}, {w, h}, {0, h}, {w, 0}, {w, 0}};
        for (int i = 0; i < 5; i++) {
            Rect room = new Rect();
            list.getLayoutManager().calculateItemDecorationsForChild(list.getChildAt(i), room);
            assertEquals("cell " + i, new Rect(0, 0, offsets[i][0], offsets[i][1]), room);
        }

        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Cells draw nothing, so a blue pixel inside one shows the background and any other colour
        // at its edge comes from a divider.
        new Canvas(bitmap).drawColor(Color.BLUE);
        list.draw(new Canvas(bitmap));
        View first = list.getChildAt(0);
        int background = bitmap.getPixel(first.getLeft() + 20, first.getTop() + 20);
        assertEquals(Color.BLUE, background);
        // The bottom edge and the right edge of the first cell fall in the room kept for its
        // dividers.
        assertNotEquals(background, bitmap.getPixel(first.getLeft() + 20, first.getBottom()));
        assertNotEquals(background, bitmap.getPixel(first.getRight(), first.getTop() + 20));
    }
}
