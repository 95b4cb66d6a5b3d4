/*
 * Gives every RecyclerView item the same spacing on all four sides, with the size given in pixels
 * or read from a dimension resource.
 */
package com.mellelix.co.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    /**
     * The dimension is converted to whole pixels for the current screen density and then passed to
     * the pixel constructor.
     */
    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This overwrites what the superclass set. Neighbouring items' offsets add together, so
        // gaps between items are twice the edge gap.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
