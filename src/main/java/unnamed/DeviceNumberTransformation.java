/*
 * Maps each character of LOWER to the one at the same index of UPPER on screen only; the text the
 * field holds keeps the typed case, so typed "ab1" reads back as "ab1".
 */
package unnamed;

import android.text.method.ReplacementTransformationMethod;

/** Shows a device number in capitals as it is typed. */
public class DeviceNumberTransformation extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
