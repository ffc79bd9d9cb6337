/*
 * Binds CategoryBean items into recycler rows, each showing the category's image and name, and
 * lets callers either replace or extend the backing list through refreshData.
 */
package com.bridenix.smartapp.equipment.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.wzp.recyclerview.common.WZPRecyclerViewCommonAdapter;
import com.wzp.recyclerview.common.WZPRecyclerViewHolder;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.networkservice.model.bean.CategoryBean;

import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.androidlibrary.utils.ZSLLoadImageUtils;

public class EquimentCategoryTypeAdapter extends WZPRecyclerViewCommonAdapter<CategoryBean> {

    /**
     * Kept so that convert can hand a Context to the image loader for every row.
     */
    private Context context;

    public EquimentCategoryTypeAdapter(Context context, List<CategoryBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    protected void convert(WZPRecyclerViewHolder holder, CategoryBean categoryBean, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_device_img);
        String imgUrl = categoryBean.getCategoryDefaultPhoto();
        ZSLLoadImageUtils.getImgInstance().loadPlaceHolderLocalOrNetworkBanner(context, imgUrl == null ? "" : imgUrl.toLowerCase().startsWith("http") ? imgUrl : ZSLNetWorkService.baseUrl + imgUrl, imageView, R.mipmap.default_img);
        holder.setText(R.id.tv_device_name, categoryBean.getCategoryName());
    }

    /**
     * With isClear true the inherited dataList is emptied before adding, so it ends up holding
     * exactly categoryBeans; with false the items are appended after the existing ones. Either way
     * the whole list is redrawn.
     */
    public void refreshData(List<CategoryBean> categoryBeans, boolean isClear) {
        if (isClear) {
            dataList.clear();
            dataList.addAll(categoryBeans);
        } else {
            dataList.addAll(categoryBeans);
        }
        notifyDataSetChanged();
    }
}
