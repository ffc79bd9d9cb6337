/*
 * Shows one device's details from a ProductBean passed in the fragment arguments and builds
 * control rows for its mode types. initView binds the labels and the function container, and
 * initData then fills them, so the views must be bound first. Mode types with id 2 become a seek
 * bar row and those with id 3 become a horizontal option list, appended to functionContainer in
 * list order. The edit label opens a nickname dialog whose confirm posts updateDeviceName. A
 * successful reply then updates both the name label and the shared productBean, so the next dialog
 * sees the new name.
 */
package com.bridenix.smartapp.manager.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.wzp.recyclerview.headerAndFoot.WZPWrapRecyclerView;
import com.bridenix.androidlibrary.utils.UniversalItemDecoration;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.ZSLBaseFragment;
import com.bridenix.smartapp.manager.adapter.ZSLModelSelectAdapter;
import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.ModeTypesBean;
import com.bridenix.smartapp.networkservice.model.bean.ModeValuesBean;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.HashMap;
import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.androidlibrary.ui.widget.ZSLCenterDialog;
import com.wzp.recyclerview.common.OnItemClickListener;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 此类描述的是：设备详情fragment
 */
public class ZSLDeviceDetailFragment extends ZSLBaseFragment {

    private TextView productNameView;
    private TextView deviceModelView;
    private TextView deviceIdView;
    private TextView deviceNameView;
    private TextView editView;
    private TextView linkModeView;
    private LinearLayout functionContainer;

