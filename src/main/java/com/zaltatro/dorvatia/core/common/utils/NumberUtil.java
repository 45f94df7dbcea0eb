/*
 * Parses integers leniently, falling back to double parsing and then to 0, and formats numbers in
 * the default locale without grouping separators.
 */
package com.zaltatro.dorvatia.core.common.utils;

import java.text.NumberFormat;

public class NumberUtil {
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            try {
                // The fallback truncates, so "3.9" gives 3 and "1e3" gives 1000, while "abc" or
                // null gives 0.
                return (int) Double.parseDouble(value);
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    public static String formatNumber(double value) {
        NumberFormat format = NumberFormat.getInstance();
        // In an English locale, 1234567.891 prints as "1234567.891", and the default three
        // fraction digits turn 1.23456 into "1.235".
        format.setGroupingUsed(false);
        return format.format(value);
    }
}
