/*
 * Static helpers that read the screen size, send a cash-password check request and validate
 * password strength.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.util;

import android.content.Context;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.finance.CashPasswordProtocol;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StarUtils {
    /**
     * The lookaheads require at least one digit, one lowercase and one uppercase ASCII letter, and
     * .{6,} requires at least six characters. For example, abcDE1 matches, while abcde1 fails
     * because it has no uppercase letter.
     */
    private static final Pattern passwordPattern = Pattern.compile("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,}$");
    private static final Pattern digitPattern = Pattern.compile(".*\\d+.*");
    private static final Pattern upperCasePattern = Pattern.compile(".*[A-Z]+.*");
    private static final Pattern lowerCasePattern = Pattern.compile(".*[a-z]+.*");

    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width and height of the default display in pixels, returned as [width, height].
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        return new int[]{width, height};
    }

    public static void sendRequest(Context context, BaseStringCallback callback) {
        CashPasswordProtocol protocol = new CashPasswordProtocol(context);
        // Delegates to CashPasswordProtocol, and the result arrives through callback.
        protocol.checkCashPassword(callback);
    }

    public static boolean isValidPassword(String password) {
        // password must not be null, and matches requires the whole string to fit the pattern.
        Matcher matcher = passwordPattern.matcher(password);
        return matcher.matches();
    }
}
