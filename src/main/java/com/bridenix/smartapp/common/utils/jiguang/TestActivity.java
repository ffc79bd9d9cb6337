/*
 * Shows the title and alert of the notification that launched it in one TextView built in code.
 * Without extras the view stays empty, and a missing key prints as the word null.
 */
package com.bridenix.smartapp.common.utils.jiguang;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

/**
 * The screen a tapped notification opens: the push's title and text.
 */
public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tv.setText("Title : " + extras.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE) + "  Content : " + extras.getString(JPushInterface.EXTRA_ALERT));
        }
        setContentView(tv);
    }
}
