/*
 * Shows the detail screen for one bound device and lets the user rename it, unbind it, grant
 * access to other users and send control commands. initData reads the product passed in the intent
 * and calls loadDeviceDetail, whose success handler stores currentProduct, fills the header,
 * switches between owner and authorized-user controls by bind level, and rebuilds the function
 * rows through buildModeViews. Each function row sends commands through executeCommand, which on
 * success reloads the detail silently so the rows are drawn again from the server's new state.
 * Click actions wait until currentProduct is set, and the two authorization dialogs share the
 * selectedAuthUser field, which they reset or fill before the grant request reads it.
 */
package com.bridenix.smartapp.manager.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lzy.okgo.model.Response;
import com.wzp.recyclerview.headerAndFoot.WZPWrapRecyclerView;
import com.bridenix.androidlibrary.utils.UniversalItemDecoration;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.ZSLWebViewActivity;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.manager.adapter.ZSLAuthPersonHistoryListAdapter;
import com.bridenix.smartapp.manager.adapter.ZSLModelSelectAdapter;
import com.bridenix.smartapp.manager.eventbus.DeviceBindOperationEvent;
import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;
import com.bridenix.smartapp.networkservice.model.bean.ModeTypesBean;
import com.bridenix.smartapp.networkservice.model.bean.ModeValuesBean;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.bridenix.smartapp.networkservice.model.response.AuthUserInfoResponse;
import com.bridenix.smartapp.networkservice.model.response.AuthorizedPersonHistoryListResponse;
import com.bridenix.smartapp.networkservice.model.response.ProductResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.androidlibrary.ui.widget.ZSLCenterDialog;
import unnamed.EventBusUtil;
import unnamed.LoadingUtils;
import com.wzp.recyclerview.common.OnItemClickListener;
import com.bridenix.androidlibrary.utils.ZSLBottomDialog;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 设备控制首页界面
 */
public class ZSLDeviceControllActivity extends ZSLAppBaseActivity {
	private TextView deviceModelText;
	private TextView deviceIdText;
	private TextView connectionStateText;
	private TextView deviceNameText;
	private TextView editText;
	private TextView linkModeText;
	private LinearLayout functionContainer;

	private LinearLayout bottomMenu;
	private TextView unbindText;
	private TextView confirmAuthText;

	private ImageView authSignImage;
	private TextView authCancelText;

	/**
	 * Zero-padded two-digit strings written by the time picker's confirm button and joined as
	 * "HH:mm"; they hold only the last picked time.
	 */
	String hour, minute;
	/**
	 * Product handed in by the launching screen; only its productId feeds the detail request, both
	 * on first load and on the reload after each command.
	 */
	private ProductBean intentProduct;
	/**
	 * Latest detail returned by the server, null until the first successful load; every click
	 * action and dialog reads from it.
	 */
	private ProductBean currentProduct;
	/**
	 * User the grant request will target; set by a phone lookup or a list selection and cleared
	 * when the selection dialog opens or the user switches to adding by phone.
	 */
	AuthUserInfoBean selectedAuthUser = null;

	@Override
	protected Object getLayoutId() {
		return R.layout.activity_device_controll;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		deviceModelText = (TextView) findViewById(R.id.tv_device_model);
		authSignImage = (ImageView) findViewById(R.id.iv_auth_sign);
		deviceIdText = (TextView) findViewById(R.id.tv_device_id);
		connectionStateText = (TextView) findViewById(R.id.tv_device_connection_state);
		deviceNameText = (TextView) findViewById(R.id.tv_device_name);
		editText = (TextView) findViewById(R.id.tv_edit);
		linkModeText = (TextView) findViewById(R.id.tv_link_mode);

		functionContainer = (LinearLayout) findViewById(R.id.ll_function_content);

		bottomMenu = (LinearLayout) findViewById(R.id.ll_bottom_menu);
		unbindText = (TextView) findViewById(R.id.tv_unbind);
		confirmAuthText = (TextView) findViewById(R.id.tv_confirm_authorization);
		authCancelText = (TextView) findViewById(R.id.tv_auth_cancel);
	}

