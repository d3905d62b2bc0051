/*
 * Draws grid dividers for a RecyclerView with the theme's list divider drawable, and reserves room
 * for them in each item's offsets. getItemOffsets leaves a gap to the right of and below each
 * item. It drops the bottom gap on the last row and the right gap on the last column, found
 * through getSpanCount, isLastRow and isLastColumn from the adapter's item count. onDraw then
 * paints a horizontal strip under and a vertical strip right of every attached child into those
 * gaps, whatever its row or column.
 */
package com.ralmelin.tuner3d.plus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] attrs = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    
    public DividerGridItemDecoration(Context context)
    {
        final TypedArray styled = context.obtainStyledAttributes(attrs);
        divider = styled.getDrawable(0);
        // The TypedArray must be recycled once read; the Drawable taken from it stays usable
        // afterwards.
        styled.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state){
        //先画行 再画列
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * 获取列数
     */
    private int getSpanCount(RecyclerView parent) {
        // Any layout manager other than the two grid kinds leaves this at -1.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    /**
     * 绘制每项下方的横向分割线
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent){
        // Only attached children are visited and their positions are not checked, so every visible
        // item gets a strip below it.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            // Extended by the divider width so this strip also fills the corner square where it
            // meets the item's vertical divider.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 绘制每项右侧的纵向分割线
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent)
    {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Treats grids and vertical staggered layouts as filling rows, so a position ends a row when
     * pos + 1 is a multiple of spanCount (position 5 with 3 spans). Horizontal staggered layouts
     * fill columns, so there the last column is the final group of positions.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // The start of the last column. Example: 10 items and 3 spans give 9, so position 9
                // counts as the last column; 9 items give 6.
                childCount = childCount - ((childCount - 1) % spanCount + 1);
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    /**
     * Mirror of isLastColumn with the rules swapped: grids and vertical staggered layouts use the
     * final-group rule, and horizontal staggered layouts use the pos + 1 multiple rule, e.g.
     * positions 2, 5 and 8 with 3 spans.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The start of the last row. Example: 10 items and 3 spans give 9, so only position 9
            // is in the last row; 9 items give 6.
            childCount = childCount - ((childCount - 1) % spanCount + 1);
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - ((childCount - 1) % spanCount + 1);
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else
            // StaggeredGridLayoutManager 且横向滚动
            {
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The last-row test runs first, so an item in both the last row and the last column keeps its
     * right gap. With 10 items and 3 spans, position 9 gets only a right gap, position 5 only a
     * bottom gap, and position 4 both.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // The adapter's full count, not the attached children, decides which row is last.
        int childCount = parent.getAdapter().getItemCount();
        if (isLastRow(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
    }

}
