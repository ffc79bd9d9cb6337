/*
 * Shows authorised devices (ProductBean) as rows with a photo, name, device id and model, plus a
 * check box that appears only in selectable mode. Ticking a box stores the choice on the item
 * itself and reports the row position and new state to the OnItemCheckedListener. The caller can
 * then pass the chosen product ids to removeByProductIds. setSelectable, updateData and
 * removeByProductIds each change state and then redraw every row.
 */
package com.bridenix.smartapp.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.wzp.recyclerview.common.WZPRecyclerViewCommonAdapter;
import com.wzp.recyclerview.common.WZPRecyclerViewHolder;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;

import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.androidlibrary.utils.ZSLLoadImageUtils;

/**
 *
 * 授权设备列表
 */

public class ZSLAuthorizedDeviceListAdapter extends WZPRecyclerViewCommonAdapter<ProductBean> {
    private OnItemCheckedListener listener;
    /**
     * Starts false, so check boxes stay hidden until setSelectable(true) is called.
     */
    private boolean selectable = false;
    private Context context;

    public ZSLAuthorizedDeviceListAdapter(Context context, List<ProductBean> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.context = context;
    }

    //是否可选
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    //删除选中条目
    public void removeByProductIds(List<String> productIds) {
        for (int i = 0; i < productIds.size(); i++) {
            String id = productIds.get(i);
            for (int j = 0; j < dataList.size(); j++) {
                if (TextUtils.equals(id, (dataList.get(j).getProductId() + ""))) {
                    dataList.remove(j);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    public void updateData(List<ProductBean> list, boolean refresh) {
        if (refresh) {
            dataList.clear();
            dataList.addAll(list);

        } else {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(WZPRecyclerViewHolder holder, final ProductBean item, final int position) {
        // GONE rather than INVISIBLE, so rows leave no space for the box outside selection mode.
        if (selectable) {
            holder.getView(R.id.ck_chose).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ck_chose).setVisibility(View.GONE);
        }
        ImageView iv_device_pic = holder.getView(R.id.iv_device_pic);
        // The photo value is appended to ZSLNetWorkService.baseUrl, so it is expected as a path relative
        // to that address.
        ZSLLoadImageUtils.getImgInstance().loadPlaceHolderLocalOrNetworkBanner
                (context, ZSLNetWorkService.baseUrl + item.getDevicePhoto(), iv_device_pic, R.mipmap.default_img);
        holder.setText(R.id.tv_nick_name, item.getDeviceName());
        holder.setText(R.id.tv_device_no, item.getDeviceId());
        holder.setText(R.id.tv_device_model, item.getDeviceModel());
        ((CheckBox) holder.getView(R.id.ck_chose)).setChecked(item.isSelected());
        // The check state is restored from item.isSelected() on each bind, and this handler writes
        // the new state back to the item. A reused row therefore never shows another item's tick.
        holder.getView(R.id.ck_chose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(((CheckBox) v).isChecked());
                if (listener != null) {
                    listener.onItemChecked(position, ((CheckBox) v).isChecked());
                }
            }
        });
    }

    /**
     * position is the adapter index; isChecked is the box state after the tap.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }
}