	@Override
	protected void initData() {
		// Back image on the left and the "使用说明" text on the right; a click on the right text is
		// handled in onTopRightClick.
		initTopLayout(TopLayoutWidget.LEFT_IMAGE_AND_RIGHT_TEXT, "", R.drawable.back_image, "使用说明");
		Bundle data = getIntent().getExtras();
		// With no extras or no parcelable product, nothing is loaded, currentProduct stays null
		// and every click action is ignored.
		if (data != null) {
			intentProduct = data.getParcelable("intentProductBean");
			if (intentProduct != null) {
				setTopTitle(intentProduct.getProductName());
				// The first load shows the loading indicator; the reloads that follow commands
				// pass false.
				loadDeviceDetail(intentProduct, true);
			}
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// Clicks on these four views are handled by the switch in onViewClick.
		editText.setOnClickListener(this);
		unbindText.setOnClickListener(this);
		confirmAuthText.setOnClickListener(this);
		authCancelText.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);
		// Each action below works on the loaded detail; until it has loaded they do nothing.
		if (currentProduct == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_auth_cancel:
			// Flag 1 only changes the dialog wording; both flags end in the same unbindDevice
			// request, which sends the bind level.
			showUnbindDialog(currentProduct, 1);
			break;

		case R.id.tv_confirm_authorization:
			// Fetches the authorization history first, because which dialog opens depends on
			// whether that list is empty.
			showAuthorizedPersonHistory();
			break;

		case R.id.tv_edit:
			showEditNickNameDialog(currentProduct);
			break;

		case R.id.tv_unbind:
			showUnbindDialog(currentProduct, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onTopRightClick(View v) {
		super.onTopRightClick(v);
		// A missing detail and a missing instructions path both end in the same toast.
		if (currentProduct != null) {
			Bundle mBundle = new Bundle();
			mBundle.putString("articleTitle", currentProduct.getProductName());
			if (!TextUtils.isEmpty(currentProduct.getInstructionsUrl())) {
				// The instructions path is joined straight onto baseUrl with no separator added.
				mBundle.putString("url", ZSLNetWorkService.baseUrl + currentProduct.getInstructionsUrl());
				openActivity(mBundle, ZSLWebViewActivity.class);
			} else {
				ToastUtils.showToast(context, "设备使用说明还在完善中，请稍等！");
			}
		} else {
			ToastUtils.showToast(context, "设备使用说明还在完善中，请稍等！");
		}
	}

	/**
	 * Posts userId and productId to "deviceDetail"; on a success status it replaces currentProduct
	 * and redraws the header and all function rows. isShowLoading only controls the loading
	 * indicator.
	 */
	private void loadDeviceDetail(ProductBean product, boolean isShowLoading) {
		HashMap<String, String> maps = new HashMap<String, String>();
		// The value returned by userPreferences.isLogin is what is sent as userId here and in the
		// other requests.
		maps.put("userId", userPreferences.isLogin(this));
		maps.put("productId", product.getProductId() + "");
		apiClient.postProduct("deviceDetail", maps, ProductResponse.class, isShowLoading,
				new ZSLNetWorkService.NetworkServiceListener<ProductResponse>() {

			@Override
			public void success(Response<ProductResponse> response, ProductResponse result) {
				// A non-success status only shows the server message, leaving the previous
				// currentProduct and views in place.
				if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
					// Assigned before the null check, so a success with no data sets
					// currentProduct to null and later clicks are ignored while the old text stays
					// on screen.
					currentProduct = result.getData();
					if (currentProduct != null) {
						deviceModelText.setText(currentProduct.getDeviceModel());
						deviceIdText.setText(currentProduct.getDeviceId());
						linkModeText.setText(currentProduct.getLinkMode());

						/**
						 * 设备名称，如果没有设置名称，显示产品名称
						 */
						if (!TextUtils.isEmpty(currentProduct.getDeviceName())) {
							deviceNameText.setText(currentProduct.getDeviceName());
						} else {
							deviceNameText.setText(currentProduct.getProductName());
						}

						// Bind level 1 shows the bottom menu (unbind and authorize) and hides the
						// authorized badge and cancel button; level 2 does the reverse. Any other
						// level leaves visibility as the layout or the previous load left it.
						if (currentProduct.getBindLevel() == 1) {
							bottomMenu.setVisibility(View.VISIBLE);
							authSignImage.setVisibility(View.GONE);
							authCancelText.setVisibility(View.GONE);
						} else if (currentProduct.getBindLevel() == 2) {
							bottomMenu.setVisibility(View.GONE);
							authSignImage.setVisibility(View.VISIBLE);
							authCancelText.setVisibility(View.VISIBLE);
						}

						// Runs on every successful load; buildModeViews clears the container
						// first, so rows are replaced rather than appended.
						buildModeViews(currentProduct);
					}
				} else {
					ToastUtils.showToast(context, result.getMsg());
				}

			}

			@Override
			public void falied(Response<ProductResponse> response, ZSLOperationCode zslBaseCode) {
				// Transport-level failures only show the reason; the screen keeps what it had.
				ToastUtils.showToast(context, zslBaseCode.getReason());
			}

		});
	}

	/**
	 * Opens a dialog that can only be closed by its buttons, prefilled with the device name or, if
	 * that is empty, the product name, the same fallback as the header.
	 */
	public void showEditNickNameDialog(ProductBean mProductBean) {
		final ZSLCenterDialog customDialog = new ZSLCenterDialog(R.layout.dialog_editbind, context);
		customDialog.setCancelable(false);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
		final EditText text = (EditText) customDialog.findViewById(R.id.ed_nick);
		TextView productNumber = (TextView) customDialog.findViewById(R.id.tv_product_number);
		productNumber.setText(mProductBean.getDeviceId());
		if (!TextUtils.isEmpty(mProductBean.getDeviceName())) {
			text.setText(mProductBean.getDeviceName());
		} else {
			text.setText(mProductBean.getProductName());
		}
		customDialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.findViewById(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and is rejected with the
				// prompt.
				String deviceName = text.getText().toString().trim();
				if (deviceName != null && deviceName.length() > 0) {
					// The dialog closes before the request is sent, so on failure the user has to
					// open it again.
					customDialog.dismiss();
					updateDeviceName(mProductBean, deviceName);

				} else {
					ToastUtils.showToast(context, "请输入昵称");
				}

			}
		});
	}

