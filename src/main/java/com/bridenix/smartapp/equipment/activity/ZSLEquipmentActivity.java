/*
 * Shows a device category's image, received as the "device" extra, and offers a scan button. The
 * button requests the camera permission, and once it is granted, ZSLCaptureActivity opens.
 * Permission results for the camera code are forwarded to PermissionHelper, which calls
 * openScanner or onCameraPermissionDenied. loadDetailPage loads a URL into detailContainer through
 * WebViewManager, showing a loading dialog while the page loads.
 */
package com.bridenix.smartapp.equipment.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.common.zbarUtil.ZSLCaptureActivity;
import com.bridenix.smartapp.networkservice.model.bean.CategoryBean;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLLogUtil;
import com.bridenix.androidlibrary.utils.ZSLLoadImageUtils;
import com.bridenix.androidlibrary.ui.widget.ZSLLoadingDialog;
import unnamed.PermissionFail;
import unnamed.PermissionHelper;
import unnamed.PermissionSettingsDialog;
import unnamed.PermissionSuccess;
import unnamed.WebViewManager;

/**
 * 设备详情
 * 
 */
public class ZSLEquipmentActivity extends ZSLAppBaseActivity {

	private LinearLayout detailContainer;
	private ImageView photoView;
	private Button scanButton;

	@Override
	protected Object getLayoutId() {
		return R.layout.activity_equipment;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		photoView = (ImageView) findViewById(R.id.iv_equiment_photo);
		detailContainer = (LinearLayout) findViewById(R.id.web_equipment_detail);
		scanButton = (Button) findViewById(R.id.btn_scan_equiment_detail);
	}

	@Override
	protected void initData() {
		initTopLayout(TopLayoutWidget.LEFT_IMAGE, "设备详情", new int[] { R.drawable.back_image });
		final CategoryBean categoryBean = getIntent().getParcelableExtra("device");
		if (categoryBean != null) {
			String url = categoryBean.getCategoryDefaultPhoto();
			if (url == null) {
				url = "";
			} else if (!url.toLowerCase().startsWith("http")) {
				url = ZSLNetWorkService.baseUrl + url;
			}
			ZSLLoadImageUtils.getImgInstance().loadPlaceHolderLocalOrNetworkBanner(context, url, photoView, R.mipmap.default_img);
		}

	}

	@Override
	protected void initListeners() {
		scanButton.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);

		switch (v.getId()) {
		case R.id.btn_scan_equiment_detail:
			ZSLLogUtil.i("你好", "准备申请相机的权限");
			// The request is tagged with CAMERA_PERMISSION_REQUEST_CODE, which the annotated
			// methods below and onRequestPermissionsResult match on.
			PermissionHelper.with(this).addRequestCode(ZSLContants.CAMERA_PERMISSION_REQUEST_CODE).permissions(new String[] { Manifest.permission.CAMERA }).request();
			break;
		default:
			break;
		}
	}

	@PermissionSuccess(requestCode = ZSLContants.CAMERA_PERMISSION_REQUEST_CODE)
	private void openScanner() {
		Intent intent = new Intent(this, ZSLCaptureActivity.class);
		// Starts the scanner with request code 10.
		startActivityForResult(intent, 10);
	}

	@PermissionFail(requestCode = ZSLContants.CAMERA_PERMISSION_REQUEST_CODE)
	private void onCameraPermissionDenied() {
		// Refusal opens a settings dialog so the user can grant camera access by hand.
		new PermissionSettingsDialog(this).show("打开相机", getPackageName());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the camera request code is passed on to PermissionHelper; other codes are ignored.
		switch (requestCode) {
		case ZSLContants.CAMERA_PERMISSION_REQUEST_CODE:
			PermissionHelper.onRequestPermissionsResult(this, ZSLContants.CAMERA_PERMISSION_REQUEST_CODE, permissions);
			break;
		default:
			break;
		}

	}

	private void loadDetailPage(String detailUrl) {
		// A new loading dialog is created for each load and shared by the three callbacks below.
		final ZSLLoadingDialog dialog = new ZSLLoadingDialog(this, R.style.MyDialogStyle);
		WebViewManager.getInstance().loadPage(getApplicationContext(), detailContainer, detailUrl, new WebViewManager.WebViewCallback() {

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// A load error also closes the dialog, so it does not stay open after a failed
				// load.
				dialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				dialog.show();
			}

			@Override
			public void onPageFinished(WebView view) {
				// 设置子View在父控件的显示区域
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				// The WebView is resized before the dialog closes, filling the width and taking
				// the height of its content so the container grows with the page.
				dialog.dismiss();
			}
		});
	}
}
