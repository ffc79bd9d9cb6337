/*
 * Lists the device models under a category received as the "categoryBean" extra, in a three-column
 * grid. initData sets the title from the category and requests getAllCategoryList with its id. A
 * successful, non-empty reply refreshes the adapter. Tapping an item passes that model on to
 * ZSLManualAdditionEquimentActivity.
 */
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

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.wzp.recyclerview.common.OnItemClickListener;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 设备型号
 * 
 */
public class ZSLEquimentTypeListActivity extends ZSLAppBaseActivity {
	private WZPWrapRecyclerView recyclerView;

	private EquimentCategoryTypeAdapter adapter;

	@Override
	protected Object getLayoutId() {
		return R.layout.activity_equipment_type_list;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		recyclerView = (WZPWrapRecyclerView) findViewById(R.id.recyclerview_list);
		// Three columns, which the position % 3 spacing below depends on.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
		recyclerView.addItemDecoration(new UniversalItemDecoration() {
			// 三列网格，按所在列分配左右间距
			@Override
			public UniversalItemDecoration.Decoration getDecoration(int position) {
				UniversalItemDecoration.ColorDecoration bean = new UniversalItemDecoration.ColorDecoration();
				// Each item gets 5 dp of horizontal spacing in total, so all column widths stay
				// equal. Left column: 0 + 5 dp; middle: 2.5 + 2.5 dp; right: 5 + 0 dp. Each gap
				// between columns is therefore 5 + 2.5 = 7.5 dp, and the outer edges get none. For
				// example, position 4 gives 4 % 3 = 1, the middle column.
				if (position % 3 == 0) {
					bean.left = 0;
					bean.right = ZSLTools.dpToPx(context, 5.0f);
				} else if (position % 3 == 1) {
					bean.left = ZSLTools.dpToPx(context, 2.5f);
					bean.right = ZSLTools.dpToPx(context, 2.5f);
				} else if (position % 3 == 2) {
					bean.left = ZSLTools.dpToPx(context, 5.0f);
					bean.right = 0;
				}
				// Every row gets 10 dp of space below it.
				bean.bottom = ZSLTools.dpToPx(context, 10.0f);
				return bean;
			}
		});
		// The adapter starts with an empty list and is filled by loadCategoryList.
		adapter = new EquimentCategoryTypeAdapter(context, new ArrayList<CategoryBean>(), R.layout.item_category_device);
		recyclerView.setAdapter(adapter);

	}

	@Override
	protected void initData() {
		initTopLayout(TopLayoutWidget.LEFT_IMAGE, "设备型号", new int[] { R.drawable.back_image });
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			CategoryBean categoryBean = bundle.getParcelable("categoryBean");
			if (categoryBean != null) {
				setTopTitle(categoryBean.getCategoryName());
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
				// The tapped position indexes directly into the adapter's dataList.
				CategoryBean bean = adapter.dataList.get(position);
				Bundle bundle = new Bundle();
				bundle.putParcelable("categoryBean", bean);
				openActivity(bundle, ZSLManualAdditionEquimentActivity.class);
			}
		});
	}

	private void loadCategoryList(CategoryBean categoryBean) {
		Map<String, Object> params = new HashMap<>();
		// The category id is sent as a string by concatenating it with "".
		params.put("categoryId", "" + categoryBean.getCategoryId());
		apiClient.getCategory("getAllCategoryList", params, CategoryResponse.class, new ZSLNetWorkService.NetworkServiceListener<CategoryResponse>() {

			@Override
			public void success(Response<CategoryResponse> respose, CategoryResponse result) {
				if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
					List<CategoryBean> beans = result.getData();
					// A null or empty list leaves the grid as it is, with no message shown.
					if (beans != null && beans.size() > 0) {
						adapter.refreshData(beans, true);
					}
				} else {
					// A non-success status shows the server's message; a network failure shows the
					// error's reason instead.
					ToastUtils.showToast(context, result.getMsg());
				}
			}

			@Override
			public void falied(Response<CategoryResponse> respose, ZSLOperationCode error) {
				ToastUtils.showToast(context, error.getReason());
			}
		});
	}

}