	/**
	 * 更新设备名称
	 */
	public void updateDeviceName(ProductBean productBean, String deviceName) {
		// Keyed by deviceId, unlike the other product requests, which send productId.
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("deviceId", productBean.getDeviceId());
		maps.put("deviceName", deviceName);
		apiClient.postProduct("updateDeviceName", maps, BaseResponse.class, true,
				new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {
			@Override
			public void success(Response<BaseResponse> response, BaseResponse result) {
				// The server message is shown for both success and failure statuses.
				ToastUtils.showToast(context, result.getMsg());
				if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
					// Updates the header and the passed bean; from onViewClick that bean is
					// currentProduct, so the next edit dialog prefills the new name without a
					// reload.
					deviceNameText.setText(deviceName);
					productBean.setDeviceName(deviceName);
					EventBusUtil.post(new DeviceBindOperationEvent(productBean,
							DeviceBindOperationEvent.BindOperation.DEVICE_UPDATE_NICK_NAME));
				}
			}

			@Override
			public void falied(Response<BaseResponse> response, ZSLOperationCode zslBaseCode) {
				ToastUtils.showToast(context, zslBaseCode.getReason());
			}
		});
	}

	/**
	 * 解除绑定或取消授权
	 */
	private void showUnbindDialog(ProductBean mProductBean, int flag) {
		// flag picks the wording only: 0 for unbinding, 1 for cancelling authorization; any other
		// value keeps the layout's default texts.
		final ZSLCenterDialog mCustomDialog = new ZSLCenterDialog(R.layout.dialog_unbind_device, context);
		mCustomDialog.setCanceledOnTouchOutside(false);
		mCustomDialog.setCancelable(false);
		mCustomDialog.show();

		TextView tvTitle = (TextView) mCustomDialog.findViewById(R.id.tv_title);
		TextView promptText = (TextView) mCustomDialog.findViewById(R.id.tv_prompting);
		if (flag == 0) {
			tvTitle.setText("解除绑定");
			promptText.setText("解除绑定之后就不能再控制这台设备了哦");
		} else if (flag == 1) {
			tvTitle.setText("取消授权");
			promptText.setText("取消授权之后就不能再控制这台设备了哦");
		}
		mCustomDialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed before the request, so the result is reported only by toast.
				mCustomDialog.dismiss();
				// 解绑设备或取消授权
				unbindDevice(mProductBean);
			}
		});

	}

	/**
	 * 解除绑定设备
	 */
	private void unbindDevice(ProductBean mProductBean) {
		// One endpoint serves both the owner's unbind and an authorized user's cancel; bindLevel
		// in the body tells them apart, since the unbind button is visible only at level 1 and the
		// cancel button only at level 2.
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("userId", userPreferences.isLogin(context));
		maps.put("productId", mProductBean.getProductId() + "");
		// bindLevel goes in as a number, while productId is turned into a string.
		maps.put("bindLevel", mProductBean.getBindLevel());
		apiClient.postProduct("unbindDevice", maps, BaseResponse.class, true,
				new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {

			@Override
			public void success(Response<BaseResponse> response, BaseResponse result) {
				ToastUtils.showToast(context, result.getMsg());
				if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
					// After a successful unbind the event carries the bean out and the screen
					// closes, since the device can no longer be controlled from here.
					EventBusUtil.post(new DeviceBindOperationEvent(mProductBean,
							DeviceBindOperationEvent.BindOperation.DEVICE_UNBIND));
					finish();
				}
			}

			@Override
			public void falied(Response<BaseResponse> response, ZSLOperationCode zslBaseCode) {
				ToastUtils.showToast(context, zslBaseCode.getReason());
			}
		});
	}

	/**
	 * 设备授权入口
	 */
	private void showAuthorizedPersonHistory() {
		// productId is sent as the bean's raw value here, while the other requests send it as a
		// string.
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("userId", userPreferences.isLogin(context));
		maps.put("productId", currentProduct.getProductId());

		apiClient.postProduct("authorizedHistoryList", maps, AuthorizedPersonHistoryListResponse.class, true,
				new ZSLNetWorkService.NetworkServiceListener<AuthorizedPersonHistoryListResponse>() {

					@Override
					public void success(Response<AuthorizedPersonHistoryListResponse> response,
							AuthorizedPersonHistoryListResponse result) {
						if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
							List<AuthUserInfoBean> data = result.getData();
							// A null or empty history goes straight to adding a person by phone;
							// otherwise the user picks from earlier authorized people.
							if (data != null && data.size() > 0) {
								showSelectAuthorizedPersonDialog(data);
							} else {
								showAddAuthorizedPersonDialog();
							}
						} else {
							ToastUtils.showToast(context, result.getMsg());
						}

					}

					@Override
					public void falied(Response<AuthorizedPersonHistoryListResponse> response,
							ZSLOperationCode zslBaseCode) {
						ToastUtils.showToast(context, zslBaseCode.getReason());
					}
				});
	}

	/**
	 * Builds a multi-step dialog: step one takes a phone number, and a successful lookup moves to
	 * step two, which shows the found user and the grant button. The lookup result is stored in
	 * selectedAuthUser for the grant request.
	 */
	private void showAddAuthorizedPersonDialog() {
		final ZSLCenterDialog addAuthorizedPersonDialog = new ZSLCenterDialog(R.layout.dialog_adding_authorized_person,
				context);
		addAuthorizedPersonDialog.setCanceledOnTouchOutside(false);
		addAuthorizedPersonDialog.setCancelable(false);
		addAuthorizedPersonDialog.show();

		addAuthorizedPersonDialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAuthorizedPersonDialog.dismiss();
			}
		});

		final LinearLayout stepOne = (LinearLayout) addAuthorizedPersonDialog.findViewById(R.id.ll_step_one);
		final EditText text = (EditText) addAuthorizedPersonDialog.findViewById(R.id.et_phone);

		final LinearLayout stepTwo = (LinearLayout) addAuthorizedPersonDialog.findViewById(R.id.ll_step_two);

		final ImageView authPersonHead = (ImageView) addAuthorizedPersonDialog.findViewById(R.id.iv_auth_person_head);
		final TextView nickNameText = (TextView) addAuthorizedPersonDialog
				.findViewById(R.id.tv_auth_person_nick_name);
		final TextView phoneText = (TextView) addAuthorizedPersonDialog.findViewById(R.id.tv_auth_person_phone);

		final LinearLayout stepThree = (LinearLayout) addAuthorizedPersonDialog.findViewById(R.id.ll_step_three);
		/**
		 * 根据手机号查看授权人详细信息
		 */
		View viewAuthorizedPersonInfoText = addAuthorizedPersonDialog.findViewById(R.id.tv_next);
		viewAuthorizedPersonInfoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not trimmed and not checked for format; only an empty field is rejected here.
				String authorizedPersonPhone = text.getText().toString();
				if (TextUtils.isEmpty(authorizedPersonPhone)) {
					ToastUtils.showToast(context, "请输入手机号");
				} else {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("phone", authorizedPersonPhone);
					apiClient.postMemberNoDialog("selectBaseMsg", hashMap, AuthUserInfoResponse.class,
							new ZSLNetWorkService.NetworkServiceListener<AuthUserInfoResponse>() {
								@Override
								public void success(Response<AuthUserInfoResponse> response,
										AuthUserInfoResponse result) {
									if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
										// Clears the phone field and moves to step two on any
										// success status, even when getLogin is null; in that case
										// the person details are not filled and selectedAuthUser
										// is not changed.
										text.setText("");
										stepOne.setVisibility(View.GONE);
										stepTwo.setVisibility(View.VISIBLE);

										AuthUserInfoBean authPersonBean = result.getLogin();
										if (authPersonBean != null) {
											selectedAuthUser = authPersonBean;
											imageLoader.loadImageToCircleImageView(context,
													ZSLNetWorkService.baseUrl + authPersonBean.getHeadPhone(),
													authPersonHead, R.mipmap.default_head);

											// An empty nickname hides its view, and nothing in
											// this dialog shows it again.
											if (!TextUtils.isEmpty(authPersonBean.getNickName())) {
												nickNameText.setText(authPersonBean.getNickName());
											} else {
												nickNameText.setVisibility(View.GONE);
											}

											String authPersonPhone = authPersonBean.getPhone();
											// Only an 11-character number is masked, keeping the
											// first three and last four characters: "12345678901"
											// becomes "123 **** 8901". Other lengths leave the
											// phone view as the layout set it.
											if (!TextUtils.isEmpty(authPersonPhone) && authPersonPhone.length() == 11) {
												StringBuilder stringBuilder = new StringBuilder();
												stringBuilder.append(authPersonPhone.substring(0, 3));
												stringBuilder.append(" **** ");
												stringBuilder.append(authPersonPhone.substring(7));
												phoneText.setText(stringBuilder.toString());
											}
										}
									} else {
										ToastUtils.showToast(context, result.getMsg());
									}
								}

								@Override
								public void falied(Response<AuthUserInfoResponse> response,
										ZSLOperationCode zslBaseCode) {
									ToastUtils.showToast(context, zslBaseCode.getReason());
								}
							});
				}
			}
		});
		/**
		 * 授权给该授权人
		 */
		View authOkText = addAuthorizedPersonDialog.findViewById(R.id.tv_auth_ok);
		authOkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a looked-up user the button does nothing, with no toast.
				if (selectedAuthUser != null) {
					List<String> productIds = new ArrayList<String>();
					// The server takes lists; each holds one entry, the current product id as a
					// string and the chosen user's id.
					productIds.add(currentProduct.getProductId() + "");
					List<String> licenseIds = new ArrayList<String>();
					licenseIds.add(selectedAuthUser.getUserId());
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("userId", userPreferences.isLogin(context));
					map.put("productIds", productIds);
					map.put("licenseId", licenseIds);
					apiClient.postProduct("authorizedSubser", map, BaseResponse.class, true,
							new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {
						@Override
						public void success(Response<BaseResponse> response, BaseResponse result) {
							// Both callbacks call LoadingUtils.dismiss before showing the result.
							LoadingUtils.dismiss(context);
							ToastUtils.showToast(context, result.getMsg());
							if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
								// The dialog stays open on a failure status so the user can retry.
								addAuthorizedPersonDialog.dismiss();
							}
						}

						@Override
						public void falied(Response<BaseResponse> response, ZSLOperationCode zslBaseCode) {
							LoadingUtils.dismiss(context);
							ToastUtils.showToast(context, zslBaseCode.getReason());
						}
					});
				}
			}
		});

		/**
		 * 重新添加授权人
		 */
		View reAddText = addAuthorizedPersonDialog.findViewById(R.id.tv_re_add);
		reAddText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides step three and shows the phone entry step again.
				stepThree.setVisibility(View.GONE);
				stepOne.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Shows the earlier authorized people for single selection; the grant button needs a row to be
	 * tapped first, since the selection is cleared on entry.
	 */
	private void showSelectAuthorizedPersonDialog(final List<AuthUserInfoBean> list) {
		selectedAuthUser = null;
		final ZSLCenterDialog authorizedPersonDialog = new ZSLCenterDialog(R.layout.dialog_select_auth_person, context);
		authorizedPersonDialog.setCanceledOnTouchOutside(false);
		authorizedPersonDialog.setCancelable(false);
		authorizedPersonDialog.show();
		WZPWrapRecyclerView recyclerView = (WZPWrapRecyclerView) authorizedPersonDialog
				.findViewById(R.id.dialog_recyclerview_auth_person_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addItemDecoration(new UniversalItemDecoration() {

			@Override
			public UniversalItemDecoration.Decoration getDecoration(int position) {
				UniversalItemDecoration.ColorDecoration style = new UniversalItemDecoration.ColorDecoration();
				style.colorRes = R.color.line_color;
				// Every row gets a 0.5dp divider except the last: with three rows, positions 0 and
				// 1 get a line and position 2 gets none.
				if (position == recyclerView.getAdapter().getItemCount() - 1) {
					style.bottom = 0;
				} else {
					style.bottom = ZSLTools.dpToPx(context, 0.5f);
				}
				return style;
			}
		});

		final ZSLAuthPersonHistoryListAdapter adapter = new ZSLAuthPersonHistoryListAdapter(context, list,
				R.layout.item_authorized_person_list);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Marks only the tapped bean as selected and clears the rest, then hands the same
				// list back to the adapter so the rows redraw. The flags are stored on the beans
				// in the list.
				for (int i = 0; i < list.size(); i++) {
					AuthUserInfoBean mAuthUserInfoBean = list.get(i);
					if (i == position) {
						selectedAuthUser = mAuthUserInfoBean;
						selectedAuthUser.setSelected(true);
					} else {
						mAuthUserInfoBean.setSelected(false);
					}
				}
				adapter.setDataList(list);
			}
		});
		authorizedPersonDialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authorizedPersonDialog.dismiss();
			}
		});
		/**
		 * 点击添加按钮
		 */
		authorizedPersonDialog.findViewById(R.id.tv_dialog_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the choice before switching to the phone lookup, so the add dialog's
				// grant button works only after a fresh lookup.
				authorizedPersonDialog.dismiss();
				selectedAuthUser = null;
				showAddAuthorizedPersonDialog();
			}
		});
		/**
		 * 点击授权按钮
		 */
		authorizedPersonDialog.findViewById(R.id.tv_dialog_auth).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same grant request as in the add dialog; here a missing choice shows a prompt
				// instead of doing nothing.
				if (selectedAuthUser != null) {
					List<String> productIds = new ArrayList<String>();
					productIds.add(currentProduct.getProductId() + "");
					List<String> licenseIds = new ArrayList<String>();
					licenseIds.add(selectedAuthUser.getUserId());

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("userId", userPreferences.isLogin(context));
					map.put("productIds", productIds);
					map.put("licenseId", licenseIds);
					apiClient.postProduct("authorizedSubser", map, BaseResponse.class, true,
							new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {
						@Override
						public void success(Response<BaseResponse> response, BaseResponse result) {
							ToastUtils.showToast(context, result.getMsg());
							if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
								authorizedPersonDialog.dismiss();
							}
						}

						@Override
						public void falied(Response<BaseResponse> response, ZSLOperationCode zslBaseCode) {
							ToastUtils.showToast(context, zslBaseCode.getReason());
						}
					});
				} else {
					ToastUtils.showToast(context, "请选择设备授权人");
				}
			}
		});
	}

	/**
	 * 执行命令
	 */
	private void executeCommand(String productModeId, String modeValueId, String modeValue) {
		// Sends one mode value for one product mode, all as strings; on a success status it
		// reloads the detail without a loading indicator, which rebuilds the function rows from
		// the new state.
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("productModeId", productModeId);
		maps.put("modeValueId", modeValueId);
		maps.put("modeValue", modeValue);
		maps.put("userId", userPreferences.isLogin(context));
		apiClient.postProduct("commandExcute", maps, BaseResponse.class, true,
				new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {
			@Override
			public void success(Response<BaseResponse> response, BaseResponse result) {
				ToastUtils.showToast(context, result.getMsg());
				if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
					loadDeviceDetail(intentProduct, false);
				}
			}

			@Override
			public void falied(Response<BaseResponse> response, ZSLOperationCode zslBaseCode) {
				ToastUtils.showToast(context, zslBaseCode.getReason());
			}
		});
	}

	private void buildModeViews(final ProductBean productBean) {
		// Cleared first so each reload replaces the rows instead of adding a second set.
		functionContainer.removeAllViews();
		List<ModeTypesBean> modeTypesLists = productBean.getModeTypes();
		if (modeTypesLists != null && modeTypesLists.size() > 0) {
			// Sorts the bean's own list in place by modeTypeId ascending, so rows appear in id
			// order (switch, slider, mode select); Collections.sort is stable, so equal ids keep
			// their server order.
			Collections.sort(modeTypesLists, new Comparator<ModeTypesBean>() {
				@Override
				public int compare(ModeTypesBean o1, ModeTypesBean o2) {
					return compareModeTypes(o1, o2);
				}
				public int compareModeTypes(ModeTypesBean first, ModeTypesBean last) {
					if (first.getModeTypeId() > last.getModeTypeId()) {
						return 1;
					} else if (first.getModeTypeId() == last.getModeTypeId()) {
						return 0;
					} else {
						return -1;
					}
				}
			});

			for (int i = 0; i < modeTypesLists.size(); i++) {
				final ModeTypesBean modeType = modeTypesLists.get(i);
				// Ids 1, 2 and 3 map to the three row types; any other id adds no row.
				if (modeType.getModeTypeId() == 1) {
					addSwitchView(productBean, modeType);
				} else if (modeType.getModeTypeId() == 2) {
					addSeekBarView(productBean, modeType);
				} else if (modeType.getModeTypeId() == 3) {
					addModelSelectView(productBean, modeType);
				}
			}
		}

	}

	/**
	 * Adds a switch row whose icon reflects openClose (0 closed, 1 open); a tap sends the opposite
	 * state, and the icon changes only when the reload after a successful command rebuilds the
	 * row.
	 */
	private void addSwitchView(final ProductBean productBean, final ModeTypesBean modeType) {
		View view = View.inflate(context, R.layout.item_fragment_switch, null);
		functionContainer.addView(view);
		TextView functionName = (TextView) view.findViewById(R.id.tv_function_name);
		ImageView switchImage = (ImageView) view.findViewById(R.id.iv_switch);
		functionName.setText(modeType.getModeTypeName() + "：");
		if (productBean.getOpenClose() == 0) {
			switchImage.setImageResource(R.drawable.switch_close);
		} else if (productBean.getOpenClose() == 1) {
			switchImage.setImageResource(R.drawable.switch_open);
		}
		switchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ModeValuesBean> modeValuesList = modeType.getModeValues();
				if (modeValuesList != null && modeValuesList.size() > 0) {
					// When off, sends the first value whose modeDic is "ON" with "1"; when on, the
					// first "OFF" value with "0". With no matching value, an empty list or an
					// openClose other than 0 or 1, the tap does nothing.
					if (productBean.getOpenClose() == 0) {
						for (int i = 0; i < modeValuesList.size(); i++) {
							ModeValuesBean modeValue = modeValuesList.get(i);
							if (TextUtils.equals(modeValue.getModeDic(), "ON")) {
								// 执行命令
								executeCommand(modeType.getProductModeId() + "", modeValue.getModeValueId() + "", "1");
								return;
							}
						}
					} else if (productBean.getOpenClose() == 1) {
						for (int i = 0; i < modeValuesList.size(); i++) {
							ModeValuesBean modeValue = modeValuesList.get(i);
							if (TextUtils.equals(modeValue.getModeDic(), "OFF")) {
								// 执行命令
								executeCommand(modeType.getProductModeId() + "", modeValue.getModeValueId() + "", "0");
								return;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Adds a slider row started at the mode type's current value; that value is captured once and
	 * is the reference for deciding the direction of a change.
	 */
	private void addSeekBarView(final ProductBean productBean, final ModeTypesBean modeType) {
		View view = View.inflate(context, R.layout.item_fragment_seekbar, null);
		functionContainer.addView(view);
		TextView functionName = (TextView) view.findViewById(R.id.tv_function_name);
		SeekBar mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		functionName.setText(modeType.getModeTypeName() + "：");
		final int currentValue = modeType.getModeValue();
		mSeekBar.setProgress(currentValue);

		// Consumes every touch while the switch is not on (openClose != 1), so the bar cannot
		// move; returning false lets the SeekBar handle the touch normally.
		mSeekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (productBean.getOpenClose() != 1) {
					ToastUtils.showToast(context, "请先打开开关在操作设备！");
					return true;
				}
				return false;
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				final int progressValue = seekBar.getProgress();
				ToastUtils.showToast(context, "当前值：" + progressValue);
				List<ModeValuesBean> modeValuesList = modeType.getModeValues();
				// The release point is compared with the value at build time: higher sends the
				// "UP" value, lower the "DN" value, both with the absolute progress; an equal
				// value sends nothing. Example: built at 30 and released at 45 sends the UP value
				// with "45".
				if (progressValue > currentValue) {
					if (modeValuesList != null && modeValuesList.size() > 0) {
						for (int i = 0; i < modeValuesList.size(); i++) {
							ModeValuesBean modeValue = modeValuesList.get(i);
							if (TextUtils.equals(modeValue.getModeDic(), "UP")) {// 大大大
								// 执行命令
								executeCommand(modeType.getProductModeId() + "", modeValue.getModeValueId() + "",
										progressValue+"");
								return;
							}
						}
					}
				} else if (progressValue < currentValue) {
					if (modeValuesList != null && modeValuesList.size() > 0) {
						for (int i = 0; i < modeValuesList.size(); i++) {
							ModeValuesBean modeValue = modeValuesList.get(i);
							if (TextUtils.equals(modeValue.getModeDic(), "DN")) {// 小小小
								// 执行命令
								executeCommand(modeType.getProductModeId() + "", modeValue.getModeValueId() + "",
										progressValue+"");
								return;
							}
						}
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				seekBar.setProgress(progress);
			}
		});

	}

	/**
	 * Adds a horizontal list of the mode's values with 20dp spacing to the right of each; tapping
	 * an item sends that item's value.
	 */
	private void addModelSelectView(final ProductBean productBean, final ModeTypesBean modeType) {
		View view = View.inflate(context, R.layout.item_fragment_model_select, null);
		functionContainer.addView(view);
		TextView functionName = (TextView) view.findViewById(R.id.tv_function_name);
		WZPWrapRecyclerView recyclerView = (WZPWrapRecyclerView) view.findViewById(R.id.recyclerview_model_select);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		recyclerView.addItemDecoration(new UniversalItemDecoration() {
			@Override
			public UniversalItemDecoration.Decoration getDecoration(int position) {
				UniversalItemDecoration.ColorDecoration style = new UniversalItemDecoration.ColorDecoration();
				style.right = ZSLTools.dpToPx(context, 20f);
				return style;
			}
		});
		functionName.setText(modeType.getModeTypeName() + "：");
		List<ModeValuesBean> modeValuesList = modeType.getModeValues();
		final ZSLModelSelectAdapter adapter = new ZSLModelSelectAdapter(context, modeValuesList,
				R.layout.item_model_select);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				List<ModeValuesBean> list = adapter.dataList;
				// The loop only acts on the tapped index, so each tap sends exactly one command,
				// read from the adapter's current data list.
				for (int i = 0; i < list.size(); i++) {
					ModeValuesBean modeValue = list.get(i);
					if (i == position) {
						executeCommand(modeType.getProductModeId() + "", modeValue.getModeValueId() + "", modeValue.getValue() + "");
					}
				}
			}
		});
	}

	/**
	 * Adds a row with start and end time labels that open the time picker; the set button only
	 * shows the two label texts in a toast.
	 */
	private void addTimeSettingView(final ProductBean productBean, final ModeTypesBean modeType) {
		View view = View.inflate(context, R.layout.item_fragment_time_setting, null);
		functionContainer.addView(view);
		TextView functionName = (TextView) view.findViewById(R.id.tv_function_name);
		final TextView startTimeText = (TextView) view.findViewById(R.id.tv_start_time);
		final TextView endTimeText = (TextView) view.findViewById(R.id.tv_end_time);
		View settiingTimingText = view.findViewById(R.id.tv_settiing_timing);

		functionName.setText(modeType.getModeTypeName() + "：");
		startTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePickerDialog(startTimeText, startTimeText.getText().toString().trim());
			}
		});
		endTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePickerDialog(endTimeText, endTimeText.getText().toString().trim());
			}
		});
		settiingTimingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String startTime = startTimeText.getText().toString().trim();
				String endTime = endTimeText.getText().toString().trim();
				ToastUtils.showToast(context, startTime + "----" + endTime);
			}
		});

	}

	/**
	 * Opens a bottom dialog with a 24-hour picker prefilled from the label text, and on confirm
	 * writes the picked time back to that label as "HH:mm".
	 */
	private void showTimePickerDialog(final TextView textView, String text) {
		final ZSLBottomDialog addEvaluateDialog = new ZSLBottomDialog(R.layout.dialog_time_setting, context,
				R.style.MyDialogStyle);
		addEvaluateDialog.show();
		final TimePicker timePicker = (TimePicker) addEvaluateDialog.findViewById(R.id.timePicker);
		// Blocking descendant focus keeps the picker's inner number fields from taking focus, so
		// times are changed by scrolling rather than typing.
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setIs24HourView(true);

		String[] textStr = text.split(":");
		// Only a text with exactly one colon prefills the picker: "07:30" gives 7 and 30, while an
		// empty label gives one part and falls back to 00:00. Non-numeric parts make
		// Integer.parseInt throw NumberFormatException.
		if (textStr.length > 0 && textStr.length == 2) {
			timePicker.setCurrentHour(Integer.parseInt(textStr[0]));
			timePicker.setCurrentMinute(Integer.parseInt(textStr[1]));
		} else {
			timePicker.setCurrentHour(0);
			timePicker.setCurrentMinute(0);
		}
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker arg0, int arg1, int arg2) {
			}
		});
		addEvaluateDialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEvaluateDialog.dismiss();
			}
		});
		addEvaluateDialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEvaluateDialog.dismiss();

				// Pads values under 10 with a leading zero, so 9 hours and 5 minutes become
				// "09:05", matching the format the prefill above can parse.
				if (timePicker.getCurrentHour() < 10) {
					hour = "0" + timePicker.getCurrentHour();
				} else {
					hour = "" + timePicker.getCurrentHour();
				}
				if (timePicker.getCurrentMinute() < 10) {
					minute = "0" + timePicker.getCurrentMinute();
				} else {
					minute = "" + timePicker.getCurrentMinute();
				}
				textView.setText(hour + ":" + minute);
			}
		});
	}
}
