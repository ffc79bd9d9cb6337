/*
 * Lists users who have been granted access, showing a head photo, a masked phone number, the names
 * of the granted products and one action button chosen by status. Status 1 shows a cancel button
 * and status 2 an exception button. A tap on either goes to the OnAuthActionListener with the item
 * and its position. After handling the action, the caller updates the list with
 * setItemStatusNormal or removeItem, each of which edits the inherited dataList and redraws all
 * rows.
 */
package com.bridenix.smartapp.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wzp.recyclerview.common.WZPRecyclerViewCommonAdapter;
import com.wzp.recyclerview.common.WZPRecyclerViewHolder;
import com.bridenix.androidlibrary.ui.widget.RoundedImageView;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;

import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.androidlibrary.utils.ZSLLoadImageUtils;

/**
 * 授权用户列表
 */

public class ZSLAuthorizedUserManagementAdapter extends WZPRecyclerViewCommonAdapter<AuthUserInfoBean> {
    /**
     * Null until set; taps made before then do nothing.
     */
    private OnAuthActionListener listener;
    private Context context;

    public void setOnAuthActionListener(OnAuthActionListener listener) {
        this.listener = listener;
    }

    public ZSLAuthorizedUserManagementAdapter(Context context, List<AuthUserInfoBean> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.context = context;
    }

    /**
     * Redraws after the base class stores the new list, so callers need no separate notify call.
     */
    @Override
    public void setDataList(List<AuthUserInfoBean> list) {
        super.setDataList(list);
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(WZPRecyclerViewHolder holder, final AuthUserInfoBean item, final int position) {
        RoundedImageView app_author_phone_img = holder.getView(R.id.iv_auth_person_head);
        TextView tv_auth_person_phone = holder.getView(R.id.tv_auth_person_phone);
        TextView tv_auth_device = holder.getView(R.id.tv_auth_device);
        Button btn_cancel = holder.getView(R.id.btn_auth_cancel);
        Button btn_exception = holder.getView(R.id.btn_auth_exception);

        // For status 1 or 2, exactly one of the two action buttons is visible.
        if (item.getStatus() == 1) {
            //正常
            btn_cancel.setVisibility(View.VISIBLE);
            btn_exception.setVisibility(View.GONE);
        } else if (item.getStatus() == 2) {
            //异常
            btn_cancel.setVisibility(View.GONE);
            btn_exception.setVisibility(View.VISIBLE);
        }

        ZSLLoadImageUtils.getImgInstance().loadPlaceHolderLocalOrNetworkBanner(context, ZSLNetWorkService.baseUrl + item.getHeadPhone(),
                app_author_phone_img, R.mipmap.default_head);

        //手机号码
        String phoneNum = item.getPhone();
        // Only an 11-character number is masked, keeping the first three and last four characters
        // around a fixed mask: 12345678901 becomes "123 **** 8901". Any other length, or an empty
        // value, is shown as given.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            String newPhone = phoneNum.substring(0, 3) + " **** " + phoneNum.substring(7);
            tv_auth_person_phone.setText(newPhone);
        } else {
            tv_auth_person_phone.setText(phoneNum);
        }

        //授权设备
        List<ProductBean> products = item.getProducts();
        // Each name is followed by "、" and the trailing separator is then deleted, so products A
        // and B give "授权设备：A、B". A null or empty product list clears the text, which also wipes
        // any value left from a reused row.
        if (products != null && products.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < products.size(); i++) {
                stringBuffer.append(products.get(i).getProductName() + "、");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            String deviceNameStr = "授权设备：" + stringBuffer.toString();
            tv_auth_device.setText(deviceNameStr);
        } else {
            tv_auth_device.setText("");
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(item, position);
                }
            }
        });
        btn_exception.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExceptionClick(item, position);
                }
            }
        });


    }

    public interface OnAuthActionListener {
        void onCancelClick(AuthUserInfoBean item, int position);
        void onExceptionClick(AuthUserInfoBean item, int position);
    }

    /**
     * Sets status 1, so the next bind shows the cancel button in place of the exception button.
     */
    public void setItemStatusNormal(int position) {
        dataList.get(position).setStatus(1);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }


}
