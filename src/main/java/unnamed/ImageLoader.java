package unnamed;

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

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.math.BigDecimal;

public class ImageLoader {
	private String TAG = ImageLoader.class.getSimpleName();
	private static ImageLoader instance;
	/**
	 * Lazily creates one shared instance on first call, without synchronization.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}
	/**
	 * 显示网络图片，Context对应宿主
	 * @param context context
	 * @param url     picture url
	 * @param image   ImageView widget
	 */
	public void load(final Context context, final String url, ImageView image) {
		// Every context-based loader does nothing but log when context is null. Logging only
		// happens with debug output enabled.
		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		GlideContext.with(context)
				.load(url)
				.into(image)
				.onLoadFailed(
						new Exception(),
						ContextCompat.getDrawable(context, R.drawable.default_img)
				);
	}

	/**
	 * onSuccess gets the decoded bitmap. onFailure has no cause, and only loadWithListener calls
	 * it.
	 */
	public interface LoadListener {
		void onSuccess(Bitmap bitmap);
		void onFailure();
	}
	/**
	 * 图片高宽自适应显示，同时可以拿到bitmap回调
	 *
	 * @param context  context
	 * @param width    width
	 * @param url      url
	 * @param view     ImageView
	 * @param listener 回调接口，非必要可以设置为null
	 */
	public void loadResized(Context context, final int width,  String url, final ImageView view, final LoadListener listener) {
		// listener may be null. The view must already have layout params, since they are read and
		// changed in the callback.
		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		GlideContext.with(context)
				.load(url)
				.asBitmap()
				.intoTarget(new ImageTarget<Bitmap>() {
					@Override public void onResourceReady(Bitmap bitmap, Transition transition) {
						int height = bitmap.getHeight();
						int bw = bitmap.getWidth();
						ViewGroup.LayoutParams ivlp = view.getLayoutParams();
						ivlp.width = width;
						BigDecimal bd = new BigDecimal(width);
						BigDecimal bd1 = new BigDecimal(bw);
						// Height keeps the bitmap's aspect ratio using a ratio rounded to two
						// places. For example, width 300 and a 1000x720 bitmap give 0.30 and a
						// height of 216. A bitmap width of 0 would make divide throw.
						ivlp.height = (int) (height * bd.divide(bd1, 2, BigDecimal.ROUND_HALF_UP).doubleValue());
						view.setLayoutParams(ivlp);
						view.setImageBitmap(bitmap);
						if (listener != null) {
							listener.onSuccess(bitmap);
						}
					}
				});
	}
	/**
	 * 加载图片，通过回调拿到bitmap
	 *
	 * @param context  context
	 * @param url      url
	 * @param listener 回调接口，非必须可以设置为null
	 */
	public void loadWithListener(Context context, final String url, final LoadListener listener) {
		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		// Decodes to the fixed 700x990 size requested by override. Both callbacks are skipped when
		// listener is null.
		GlideContext.with(context)
				.load(url)
				.asBitmap()
				.override(700, 990)
				.intoTarget(new ImageTarget<Bitmap>() {
					@Override public void onResourceReady(Bitmap bitmap, Transition transition) {
						if (listener != null) {
							listener.onSuccess(bitmap);
						}
					}
					@Override public void onLoadFailed(Exception e, Drawable drawable) {
						// Call super first so the target's own failure handling still runs before
						// the listener.
						super.onLoadFailed(e, drawable);
						if (listener != null) {
							listener.onFailure();
						}
					}
				});
	}

	/**
	 * 显示网络图片,带"加载中..."占位
	 * @param context context
	 * @param url picture url
	 * @param image ImageView widget
	 */
	public void loadWithPlaceholder(Context context, String url, ImageView image) {

		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		GlideContext.with(context)
				.load(url)
				.placeholder(R.drawable.default_img)
				.into(image);
	}

