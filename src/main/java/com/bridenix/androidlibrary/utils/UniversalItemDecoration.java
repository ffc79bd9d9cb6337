/*
 * Item decoration that asks the subclass for a Decoration per adapter position and uses its four
 * values as the space around that item. In onDraw, it fills that space with the colour of a
 * ColorDecoration. Both passes call getDecoration again, so it should return the same values for a
 * position each time. A null result means no space and nothing painted.
 */
package com.bridenix.androidlibrary.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing per item: getDecoration gives each position its offsets; a ColorDecoration with a colour
 * resource also paints them.
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    public abstract Decoration getDecoration(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION, as for an item being removed, is treated like null: zero offsets and no
        // getDecoration call.
        Decoration d = position == RecyclerView.NO_POSITION ? null : getDecoration(position);
        if (d == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(d.left, d.top, d.right, d.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // One paint serves every child; its colour is set anew for each painted item.
        Paint paint = new Paint();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            Decoration d = position == RecyclerView.NO_POSITION ? null : getDecoration(position);
            if (!(d instanceof ColorDecoration) || ((ColorDecoration) d).colorRes == 0) {
                continue;
            }
            paint.setColor(ContextCompat.getColor(parent.getContext(), ((ColorDecoration) d).colorRes));
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            // The top and bottom strips run from the left offset to the right offset, so they
            // cover the corners; the side strips span only the item's height. With child left 100,
            // top 50, left offset 10 and top offset 5, the top strip runs from x 90 and from y 45
            // to 50.
            c.drawRect(l - d.left, t - d.top, r + d.right, t, paint);
            c.drawRect(l - d.left, b, r + d.right, b + d.bottom, paint);
            c.drawRect(l - d.left, t, l, b, paint);
            c.drawRect(r, t, r + d.right, b, paint);
        }
    }

    public static class Decoration {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /** Offsets painted in a colour resource (none while colorRes is 0). */
    public static class ColorDecoration extends Decoration {
        public int colorRes;
    }

    /** Offsets only. */
    public static class OffsetDecoration extends Decoration {
    }
}
