/*
 * Glide transformation that crops the centre square of the source and paints it as a circle onto a
 * square bitmap. That bitmap is taken from the pool when one of that size is free, or created new.
 */
package com.bridenix.androidlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形图片: the centre square of the picture, cut to a circle.
 */
public class ZSLGlideCircleTransform extends BitmapTransformation {

    public ZSLGlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The crop is centred: a 300×200 source gives size 200 and a square starting at x 50, y 0.
        // The result is size×size whatever outWidth and outHeight are.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        // The shader fills the circle with the squared pixels at the same coordinates; the circle
        // is the only thing painted.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id has no parameters, so all instances share one cache key.
        return getClass().getName();
    }
}
