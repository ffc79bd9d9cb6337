/*
 * Shows a menu row for each MineDataBean, with the bean's local icon resource and its name.
 */
package com.bridenix.smartapp.main.adapter;

import android.content.Context;

import com.wzp.recyclerview.common.WZPRecyclerViewCommonAdapter;
import com.wzp.recyclerview.common.WZPRecyclerViewHolder;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.networkservice.model.bean.MineDataBean;

import java.util.List;

public class MineMenuAdapter extends WZPRecyclerViewCommonAdapter<MineDataBean> {
    public MineMenuAdapter(Context context, List<MineDataBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(WZPRecyclerViewHolder holder, MineDataBean bean, int position) {

        // getImgRes supplies a drawable resource id, so the icon is set directly with no network
        // load.
        holder.setImageResource(R.id.iv_left_icon,  bean.getImgRes());
        holder.setText(R.id.tv_name, bean.getName());
    }
}
