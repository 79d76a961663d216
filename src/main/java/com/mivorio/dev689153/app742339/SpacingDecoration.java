/*
 * Converts a dp gap to pixels once and insets every item by half of it on all four sides.
 * Neighbouring items therefore sit one full gap apart, and the grid's outer edge gets half a gap.
 */
package com.mivorio.dev689153.app742339;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces grid items by the given dp: half of it on each side of every item.
 */
final class SpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpacing;

    SpacingDecoration(Context context, float dp)
    {
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // For example, 4 dp at density 2.0 is 8 px, which gives 4 px per side.
        this.halfSpacing = Math.round(pixels / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
