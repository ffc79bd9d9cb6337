/*
 * Saves a bitmap as a JPEG at quality 90 into a directory it creates if missing; the output stream
 * is closed on every path, and an IOException yields null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /** Writes the bitmap as a JPEG to dirPath/fileName and returns its path, or null. */
    public static String saveBitmap(Context context, String dirPath, String fileName, Bitmap bitmap) {
        File dir = new File(dirPath);
        // The result of mkdirs is ignored; if the directory cannot be made, opening the stream
        // fails and null is returned.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
