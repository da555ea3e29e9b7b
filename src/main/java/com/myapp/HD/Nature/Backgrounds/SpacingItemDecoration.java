/*
 * Pads every cell of a RecyclerView by the same amount on all four sides.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves the given space, in dp, between the cells of the grid: half of it on each side of a cell.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpacing;

    public SpacingItemDecoration(final Context context, final float spacingDp)
    {
        // Converts the dp value to pixels first, then halves it. At density 2, 8 dp becomes 16 px,
        // so each side gets 8 px and neighbours sit 16 px apart. An odd pixel count rounds up, so
        // 3 px gives 2 per side.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
            final RecyclerView.State state)
    {
        // Because every side is equal, the grid's outer edge also gets half the spacing.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
