/*
 * A loading dialog with a rotating image, cycling dots and a changeable message. The constructors
 * build the layout and the rotation animator. onStart starts the dots loop and the rotation, and
 * onStop stops both, so they run only while the dialog is shown. show and dismiss act only when
 * the host activity is not finishing, and they swallow exceptions.
 */
package com.bridenix.androidlibrary.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.androidlibrary.R;

public class ZSLLoadingDialog extends Dialog {
    private TextView mTitle;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so the dialog
     * must be created on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    // Cycles "." to ".." to "..." and back to "."; any other text is left
                    // unchanged.
                    if(mAnim.getText().toString().equals(".")){
                        mAnim.setText("..");
                    }else if(mAnim.getText().toString().equals("..")){
                        mAnim.setText("...");
                    }else if(mAnim.getText().toString().equals("...")){
                        mAnim.setText(".");
                    }
                    // Reposts itself every 1000 ms while the dialog shows; the first post comes from
                    // onStart, using the same what code.
                    mHandler.sendEmptyMessageDelayed(4,1000);
                    break;
            }
        }
    };
    private TextView mAnim;
    private Activity mActivity;
    private ObjectAnimator mRotate;

    public ZSLLoadingDialog(@NonNull Context context) {
        super(context);
        // The context must be an Activity; passing an application context throws
        // ClassCastException.
        this.mActivity = (Activity) context;
        init(context);

    }
    public ZSLLoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mActivity = (Activity) context;
        init(context);
    }

    protected ZSLLoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mActivity = (Activity) context;
        init(context);
    }

    /**
     * 重写show防止activity退出后，dialog展示异常
     */
    @Override
    public void show() {
        // Shows only when the dialog is not already showing and the activity is not finishing, so
        // a second show call does nothing; exceptions from the framework are swallowed silently.
        if(this!=null&&!this.isShowing()&&mActivity!=null&&!mActivity.isFinishing()){
            try{
                super.show();
            }catch (Exception e){
            }
        }
    }

    /**
     * 重写dismiss防止activity退出后，dialog销毁异常
     */
    @Override
    public void dismiss() {
        // Dismisses only while the dialog is showing and the activity is not finishing; otherwise
        // the call does nothing.
        if(this!=null && this.isShowing()&&mActivity!=null &&!mActivity.isFinishing()){
            try{
                super.dismiss();
            }catch (Exception e){
            }
        } 
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // requestWindowFeature must come before setContentView, or Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_loading);
        mTitle = findViewById(R.id.title);
        mAnim = findViewById(R.id.anim);
        // Gives the dot cycle a starting value, because the handler advances only the three known
        // dot strings.
        mAnim.setText(".");
        loadingAnim(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first dot change comes 1000 ms after the dialog starts.
        mHandler.sendEmptyMessageDelayed(4,1000);
        mRotate.start();
    }

    @Override
    protected void onStop() {
        // Removing the pending message ends the self-reposting loop, so the dots stop updating
        // once the dialog is hidden.
        mHandler.removeMessages(4);
        mRotate.cancel();
        super.onStop();
    }

    /**
     * loading加载动画
     *
     * @param context
     */
    private void loadingAnim(Context context) {
        // The animator is built once and then started and cancelled on each show and hide.
        ImageView iv = findViewById(R.id.load);
        // One full turn every 2000 ms at constant speed, repeating while the dialog shows.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(iv, "rotation", 0f, 360f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.setRepeatMode(ValueAnimator.RESTART);
        mRotate = rotate;
    }

    /**
     * 加载时提示信息
     *
     * @param msg 显示信息
     */
    public void changeTitle(String msg) {
        // mTitle is bound in init, so this works before or after the dialog is shown.
        mTitle.setText(msg);
    }
}
