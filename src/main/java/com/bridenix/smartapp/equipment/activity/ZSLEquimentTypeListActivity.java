package com.bridenix.smartapp.equipment.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.lzy.okgo.model.Response;
import com.wzp.recyclerview.headerAndFoot.WZPWrapRecyclerView;
import com.bridenix.androidlibrary.utils.UniversalItemDecoration;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.equipment.adapter.EquimentCategoryTypeAdapter;
import com.bridenix.smartapp.networkservice.model.bean.CategoryBean;
import com.bridenix.smartapp.networkservice.model.response.CategoryResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.AppConstants;
import unnamed.CommonUtils;
import unnamed.OnItemClickListener;
import unnamed.ToastUtil;

/**
 * 设备型号
 * 
 */
public class ZSLEquimentTypeListActivity extends ZSLAppBaseActivity {
	private WZPWrapRecyclerView recyclerView;

	private EquimentCategoryTypeAdapter adapter;

	@Override
	protected Object getLayout() {
		return R.layout.activity_equipment_type_list;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		recyclerView = (WZPWrapRecyclerView) findViewById(R.id.recyclerview_list);
		recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
		recyclerView.addItemDecoration(new UniversalItemDecoration() {
			// 三列网格，按所在列分配左右间距
			@Override
			public UniversalItemDecoration.Decoration getItemDecoration(int position) {
				UniversalItemDecoration.ColorDecoration bean = new UniversalItemDecoration.ColorDecoration();
				if (position % 3 == 0) {
					bean.left = 0;
					bean.right = CommonUtils.dpToPx(context, 5.0f);
				} else if (position % 3 == 1) {
					bean.left = CommonUtils.dpToPx(context, 2.5f);
					bean.right = CommonUtils.dpToPx(context, 2.5f);
				} else if (position % 3 == 2) {
					bean.left = CommonUtils.dpToPx(context, 5.0f);
					bean.right = 0;
				}
				// 10 dp below every cell, whatever its column.
				bean.bottom = CommonUtils.dpToPx(context, 10.0f);
				return bean;
			}
		});
		// Starts with an empty list. The grid fills when loadCategoryList returns.
		adapter = new EquimentCategoryTypeAdapter(context, new ArrayList<CategoryBean>(), R.layout.item_category_device);
		recyclerView.setAdapter(adapter);

	}

	@Override
	protected void initData() {
		initTopBar(TopLayoutWidget.LEFT_IMAGE, "设备型号", new int[] { R.drawable.back_image });
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			CategoryBean categoryBean = bundle.getParcelable("categoryBean");
			if (categoryBean != null) {
				setTitleText(categoryBean.getCategoryName());
				loadCategoryList(categoryBean);
			}
		}

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		adapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// The click position indexes the adapter's own list, so it must match the order
				// passed to refreshData.
				CategoryBean bean = adapter.dataList.get(position);
				Bundle bundle = new Bundle();
				bundle.putParcelable("categoryBean", bean);
				openActivity(bundle, ZSLManualAdditionEquimentActivity.class);
			}
		});
	}

	private void loadCategoryList(CategoryBean categoryBean) {
		Map<String, Object> params = new HashMap<>();
		// The id is sent as a string by concatenating it with "".
		params.put("categoryId", "" + categoryBean.getCategoryId());
		apiClient.getCategory("getAllCategoryList", params, CategoryResponse.class, new ApiClient.ApiCallback<CategoryResponse>() {

			@Override
			public void onSuccess2(Response<CategoryResponse> respose, CategoryResponse result) {
				if (result.getStatus() == AppConstants.VALUE_ONE.intValue()) {
					List<CategoryBean> beans = result.getData();
					// A null or empty list leaves the grid as it was and shows no message.
					if (beans != null && beans.size() > 0) {
						adapter.refreshData(beans, true);
					}
				} else {
					ToastUtil.show(context, result.getMsg());
				}
			}

			@Override
			public void onError2(Response<CategoryResponse> respose, ZSLOperationCode error) {
				ToastUtil.show(context, error.getReason());
			}
		});
	}

}
