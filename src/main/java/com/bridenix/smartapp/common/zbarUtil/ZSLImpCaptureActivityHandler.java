/*
 * Runs one scan loop across threads. The camera's preview callback hands each frame to a private
 * decode thread, which runs ZBar on it. This handler's thread then either asks the camera for the
 * next frame or, on a hit, stops the loop and passes the text to ZSLCaptureActivity. The scanning
 * flag gates every frame request, so restartScan must be called to resume after a result, and
 * quitScan ends the decode thread for good.
 */
package com.bridenix.smartapp.common.zbarUtil;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bridenix.smartapp.R;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import unnamed.CameraManager;

/**
 * The scan loop: asks the camera for a preview frame, decodes it on a worker thread, and either
 * hands the text to the activity (decode_succeeded), which pauses scanning, or asks for the next
 * frame.
 */
public class ZSLImpCaptureActivityHandler extends Handler {
    private final ZSLCaptureActivity activity;
    private final ImageScanner scanner = new ImageScanner();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decoder;
    /**
     * True between restartScan and either a result or quitScan. requestFrame checks it, so
     * clearing it stops the loop after the frame already in flight.
     */
    private boolean scanning;
    private final Camera.PreviewCallback frameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            final Camera.Size size = CameraManager.get().getPreviewSize();
            // Returning here requests no further frame, so the loop stays idle until restartScan
            // runs again.
            if (data == null || size == null) {
                return;
            }
            // Decoding is posted to the worker so the camera callback returns at once.
            decoder.post(new Runnable() {
                @Override
                public void run() {
                    decode(data, size.width, size.height);
                }
            });
        }
    };

    public ZSLImpCaptureActivityHandler(ZSLCaptureActivity activity) {
        this.activity = activity;
        decodeThread.start();
        // decoder must exist before restartScan, since the first frame is posted to it.
        decoder = new Handler(decodeThread.getLooper());
        restartScan();
    }

    private void decode(byte[] data, int width, int height) {
        Image image = new Image(width, height, "Y800");
        image.setData(data);
        String text = null;
        if (scanner.scanImage(image) > 0) {
            // When several codes are found, the loop keeps the text of the last symbol.
            for (Symbol symbol : scanner.getResults()) {
                text = symbol.getData();
            }
        }
        if (text != null) {
            obtainMessage(R.id.decode_succeeded, text).sendToTarget();
        } else {
            // The next frame is requested from this handler's thread, not from the worker.
            post(new Runnable() {
                @Override
                public void run() {
                    requestFrame();
                }
            });
        }
    }

    private void requestFrame() {
        if (scanning) {
            CameraManager.get().requestPreviewFrame(frameCallback);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.decode_succeeded) {
            // Cleared before the activity is called, so no frame is requested until restartScan.
            scanning = false;
            activity.handleDecodeResult((String) msg.obj);
        }
    }

    /** Starts the preview and decoding again. */
    public void restartScan() {
        CameraManager manager = CameraManager.get();
        if (manager == null || !manager.isOpen()) {
            return;
        }
        scanning = true;
        manager.startPreview();
        manager.requestAutoFocus(null);
        requestFrame();
        activity.drawViewfinder();
    }

    /** Stops the preview and decoding, and ends the worker thread. */
    public void quitScan() {
        scanning = false;
        if (CameraManager.get() != null) {
            CameraManager.get().stopPreview();
        }
        // The worker thread is started only in the constructor, so scanning again after this needs
        // a new handler.
        decodeThread.quit();
        // Drops a result already queued, so the activity gets none after quitting.
        removeMessages(R.id.decode_succeeded);
    }
}
