/*
 * Text view that, on start(), runs a 3-second CountDownTimer with a one-second interval and
 * forwards its ticks, its finish and its own clicks to one listener. start() and stop() share the
 * single timer field, and every listener call is skipped while none is set.
 */
package com.bridenix.androidlibrary.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The splash screen's skip button: counts down once a second and reports the ticks, the end and a
 * tap.
 */
public class CountDownButton extends TextView implements View.OnClickListener {
    private static final long TOTAL = 3000;
    private CountDownTimer timer;
    private OnCountDownTimeListener listener;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button is its own click listener; a later setOnClickListener from outside replaces
        // it, and onSkipClick then stops firing.
        setOnClickListener(this);
    }

    public void setonCountDownTimeListener(OnCountDownTimeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Cancels any running countdown first, so a second start() restarts from 3000 ms instead
        // of running two timers.
        stop();
        timer = new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    // The first tick comes right after start, with close to 3000 ms left.
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    /** Cancels the countdown without calling onFinish. */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onSkipClick(v);
        }
    }

    public interface OnCountDownTimeListener {
        void onSkipClick(View v);

        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
