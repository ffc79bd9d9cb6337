/*
 * Home equipment screen with a banner carousel, two ad slots and a non-scrolling list of category
 * rows, filled by three independent network requests. initView finds the views and sets layout and
 * spacing. initData sizes the status bar placeholder, attaches an empty category adapter and
 * starts the requests. initListener sets a listener on categoryAdapter, so it relies on initData
 * having run first. Banner and ad taps go through openLink to ZSLWebViewActivity. The scan icon
 * requests camera permission, and the annotated success method opens ZSLCaptureActivity.
 */
package com.bridenix.smartapp.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzy.okgo.model.Response;
import com.wzp.recyclerview.headerAndFoot.WZPWrapRecyclerView;
import com.youth.banner.Banner;
import com.bridenix.androidlibrary.utils.UniversalItemDecoration;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.ZSLBaseFragment;
import com.bridenix.smartapp.common.zbarUtil.ZSLCaptureActivity;
import com.bridenix.smartapp.equipment.activity.ZSLEquimentTypeListActivity;
import com.bridenix.smartapp.equipment.utils.GlideImageLoader;
import com.bridenix.smartapp.main.adapter.EquimentCategorySeriesAdapter;
import com.bridenix.smartapp.common.ZSLWebViewActivity;
import com.bridenix.smartapp.networkservice.model.bean.BannerBean;
import com.bridenix.smartapp.networkservice.model.bean.CategoryBean;
import com.bridenix.smartapp.networkservice.model.response.BannerResponse;
import com.bridenix.smartapp.networkservice.model.response.CategoryResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.ArrayList;
import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.youth.banner.listener.OnBannerListener;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.wzp.recyclerview.common.OnItemClickListener;
import unnamed.PermissionFail;
import unnamed.PermissionSuccess;
import unnamed.PermissionHelper;
import unnamed.PermissionSettingsDialog;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 设备分类Fragment
 */
public class EquipmentFragment extends ZSLBaseFragment {


    @Override
    protected int getLayoutId() {
        // Supplies the layout that initView then searches for its views.
        return R.layout.fragment_equipment;
    }

    //状态栏占位View
    private View statusView;
    //扫码icon
    private ImageView scanIcon;
    //广告
    private Banner homeBanner;
    //广告图片
    private ImageView advertiseOneView, advertiseTwoView;
    //首页recycleview 用于展示一级和二级的分类
    private WZPWrapRecyclerView homeRecyclerView;
    /**
     * Created empty in initData and filled later by loadCategories through setData.
     */
    private EquimentCategorySeriesAdapter categoryAdapter;
    /**
     * Filled by loadBanners and indexed by the banner's click position.
     */
    private List<BannerBean> bannerBeans;
    /**
     * Filled by loadAdvertise; entries 0 and 1 back the two ad image views.
     */
    private List<BannerBean> advertiseBeans;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        statusView = view.findViewById(R.id.view_status);
        scanIcon = view.findViewById(R.id.iv_scan);
        homeBanner = view.findViewById(R.id.banner_home_page);
        // The loader is set before any images arrive, so setImages in loadBanners can use it.
        homeBanner.setImageLoader(new GlideImageLoader());

        advertiseOneView = view.findViewById(R.id.iv_advertisement_one);
        advertiseTwoView = view.findViewById(R.id.iv_advertisement_two);

        homeRecyclerView = view.findViewById(R.id.recyclerview_home_page);
        // Vertical scrolling is disabled, so the list lays out all its rows and leaves scrolling
        // to whatever contains it.
        homeRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


        homeRecyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getDecoration(int position) {
                UniversalItemDecoration.OffsetDecoration decoration = new UniversalItemDecoration.OffsetDecoration();
                // Puts 10dp below every category row.
                decoration.bottom = ZSLTools.dpToPx(context, 10f);
                return decoration;
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();

        //设置状态栏假的View 高度
        statusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ZSLTools.getStatusBarHeight(context)));

        //初始化一个adapter，目的是等回调回来能够直接使用
        categoryAdapter = new EquimentCategorySeriesAdapter(context, new ArrayList<>(), R.layout.item_equipment);
        // Attached before the requests start, so loadCategories can simply call setData on it when
        // the response arrives.
        homeRecyclerView.setAdapter(categoryAdapter);
        //请求广告栏banner数据
        loadBanners();
        //请求广告位数据
        loadAdvertise();
        //请求分类数据
        loadCategories();

    }

    @Override
    protected void initListener() {
        super.initListener();
        //设置点击
        scanIcon.setOnClickListener(this);
        //home页面的banner点击事件
        homeBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //点击之后做相应的处理操作。
                BannerBean bannerBean = bannerBeans.get(position);
                if (bannerBean != null) {
                    String bannerUrl = bannerBean.getBannerUrl();
                    // A banner with no URL shows a toast instead of opening the web screen.
                    if (TextUtils.isEmpty(bannerUrl)) {
                        ToastUtils.showToast(context, "跳转url为空");
                    } else {
                        openLink(bannerUrl);
                    }
                }

            }
        });
        advertiseOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 广告的第一个位置
                if (advertiseBeans != null && advertiseBeans.size() > 0) {
                    // Only the first entry is read, and openLink ignores an empty URL.
                    BannerBean advertiseBean = advertiseBeans.get(0);
                    openLink(advertiseBean.getAdvertiseUrl());
                }
            }

        });

        advertiseTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 广告的第二个位置
                if (advertiseBeans != null && advertiseBeans.size() > 0) {
                    // The second slot opens only when the list has exactly two entries; with one,
                    // three or more entries, a tap does nothing.
                    if (advertiseBeans.size() == 2) {
                        BannerBean advertiseBean = advertiseBeans.get(1);
                        openLink(advertiseBean.getAdvertiseUrl());
                    }
                }
            }
        });

        //一级目录的点击跳转
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes categoryAdapter.dataList. The bean is passed under the key
                // "categoryBean".
                CategoryBean categoryBean = categoryAdapter.dataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("categoryBean",categoryBean);
                // The clicked first-level bean goes to ZSLEquimentTypeListActivity under the key
                // "categoryBean".
                openActivity(bundle, ZSLEquimentTypeListActivity.class);

            }
        });
    }


    /** A banner's or an ad's link, in the app's web screen; a relative link is under baseUrl. */
    private void openLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("articleTitle", "万物物联");
            bundle.putString("url", url.toLowerCase().contains("http") ? url : ZSLNetWorkService.baseUrl + url);
            openActivity(bundle, ZSLWebViewActivity.class);
        }
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // Only the scan icon is handled; clicks from other views fall through without action.
        switch (view.getId()) {
            case R.id.iv_scan:
                //判断是否有相机权限，第一次需要进行权限的申请，否则不能打开相机
                PermissionHelper.with(EquipmentFragment.this)
                        .addRequestCode(ZSLContants.CAMERA_PERMISSION_REQUEST_CODE)
                        .permissions(new String[]{android.Manifest.permission.CAMERA})
                        .request();
                break;
            default:
                break;
        }
    }

    /**
     * 打开相机进行扫描
     */
    @PermissionSuccess(requestCode = ZSLContants.CAMERA_PERMISSION_REQUEST_CODE)
    private void openScanner() {

        // The scanner is started with request code 10, and its result comes back under that code.
        Intent scannerIntent = new Intent(context, ZSLCaptureActivity.class);
        startActivityForResult(scannerIntent, 10);

    }

    /**
     * Shows PermissionSettingsDialog with the title "打开相机" and the app's package name.
     */
    @PermissionFail(requestCode = ZSLContants.CAMERA_PERMISSION_REQUEST_CODE)
    private void onCameraPermissionDenied() {
        //弹出弹出框，告知拒绝授予相机使用权限后无法进行扫描
        new PermissionSettingsDialog(context).show("打开相机", context.getPackageName());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the camera request code is passed to PermissionHelper, which pairs the result with
        // the methods annotated for that code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case ZSLContants.CAMERA_PERMISSION_REQUEST_CODE:
                PermissionHelper.onRequestPermissionsResult(this, ZSLContants.CAMERA_PERMISSION_REQUEST_CODE, permissions);
                break;
            default:
                break;
        }

    }

    /**
     * 加载广告栏banner
     */
    private void loadBanners() {

        // Fetches the "banner" frame with the token and parses it as BannerResponse.
        apiClient.getFrameWithToken("banner", BannerResponse.class,
                new ZSLNetWorkService.NetworkServiceListener<BannerResponse>() {
                    @Override
                    public void success(Response<BannerResponse> response, BannerResponse bannerResponse) {

                        //加载的广告对象

                        if (bannerResponse.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                            // bannerBeans is replaced even when the new list is empty, and later
                            // banner clicks index into this list.
                            bannerBeans = bannerResponse.getData();
                            // The banner is made visible only when there is at least one item.
                            // With a null or empty list, or a status other than RETURN_STATUS_SUCCESS, its
                            // visibility is left as it was.
                            if (bannerBeans != null && bannerBeans.size() > 0) {//有banner数据
                                //循环遍历取出imagepath
                                //设置图片集合
                                homeBanner.setVisibility(View.VISIBLE);
                                List<String> images = new ArrayList<>();
                                for (BannerBean bannerbean : bannerBeans) {
                                    // A photo path containing "http" in any letter case is used as
                                    // it is. Any other path gets ZSLNetWorkService.baseUrl in front, so
                                    // "/a.png" becomes baseUrl + "/a.png".
                                    images.add(bannerbean.getBannerPhoto().toLowerCase().contains("http") ? bannerbean.getBannerPhoto() : ZSLNetWorkService.baseUrl + bannerbean.getBannerPhoto());
                                }
                                // The image list keeps bannerBeans' order, which the click handler
                                // relies on.
                                homeBanner.setImages(images).start();

                            }

                        }
                    }

                    // A failed request does nothing, so the banner keeps its current state and
                    // bannerBeans keeps its old value.
                    @Override
                    public void falied(Response<BannerResponse> response, ZSLOperationCode code) {


                    }
                });
    }


    /**
     * 加载广告位
     */
    private void loadAdvertise() {

        // Ads use the same BannerResponse type as banners but read the advertise fields of each
        // bean.
        apiClient.getFrameWithToken("advertise", BannerResponse.class,
                new ZSLNetWorkService.NetworkServiceListener<BannerResponse>() {
                    @Override
                    public void success(Response<BannerResponse> response, BannerResponse bannerResponse) {

                        //加载的广告对象

                        if (bannerResponse.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                            // A null data list leaves the old advertiseBeans and the slots
                            // unchanged.
                            if (bannerResponse.getData() != null) {
                                advertiseBeans = bannerResponse.getData();
                                // Only indexes 0 and 1 fill a slot; later entries are ignored.
                                // Slots are only ever made visible here, never hidden.
                                for (int i = 0; i < advertiseBeans.size(); i++) {
                                    BannerBean bannerbean = advertiseBeans.get(i);
                                    if (i == 0) {//第一个位置的广告
                                        advertiseOneView.setVisibility(View.VISIBLE);
                                        // The same rule as the banners applies: a path containing
                                        // "http" in any case is used as is, and any other path is
                                        // prefixed with baseUrl. default_banner is the
                                        // placeholder.
                                        String imagePath = bannerbean.getAdvertisePhoto().toLowerCase().contains("http") ? bannerbean.getAdvertisePhoto() : ZSLNetWorkService.baseUrl + bannerbean.getAdvertisePhoto();
                                        imageLoader.loadPlaceHolderLocalOrNetworkBanner(context, imagePath, advertiseOneView, R.drawable.default_banner);

                                    }
                                    if (i == 1) {//第二个位置的广告
                                        advertiseTwoView.setVisibility(View.VISIBLE);
                                        String imagePath = bannerbean.getAdvertisePhoto().toLowerCase().contains("http") ? bannerbean.getAdvertisePhoto() : ZSLNetWorkService.baseUrl + bannerbean.getAdvertisePhoto();
                                        imageLoader.loadPlaceHolderLocalOrNetworkBanner(context, imagePath, advertiseTwoView, R.drawable.default_banner);
                                    }
                                }
                            }
                        }
                    }

                    // Failure is silent, so the ad slots keep whatever state they had.
                    @Override
                    public void falied(Response<BannerResponse> response, ZSLOperationCode code) {


                    }
                });
    }

    /**
     * 加载分类数据
     */
    private void loadCategories() {

        // Requests the "list" category action with no parameters.
        apiClient.getCategory("list", null, CategoryResponse.class,
                new ZSLNetWorkService.NetworkServiceListener<CategoryResponse>() {
                    @Override
                    public void success(Response<CategoryResponse> response, CategoryResponse btmsResponse) {

                        // Only status RETURN_STATUS_SUCCESS counts as success. Any other status shows the
                        // server's message.
                        if (btmsResponse.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {

                            List<CategoryBean> list = btmsResponse.getData();
                            // An empty or null list leaves the adapter as it was. Data that is
                            // present replaces the list, since the call passes true.
                            if (list != null && list.size() > 0) {
                                //有数据
                                categoryAdapter.setData(list, true);
                            }

                        } else {
                            ToastUtils.showToast(context, btmsResponse.getMsg());
                        }
                    }

                    @Override
                    public void falied(Response<CategoryResponse> response, ZSLOperationCode code) {

                        // A network failure shows the reason carried by the operation code.
                        ToastUtils.showToast(context, code.getReason());

                    }
                });


    }

}
