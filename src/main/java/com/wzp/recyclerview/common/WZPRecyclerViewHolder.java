/*
 * Caches each row's child views by id in a SparseArray, so findViewById runs once per id per
 * holder; the chained setters all look their views up through that cache.
 */
package com.wzp.recyclerview.common;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WZPRecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public WZPRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // When an id is missing, null is stored, so a later call searches again, and the
            // setters below then throw NullPointerException.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type throws ClassCastException at the
        // caller's assignment, not here.
        return (V) view;
    }

    public WZPRecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public WZPRecyclerViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public WZPRecyclerViewHolder setImagePath(int viewId, HolderImageLoader loader) {
        loader.loadImage((ImageView) getView(viewId), loader.getPath());
        return this;
    }
}
