/*
 * Formats numbers for display: shared decimal formats with at most one or two fraction digits,
 * two-digit padding, and counts abbreviated with the 万 (ten thousand) unit.
 */
package com.zaltatro.shortvideo.utils;

import java.text.DecimalFormat;

public class NumberFormatUtils {

    public static final DecimalFormat ONE_DECIMAL_FORMAT;
    public static final DecimalFormat TWO_DECIMAL_FORMAT;

    static {
        ONE_DECIMAL_FORMAT = new DecimalFormat("#.#");
        TWO_DECIMAL_FORMAT = new DecimalFormat("#.##");
    }

    /**
     * Only 1 to 9 are padded: 7 gives "07", while 0 gives "0" and -3 gives "-3".
     */
    public static String padTwoDigits(int value) {
        String str = String.valueOf(value);
        if (value > 0 && value < 10) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Numbers below 10000 are printed as they are. 12345 rounds 12.345 to 12 and gives "1.2万", and
     * 150000 rounds to 15 and gives "15万".
     */
    public static String formatCount(int count) {
        StringBuilder str = new StringBuilder();
        if (count < 10000) {
            return str.append(count).toString();
        } else if (count < 100000) {
            return str.append(Math.round(1D * count / 1000) / 10D).append("万").toString();
        } else {
            return str.append(Math.round(1D * count / 10000)).append("万").toString().replace(".0", "");
        }
    }

}
