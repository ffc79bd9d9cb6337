/*
 * Renders a non-negative int as Chinese numeral text built from Tool's character tables.
 * numberToChinese cuts the number into four-digit sections starting from the lowest. For each one
 * it has sectionTOChinese spell the section digit by digit, adds a section unit, and prepends the
 * piece to the result, so higher sections end up in front.
 */
package com.bridenix.androidlibrary.utils.numberchinesechange;

public class NumberChangeToChinese {
    public NumberChangeToChinese() {
    }

    /**
     * Negative input skips the loop and returns an empty string. Example 10005: section 5 gives
     * digit 5 plus section unit 0 and sets needZero; section 1 then first prepends chnNumChar[0],
     * then digit 1 plus section unit 1.
     */
    public static String numberToChinese(int sourcenum) {
        if (sourcenum == 0) {
            return "零";
        } else {
            String All = new String();
            int zeroAppear = 0;
            String chineseNum = new String();
            boolean needZero = false;

            for(String fouhuobuyao = new String(); sourcenum > 0; ++zeroAppear) {
                int section = sourcenum % 10000;
                if (needZero) {
                    fouhuobuyao = Tool.chnNumChar[0];
                    All = fouhuobuyao + All;
                }

                chineseNum = sectionTOChinese(section, chineseNum);
                if (section != 0) {
                    chineseNum = chineseNum + Tool.chnUnitSection[zeroAppear];
                } else {
                    fouhuobuyao = Tool.chnUnitSection[0];
                    chineseNum = fouhuobuyao + chineseNum;
                }

                All = chineseNum + All;
                chineseNum = "";
                if (section < 1000 && section > 0) {
                    needZero = true;
                } else {
                    needZero = false;
                }

                sourcenum /= 10000;
            }

            return All;
        }
    }

    /**
     * Digits are read from the lowest and prepended with the unit for their position. zero starts
     * true, so trailing zeros add nothing and a run of zeros adds a single chnNumChar[0]. Example
     * 1005 gives 1 with unit 3, then one zero, then 5 with unit 0.
     */
    public static String sectionTOChinese(int section, String chineseNum) {
        String setionChinese = new String();
        int unitPos = 0;
        boolean zero = true;

        while(section > 0) {
            int v = section % 10;
            if (v == 0) {
                if (!zero) {
                    zero = true;
                    setionChinese = Tool.chnNumChar[0];
                    chineseNum = setionChinese + chineseNum;
                }
            } else {
                zero = false;
                setionChinese = Tool.chnNumChar[v];
                setionChinese = setionChinese + Tool.chnUnitChar[unitPos];
                chineseNum = setionChinese + chineseNum;
            }

            ++unitPos;
            section /= 10;
        }

        return chineseNum;
    }
}
