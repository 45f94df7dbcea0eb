package com.zaltatro.dorvatia.allinone.common.helper;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * Checks a resident ID card number: 15 or 18 characters, digits only (an 18-digit number may end
 * in X), a known province code, a real birth date not in the future and, for 18 digits, the check
 * digit. The check methods return the first error as text, or "" when the number is valid.
 */
public class IdCardValidator {

    public static final String ERROR_LENGTH = "身份证号码长度应该为15位或18位";
    public static final String ERROR_DIGITS_15 = "身份证15位号码都应为数字";
    public static final String ERROR_DIGITS_18 = "身份证18位号码除最后一位外，都应为数字";
    public static final String ERROR_BIRTHDAY_RANGE = "身份证生日不在有效范围";
    public static final String ERROR_MONTH = "身份证月份无效";
    public static final String ERROR_DAY = "身份证日期无效";
    public static final String ERROR_AREA = "身份证地区编码错误";
    public static final String ERROR_CHECK_DIGIT = "身份证无效，不是合法的身份证号码";

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final int[] PROVINCE_CODES = {
            11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37, 41, 42, 43, 44, 45, 46,
            50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    public static String check(String idCard) {
        return validate(idCard);
    }

    public static String validate(String idCard) {
        String number = idCard == null ? "" : idCard.trim().toUpperCase();
        if (number.length() != 15 && number.length() != 18) {
            return ERROR_LENGTH;
        }
        String body;
        if (number.length() == 18) {
            body = number.substring(0, 17);
            if (!isDigits(body)) {
                return ERROR_DIGITS_18;
            }
            char last = number.charAt(17);
            if (!Character.isDigit(last) && last != 'X') {
                return ERROR_DIGITS_18;
            }
        } else {
            if (!isDigits(number)) {
                return ERROR_DIGITS_15;
            }
            // A 15-digit number carries the year without the century (19xx).
            body = number.substring(0, 6) + "19" + number.substring(6, 15);
        }

        int year = Integer.parseInt(body.substring(6, 10));
        int month = Integer.parseInt(body.substring(10, 12));
        int day = Integer.parseInt(body.substring(12, 14));
        if (month < 1 || month > 12) {
            return ERROR_MONTH;
        }
        Calendar birthday = Calendar.getInstance();
        birthday.setLenient(false);
        birthday.clear();
        birthday.set(Calendar.YEAR, year);
        birthday.set(Calendar.MONTH, month - 1);
        if (day < 1 || day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return ERROR_DAY;
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        Calendar now = Calendar.getInstance();
        if (year < 1900 || birthday.after(now)) {
            return ERROR_BIRTHDAY_RANGE;
        }

        if (!isProvinceCode(Integer.parseInt(body.substring(0, 2)))) {
            return ERROR_AREA;
        }

        if (number.length() == 18 && number.charAt(17) != checkCode(body)) {
            return ERROR_CHECK_DIGIT;
        }
        return "";
    }

    private static boolean isDigits(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i)) || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    private static boolean isProvinceCode(int code) {
        for (int province : PROVINCE_CODES) {
            if (province == code) {
                return true;
            }
        }
        return false;
    }

    private static char checkCode(String first17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }
}
