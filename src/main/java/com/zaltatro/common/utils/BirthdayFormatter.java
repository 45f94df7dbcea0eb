package com.zaltatro.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns a stored birthday (yyyy-MM-dd) into the text a profile shows. Empty or unreadable input
 * gives an empty string, so the caller hides the field.
 */
public class BirthdayFormatter {

    private static final String STORED_PATTERN = "yyyy-MM-dd";
    private static final String SHOWN_PATTERN = "MM-dd";

    public static String format(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        SimpleDateFormat stored = new SimpleDateFormat(STORED_PATTERN, Locale.getDefault());
        stored.setLenient(false);
        try {
            Date date = stored.parse(birthday);
            return new SimpleDateFormat(SHOWN_PATTERN, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return "";
        }
    }
}
