/*
 * Button that disables itself when startCountdown is called and runs a 60-second timer that
 * rewrites its text each second, re-enabling it at the end. Detaching from the window cancels the
 * timer.
 */
package com.bridenix.androidlibrary.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get SMS code" button: after a code was sent it stays disabled for 60 s, showing the seconds
 * left.
 */
public class ZSLMsgCodeButton extends Button {
    private static final long WAIT = 60000;
    private CountDownTimer timer;

    public ZSLMsgCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountdown() {
        setEnabled(false);
        timer = new CountDownTimer(WAIT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,800 ms left shows as 59.
                setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                setText("重新获取");
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer from updating a view that is no longer shown.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
