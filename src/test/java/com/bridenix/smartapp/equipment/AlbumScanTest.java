/*
 * Checks QR decoding from a picture chosen in the album. picture writes a real PNG, with or
 * without a QR code, to a temp file. The Album provider answers every media query with that file's
 * path. pick opens the capture screen, taps its album button, and feeds back a content URI as the
 * album's result. The capture screen must then open binding for a device code, or toast that it
 * found no code. Native graphics mode makes Bitmap pixels and PNG encoding real, so the decoder
 * sees the drawn code.
 */
package com.bridenix.smartapp.equipment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.zbarUtil.ZSLCaptureActivity;
import com.bridenix.smartapp.equipment.activity.ZSLEquimentBindingActivity;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/** Reading a device's QR code from a picture chosen in the album. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumScanTest extends AppTestBase {
    /**
     * Static because Robolectric creates the provider instance itself. pick must set it before the
     * album result is delivered, or the provider returns a stale or null path.
     */
    static String picturePath;

    /** The album: one picture, at picturePath. */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection and selection. It always returns one row holding only the
         * DATA column, so any lookup of the picked image resolves to picturePath.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picturePath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * The tests never write to the album, so the write methods change nothing and report no
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Draws a 300×300 white bitmap and sets every module the QR writer marks to black. It then
     * saves the bitmap as a PNG in a temp file and returns the absolute path. With null text the
     * picture stays plain white, so nothing can be decoded from it.
     */
    private static String picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffffffff);
        if (text != null) {
            // Encoding at the bitmap's own 300×300 size lines BitMatrix coordinates up one to one
            // with pixels.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (code.get(x, y)) {
                        bitmap.setPixel(x, y, 0xff000000);
                    }
                }
            }
        }
        File file = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so module edges stay exactly black
            // and white.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private ZSLCaptureActivity pick(String text) throws Exception {
        picturePath = picture(text);
        Robolectric.setupContentProvider(Album.class, "media");
        // Gives every media source a 200 ms duration and no preparation delay, so any sound the
        // capture screen loads can be prepared without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ZSLCaptureActivity capture = Robolectric.buildActivity(ZSLCaptureActivity.class).setup().get();
        // Storage permissions are granted before the tap, so the album button goes straight to the
        // picker.
        shadowOf(capture.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((TextView) capture.findViewById(R.id.top_bar_right_text)).performClick();
        Intent album = shadowOf(capture).getNextStartedActivity();
        // Only the URI's authority matters, since Album ignores the rest.
        shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        return capture;
    }

    @Test
    public void aPictureWithADeviceCodeOpensBinding() throws Exception {
        ZSLCaptureActivity capture = pick("deviceId=SN0004");
        // Decoding and the device lookup finish later, so the test waits for the start.
        Intent next = waitForStart(capture);
        assertEquals(ZSLEquimentBindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN0004", next.<ProductBean>getParcelableExtra("device").getDeviceId());
    }

    @Test
    public void aPictureWithoutACodeSaysSo() throws Exception {
        // pick throws checked exceptions, which the lambda cannot, so they are rethrown unchecked.
        assertEquals("暂未识别出扫描的二维码", toastOf(() -> {
            try {
                pick(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
    }
}
