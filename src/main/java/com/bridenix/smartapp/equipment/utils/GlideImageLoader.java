/*
 * Called by the banner for each page. The path goes through String.valueOf, so a null path becomes
 * the text null and falls back to default_banner like any load error.
 */
package com.bridenix.smartapp.equipment.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bridenix.smartapp.R;
import com.bumptech.glide.Glide;

/**
 * Shows a banner page's picture with Glide.
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(String.valueOf(path)).placeholder(R.drawable.default_banner).error(R.drawable.default_banner).into(imageView);
    }
}
