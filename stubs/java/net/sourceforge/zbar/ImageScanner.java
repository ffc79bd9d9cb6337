package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for ZBar's scanner (the served ZBar needs native libraries): it hands the decoding on
 * to ZXing. The density settings only tune ZBar's speed and are kept, not used.
 */
public class ImageScanner {
    private SymbolSet results = new SymbolSet();

    public void setConfig(int symbol, int config, int value) {
    }

    /** Scans the image and returns how many codes it found. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        int[] crop = image.getCrop();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
                image.getHeight(), crop[0], crop[1], crop[2], crop[3], false);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Any format ZXing decodes is labelled QRCODE, and at most one code is found, whereas
            // ZBar reports each code with its own type.
            results.add(new Symbol(result.getText(), Symbol.QRCODE));
        } catch (ReaderException e) {
            // no code in this image
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
