/*
 * Shows the user's profile from the "authUserInfoBean" Parcelable extra and lets the user change
 * the head photo and nickname. The photo path runs through a bottom dialog, any runtime permission
 * request, the camera or gallery, the system crop activity, and then an upload whose returned path
 * replaces the shown image. Nickname edits go to ZSLUpdateNickNameActivity and come back through
 * onActivityResult. tempFile carries the camera output path from openCamera to the result handler.
 * Leaving by the back button or the top-left image posts a UserInfoChangedEvent.
 */
package com.bridenix.smartapp.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.bridenix.androidlibrary.ui.widget.RoundedImageView;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;
import com.bridenix.smartapp.networkservice.model.response.UpdateHeadPhotoResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.io.File;
import java.util.HashMap;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLLogUtil;
import unnamed.FileUtil;
import unnamed.PermissionFail;
import unnamed.PermissionSuccess;
import unnamed.PermissionHelper;
import unnamed.PermissionSettingsDialog;
import com.bridenix.androidlibrary.utils.ZSLBottomDialog;
import com.bridenix.androidlibrary.utils.ToastUtils;
import unnamed.UserInfoChangedEvent;
import unnamed.EventBusUtil;

/**
 * 编辑用户资料
 */
public class ZSLUpdateUserInfoActivity extends ZSLAppBaseActivity {
    private RelativeLayout selectHeadLayout;
    private RoundedImageView headImage;
    private LinearLayout nickNameLayout;
    private TextView nickNameText;
    private TextView phoneText;
    /**
     * Set by openCamera before the camera starts and read when TAKE_PHOTO_WITH_DATA_CODE returns.
     * The camera writes its full-size image here instead of into the result intent.
     */
    private File tempFile;
    /**
     * Shares the case labels of onActivityResult with the ZSLContants request codes, so its value
     * must differ from them; an equal value would not compile.
     */
    private static final int REQUEST_NICK_NAME = 170;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_update_user_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        selectHeadLayout = (RelativeLayout) findViewById(R.id.rl_select_head);
        headImage = (RoundedImageView) findViewById(R.id.iv_user_head);
        nickNameLayout = (LinearLayout) findViewById(R.id.ll_nick_name);
        nickNameText = (TextView) findViewById(R.id.tv_nick_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.LEFT_IMAGE, "个人资料", new int[]{R.drawable.back_image});
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            AuthUserInfoBean authUserInfoBean = bundle.getParcelable("authUserInfoBean");
            if (authUserInfoBean != null) {
                // getHeadPhone is a path that is appended to ZSLNetWorkService.baseUrl.
                imageLoader.loadImageToCircleImageView(context, ZSLNetWorkService.baseUrl + authUserInfoBean.getHeadPhone(), headImage, R.mipmap.default_head);
                // With no nickname, the name row shows the full, unmasked phone number instead.
                if (!TextUtils.isEmpty(authUserInfoBean.getNickName())) {
                    nickNameText.setText(authUserInfoBean.getNickName());
                } else {
                    nickNameText.setText(authUserInfoBean.getPhone());
                }
                String phone = authUserInfoBean.getPhone();
                // Only an 11-character number is masked. "12345678901" becomes "123 **** 8901",
                // keeping the first three and the last four characters; any other length leaves
                // the phone row unchanged.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    phoneText.setText(phone.substring(0, 3) + " **** " + phone.substring(7));
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        selectHeadLayout.setOnClickListener(this);
        // The row and the image both lead to the same photo dialog in onViewClick.
        headImage.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.rl_select_head:
            case R.id.iv_user_head:
                showPhotoSelectDialog();
                break;
            case R.id.ll_nick_name:
                Intent intent = new Intent(context, ZSLUpdateNickNameActivity.class);
                // Passes whatever the name row shows, which is the phone number when no nickname
                // was set. The result comes back under REQUEST_NICK_NAME.
                intent.putExtra("nickName", nickNameText.getText().toString());
                startActivityForResult(intent, REQUEST_NICK_NAME);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, so closing the camera,
        // gallery or crop screen leaves the current photo.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ZSLContants.PICK_PHOTO_RESULT_CODE:
                    // The gallery returns the chosen image's Uri in the intent data, and cropImage
                    // returns early when it is null.
                    Uri pickUrl = data.getData();
                    ZSLLogUtil.i("你好", "所选图片地址为：pickUrl=" + pickUrl);
                    cropImage(pickUrl);
                    break;
                case ZSLContants.TAKE_PHOTO_WITH_DATA_CODE:
                    // No image comes in the intent because openCamera set EXTRA_OUTPUT. The photo
                    // is read from tempFile, wrapped the same way openCamera wrapped it: a
                    // FileProvider content Uri from Android 7.0, a file Uri before.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cropImage(FileProvider.getUriForFile(context, getPackageName(), tempFile));
                    } else {
                        cropImage(Uri.fromFile(tempFile));
                    }
                    break;
                case ZSLContants.CROP_RESULT_CODE:
                    Bundle extras = data.getExtras();
                    if (extras != null) {//获取剪裁后的图片
                        // The crop intent asked for return-data, so the 300x300 bitmap arrives in
                        // the "data" extra. It is written to crop.jpg under TEMP_FILE_PATH,
                        // replacing any earlier crop, and that file is uploaded.
                        Bitmap bitmap = extras.getParcelable("data");
                        final String path = FileUtil.saveBitmap(context, Environment.getExternalStorageDirectory().getPath() + "/" + ZSLContants.TEMP_FILE_PATH, "crop.jpg", bitmap);
                        ZSLLogUtil.i("裁剪", "图片裁剪后path==>" + path);
                        // onActivityResult already runs on the main thread, so the Runnable runs
                        // at once and the upload starts before this method returns.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("userId", userPreferences.isLogin(context));
                                HashMap<String, File> file = new HashMap<>();
                                file.put("file", new File(path));
                                apiClient.uploadMember("updateHeadPhoto", param, file, UpdateHeadPhotoResponse.class, new ZSLNetWorkService.NetworkServiceListener<UpdateHeadPhotoResponse>() {
                                    @Override
                                    public void success(Response<UpdateHeadPhotoResponse> response, UpdateHeadPhotoResponse responseBean) {
                                        ToastUtils.showToast(context, responseBean.getMsg());
                                        // The image is reloaded only when the status equals
                                        // RETURN_STATUS_SUCCESS and a path came back. Otherwise
                                        // only the server message is shown and the old image
                                        // stays.
                                        if (responseBean.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue() && !TextUtils.isEmpty(responseBean.getHeadPhoto())) {
                                            imageLoader.loadImageToCircleImageView(context, ZSLNetWorkService.baseUrl + responseBean.getHeadPhoto(), headImage, R.mipmap.default_head);
                                        }
                                    }

                                    @Override
                                    public void falied(Response<UpdateHeadPhotoResponse> response, ZSLOperationCode operationCode) {
                                        ToastUtils.showToast(context, operationCode.getReason());
                                    }
                                });
                            }
                        });
                    }
                    break;
                case REQUEST_NICK_NAME:
                    // Only a non-empty name from the nickname page replaces the row text.
                    String nickName = data.getStringExtra("nickName");
                    if (!TextUtils.isEmpty(nickName)) {
                        nickNameText.setText(nickName);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTopLeftClick() {
        super.onTopLeftClick();
        // Posted after super on both exits, whether or not anything changed, so subscribers can
        // reload the user info.
        EventBusUtil.post(new UserInfoChangedEvent());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBusUtil.post(new UserInfoChangedEvent());
    }

    /**
     * 设置一个存储授权的回调方法
     */
    @PermissionSuccess(requestCode = ZSLContants.STORAGE_PERMISSION_REQUEST_CODE)
    private void onStoragePermissionGranted() {
        openGallery();
    }

    /**
     * 设置一个拒绝授权的回调方法
     */
    @PermissionFail(requestCode = ZSLContants.STORAGE_PERMISSION_REQUEST_CODE)
    private void onStoragePermissionDenied() {
        ToastUtils.showToast(this, "您拒绝了读取相册");
        new PermissionSettingsDialog(this).show("读取相册", getPackageName());
    }

    /**
     * 设置相机权限的授权的回调方法
     */
    @PermissionSuccess(requestCode = ZSLContants.CAMERA_PERMISSION_REQUEST_CODE)
    private void onCameraPermissionGranted() {
        // Also reached when openCamera asked for storage under the camera request code. openCamera
        // then runs again, finds storage granted and starts the camera.
        openCamera();
    }

    /**
     * 设置一个拒绝授权的回调方法
     */
    @PermissionFail(requestCode = ZSLContants.CAMERA_PERMISSION_REQUEST_CODE)
    private void onCameraPermissionDenied() {
        // Unlike the storage denial, no toast is shown here; the dialog offers the app settings
        // for "打开相机".
        new PermissionSettingsDialog(this).show("打开相机", getPackageName());
    }

    /**
     * 处理授权之后的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ZSLContants.CAMERA_PERMISSION_REQUEST_CODE:
                // Only the two codes used by the annotated callbacks above are passed to
                // PermissionHelper along with the permission names. Any other request code is
                // ignored here.
                PermissionHelper.onRequestPermissionsResult(this, ZSLContants.CAMERA_PERMISSION_REQUEST_CODE, permissions);
                break;
            case ZSLContants.STORAGE_PERMISSION_REQUEST_CODE:
                PermissionHelper.onRequestPermissionsResult(this, ZSLContants.STORAGE_PERMISSION_REQUEST_CODE, permissions);
                break;
            default:
                break;
        }
    }

    /**
     * 按请求码申请对应的权限
     */
    private void askPermission(int requestCode) {
        switch (requestCode) {
            case ZSLContants.CAMERA_PERMISSION_REQUEST_CODE:
                // The camera code asks only for CAMERA. The storage code asks for read and write
                // together, matching the gallery check that requires both.
                PermissionHelper.with(this).addRequestCode(ZSLContants.CAMERA_PERMISSION_REQUEST_CODE).permissions(Manifest.permission.CAMERA).request();
                break;
            case ZSLContants.STORAGE_PERMISSION_REQUEST_CODE:
                PermissionHelper.with(this).addRequestCode(ZSLContants.STORAGE_PERMISSION_REQUEST_CODE).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
                break;
            default:
                break;

        }
    }

    /**
     * 显示选取图片来源的对话框
     */
    private void showPhotoSelectDialog() {
        final ZSLBottomDialog dialog = new ZSLBottomDialog(R.layout.dialog_photo_select, this, R.style.MyDialogStyle);
        // Neither back nor an outside touch closes the dialog, so the user must tap one of its
        // three buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Before Android 6.0 permissions are granted at install, so the camera opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0或以上版本，动态授权
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // When the system says a rationale is due, the user has denied CAMERA
                        // before, so the settings dialog is shown instead of asking again.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
                            new PermissionSettingsDialog(context).show("打开相机", getPackageName());
                        } else {
                            askPermission(ZSLContants.CAMERA_PERMISSION_REQUEST_CODE);
                        }
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            }
        });
        dialog.findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0或以上版本，动态授权
                    // Both storage permissions must be held, but the rationale check below looks
                    // only at READ_EXTERNAL_STORAGE.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            new PermissionSettingsDialog(context).show("读取相册", getPackageName());
                        } else {
                            askPermission(ZSLContants.STORAGE_PERMISSION_REQUEST_CODE);
                        }
                    }
                } else {
                    openGallery();
                }
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 打开相机
     */
    private void openCamera() {
        // The camera writes to external storage, so storage is checked here even after CAMERA was
        // granted. A missing permission triggers a request under the camera code, and the camera
        // waits for onCameraPermissionGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0或以上版本，动态授权
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.with(context).addRequestCode(ZSLContants.CAMERA_PERMISSION_REQUEST_CODE).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
            } else {
                // mkdirs creates the TEMP_FILE_PATH folder on first use. Each photo reuses
                // tempFile.jpg, overwriting the last one.
                tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + ZSLContants.TEMP_FILE_PATH, "tempFile.jpg");
                tempFile.getParentFile().mkdirs();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //加入uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android 7.0 a file Uri cannot be handed to another app. A FileProvider
                    // content Uri, with the package name as authority, is used instead, with write
                    // access granted to the camera app.
                    cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName(), tempFile));
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                }
                startActivityForResult(cameraIntent, ZSLContants.TAKE_PHOTO_WITH_DATA_CODE);
            }
        } else {
            // Below Android 6.0 the same capture steps run without any permission check.
            tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + ZSLContants.TEMP_FILE_PATH, "tempFile.jpg");
            tempFile.getParentFile().mkdirs();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //加入uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName(), tempFile));
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            startActivityForResult(cameraIntent, ZSLContants.TAKE_PHOTO_WITH_DATA_CODE);
        }
    }

    /**
     * 打开图库
     */
    private void openGallery() {
        // The chosen Uri is read under PICK_PHOTO_RESULT_CODE in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ZSLContants.PICK_PHOTO_RESULT_CODE);
    }

    /**
     * 裁剪图片
     * @param uri
     */
    private void cropImage(Uri uri) {
        if (null == uri) {
            return;
        }
        // Uses the system crop activity's extras: a 1:1 frame scaled to 300x300 pixels, with the
        // bitmap returned in the result intent rather than written to a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //框架7.0以上
            // From Android 7.0, content Uris from FileProvider or the gallery need read and write
            // grants so the crop activity can open them.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        //返回数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ZSLContants.CROP_RESULT_CODE);
    }
}
