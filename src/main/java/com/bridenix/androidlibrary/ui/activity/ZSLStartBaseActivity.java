/*
 * Splash screen base: onCreate sets getLayoutId() as content and then calls initView, where a
 * subclass can find its views and call jumpToActivity. The choice between guide and target rests
 * on a boolean preference that ZSLGuideBaseActivity sets to true under the key from guideKey.
 */
package com.bridenix.androidlibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bridenix.androidlibrary.utils.PrefUtils;

/**
 * The splash screen: shows getLayoutId() and, when told to move on, opens the guide on the first
 * run of appPackage, the target screen after that.
 */
public abstract class ZSLStartBaseActivity extends Activity {
    protected String appPackage;

    public abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    /**
     * Shared by both screens so the reader and the writer use one key; appPackage
     * "com.example.app" gives "com.example.app_guideShown".
     */
    static String guideKey(String appPackage) {
        return appPackage + "_guideShown";
    }

    /**
     * After delay ms opens guideActivity if the guide of appPackage was never shown, else target
     * with bundle, and closes this screen.
     */
    protected void jumpToActivity(int delay, final Bundle bundle, final Class<?> target, final Class<?> guideActivity) {
        // new Handler() binds to the calling thread's looper, so this must be called on the main
        // thread or another looper thread. The bundle reaches only the target, never the guide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (PrefUtils.getBoolean(ZSLStartBaseActivity.this, guideKey(appPackage), false)) {
                    intent = new Intent(ZSLStartBaseActivity.this, target);
                    intent.putExtras(bundle);
                } else {
                    intent = new Intent(ZSLStartBaseActivity.this, guideActivity);
                }
                startActivity(intent);
                finish();
            }
        }, delay);
    }
}
