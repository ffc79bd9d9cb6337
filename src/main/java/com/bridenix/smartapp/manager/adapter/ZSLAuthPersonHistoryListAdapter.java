/*
 * Binds authorised-user records to list rows, showing a head photo from the server, an optional
 * nickname, a masked phone number, and a highlight with a check mark for the selected record. The
 * base adapter calls convert once per bound row. setDataList replaces the records and redraws
 * every row at once.
 */
package com.bridenix.smartapp.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wzp.recyclerview.common.WZPRecyclerViewCommonAdapter;
import com.wzp.recyclerview.common.WZPRecyclerViewHolder;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;

import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.androidlibrary.utils.ZSLLoadImageUtils;

public class ZSLAuthPersonHistoryListAdapter extends WZPRecyclerViewCommonAdapter<AuthUserInfoBean> {

    /**
     * This context is kept for image loading and colour lookups in convert.
     */
    private Context context;

    @Override
    public void setDataList(List<AuthUserInfoBean> dataList) {
        super.setDataList(dataList);
        notifyDataSetChanged();
    }

    public ZSLAuthPersonHistoryListAdapter(Context context, List<AuthUserInfoBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
        this.context = context;
    }

    @Override
    protected void convert(WZPRecyclerViewHolder holder, AuthUserInfoBean data, int position) {
        ImageView ivAuthPersonHead = (ImageView) holder.getView(R.id.iv_auth_person_head);
        ImageView ivSelected = (ImageView) holder.getView(R.id.iv_selected);
        TextView tvAuthNickName = (TextView) holder.getView(R.id.tv_auth_person_nick_name);
        TextView tvAuthPhone = (TextView) holder.getView(R.id.tv_auth_person_phone);

        // The head photo path is relative to ZSLNetWorkService.baseUrl, with default_head as a fallback.
        ZSLLoadImageUtils.getImgInstance().loadPlaceHolderLocalOrNetworkBanner(context, ZSLNetWorkService.baseUrl + data.getHeadPhone(), ivAuthPersonHead, R.mipmap.default_head);
        // An empty or null nickname hides its view rather than leaving a blank line in the row.
        if (!TextUtils.isEmpty(data.getNickName())) {
            tvAuthNickName.setText(data.getNickName());
            tvAuthNickName.setVisibility(View.VISIBLE);
        } else {
            tvAuthNickName.setVisibility(View.GONE);
        }
        String phone = data.getPhone();
        // Only 11-character numbers are masked, e.g. "13812345678" becomes "138 **** 5678". Other
        // lengths are shown as they are.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + " **** " + phone.substring(7);
        }
        tvAuthPhone.setText(phone);
        // Rows are recycled, so both branches set every colour and visibility. Leaving one out
        // would carry a previous row's selected look over to the next record.
        if (data.isSelected()) {
            tvAuthNickName.setTextColor(context.getResources().getColor(R.color.app_color));
            tvAuthPhone.setTextColor(context.getResources().getColor(R.color.app_color));
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            tvAuthNickName.setTextColor(context.getResources().getColor(R.color.color_black));
            tvAuthPhone.setTextColor(context.getResources().getColor(R.color.color_333333));
            // INVISIBLE rather than GONE keeps the check mark's space, so the row's layout does
            // not shift when the selection moves.
            ivSelected.setVisibility(View.INVISIBLE);
        }


    }
}
