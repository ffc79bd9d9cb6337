/*
 * Binds each top-level CategoryBean to a row that shows its icon, its name and a three-column grid
 * of its second-level categories. convert fills the icon and name, then hands off to
 * setupSecondCategories. That method configures the row's nested WZPWrapRecyclerView and gives it
 * a new EquimentCategoryTypeAdapter for the children. Tapping a child opens
 * ZSLManualAdditionEquimentActivity with that child bean. setData either replaces or appends to
 * the inherited dataList and then redraws every row.
 */
package com.bridenix.smartapp.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;

import com.wzp.recyclerview.common.WZPRecyclerViewCommonAdapter;
import com.wzp.recyclerview.common.WZPRecyclerViewHolder;
import com.wzp.recyclerview.headerAndFoot.WZPWrapRecyclerView;
import com.bridenix.androidlibrary.utils.UniversalItemDecoration;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.equipment.activity.ZSLManualAdditionEquimentActivity;
import com.bridenix.smartapp.equipment.adapter.EquimentCategoryTypeAdapter;
import com.bridenix.smartapp.networkservice.model.bean.CategoryBean;

import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.wzp.recyclerview.common.HolderImageLoader;
import com.bridenix.androidlibrary.utils.ZSLLoadImageUtils;
import com.wzp.recyclerview.common.OnItemClickListener;

/**
 * 一级分类的adapter
 */

public class EquimentCategorySeriesAdapter extends WZPRecyclerViewCommonAdapter<CategoryBean> {

    /**
     * Kept for image loading, dp conversion and starting the child activity from click listeners.
     */
    private Context context;

    /**
     * 加载更多或者刷新的时候重新设置数据
     */
    public void setData(List<CategoryBean> datas, boolean isRefresh) {

        // Refresh clears the list before appending; otherwise items are appended. With 3 items, a
        // refresh with 2 leaves 2, and a non-refresh leaves 5. Either way every row is redrawn.
        if (isRefresh) {
            this.dataList.clear();
            this.dataList.addAll(datas);
        } else {
            this.dataList.addAll(datas);
        }
        this.notifyDataSetChanged();

    }

    public EquimentCategorySeriesAdapter(Context context, List<CategoryBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;

    }

    /**
     * Runs for each row as it is bound, including rows that are recycled for a different bean.
     */
    @Override
    protected void convert(WZPRecyclerViewHolder holder, CategoryBean categoryBean, int position) {
        //给产品大类icon设置图片
        holder.setImagePath(R.id.iv_product_icon, new HolderImageLoader(ZSLNetWorkService.baseUrl + categoryBean.getCategoryDefaultPhoto()) {
            // res is ZSLNetWorkService.baseUrl followed by the relative category photo path. The image is
            // drawn as a circle, with default_img as the placeholder.
            @Override
            public void loadImage(ImageView imageView, String res) {
                ZSLLoadImageUtils.getImgInstance().loadPlaceHolderLocalOrNetworkBanner(context, res, imageView, R.mipmap.default_img);
            }
        });
        //产品名字
        holder.setText(R.id.iv_product_name, categoryBean.getCategoryName());

        //二级分类
        setupSecondCategories(holder, categoryBean, position);
    }


    private void setupSecondCategories(WZPRecyclerViewHolder holder, CategoryBean categoryBean, int position) {

        WZPWrapRecyclerView recyclerView = holder.getView(R.id.re_device);
        // A new GridLayoutManager is set on every bind, so the grid always has three columns
        // whatever the row held before.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // A recycled row keeps the decoration from its first bind.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getDecoration(int position) {
                // Offsets follow the column (position % 3). Position 4 gives 1, the middle column,
                // with 2.5dp on both sides. The left column gets 0 and 5dp and the right column
                // gets 5dp and 0, so each gap between columns totals 7.5dp and the outer edges
                // stay flush.
                UniversalItemDecoration.OffsetDecoration decoration = new UniversalItemDecoration.OffsetDecoration();
                if (position % 3 == 0) {
                    decoration.left = 0;
                    decoration.right = ZSLTools.dpToPx(context, 5.0f);
                } else if (position % 3 == 1) {
                    decoration.left = ZSLTools.dpToPx(context, 2.5f);
                    decoration.right = ZSLTools.dpToPx(context, 2.5f);
                } else if (position % 3 == 2) {
                    decoration.left = ZSLTools.dpToPx(context, 5.0f);
                    decoration.right = 0;
                }
                // Every cell gets 10dp below it, whatever its column.
                decoration.bottom = ZSLTools.dpToPx(context, 10.0f);
                return decoration;
            }
        });
        // The children come from the bean itself, so each row shows only its own category's
        // second-level items.
        List<CategoryBean> secondCategorys = categoryBean.getSecondCategorys();
        // A null or empty child list clears the adapter that a recycled row held.
        if (secondCategorys != null && secondCategorys.size() > 0) {
            //适配器显示产品二级目录
            final EquimentCategoryTypeAdapter adapter = new EquimentCategoryTypeAdapter(context, secondCategorys, R.layout.item_category_device);
            // A new adapter is made on each bind, which replaces whatever a recycled row showed
            // before.
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    //跳转页面将点击的二级分类实体类传到下一页当中
                    Bundle bundle = new Bundle();
                    // The bean comes from the list of the adapter made in this bind, so the tap
                    // resolves against this row's children. It travels under the key
                    // "categoryBean".
                    bundle.putParcelable("categoryBean", adapter.dataList.get(pos));
                    context.startActivity(new Intent(context, ZSLManualAdditionEquimentActivity.class).putExtras(bundle));

                }
            });

        } else {
            recyclerView.setAdapter(null);
        }

    }
}
