/*
 * Decodes an image file at reduced size, turns its pixels into grey levels and runs ZBar on them,
 * returning the first symbol's text. A null path, an unreadable file or a picture without a code
 * all give null.
 */
package com.bridenix.smartapp.common.zbarUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * Reads a QR code from a picture file.
 */
public class ZSLParsePictureCode {
    private static final int MAX_SIDE = 800;

    /** The text of the code in the picture at path, or null when there is none. */
    public static String parsePicture(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Uses integer division against MAX_SIDE. A 3000x2000 picture gives 3000/800 = 3, anything
        // up to 1599 px gives 1, and a missing file (outWidth -1) still gives 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] luminance = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Alpha is ignored and the weights sum to 1000, so white gives 255 and pure red gives
            // 255*299/1000 = 76.
            luminance[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        Image image = new Image(w, h, "Y800");
        image.setData(luminance);
        ImageScanner scanner = new ImageScanner();
        if (scanner.scanImage(image) == 0) {
            return null;
        }
        for (Symbol symbol : scanner.getResults()) {
            return symbol.getData();
        }
        return null;
    }
}
