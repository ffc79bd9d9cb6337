/*
 * Scans QR codes from the camera preview or from a picked gallery image, then routes the decoded
 * text. onResume opens the camera as soon as the preview surface exists, either directly or later
 * through surfaceCreated, and creates a ZSLImpCaptureActivityHandler. onPause quits that handler,
 * turns off the light and closes the camera driver, so each resume must be matched by a pause. A
 * result starting with "http" opens in a browser, one containing "deviceId" starts a product
 * lookup that leads to ZSLEquimentBindingActivity, and any other text is shown in a toast, with
 * scanning restarted after two seconds. The gallery path decodes the chosen file with
 * ZSLParsePictureCode and posts a decode_succeeded message into the same handler.
 */
package com.bridenix.smartapp.common.zbarUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lzy.okgo.model.Response;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.equipment.activity.ZSLEquimentBindingActivity;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.bridenix.smartapp.networkservice.model.response.ProductResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import main.hanju.com.zbar.view.ViewfinderView2;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import unnamed.CameraManager;
import unnamed.CaptureLifecycleManager;
import com.bridenix.androidlibrary.utils.ZSLLogUtil;
import unnamed.MediaUriResolver;
import unnamed.PermissionFail;
import unnamed.PermissionHelper;
import unnamed.PermissionSettingsDialog;
import unnamed.PermissionSuccess;
import com.bridenix.androidlibrary.utils.ToastUtils;
import unnamed.UriPathUtil;

/**
 * 二维码扫描界面
 */
public class ZSLCaptureActivity extends ZSLAppBaseActivity implements SurfaceHolder.Callback {
	/**
	 * Created in initViews, then resumed, paused, notified through onScanned and shut down in step
	 * with the activity lifecycle.
	 */
	private CaptureLifecycleManager captureManager; // 摄像头生命周期管理类
	/**
	 * Null while the camera is closed. It is cleared at the start of onResume and in onPause, and
	 * recreated only after openDriver succeeds or when a gallery result needs delivering. Every
	 * delayed restart checks it again, because a pause may have cleared it in the meantime.
	 */
	private ZSLImpCaptureActivityHandler handler; // 处理扫描结果的Handler
	ViewfinderView2 viewfinderView; // 取景框绘制类

	private Camera camera; // 摄像头硬件实例
	private ImageScanner scanner; // 二维码扫描类
	ImageView flashlightView; // 闪光灯按钮
	/**
	 * Starts true. onPause reads it to switch the light off before the driver is closed.
	 */
	private boolean flashlightOff = true; // 闪光灯是否关闭着
	private TranslateAnimation scanLineAnimation; // 控制条形码扫描线条移动动画

	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether it can
	 * open the camera now or must wait for the surface callback.
	 */
	private boolean hasSurface = false; // 表面是否创建完成
	private MediaPlayer beepPlayer; // 扫描到条形码时，播放的提示音
	private boolean playBeep; // 是否启用播放提示音
	/**
	 * A 0.0 to 1.0 factor of the music stream volume, applied to both channels.
	 */
	private static final float BEEP_VOLUME = 0.2f; // 播放提示音音量
	private boolean vibrateEnabled; // 扫描到条形码时，是否使用震动提示
	private static final long VIBRATE_DURATION_MS = 200L; // 震动持续的时长

	/**
	 * Written only by stopScanning.
	 */
	private boolean stopped = false;

	private boolean previewing = true;// 相机或预览服务是否已经打开

	@Override
	protected void initWindow() {
		super.initWindow();
		// Keeps the screen on so the preview is not cut off by the display timeout while the user
		// aims.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 设置的布局为zbar_capture_yimao.xml
	 */
	@Override
	protected Object getLayoutId() {
		return R.layout.zbar_capture_yimao;
	}

	/**
	 * 初始化
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// 初始化camera
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView2) findViewById(R.id.viewfinder_view);
		flashlightView = (ImageView) findViewById(R.id.iv_flashlight);
		hasSurface = false;

		captureManager = new CaptureLifecycleManager(this);

		scanner = new ImageScanner();
		// Symbology 0 applies the setting to every code type; a density of 3 scans every third
		// pixel row and column, trading fine detail for speed.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
		// Sets result code 10 with an empty intent up front, so any finish, including the back
		// key, returns 10 to the caller.
		setResult(10, new Intent());
	}

	/**
	 * 设置头布局
	 */
	@Override
	protected void initData() {
		// The right-hand text "相册" becomes the gallery button handled in onTopRightClick.
		initTopLayout(TopLayoutWidget.LEFT_IMAGE_AND_RIGHT_TEXT, "扫一扫", R.drawable.back_image, "相册");
	}

	/**
	 * 监听
	 */
	@Override
	protected void initListeners() {
		flashlightView.setOnClickListener(this);
	}

	/**
	 * 打开相册
	 */
	@Override
	protected void onTopRightClick(View v) {
		super.onTopRightClick(v);
		// The outcome is routed by PermissionHelper to openAlbum on success or to
		// onAlbumPermissionDenied on refusal, matched by STORAGE_PERMISSION_REQUEST_CODE.
		PermissionHelper.with(this).addRequestCode(STORAGE_PERMISSION_REQUEST_CODE).permissions(
			new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }).request();
	}

