/*
 * Interception decides when a horizontal drag on an item becomes a slide; from then on,
 * onTouchEvent scrolls that item's content instead of the list. touched, downX, lastX and sliding
 * carry one gesture from down to up. open remembers the single item left open across gestures, so
 * a later touch elsewhere or closeMenu() scrolls it back.
 */
package com.bridenix.androidlibrary.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list whose items slide left to show a menu: the last view of the item, beyond its right edge.
 * An item dragged past half of the menu stays open until closeMenu().
 */
public class SlideRecyclerView extends RecyclerView {
    private final int touchSlop;
    private View touched;
    private View open;
    private float downX, lastX;
    private boolean sliding;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The menu width is the width of the item's last child. An item that is not a ViewGroup with
     * at least two children gets 0, so it can never be scrolled.
     */
    private static int menuWidth(View item) {
        if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) item;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                sliding = false;
                touched = findChildViewUnder(e.getX(), e.getY());
                // Touching another item, or space with no item, closes the open menu before the
                // new gesture starts.
                if (open != null && open != touched) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel from the down point is checked. Returning true sends the
                // following events of the gesture to onTouchEvent.
                if (touched != null && Math.abs(e.getX() - downX) > touchSlop) {
                    sliding = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding || touched == null) {
            return super.onTouchEvent(e);
        }
        int max = menuWidth(touched);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises the scroll: with scrollX 40, lastX 300 and x 280,
                // the new scroll is 60, clamped between 0 and the menu width.
                int x = (int) (touched.getScrollX() + lastX - e.getX());
                touched.scrollTo(Math.max(0, Math.min(max, x)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps at half the menu width with integer division: with a 120 px menu, a
                // release at 61 opens to 120, and one at 60 closes to 0.
                boolean keepOpen = touched.getScrollX() > max / 2;
                touched.scrollTo(keepOpen ? max : 0, 0);
                open = keepOpen ? touched : null;
                sliding = false;
                break;
        }
        return true;
    }

    public void closeMenu() {
        if (open != null) {
            open.scrollTo(0, 0);
            open = null;
        }
    }
}
