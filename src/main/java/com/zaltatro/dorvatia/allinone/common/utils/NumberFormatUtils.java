package com.zaltatro.dorvatia.allinone.common.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Reading numbers from server and user text without exceptions (a text that is no number gives
 * 0 or the given default), and writing counts the way the app shows them: up to 9999 as they are,
 * then in 万 (ten thousands) and 亿 (hundred millions) with one decimal, e.g. 12345 → "1.2万".
 */
public class NumberFormatUtils {

    private static final long WAN = 10000L;
    private static final long YI = 100000000L;

    // ---- parsing ----

    public static int parseInt(Object value) {
        return parseInt(value, 0);
    }

    public static int parseInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null || TextUtils.isEmpty(value.toString().trim())) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int toInt(Object value) {
        return parseInt(value, 0);
    }

    public static long toLong(Object value) {
        return parseLong(value);
    }

    public static int parse(Object value) {
        return parseInt(value, 0);
    }

    public static int parseNumber(Object value) {
        return parseInt(value, 0);
    }

    /** An error code given as text, e.g. "610". */
    public static int parseCode(String code) {
        return parseInt(code, 0);
    }

    // ---- formatting ----

    private static String oneDecimal(double value) {
        BigDecimal d = new BigDecimal(String.valueOf(value)).setScale(1, RoundingMode.DOWN);
        return d.stripTrailingZeros().toPlainString();
    }

    public static String formatCount(long count) {
        if (count < WAN) {
            return String.valueOf(count);
        }
        if (count < YI) {
            return oneDecimal(count / (double) WAN) + "万";
        }
        return oneDecimal(count / (double) YI) + "亿";
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    public static String formatNumber(int count) {
        return formatNumber((long) count);
    }

    public static String formatNumber(String count) {
        return formatCount(parseLong(count));
    }

    public static String formatLikeCount(long count) {
        return formatCount(count);
    }

    public static String formatPlayCount(long count) {
        return formatCount(count);
    }

    public static String formatCompactCount(long count) {
        return formatCount(count);
    }

    public static String formatCountWithUnit(long count) {
        return formatCount(count);
    }

    public static String formatIntimacy(long value) {
        return formatCount(value);
    }

    public static String formatLong(long value) {
        return formatCount(value);
    }

    /** Star coins: whole numbers as they are, then in 万 and 亿 like counts. */
    public static String formatCoin(double coin) {
        if (coin < WAN) {
            return format(coin);
        }
        return formatCount((long) coin);
    }

    /** A number without trailing zeros: 12.50 → "12.5", 3.0 → "3". */
    /** The whole number as it is written (the same as format(double) gives for it). */
    public static String format(int value) {
        return String.valueOf(value);
    }

    public static String format(double value) {
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    /** An amount of money with two decimals. */
    public static String formatAmount(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Counts in 万 and 亿 like formatCount, rounded as asked. */
    public static String formatWithRounding(double value, RoundingMode mode) {
        if (value < WAN) {
            return new BigDecimal(String.valueOf(value)).setScale(0, mode).toPlainString();
        }
        double scaled = value < YI ? value / WAN : value / YI;
        String unit = value < YI ? "万" : "亿";
        return new BigDecimal(String.valueOf(scaled)).setScale(1, mode).stripTrailingZeros().toPlainString() + unit;
    }

    /** The first maxLength characters of text followed by suffix when text is longer. */
    public static String truncate(String text, int maxLength, String suffix) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + (suffix != null ? suffix : "");
    }

    /**
     * A time text (as the native signer gives it) made fit for a request field: URL-encoded as
     * UTF-8 like every other encoded request value, "" for null.
     */
    public static String encode(String text) {
        return com.zaltatro.common.utils.ParamEncoder.encode(text);
    }
}
