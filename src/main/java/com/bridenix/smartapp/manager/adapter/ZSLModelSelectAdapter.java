/*
 * Shows each mode value as a row whose rb_select view displays the mode's name. The base adapter
 * calls convert for each row it binds and takes care of inflating rows and holding the list.
 */
package com.bridenix.smartapp.manager.adapter;

import android.content.Context;

import com.wzp.recyclerview.common.WZPRecyclerViewCommonAdapter;
import com.wzp.recyclerview.common.WZPRecyclerViewHolder;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.networkservice.model.bean.ModeValuesBean;

import java.util.List;

public class ZSLModelSelectAdapter extends WZPRecyclerViewCommonAdapter<ModeValuesBean> {
    public ZSLModelSelectAdapter(Context context, List<ModeValuesBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    protected void convert(WZPRecyclerViewHolder holder, ModeValuesBean data, int position) {
        holder.setText(R.id.rb_select,data.getName());
    }
}