    /**
     * Set in initData; stays null when the arguments hold no "productBean", in which case no
     * labels are filled and no mode rows are added.
     */
    private ProductBean productBean;
    /**
     * Written by sendCommand's network callbacks and reset to false at the start of each
     * sendCommand call.
     */
    boolean commandSucceeded=false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_detail;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        productNameView = (TextView) rootView.findViewById(R.id.tv_product_name);
        deviceModelView = (TextView) rootView.findViewById(R.id.tv_device_model);
        deviceIdView = (TextView) rootView.findViewById(R.id.tv_device_id);
        deviceNameView = (TextView) rootView.findViewById(R.id.tv_device_name);
        editView = (TextView) rootView.findViewById(R.id.tv_edit);
        linkModeView = (TextView) rootView.findViewById(R.id.tv_link_mode);
        functionContainer = (LinearLayout) rootView.findViewById(R.id.ll_function_content);
    }


    @Override
    public void initData() {
        super.initData();
        // getArguments() must return a Bundle here; the bean is read as a Parcelable under the key
        // "productBean".
        productBean = getArguments().getParcelable("productBean");
        if (productBean != null) {
            productNameView.setText(productBean.getProductName());
            deviceModelView.setText(productBean.getDeviceModel());
            deviceIdView.setText(productBean.getDeviceId());
            linkModeView.setText(productBean.getLinkMode());
            deviceNameView.setText(productBean.getDeviceName());
            // Mode rows are only added here, so each initData call with a bean appends one set of
            // rows to the container.
            addModeViews(productBean);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The fragment itself is the listener, so the click arrives in onViewClick and is
        // dispatched by view id.
        editView.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_edit:
                showEditNickDialog(productBean); //修改昵称
                break;
        }
    }

    /**
     * 显示编辑昵称弹窗
     */
    public void showEditNickDialog(ProductBean productBean) {
        // Back press and outside taps are disabled, so the dialog closes only through the close
        // icon or a confirm with a non-empty name.
        final ZSLCenterDialog dialog = new ZSLCenterDialog(R.layout.dialog_editbind, context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final EditText nickInput = (EditText) dialog.findViewById(R.id.ed_nick);
        TextView productNameText = (TextView) dialog.findViewById(R.id.tv_product_name);
        TextView productNumberText = (TextView) dialog.findViewById(R.id.tv_product_number);
        // The label bound from tv_product_name shows the device name, not the product name, above
        // the device id.
        productNameText.setText(productBean.getDeviceName());
        productNumberText.setText(productBean.getDeviceId());

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed first, so an entry of only spaces counts as empty, shows
                // the toast and keeps the dialog open.
                String deviceName = nickInput.getText().toString().trim();
                if (deviceName == null || deviceName.length() <= 0) {
                    ToastUtils.showToast(context, "请输入昵称");
                } else {
                    // The dialog closes before the request is sent; the result is reported only
                    // through toasts and the label update.
                    dialog.dismiss();
                    updateDeviceName(productBean, deviceName);
                }
            }
        });
    }


    /**
     * 修改设备设备名称（昵称）
     */
    public void updateDeviceName(final ProductBean productBean, final String deviceName) {
        // The request body has two keys, the device id that identifies the device and the new
        // name, both posted to the updateDeviceName action.
        HashMap<String, Object> body = new HashMap<>();
        body.put("deviceId", productBean.getDeviceId());
        body.put("deviceName", deviceName);
        // The server message is shown for every reply. The label and the bean change only when the
        // status equals ZSLContants.RETURN_STATUS_SUCCESS, so the shown name follows what the server
        // accepted.
        apiClient.postProduct("updateDeviceName", body, BaseResponse.class, true, new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {
            @Override
            public void success(Response<BaseResponse> response, BaseResponse data) {
                ToastUtils.showToast(context, data.getMsg());
                if (data.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                    deviceNameView.setText(deviceName);
                    // When called from onViewClick this is the same object as the field, so a later
                    // edit dialog shows the new name.
                    productBean.setDeviceName(deviceName);
                }
            }

            @Override
            public void falied(Response<BaseResponse> response, ZSLOperationCode operationCode) {
                ToastUtils.showToast(context, operationCode.getReason());
            }
        });
    }


    /**
     * Mode type ids 2 and 3 each add one row; id 1 and any other id add nothing, and a null or
     * empty list adds nothing. For types with ids [1, 3, 2] the container gets an option list and
     * then a seek bar.
     */
    private void addModeViews(ProductBean productBean) {
        List<ModeTypesBean> modeTypesBeans = productBean.getModeTypes();
        if (modeTypesBeans != null && modeTypesBeans.size()>0) {
            for (int i = 0; i < modeTypesBeans.size(); i++) {
                ModeTypesBean modeTypesBean = modeTypesBeans.get(i);
                if (modeTypesBean.getModeTypeId()==1) {
                    // mode type 1 adds no view
                }
                else if (modeTypesBean.getModeTypeId()==2) {
                    addSeekBarView(productBean,modeTypesBean);
                }
                else if(modeTypesBean.getModeTypeId()==3) {
                    addModelSelectView(productBean,modeTypesBean);
                }
            }
        }
    }

    /**
     * Inflates a switch row, appends it to the container and looks up its name label without
     * setting any text or listener.
     */
    private void addSwitchView(ProductBean productBean,ModeTypesBean modeTypesBean) {
        View switchView = View.inflate(context,R.layout.item_fragment_switch,null);
        functionContainer.addView(switchView);
        TextView functionName = (TextView) switchView.findViewById(R.id.tv_function_name);
    }

    private void addSeekBarView(ProductBean productBean, ModeTypesBean modeTypesBean) {
        View seekbarView = View.inflate(context,R.layout.item_fragment_seekbar,null);
        functionContainer.addView(seekbarView);
        TextView functionName = (TextView) seekbarView.findViewById(R.id.tv_function_name);
        SeekBar seekBar = (SeekBar) seekbarView.findViewById(R.id.seekbar);
        functionName.setText(modeTypesBean.getModeTypeName()+"：");
        List<ModeValuesBean> modeValuesBeans= modeTypesBean.getModeValues();
        if (modeValuesBeans !=null && modeValuesBeans.size()>0) {
            // Only the first ModeValuesBean configures the bar; with a null or empty list the bar
            // keeps the range and position from its layout.
            ModeValuesBean modeValuesBean = modeValuesBeans.get(0);
            // setMax runs before setProgress because SeekBar clamps progress to the current max:
            // with maxValue 200 and value 150 the thumb starts at 150, whereas setting progress
            // first against the default max of 100 would cut it to 100.
            seekBar.setMax(modeValuesBean.getMaxValue());
            seekBar.setProgress(modeValuesBean.getValue());
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Fires when the user lifts the thumb; the final position is only shown as a toast
                // and is not sent anywhere.
                final int endProgress = seekBar.getProgress();
                ToastUtils.showToast(context,endProgress+"");
            }
        });


    }

    private void addModelSelectView(ProductBean productBean, ModeTypesBean modeTypesBean) {
        View modelSelectView = View.inflate(context,R.layout.item_fragment_model_select,null);
        functionContainer.addView(modelSelectView);
        TextView functionName = (TextView) modelSelectView.findViewById(R.id.tv_function_name);
        WZPWrapRecyclerView recyclerView = (WZPWrapRecyclerView) modelSelectView.findViewById(R.id.recyclerview_model_select);
        // Options are laid out in one horizontal row that scrolls sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        // The decoration gives each item a 20 dp right gap, converted to pixels with dpToPx for
        // the screen density.
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getDecoration(int position) {
                /**
                 * recycleview item分割线监听
                 */
                ColorDecoration decoration = new ColorDecoration();
                //水平分割线
                decoration.right = ZSLTools.dpToPx(context,20);
                return decoration;
            }
        });
        functionName.setText(modeTypesBean.getModeTypeName()+"：");
        List<ModeValuesBean> list=modeTypesBean.getModeValues();

        // The adapter is handed the mode type's value list directly, which may be null if the bean
        // has none; the click handler reads the same data through adapter.dataList.
        ZSLModelSelectAdapter adapter = new ZSLModelSelectAdapter(context, list, R.layout.item_model_select);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<ModeValuesBean> data = adapter.dataList;
                for (int i = 0; i < data.size(); i++) {
                    ModeValuesBean modeValuesBean = data.get(i);
                }
            }
        });
    }

    /**
     * @return 是否发送成功
     */
    private boolean sendCommand(final String productModeId, String modeValueId, String modeValue) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("productModeId", productModeId);
        body.put("modeValueId", modeValueId);
        body.put("modeValue", modeValue);
        // Cleared before each request so a result from an earlier call does not carry over.
        commandSucceeded =false;
        apiClient.postProduct("commandExcute", body, BaseResponse.class, true, new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {
            @Override
            public void success(Response<BaseResponse> response, BaseResponse data) {
                ToastUtils.showToast(context, data.getMsg());
                if (data.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                    // Only status ZSLContants.RETURN_STATUS_SUCCESS counts as success. Any other status or a
                    // transport error gives false.
                    commandSucceeded = true;
                }else {
                    commandSucceeded = false;
                }
            }

            @Override
            public void falied(Response<BaseResponse> response, ZSLOperationCode operationCode) {
                ToastUtils.showToast(context, operationCode.getReason());
                commandSucceeded =false;
            }
        });
        return commandSucceeded;
    }
}
