/*
 * Checks a JPush alias or tag against one regular expression; a null argument throws.
 */
package com.bridenix.smartapp.common.utils.jiguang;

public class ExampleUtil {
    /**
     * A JPush alias or tag: CJK characters, digits, letters and _!@#$&*+=.| only, at least one.
     */
    public static boolean isValidTagAndAlias(String s) {
        return s.matches("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
    }
}
