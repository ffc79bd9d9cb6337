/*
 * Holds one pending finish of the activity on the main looper: resume and onScanned restart the
 * five-minute countdown, while pause and shutdown cancel it.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a scan, so the camera is not left running.
 */
public class CaptureLifecycleManager {
    private static final long INACTIVITY_MS = 5 * 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable close;

    public CaptureLifecycleManager(final Activity activity) {
        close = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    public void resume() {
        onScanned();
    }

    public void onScanned() {
        // Removing first keeps only one close pending, so each scan moves the deadline to five
        // minutes from now instead of adding a second one.
        handler.removeCallbacks(close);
        handler.postDelayed(close, INACTIVITY_MS);
    }

    public void pause() {
        handler.removeCallbacks(close);
    }

    public void shutdown() {
        handler.removeCallbacks(close);
    }
}
