/*
 * Lets the user type a device number and, on confirm, asks the server for that device's product
 * base info within the category that arrived in the launching intent under "categoryBean". The
 * base class hooks fill the views, read the category and wire the OK button, and clicks arrive
 * through onViewClick into submitDeviceId. When the server reports success and returns a
 * ProductBean, that bean is passed under "device" to ZSLEquimentBindingActivity and this screen
 * closes; otherwise the server message or failure reason is shown as a toast.
 */
package com.bridenix.smartapp.equipment.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.networkservice.model.bean.CategoryBean;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.bridenix.smartapp.networkservice.model.response.ProductResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.HashMap;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import unnamed.DeviceNumberTransformation;
import com.bridenix.androidlibrary.utils.ToastUtils;

public class ZSLManualAdditionEquimentActivity extends ZSLAppBaseActivity {
    private EditText equimentNumEdit;
    private Button okButton;
    /**
     * Set only in initData from the intent extras, and left null when the activity is started
     * without extras; submitDeviceId reads its category id for the request.
     */
    private CategoryBean categoryBean;
    @Override
    protected Object getLayoutId() {
        return R.layout.activity_manual_addition_equiment;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        equimentNumEdit = (EditText) findViewById(R.id.et_equiment_num);
        // A TransformationMethod only changes how the text is drawn, so getText() in
        // submitDeviceId still returns the characters the user actually typed.
        equimentNumEdit.setTransformationMethod(new DeviceNumberTransformation());
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.LEFT_IMAGE, "手动添加",
                new int[]{R.drawable.back_image});
        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so the guard leaves
        // categoryBean unset instead of reading from a missing bundle.
        if (bundle != null) {
            categoryBean = bundle.getParcelable("categoryBean");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The activity itself is the click listener, so the press is routed through onViewClick
        // below rather than through an anonymous listener.
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                submitDeviceId();
                break;
        }
    }

    public void submitDeviceId() {
        // Trimming first means input made only of spaces counts as empty and is rejected by the
        // check below without any request being sent.
        String deviceId = equimentNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showToast(context, "请填写设备编号");
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("deviceId", deviceId);
            map.put("deviceCategory", categoryBean.getCategoryId());
            // Sends the "productBaseInfo" request with the keys "deviceId" and "deviceCategory"
            // and has the response parsed as a ProductResponse.
            apiClient.getProductItems("productBaseInfo", map,
                    ProductResponse.class, new ZSLNetWorkService.NetworkServiceListener<ProductResponse>() {
                        @Override
                        public void success(Response<ProductResponse> response, ProductResponse result) {
                            if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
                                ProductBean productBean = result.getData();
                                // A success status with no data does nothing at all: no toast and
                                // no navigation, so the user stays on this screen.
                                if (productBean != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("device", productBean);
                                    openActivity(bundle, ZSLEquimentBindingActivity.class);
                                    // Finishing after opening the binding screen means going back
                                    // from it does not return to this entry form.
                                    finish();
                                }
                            } else {
                                ToastUtils.showToast(context, result.getMsg());
                            }
                        }

                        @Override
                        public void falied(Response<ProductResponse> response, ZSLOperationCode operationCode) {
                            // Network or parse failures are reported with the reason text carried
                            // by the operation code.
                            ToastUtils.showToast(context, operationCode.getReason());
                        }
                    });
        }
    }
}
