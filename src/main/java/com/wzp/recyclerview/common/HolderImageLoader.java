/*
 * Subclasses supply loadImage; WZPRecyclerViewHolder.setImagePath calls it with the target view
 * and the path fixed at construction.
 */
package com.wzp.recyclerview.common;

import android.widget.ImageView;

/**
 * How a holder's image view shows the picture at path.
 */
public abstract class HolderImageLoader {
    private final String path;

    public HolderImageLoader(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public abstract void loadImage(ImageView imageView, String path);
}