	/**
	 * 显示网络图片,带占位图和失败图
	 *
	 * @param context     context
	 * @param url         picture url
	 * @param image       ImageView widget
	 * @param placeholder 占位图资源
	 */
	public void loadWithError(Context context, String url, ImageView image, int placeholder) {

		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		// SOURCE keeps only the original data in the disk cache. The same resource is used while
		// loading and on error.
		GlideContext.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.error(placeholder)
				.placeholder(placeholder)
				.into(image);
	}
	/**
	 * 以bitmap方式显示网络图片,带占位图和失败图
	 *
	 * @param context     context
	 * @param url         picture url
	 * @param image       ImageView widget
	 * @param placeholder 占位图资源
	 */
	public void loadSourceOnly(Context context, String url, ImageView image, int placeholder) {

		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		GlideContext.with(context)
				.load(url)
				.asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)//只缓存原始图片
				.fallback(placeholder)
				.error(placeholder)
				.into(image);
	}

	/**
	 * 显示网络图片,带占位图和失败图
	 *
	 * @param context  context
	 * @param url      picture url
	 * @param image    ImageView widget
	 */
	public void loadWithPlaceholderAndError(Context context, String url, ImageView image) {

		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		GlideContext.with(context)
				.load(url)
				.placeholder(R.drawable.default_img)
				.error(R.drawable.default_img)
				.into(image)
				.onLoadFailed(
						new Exception(),
						ContextCompat.getDrawable(context, R.drawable.default_img)
				);

	}
	/**
	 * 以bitmap方式显示网络图片,带占位图和失败图
	 *
	 * @param context     context
	 * @param url         picture url
	 * @param image       ImageView widget
	 * @param placeholder 占位图资源
	 */
	public void loadWithFallback(Context context, String url, ImageView image, int placeholder) {

		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		GlideContext.with(context)
				.load(url)
				.asBitmap()
				.error(placeholder)
				.fallback(placeholder)
				.into(image)
				.onLoadFailed(
						new Exception(),
						ContextCompat.getDrawable(context, placeholder)
				);
	}

	/**
	 * 按Uri显示图片,带占位图和失败图
	 * @param context context
	 * @param url picture url
	 * @param image ImageView widget
	 * @param placeholder 占位图资源
	 */
	public void loadCircle(Context context, String url, ImageView image, int placeholder) {

		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		Uri uri = Uri.parse(url);
		GlideContext.with(context)
				.load(uri)
				.asBitmap()
				.error(placeholder)
				.fallback(placeholder)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(image);

	}

	/**
	 * 按Uri显示图片,带占位图和失败图
	 * @param context context
	 * @param uri picture uri
	 * @param image ImageView widget
	 * @param placeholder 占位图资源
	 */
	public void loadCircleUri(Context context, Uri uri, ImageView image, int placeholder) {

		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		// Unlike loadCircle, no disk cache strategy is set, so the loader's default applies.
		GlideContext.with(context)
				.load(uri)
				.asBitmap()
				.error(placeholder)
				.fallback(placeholder)
				.dontAnimate()
				.into(image);

	}

	/**
	 * 直接加载资源图片
	 * @param context
	 * @param resID
	 * @param image
	 */
	public void loadResource(Context context, int resID, ImageView image) {

		// This is the only loader without a null-context check.
		GlideContext.with(context)
				.load(resID)
				.asGif()
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(image);
	}

	/**
	 * 显示网络图片,带占位图和失败图,并应用变换
	 * @param context context
	 * @param url picture url
	 * @param image ImageView widget
	 * @param placeholder 占位图资源
	 */
	public void loadWithTransform(Context context, String url, ImageView image, int placeholder) {

		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		Uri uri = Uri.parse(url);
		GlideContext.with(context)
				.load(uri)
				.asBitmap()
				.error(placeholder)
				.fallback(placeholder)
				.transform(new BaseTransformation[]{
						new FrameTransformation(context)
				})
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(image)
				.onLoadFailed(
						new Exception(),
						ContextCompat.getDrawable(context, placeholder)
				);
	}


	/**
	 * 把网络图片加载到指定目标,带占位图和失败图
	 * @param context context
	 * @param url picture url
	 * @param target 加载目标
	 * @param placeholder 占位图资源
	 */
	public void loadInto(Context context, String url, LoadTarget target, int placeholder) {

		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		Uri uri = Uri.parse(url);
		// The request is built in steps: the format is chosen first, then the shared options are
		// applied to it.
		ImageRequest request = GlideContext.with(context)
				.load(uri);
		if (url.toLowerCase().endsWith(".gif")) {
			request.asGif()
					.crossFade();
		} else {
			request.asBitmap();
		}
		request.placeholder(placeholder)
				.error(placeholder)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.intoTarget(target)
				.onLoadFailed(
						new Exception(),
						ContextCompat.getDrawable(context, placeholder)
				);
	}
	/**
	 * 显示带异形支持的网络图片,带"加载中..."占位
	 *
	 * @param context     context
	 * @param url         picture url
	 * @param image       ImageView widget
	 */

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void loadInActivity(Activity context, String url, ImageView image) {
		// Activity.isDestroyed needs API 17, hence the TargetApi annotation. Loading into a
		// destroyed activity is skipped.
		if (context.isDestroyed()) {
			DebugLog.logDebug(TAG, "Picture loading failed,activity is Destroyed");
			return;
		}

		GlideContext.withActivity(context)
				.load(url)
				.transform(new BaseTransformation[]{
						new ContextTransformation(context),
						new RoundedCornersTransform(context, 8)
				})
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.placeholder(R.drawable.default_img)
				.error(R.drawable.default_img)
				.into(image);
	}
	/**
	 * 显示带异形支持的网络图片,带失败图
	 *
	 * @param context     context
	 * @param url         picture url
	 * @param image       ImageView widget
	 */

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void loadInActivityPlaceholder(Activity context, String url, ImageView image) {
		if (context.isDestroyed()) {
			DebugLog.logDebug(TAG, "Picture loading failed,activity is Destroyed");
			return;
		}

		GlideContext.withActivity(context)
				.load(url)
				.centerCrop()
				.error(R.drawable.default_img)
				.transform(new BaseTransformation[]{
						new FrameTransformation(context)
				})
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(image);
	}


	/**
	 * 下载图片并保存，结果通过回调返回
	 *
	 * @param activity activity上下文
	 * @param directory 目录文件夹
	 * @param fileName 图片文件名称
	 * @param url 图片地址
	 * @param overwrite 是否强制覆盖同名文件
	 * @param callback 回调接口
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void downloadAndSave(Activity activity, final String directory, final String fileName, final String url,
			final boolean overwrite, DownloadCallback callback) {
		if (activity.isDestroyed()) {
			DebugLog.logDebug(TAG, "Picture loading failed,activity is Destroyed");
			return;
		}
		// The bitmap is encoded to bytes before saving. A failed download or decode, or an
		// exception thrown while saving, reaches callback.onFailure.
		GlideContext.withActivity(activity)
				.load(url)
				.asBitmap()
				.toBytes()
				.intoTarget(new ImageTarget<byte[]>() {
					@Override public void onResourceReady(byte[] bytes, Transition<? super byte[]> transition) {
						try {
							CommonUtils.saveBytesToFile(activity, directory, fileName, overwrite, bytes, callback);
						} catch (Exception e) {
							if (callback != null) {
								callback.onFailure();
							}
							e.printStackTrace();
						}

					}

					@Override public void onLoadFailed(Exception e, Drawable drawable) {
						super.onLoadFailed(e, drawable);
						if (callback != null) {
							callback.onFailure();
						}
					}
				});
	}
	public void loadFitCenter(final Context context, String url, final ImageView image, int placeholderRes) {
		if (context == null) {
			DebugLog.logDebug(TAG, "Picture loading failed,context is null");
			return;
		}
		GlideContext.with(context)
				.load(url)
				.asBitmap()
				.fitCenter()
				.fallback(placeholderRes)
				.error(placeholderRes)
				.dontAnimate()
				.into(image);
	}
	/**
	 * 清除所有缓存
	 * @param context context
	 */
	public void clearCache(final Context context) {
		// The memory cache is cleared on the calling thread. The disk cache is cleared on a new
		// thread so the caller does not wait on disk I/O.
		clearMemoryCache(context);
		new Thread(new Runnable() {
			@Override public void run() {
				clearDiskCache(context);
			}
		}).start();
	}

	/**
	 * 清除内存缓存
	 * @param context
	 */
	public void clearMemoryCache(Context context) {
		GlideContext.get(context).clearMemory();
	}

	/**
	 * 清除磁盘缓存
	 * @param context
	 */
	public void clearDiskCache(Context context) {
		GlideContext.get(context).clearDiskCache();
	}

}
