/*
 * Phone number helpers bound to one activity: submitting a number through PhoneSubmitProtocol,
 * masking it for display, and validating it as exactly 11 digits with a toast on failure.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.app.R;
import com.zaltatro.dorvatia.core.protocol.phone.PhoneSubmitProtocol;

public class PhoneNumberHelper {

    private Activity activity;

    public PhoneNumberHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends the number as given. No validation happens here.
     */
    public void submitPhone(String
                                    phone, ObjectCallback callback) {
        new PhoneSubmitProtocol(activity).submit(phone, callback);
    }

    public static String maskPhone(String phone) {
        if (phone != null && hasLength(phone, 11)) {
            // Only an 11-character string is masked. Example: "13812345678" becomes "138*****678"
            // (characters 3 to 7 replaced), and any other length is returned unchanged.
            phone = phone.substring(0, 3) + "*****" + phone.substring(8);
        }
        return phone;
    }

    /**
     * phone must not be null, because hasLength runs before the null-safe digit check.
     */
    public boolean validatePhone(String phone) {
        if (hasLength(phone, 11) && isPhoneNumber(phone)) {
            return true;
        } else {
            FxToast.show(activity, R.string.fx_phone_number_invalid, Toast.LENGTH_LONG);
            return false;
        }
    }

    /**
     * Same check as validatePhone, but the caller chooses the toast duration.
     */
    public boolean validatePhoneWithToast(String phone, int toastDuration) {
        if (hasLength(phone, 11) && isPhoneNumber(phone)) {
            return true;
        } else {
            FxToast.show(activity, R.string.fx_phone_number_invalid, toastDuration);
            return false;
        }
    }

    public static boolean hasLength(String phone, int length) {
        // The argument must be non-null, since isEmpty is called on it directly.
        if (phone.isEmpty()) {
            return false;
        } else {
            return phone.length() == length;
        }
    }

    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) { // 判断空
            return false;
        }
        // matches tests the whole string, so exactly 11 characters from 0 to 9 are required. For
        // example, "1381234567a" fails.
        return phone.matches("\\d{11}");
    }

}
