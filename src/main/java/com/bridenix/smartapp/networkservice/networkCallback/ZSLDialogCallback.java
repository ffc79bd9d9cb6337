/*
 * Adds a loading dialog to the JSON callback, shown when the request starts and dismissed on
 * success, on error or at finish, each step skipped once the activity is finishing.
 */
package com.bridenix.smartapp.networkservice.networkCallback;

import android.app.Activity;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.bridenix.androidlibrary.ui.widget.ZSLLoadingDialog;
import com.bridenix.androidlibrary.utils.ZSLLogUtil;

public abstract class ZSLDialogCallback<T> extends ZSLJsonCallback<T> {
    private ZSLLoadingDialog mDialog;
    private Activity mActivity;

    public ZSLDialogCallback(Activity activity, Class<T> clazz) {
        super(activity, clazz);
        mActivity = activity;
        initDialog(activity);
    }

    private void initDialog(Activity activity) {
        mDialog = new ZSLLoadingDialog(activity);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The dialog is shown only if it is not already up and the activity is not finishing, so a
        // second start while it shows is ignored.
        if (mDialog != null && !mDialog.isShowing() && !mActivity.isFinishing()) {
            ZSLLogUtil.i("你好", "dialog出现");
            mDialog.show();
        }
    }


    @Override
    public void onSuccess(Response<T> response) {

        // Dismissal is tried in onSuccess, onError and onFinish; the isShowing guard makes the
        // later calls no-ops once the first has closed the dialog.
        if (mDialog != null && mDialog.isShowing() && !mActivity.isFinishing()) {
            ZSLLogUtil.i("你好", "dialog消失*******************************111");
            mDialog.dismiss();
        }
    }

    @Override
    public void onFinish() {
        if (mDialog != null && mDialog.isShowing() && !mActivity.isFinishing()) {
            ZSLLogUtil.i("你好", "dialog消失");
            mDialog.dismiss();
        }
    }

    @Override
    public void onError(Response<T> response) {
        // The base error handling runs before the dialog closes.
        super.onError(response);
        if (mDialog != null && mDialog.isShowing() && !mActivity.isFinishing()) {
            ZSLLogUtil.i("你好", "dialog消失");
            mDialog.dismiss();
        }
    }
}
