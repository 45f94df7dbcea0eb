package com.zaltatro.dorvatia.allinone.common.validate;

import java.util.regex.Pattern;

/**
 * Checks of user input.
 */
public class StringValidate {

    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    private static final Pattern CHINESE_LETTER_NUMBER = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9]+");

    /** Null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** One or more digits 0-9 and nothing else. */
    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /** Only Chinese characters, Latin letters and digits (at least one). */
    public static boolean chineseAndLetterAndNumber(String text) {
        return text != null && CHINESE_LETTER_NUMBER.matcher(text).matches();
    }

    /**
     * Whether the width of text lies in [min, max]; a CJK character counts two, any other one.
     * Null has width 0.
     */
    public static boolean validateLength(String text, int min, int max) {
        int width = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                width += isWide(text.charAt(i)) ? 2 : 1;
            }
        }
        return width >= min && width <= max;
    }

    /** Whether rule is broken: its predicate answered what breaks it. An unknown predicate breaks. */
    public static boolean validate(ValidateRule<?> rule) {
        if (rule == null) {
            return false;
        }
        Object[] args = rule.args;
        String text = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        boolean answer;
        if ("isEmpty".equals(rule.method)) {
            answer = isEmpty(text);
        } else if ("isNumeric".equals(rule.method)) {
            answer = isNumeric(text);
        } else if ("chineseAndLetterAndNumber".equals(rule.method)) {
            answer = chineseAndLetterAndNumber(text);
        } else if ("validateLength".equals(rule.method) && args.length >= 3) {
            answer = validateLength(text, toInt(args[1]), toInt(args[2]));
        } else {
            return true;
        }
        return answer == rule.brokenWhen;
    }

    private static int toInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
    }

    private static boolean isWide(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }
}
