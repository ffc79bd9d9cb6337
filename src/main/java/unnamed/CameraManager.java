/*
 * Keeps one process-wide instance, created by init and fetched with get; get returns null before
 * init. The expected order is openDriver with a surface, then startPreview, then
 * requestPreviewFrame or requestAutoFocus as needed, then stopPreview and closeDriver. The
 * previewing flag makes start and stop safe to call twice, and makes frame and focus requests do
 * nothing when no preview is running. getFramingRect is what ViewfinderView2 draws around.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

/**
 * The scanner's camera: opens it on a preview surface, starts and stops the preview, hands out
 * single preview frames, focuses, and switches the flashlight.
 */
public class CameraManager {
    private static CameraManager instance;
    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Only the first call's context is kept; later calls do nothing.
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none, which becomes an IOException here.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // Rotates the on-screen preview by 90 degrees for a portrait screen; frames delivered
            // to callbacks keep the sensor's own orientation.
            camera.setDisplayOrientation(90);
        }
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void closeDriver() {
        if (camera != null) {
            // Stops the preview before release so that previewing is reset to false for the next
            // open.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any callback before stopping, so no frame arrives after the preview has
            // ended.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to callback. */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            // One-shot: the callback is removed after one frame, so a decoder must call this again
            // for each frame it wants.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public void requestAutoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null && previewing) {
            // The previewing guard matters, because Camera.autoFocus fails when no preview is
            // running.
            camera.autoFocus(callback);
        }
    }

    public Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    /** The square in the middle of the screen where a code is read, or null before the camera opens. */
    public Rect getFramingRect() {
        if (camera == null) {
            return null;
        }
        Point screen = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
        // Uses the screen size, not the preview size; a 1080 x 1920 screen gives side 675, left
        // 202 and top 622, so the square runs from 202,622 to 877,1297.
        int side = Math.min(screen.x, screen.y) * 5 / 8;
        int left = (screen.x - side) / 2;
        int top = (screen.y - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    public void openLight() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void offLight() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlash(String mode) {
        if (camera != null) {
            // The whole parameter set is read, changed and written back, since the camera applies
            // only what is passed to setParameters.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
