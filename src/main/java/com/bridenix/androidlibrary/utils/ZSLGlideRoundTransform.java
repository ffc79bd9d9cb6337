/*
 * Glide transformation that redraws the source with rounded corners at a radius fixed in the
 * constructor. It draws into a bitmap of the same size, taken from the pool or newly created, and
 * keys the cache on that radius.
 */
package com.bridenix.androidlibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角图片
 */
public class ZSLGlideRoundTransform extends BitmapTransformation {

	/**
	 * This instance's corner radius in pixels; getId reads it.
	 */
	private float radius = 0f;

	public ZSLGlideRoundTransform(Context context) {
		// The default radius is 6 dp.
		this(context, 6);
	}

	/**
	 * Uses the system display density, not the density from the given context's resources.
	 */
	public ZSLGlideRoundTransform(Context context, int dp) {
		super(context);
		// Converts dp to pixels with the system density. For example, 6 dp at density 2.0 gives a
		// 12 px radius.
		radius = Resources.getSystem().getDisplayMetrics().density * dp;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// outWidth and outHeight are not used; the result always has the source's size.
		return toRoundedBitmap(pool, toTransform);
	}
	private Bitmap toRoundedBitmap(BitmapPool pool, Bitmap source) {
		// A null source gives a null result, with no pool access.
		if (source == null) {
			return null;
		}
		// Reuses a pooled bitmap of the source size when one exists. ARGB_8888 keeps alpha, so the
		// cut-off corners stay transparent.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// CLAMP draws the source at the same coordinates. Only the corners outside the full-size
		// round rect are left empty.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		// The same radius on both axes gives circular corners over the full bitmap bounds.
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return result;
	}
	/**
	 * Math.round makes radii closer than half a pixel share an id: 12.0 and 12.3 px both give the
	 * class name followed by 12.
	 */
	@Override public String getId() {
		// The rounded radius is part of the id, so different radii produce different cache keys.
		return getClass().getName() + Math.round(radius);
	}
}
