/*
 * Binds ProductBean devices to list rows showing the device photo, an authorization sign, the
 * nickname, the device id and the model. setData either replaces or appends to the inherited
 * dataList and then redraws every row. The two private helpers animate a view's scale up to 1.08
 * and back to 1 over 200 ms.
 */
package com.bridenix.smartapp.main.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import com.wzp.recyclerview.common.WZPRecyclerViewCommonAdapter;
import com.wzp.recyclerview.common.WZPRecyclerViewHolder;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;

import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.androidlibrary.utils.ZSLLoadImageUtils;

/**
 * 品牌管理-》左边设备列表的适配器
 *
 */

public class ManagerLeftDeviceListAdapter extends WZPRecyclerViewCommonAdapter<ProductBean> {


    /**
     * Used for loading device photos.
     */
    private Context context;

    /**
     * 加载更多或者刷新的时候重新设置数据
     */
    public void setData(List<ProductBean> datas, boolean isRefresh) {

        // Refresh clears the list and then adds the new items; otherwise the items are added after
        // the existing ones.
        if (isRefresh) {
            this.dataList.clear();
            this.dataList.addAll(datas);
        } else {
            this.dataList.addAll(datas);
        }
        this.notifyDataSetChanged();

    }

    public ManagerLeftDeviceListAdapter(Context context, List<ProductBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;

    }

    @Override
    protected void convert(WZPRecyclerViewHolder holder, ProductBean bean, int position) {

        //设备的照片
        ImageView iv_device_pic = holder.getView(R.id.iv_device_pic);
        // The device photo path is relative and gets ZSLNetWorkService.baseUrl in front. default_img is
        // shown until it loads or if it fails.
        ZSLLoadImageUtils.getImgInstance().loadPlaceHolderLocalOrNetworkBanner(context, ZSLNetWorkService.baseUrl + bean.getDevicePhoto(), iv_device_pic, R.mipmap.default_img);
        //是否有鉴权标志
        ImageView iv_auth_sign = holder.getView(R.id.iv_auth_sign);
        // Bind level 1 hides the sign and level 2 shows it. Any other level leaves the visibility
        // untouched, so a recycled row keeps what its previous bean set.
        if (bean.getBindLevel() == 1) {
            iv_auth_sign.setVisibility(View.GONE);
        } else if (bean.getBindLevel() == 2) {
            iv_auth_sign.setVisibility(View.VISIBLE);
        }
        //设备昵称
        holder.setText(R.id.tv_nick_name, bean.getDeviceName());
        //设备id
        holder.setText(R.id.tv_device_no, bean.getDeviceId());
        //设备型号
        holder.setText(R.id.tv_device_model, bean.getDeviceModel());


    }


    /**
     * Enlarges the view to 108% on both axes over 200 ms.
     */
    private void scaleUp(View view) {
        ViewCompat.animate(view)
                .setDuration(200)
                .scaleX(1.08f)
                .scaleY(1.08f)
                .start();
    }

    /**
     * Returns the view to its normal size over 200 ms, undoing scaleUp.
     */
    private void scaleDown(View view) {
        ViewCompat.animate(view)
                .setDuration(200)
                .scaleX(1f)
                .scaleY(1f)
                .start();
    }

}
