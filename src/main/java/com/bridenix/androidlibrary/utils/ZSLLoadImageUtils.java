/*
 * Shared entry point for Glide image requests. Each loader first checks that its context is
 * non-null, or that its activity is not destroyed, and otherwise only logs through ZSLLogUtil; it
 * then chains placeholder, error image, caching, decode type and transforms before into(). Two
 * loaders report back through LoadReSizeImageListener, and savePicture passes the image bytes to
 * ZSLTools.savaFileToSD with a ZSLSaveImageListener. clearCache empties Glide's memory cache on
 * the calling thread and its disk cache on a new thread.
 */
package com.bridenix.androidlibrary.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bridenix.androidlibrary.R;

import java.math.BigDecimal;

public class ZSLLoadImageUtils {

    /**
     * Tag used for every skipped-load log line.
     */
    private String TAG = ZSLLoadImageUtils.class.getSimpleName();
    private static ZSLLoadImageUtils imgInstance;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static ZSLLoadImageUtils getImgInstance() {
        if (imgInstance == null) {
            imgInstance = new ZSLLoadImageUtils();
        }
        return imgInstance;
    }

    public void loadImage(Context context, String imgUrl, ImageView img) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            // Right after into() starts the request, the returned target is handed default_img
            // through onLoadFailed, whatever the outcome of the load turns out to be.
            Glide.with(context).load(imgUrl).into(img)
                    .onLoadFailed(new Exception(), ContextCompat.getDrawable(context, R.mipmap.default_img));
        }
    }


    /**
     * Result callbacks for the resize loaders; only the fixed-size overload calls loadFail.
     */
    public interface LoadReSizeImageListener {
        void loadFinish(Bitmap bitmap);

        void loadFail();
    }


    /**
     * Sizes img_answerhead to widthScreen and to a height that keeps the bitmap's aspect ratio,
     * then shows the bitmap and reports it. A failed download reaches no listener callback,
     * because onLoadFailed is not overridden here.
     */
    public void loadReSizeImage(final Context context, final int widthScreen, String url, final ImageView img_answerhead, final LoadReSizeImageListener listener) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    int bmpHeight = resource.getHeight();
                    int bmpWidth = resource.getWidth();
                    ViewGroup.LayoutParams para = img_answerhead.getLayoutParams();
                    para.width = widthScreen;
                    BigDecimal b1 = new BigDecimal(widthScreen);
                    BigDecimal b2 = new BigDecimal(bmpWidth);
                    // The scale is rounded half-up to two decimals: widthScreen 1080 over a
                    // 720-wide bitmap gives 1.50, and 1000 over 300 gives 3.33 rather than 3.333.
                    double ss = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    // The cast truncates: a 480-high bitmap at 1.50 gives 720, and a 200-high one
                    // at 3.33 gives 666.
                    para.height = (int) (bmpHeight * ss);
                    img_answerhead.setLayoutParams(para);
                    img_answerhead.setImageBitmap(resource);

                    if (listener != null) {
                        listener.loadFinish(resource);
                    }
                }
            });
        }
    }

    public void loadReSizeImage(final Context context, String url, final LoadReSizeImageListener listener) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            // override sets the target size Glide decodes for, 700 by 990 pixels; the bitmap is
            // only passed to the listener and is never shown.
            Glide.with(context).load(url).asBitmap().override(700, 990).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (listener != null) {
                                listener.loadFinish(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // The super call keeps SimpleTarget's own failure handling before
                            // loadFail is reported.
                            super.onLoadFailed(e, errorDrawable);
                            if (listener != null) {
                                listener.loadFail();
                            }
                        }
                    }
            );
        }
    }

    public void loadPlaceHolderImage(Context context, String imgUrl, ImageView img) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            // No placeholder is given here, unlike the overload below; default_img appears only
            // when the load fails.
            Glide.with(context).load(imgUrl)
                    .error(R.mipmap.default_img).into(img);
        }
    }


    public void loadPlaceHolderImage(Context context, String imgUrl, ImageView img, int defaultImage) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            // SOURCE caching keeps the original downloaded data on disk, and defaultImage serves
            // both while loading and on failure.
            Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImage).error(defaultImage).into(img);
        }
    }

    public void loadPlaceHolderImageHasdefault(Context context, String imgUrl, ImageView img, int defaultId) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            // asBitmap decodes a still bitmap, so an animated GIF shows a single frame.
            Glide.with(context).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultId).error(defaultId).into(img);
        }
    }

    public void loadPlaceHolderBanner(Context context, String imgUrl, ImageView img) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            // default_img serves as placeholder and as error image, and it is also pushed to the
            // target at once through onLoadFailed, as in loadImage.
            Glide.with(context).load(imgUrl).error(R.mipmap.default_img).placeholder(R.mipmap.default_img).into(img)
                    .onLoadFailed(new Exception(), ContextCompat.getDrawable(context, R.mipmap.default_img));
        }
    }


    public void loadPlaceHolderBanner(Context context, String imgUrl, ImageView img, int defaultImage) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            // Same as the overload above, but with a caller-chosen resource id and decoded as a
            // still bitmap.
            Glide.with(context).load(imgUrl).asBitmap().error(defaultImage).placeholder(defaultImage).into(img)
                    .onLoadFailed(new Exception(), ContextCompat.getDrawable(context, defaultImage));
        }
    }


    public void loadPlaceHolderLocalOrNetworkBanner(Context context, String imgUrl, ImageView img, int defaultImage) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            // Parsing to a Uri lets one call serve web addresses as well as local file or content
            // addresses; a null imgUrl makes Uri.parse throw NullPointerException.
            Uri uri = Uri.parse(imgUrl);
            // dontAnimate drops Glide's default fade-in when the image replaces the placeholder.
            Glide.with(context).load(uri).asBitmap().error(defaultImage).placeholder(defaultImage).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
        }
    }


    public void loadPlaceHolderLocalOrNetworkBanner(Context context, Uri uri, ImageView img, int defaultImage) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            // Unlike the String overload, no disk cache strategy is set, so Glide's default
            // applies.
            Glide.with(context).load(uri).asBitmap().error(defaultImage).placeholder(defaultImage).dontAnimate().into(img);
        }
    }

    /**
     * 显示gif图片
     *
     * @param context
     * @param imgUrl
     * @param img
     */
    public void loadGifToImageView(Context context, int imgUrl, ImageView img) {
        // imgUrl is a resource id here, and there is no null-context check, so context must be
        // non-null.
        Glide.with(context).load(imgUrl).asGif().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
    }

    public void loadCircleImage(Context context, String imgUrl, ImageView img, int defaultImage) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            Uri uri = Uri.parse(imgUrl);
            // ZSLGlideCircleTransform is applied to the decoded bitmap, and defaultImage is used
            // as placeholder, as error image and as the drawable passed straight to onLoadFailed.
            Glide.with(context).load(uri).asBitmap().error(defaultImage).placeholder(defaultImage).transform(new ZSLGlideCircleTransform(context)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img)
                    .onLoadFailed(new Exception(), ContextCompat.getDrawable(context, defaultImage));
        }
    }

    /**
     * 加载引导页和启动页的地址
     *
     * @param context
     * @param imgUrl
     * @param img
     * @param defaultImage
     */
    public void loadStartAndGuideBitmaps(Context context, String imgUrl, Target img, int defaultImage) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            Uri uri = Uri.parse(imgUrl);
            DrawableTypeRequest<Uri> uriDrawableTypeRequest = Glide.with(context).load(uri);
            // The raw builder type lets the same error, placeholder and cache chain follow either
            // branch.
            GenericRequestBuilder request;
            // The decode type follows the lowercased suffix: "intro.GIF" loads as an animated GIF,
            // while "intro.gif?v=2" loads as a still bitmap.
            if (imgUrl.toLowerCase().endsWith(".gif")) {
                request = uriDrawableTypeRequest.asGif().dontAnimate();
            } else {
                request = uriDrawableTypeRequest.asBitmap();
            }
            request.error(defaultImage).placeholder(defaultImage).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img).onLoadFailed(new Exception(), ContextCompat.getDrawable(context, defaultImage));
        }
    }


    /**
     * Activity.isDestroyed exists only from API 17 on, which the TargetApi annotation covers;
     * activity must be non-null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void loadRoundImage(Activity activity, String url, ImageView img) {
        if (activity.isDestroyed()) {
            ZSLLogUtil.i(TAG, "Picture loading failed,activity is Destroyed");
        } else {
            // CenterCrop runs first, so the corner rounding from ZSLGlideRoundTransform is applied
            // to the already cropped image.
            Glide.with(activity).load(url).transform(new CenterCrop(activity), new ZSLGlideRoundTransform(activity, 8))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.default_img).placeholder(R.mipmap.default_img).into(img);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void loadCircleImage(Activity activity, String url, ImageView img) {
        if (activity.isDestroyed()) {
            ZSLLogUtil.i(TAG, "Picture loading failed,activity is Destroyed");
        } else {
            Glide.with(activity).load(url).centerCrop().placeholder(R.mipmap.default_img)//占位图片
                    .transform(new ZSLGlideCircleTransform(activity)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
        }
    }

    /**
     * Success is reported by ZSLTools.savaFileToSD, which receives the listener; this method
     * itself only ever reports failed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void savePicture(final Activity activity, final String folderName, final String fileName, String url, final boolean isCache, final ZSLSaveImageListener listener) {
        if (activity.isDestroyed()) {
            ZSLLogUtil.i(TAG, "Picture loading failed,activity is Destroyed");
        } else {
            // Hands the downloaded bytes to ZSLTools.savaFileToSD. A save exception or a failed
            // download reports failed.
            Glide.with(activity).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                @Override
                public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                    try {
                        ZSLTools.savaFileToSD(activity, folderName, fileName, isCache, bytes, listener);
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.failed();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (listener != null) {
                        listener.failed();
                    }
                }
            });
        }
    }

    public void loadImageToCircleImageView(Context context, String imgUrl, ImageView img, int placeHolder) {
        if (context == null) {
            ZSLLogUtil.i(TAG, "Picture loading failed,context is null");
        } else {
            // centerCrop fills the view and dontAnimate shows the bitmap without a fade;
            // placeHolder also serves as the error image.
            Glide.with(context).load(imgUrl).asBitmap().centerCrop().placeholder(placeHolder).error(placeHolder).dontAnimate().into(img);
        }
    }

    public void clearCache(final Context context) {
        // The memory cache is cleared on the calling thread, which Glide expects to be the main
        // thread, while clearDiskCache must run off the main thread, hence the new thread.
        clearMemoryCache(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearDiskCache(context);
            }
        }).start();
    }

    public void clearMemoryCache(Context context) {
        // Must be called on the main thread.
        Glide.get(context).clearMemory();
    }

    public void clearDiskCache(Context context) {
        // Blocks while it deletes cached files, so it must not run on the main thread.
        Glide.get(context).clearDiskCache();
    }

}
