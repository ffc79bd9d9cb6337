/*
 * Binds a scanned product, received as the "device" extra, to the user under a chosen nickname.
 * initData loads the product's photo relative to baseUrl, shows its name and opens the nickname
 * dialog right away. Confirming the dialog writes the nickname into nameView, and bindDevice later
 * sends that text as deviceName. When the server reports success, a DEVICE_BIND
 * DeviceBindOperationEvent carrying the product is posted and the screen closes.
 */
package com.bridenix.smartapp.equipment.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.manager.eventbus.DeviceBindOperationEvent;
import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.HashMap;
import java.util.Map;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.ui.widget.ZSLCenterDialog;
import unnamed.EventBusUtil;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 设备绑定
 * 
 */
public class ZSLEquimentBindingActivity extends ZSLAppBaseActivity {

	private TextView nameView;
	private TextView editView;
	private ImageView photoView;
	private Button bindButton;

	private ZSLCenterDialog editDialog;

	/**
	 * Set only from the intent extras; bindDevice reads its device id.
	 */
	private ProductBean product;

	@Override
	protected Object getLayoutId() {
		return R.layout.activity_equiment_binding;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		photoView = (ImageView) findViewById(R.id.iv_device_pic);
		nameView = (TextView) findViewById(R.id.tv_device_name);
		editView = (TextView) findViewById(R.id.tv_edit);
		bindButton = (Button) findViewById(R.id.btn_binding);
	}

	@Override
	protected void initData() {
		initTopLayout(TopLayoutWidget.LEFT_IMAGE, "绑定", new int[] { R.drawable.back_image });

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			product = bundle.getParcelable("device");
			if (product != null) {
				if (!TextUtils.isEmpty(product.getDevicePhoto())) {
					// The photo path is relative, so baseUrl is put in front of it; if the path is
					// empty, no image is loaded.
					imageLoader.loadPlaceHolderLocalOrNetworkBanner(context, ZSLNetWorkService.baseUrl + product.getDevicePhoto(), photoView, R.drawable.default_banner);
				}
				nameView.setText(product.getProductName());
				// The dialog is only built here, so the tv_edit toggle relies on a product having
				// been passed in.
				showEditDialog(product);
			}
		}
	}

	@Override
	protected void initListeners() {
		editView.setOnClickListener(this);
		bindButton.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);

		switch (v.getId()) {
		case R.id.tv_edit:
			if (!editDialog.isShowing()) {
				editDialog.show();
			} else {
				editDialog.dismiss();
			}
			break;
		case R.id.btn_binding:
			bindDevice();
			break;
		default:
			break;
		}
	}

	/*
	 * 设置昵称的dialog
	 */
	public void showEditDialog(final ProductBean productBean) {
		editDialog = new ZSLCenterDialog(R.layout.dialog_editbind, this);
		// Neither the back key nor a touch outside closes the dialog; only the close icon or a
		// valid confirm does.
		editDialog.setCancelable(false);
		editDialog.setCanceledOnTouchOutside(false);
		editDialog.show();

		final EditText nickEdit = (EditText) editDialog.findViewById(R.id.ed_nick);
		TextView serialnumText = (TextView) editDialog.findViewById(R.id.tv_product_number);
		// The nickname field starts with the product name; the serial number shows the device id
		// for reference.
		nickEdit.setText(productBean.getProductName());
		serialnumText.setText(productBean.getDeviceId());

		editDialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		editDialog.findViewById(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickstring = nickEdit.getText().toString().trim();
				// The text is trimmed first, so input of only spaces such as "  " becomes "" and
				// is rejected with a prompt.
				if (nickstring != null && nickstring.length() > 0) {
					nameView.setText(nickstring);
					editDialog.dismiss();
				} else {
					ToastUtils.showToast(context, "请输入昵称");
				}

			}
		});
	}

	/**
	 * 绑定设备
	 */
	private void bindDevice() {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userPreferences.isLogin(this));
		params.put("deviceId", product.getDeviceId());
		// Sends whatever nameView shows: the confirmed nickname, or the product name if the dialog
		// was never confirmed.
		params.put("deviceName", nameView.getText().toString().trim());
		apiClient.postProduct("bindDevice", params, BaseResponse.class, true, new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {

			@Override
			public void success(Response<BaseResponse> respose, BaseResponse result) {
				// The server message is shown whatever the status; only a success status posts the
				// event and closes the screen.
				ToastUtils.showToast(context, result.getMsg());
				if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
					EventBusUtil.post(new DeviceBindOperationEvent(product, DeviceBindOperationEvent.BindOperation.DEVICE_BIND));
					finish();
				}
			}

			@Override
			public void falied(Response<BaseResponse> respose, ZSLOperationCode error) {
				ToastUtils.showToast(context, error.getReason());
			}
		});
	}
}
