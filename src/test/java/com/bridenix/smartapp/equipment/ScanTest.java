/*
 * Tests camera scanning by faking what the hardware would do. openScanner registers a back camera
 * and runs the preview surface's creation callbacks so the scanner opens it. It then reads the
 * opened Camera out of CameraManager by reflection. show pushes a synthetic frame holding a QR
 * code into the preview callback. The tests check what the capture screen does with the decoded
 * text: opening binding for a device code, toasting plain text, opening a browser for a link, and
 * toggling the torch. capture and camera are set by openScanner, which every test calls first.
 */
package com.bridenix.smartapp.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.zbarUtil.ZSLCaptureActivity;
import com.bridenix.smartapp.equipment.activity.ZSLEquimentBindingActivity;
import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

import unnamed.CameraManager;

/** Scanning a device's QR code with the camera. */
public class ScanTest extends AppTestBase {

    /** A camera frame (luminance first, as NV21 has it) showing a QR code of text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is as large as the frame's shorter side so it fits. Any pixel outside the
        // matrix is left white by the bounds check below.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(width, height), Math.min(width, height));
        // NV21 holds width*height luminance bytes followed by half as many chroma bytes. For a
        // 640×480 preview that is 307200 + 153600 = 460800 bytes, with the chroma part left at
        // zero.
        byte[] data = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                // Dark modules become luminance 0 and everything else 255, giving the decoder full
                // contrast.
                data[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }

    /**
     * Both fields are filled by openScanner and used by show and the tests.
     */
    private ZSLCaptureActivity capture;
    private Camera camera;

    /** Opens the scanner with a camera, the way the surface's creation does. */
    private void openScanner() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Registering a back-facing camera at index 0 gives the app a camera to open under
        // Robolectric.
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // the host's media player plays any sound the app loads (the beep)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        capture = Robolectric.buildActivity(ZSLCaptureActivity.class).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric never creates a real surface. Each registered callback is told the surface
        // exists, and the scanner waits for that before opening the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The opened camera is private to CameraManager, so it is read by reflection. This breaks
        // if that field is renamed.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        camera = (Camera) field.get(CameraManager.get());
        assertNotNull("the scanner opened the camera", camera);
    }

    private void show(String text) throws Exception {
        // The frame is built at the preview size the scanner set, so its luminance rows line up
        // with what the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        camera.setPreviewCallback(null); // the frame uses up the one-shot callback
    }

    @Test
    public void aScannedDeviceCodeOpensBinding() throws Exception {
        openScanner();
        // the lookup fails while no server answers, and scanning starts again
        ZSLNetWorkService.setServer("http://127.0.0.1:1");
        // The expected text comes from ZSLOperationCode rather than a literal, so it follows
        // whatever reason that enum holds.
        assertEquals(ZSLOperationCode.CONNECT_ERROR.getReason(), toastOf(() -> {
            try {
                show("deviceId=SN0003");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        ZSLNetWorkService.setServer(server.url());
        // Advances the main looper two seconds so the scanner's delayed restart runs before the
        // next frame is shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The same code again, now that the server address is real, so the lookup succeeds.
        show("deviceId=SN0003");
        android.content.Intent next = waitForStart(capture);
        assertEquals(ZSLEquimentBindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN0003", next.<ProductBean>getParcelableExtra("device").getDeviceId());
    }

    @Test
    public void linksOpenInTheBrowserAndOtherTextIsShown() throws Exception {
        openScanner();
        assertEquals("hello", toastOf(() -> {
            try {
                show("hello");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        // scanning starts again two seconds later
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // After the restart, a URL frame must produce an ACTION_VIEW intent whose data is the
        // exact scanned string.
        show("http://localhost/manual");
        android.content.Intent browser = waitForStart(capture);
        assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/manual", browser.getDataString());
    }

    @Test
    public void flashlightToggles() throws Exception {
        openScanner();
        // Two clicks must switch the flash to torch and back off, read straight from the camera's
        // parameters.
        capture.findViewById(R.id.iv_flashlight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        capture.findViewById(R.id.iv_flashlight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }
}
