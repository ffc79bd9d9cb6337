/*
 * Renders a category menu where each CategoryBean's isSelected flag picks its look. A selected
 * item loads the bean's check photo and colours its divider and name with app_color. An unselected
 * item loads the unchecked photo and uses color_808080 for both. The adapter never changes the
 * flag itself; the look only changes when a bean's flag changes and the row is bound again, for
 * example through setData, which replaces or appends to dataList and redraws everything.
 */
package com.bridenix.smartapp.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wzp.recyclerview.common.WZPRecyclerViewCommonAdapter;
import com.wzp.recyclerview.common.WZPRecyclerViewHolder;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.networkservice.model.bean.CategoryBean;

import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.androidlibrary.utils.ZSLLoadImageUtils;

/**
 * 设备分类的adapter
 */

public class ManagerCategoryTopMenuAdapter extends WZPRecyclerViewCommonAdapter<CategoryBean>{

    /**
     * Used for image loading and for resolving colour resources during binding.
     */
    private Context context;

    /**
     * 加载更多或者刷新的时候重新设置数据
     */
    public void setData(List<CategoryBean> datas, boolean isRefresh) {

        // Refresh replaces the list and otherwise appends to it; all rows are redrawn in both
        // cases.
        if (isRefresh) {
            this.dataList.clear();
            this.dataList.addAll(datas);
        } else {
            this.dataList.addAll(datas);
        }
        this.notifyDataSetChanged();

    }

    public ManagerCategoryTopMenuAdapter(Context context, List<CategoryBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;


    }

    @Override
    protected void convert(WZPRecyclerViewHolder holder, CategoryBean bean, int position) {
        ImageView iv_category_pic = holder.getView(R.id.iv_category_pic);
        View v_category_divider_line = holder.getView(R.id.v_category_divider_line);
        TextView tv_category_name = holder.getView(R.id.tv_category_name);
        // A null name is shown as empty text rather than being passed to setText.
        tv_category_name.setText(bean.getCategoryName()==null?"":bean.getCategoryName());

        // Both branches set the photo, divider and text colour, so a recycled row never keeps the
        // previous bean's selected styling.
        if(bean.isSelected()){
            //选中的情况
            ZSLLoadImageUtils.getImgInstance().loadPlaceHolderLocalOrNetworkBanner(context,ZSLNetWorkService.baseUrl+bean.getCategoryCheckPhoto(),iv_category_pic,R.mipmap.default_img);
            v_category_divider_line.setBackgroundColor(context.getResources().getColor(R.color.app_color));
            tv_category_name.setTextColor(context.getResources().getColor(R.color.app_color));

        }else{
            //未选中的情况
            ZSLLoadImageUtils.getImgInstance().loadPlaceHolderLocalOrNetworkBanner(context,ZSLNetWorkService.baseUrl+bean.getCategoryUncheckedPhoto(),iv_category_pic,R.mipmap.default_img);
            v_category_divider_line.setBackgroundColor(context.getResources().getColor(R.color.color_808080));
            tv_category_name.setTextColor(context.getResources().getColor(R.color.color_808080));
        }
    }
}
