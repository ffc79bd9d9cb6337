/*
 * Walks up to three screens in a row from the splash. Each step lets queued work settle, writes
 * the visible texts and a 480x800 picture, taps one view, then builds from its intent whichever
 * activity that tap started. The loop ends early when a tap starts nothing. The first screen's tap
 * is its countdown button and later taps go to the window's last leaf, so the path follows each
 * screen's layout.
 */
package com.bridenix.smartapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridenix.smartapp.main.activity.ZSLStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Starts the app in its host from the launcher screen against the running server
 * (-Dsmartapp.server=URL) and follows it as a user tapping on: splash, guide, login. Each screen's
 * texts go to target/screens/screens.txt and a picture of it to target/screens/N-Name.png.
 * Run: mvn -q test -Dtest=AppDriver -Dsmartapp.server=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {
    /**
     * Relative to the working directory the test runs from.
     */
    private final File dir = new File("target/screens");

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(dir, "screens.txt"), "UTF-8")) {
            Activity activity = Robolectric.buildActivity(ZSLStartActivity.class).setup().get();
            for (int step = 1; activity != null && step <= 3; step++) {
                settle();
                show(activity, step, out);
                View tap = step == 1 ? activity.findViewById(R.id.btn_time) : lastLeaf(activity.getWindow().getDecorView());
                tap.performClick();
                settle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                // The class is looked up by name and checked to be an Activity, and the intent is
                // passed on so the next screen sees its extras.
                activity = next == null ? null : (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
    }

    /**
     * Runs 100 rounds of idling the main looper with 10 ms sleeps, about a second of wall time, so
     * answers posted from network threads get handled.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Follows the last child at each level down to a view with no children; an empty ViewGroup is
     * itself returned.
     */
    private static View lastLeaf(View v) {
        while (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
        }
        return v;
    }

    private void show(Activity activity, int step, PrintWriter out) throws Exception {
        View root = activity.getWindow().getDecorView();
        out.println("== " + step + " " + activity.getClass().getSimpleName());
        texts(root, out);
        // Measuring and laying out at exactly 480x800 fixes the picture's size whatever the
        // emulated display is, matching the bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE is skipped along with its whole
     * subtree, and empty texts are not printed. Buttons are TextViews, so their labels are listed
     * too.
     */
    private static void texts(View v, PrintWriter out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