	/**
	 * 处理点击事件
	 */
	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.iv_flashlight:
			toggleFlashlight();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler = null; // 恢复activity时，重置handler
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera can open now; otherwise surfaceCreated
		// opens it once the surface is ready.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this); // 监听表面创建事件
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 兼容3.0以前的设置
		}

		playBeep = true; // 默认需要播放提示音
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE); // 获得声音工具类
		// Silent and vibrate ringer modes both turn the beep off; vibration stays enabled.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) { // 若手机处于静音状态，则不播放提示音
			playBeep = false;
		}
		// Builds the player only once, and only while playBeep is true. If a player already
		// exists, playBeepAndVibrate still checks playBeep again before starting it.
		initBeepSound(); // 初始化提示音播放器
		captureManager.resume(); // 开启摄像头生命周期管理类
		vibrateEnabled = true; // 默认震动提示

	}

	@Override
	protected void onPause() {
		// Scanning in the handler stops first; then the light, the lifecycle manager and the
		// camera driver are shut down in that order.
		if (handler != null) { // activity pause时释放handler
			handler.quitScan();
			handler = null;
		}
		if (!flashlightOff) { // 关闭闪光灯
			CameraManager.get().offLight();
			flashlightOff = true;

		}
		captureManager.pause();
		CameraManager.get().closeDriver(); // 关闭摄像头实例
		// With no surface, the callback added in onResume is still registered; removing it stops
		// surfaceCreated from opening the camera while the activity is paused.
		if (!hasSurface) { // 移除表面回调
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		captureManager.shutdown();
		// The player is null when the beep was never enabled or when preparing it failed.
		if (beepPlayer != null) {
			beepPlayer.release();
		}
		super.onDestroy();
	}

	@PermissionSuccess(requestCode = STORAGE_PERMISSION_REQUEST_CODE)
	private void openAlbum() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The picked image comes back through onActivityResult with PICK_IMAGE_REQUEST_CODE.
		startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), PICK_IMAGE_REQUEST_CODE);
	}

	@PermissionFail(requestCode = STORAGE_PERMISSION_REQUEST_CODE)
	private void onAlbumPermissionDenied() {
		ToastUtils.showToast(this, "您拒绝了读取相册");
		new PermissionSettingsDialog(this).show("读取相册", getPackageName());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the storage request code is forwarded; PermissionHelper then calls the matching
		// annotated method.
		PermissionHelper.onRequestPermissionsResult(this, STORAGE_PERMISSION_REQUEST_CODE, permissions);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if creation is reported again without a destroy
		// in between.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	/**
	 * 初始化摄像头
	 * 
	 * @param surfaceHolder 预览表面
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder); // 打开摄像头并设置surfaceHolder

		} catch (IOException | RuntimeException e) { // 若摄像头不可用, 抛出异常
			return;
		}
		if (handler == null) { // 初始化handler
			handler = new ZSLImpCaptureActivityHandler(this);
		}
	}

	protected void stopScanning() {
		stopped = true;
		previewing = false;
		if (camera != null) {
			camera.setPreviewCallback(null); // 停止回传预览帧
			camera.stopPreview();// 停止预览
		}
		if (scanLineAnimation != null) { // 停止动画
			scanLineAnimation.cancel();
		}
	}

	/**
	 * 初始化提示音播放器
	 */
	private void initBeepSound() {
		if (playBeep && beepPlayer == null) {// 若启用提示音且播放器未实例化时
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep); // 获得提示音文件
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer.release();
				beepPlayer = null;
			}
		}
	}

	/**
	 * 扫到二维码后播放提示音并震动
	 */
	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) { // 播放提示音
			beepPlayer.start();
		}
		if (vibrateEnabled) { // 震动提示
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION_MS);
		}
	}

	/*-------------------别的类需要使用到的方法----------------------*/
	/**
	 * 获取取景框
	 */
	public ViewfinderView2 getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * 获取扫描结果处理器
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 绘制取景框
	 */
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * 处理扫描结果
	 * 
	 * @param result
	 *            二维码内容
	 */
	public void handleDecodeResult(String result) {
		captureManager.onScanned();
		playBeepAndVibrate(); // 扫描得到后给予提示
		ZSLLogUtil.i("你好", "扫描的二维码的信息是" + result);
		processScanResult(result);
	}

	/**
	 * 提示音播放完后，回调的类
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds the player so the next start() plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	private static final int PICK_IMAGE_REQUEST_CODE = 234;
	private static final int STORAGE_PERMISSION_REQUEST_CODE = 1003;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);

		String url = null;

		// Any result other than RESULT_OK, such as the user backing out of the picker, is ignored.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case PICK_IMAGE_REQUEST_CODE:
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// The Uri is queried for its DATA column to get a file path; if that column is
				// null, UriPathUtil works out the path from the original intent data.
				Uri selectedImage = MediaUriResolver.resolveMediaUri(result, this);
				ZSLLogUtil.i("你好", "相册选图" + selectedImage);
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

				ZSLLogUtil.i("你好", "相册选2图" + cursor);
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					url = cursor.getString(columnIndex);
					ZSLLogUtil.i("你好", "相册选3图" + url);
					if (url == null) {
						url = UriPathUtil.getPath(this, result.getData());
					}
				}
				cursor.close();

				String msg = ZSLParsePictureCode.parsePicture(url);

				// The handler is normally null here, because onPause cleared it while the picker
				// was showing and onActivityResult runs before onResume. It is therefore created
				// before the message is sent.
				if (msg != null) {
					Vibrator vf = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);
					vf.vibrate(400);// 设置震动
					Message m = new Message();
					m.obj = msg;
					m.what = R.id.decode_succeeded;
					if (handler == null) {
						handler = new ZSLImpCaptureActivityHandler(this);
					}
					handler.sendMessage(m);
				} else {
					// Runs the failure toast through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							ToastUtils.showToast(ZSLCaptureActivity.this, "暂未识别出扫描的二维码");
						}
					});
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * 控制闪光灯开启和关闭
	 */
	public void toggleFlashlight() {
		// Flips the light through CameraManager and keeps flashlightOff in step with it, so
		// onPause knows whether it must switch the light off.
		if (flashlightOff) { // 若闪光灯关闭着，则打开闪光灯
			CameraManager.get().openLight();
			flashlightOff = false;

			flashlightView.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_light));

		} else { // 若闪光灯开启着，则关闭闪光灯
			CameraManager.get().offLight();

			flashlightOff = true;
			flashlightView.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_light));
		}
	}

	/**
	 * 处理扫描结果：网址则打开网页，含deviceId则查询产品信息，否则提示内容并继续扫描
	 * 
	 * @param result
	 *            二维码内容
	 */
	private void processScanResult(String result) {
		// An empty result restarts scanning after 2000 ms instead of going on to the checks below.
		if (TextUtils.isEmpty(result)) {
			ToastUtils.showToast(this, result);
			if (handler != null) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (handler != null) {
							handler.restartScan();
						}
					}
				}, 2000);
			}
			return;
		}

		if (result.toLowerCase().startsWith("http")) {
			// 域名
			stopScanning();
			openUrl(result);
		} else if (result.contains("deviceId")) {
			// Expects exactly one '='. For example, "deviceId=ABC123" splits into two parts and
			// ABC123 is requested. "a=deviceId=b" gives three parts, so nothing is requested and
			// scanning is not restarted.
			String[] msplit = result.split("=");
			if (msplit != null && msplit.length == 2) {
				requestProductInfo(msplit[1]);
			}
		} else {
			ToastUtils.showToast(this, result);
			// 识别错误
			if (handler != null) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (handler != null) {
							handler.restartScan();
						}
					}
				}, 2000);
			}
		}
	}

	private void openUrl(String url) {// 打开URL

		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);

	}

	/**
	 * 扫码获取产品信息
	 * 
	 * @param deviceId 设备ID
	 */
	public void requestProductInfo(String deviceId) {
		Map<String, Object> params = new HashMap<>();
		params.put("deviceId", deviceId);
		apiClient.getProductItems("productBaseInfo", params, ProductResponse.class, new ZSLNetWorkService.NetworkServiceListener<ProductResponse>() {

			@Override
			public void success(Response<ProductResponse> respose, ProductResponse result) {
				// When the server reports success and returns data, the ProductBean is passed on
				// as the "device" parcelable and the scanner is finished. If the data is null,
				// nothing happens.
				if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
					ProductBean productBean = result.getData();
					if (productBean != null) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("device", productBean);
						openActivity(bundle, ZSLEquimentBindingActivity.class);
						finish();
					}
				} else {
					// On a server-side error the message is shown and scanning restarts after two
					// seconds, the same as on a network failure below.
					ToastUtils.showToast(context, result.getMsg());
					// 识别错误
					if (handler != null) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (handler != null) {
									handler.restartScan();
								}
							}
						}, 2000);
					}
				}

			}

			@Override
			public void falied(Response<ProductResponse> respose, ZSLOperationCode error) {
				ToastUtils.showToast(context, error.getReason());
				if (handler != null) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (handler != null) {
								handler.restartScan();
							}
						}
					}, 2000);
				}
			}
		});
	}
}
