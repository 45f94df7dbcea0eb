package com.zaltatro.dorvatia.allinone.common.utils.kugou;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks about the companion music app (package KUGOU_PACKAGE) and the network it shares.
 */
public class KugouUtils {

    public static final String KUGOU_PACKAGE = "com.zaltatro.android";

    public static boolean isKugouAppInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(KUGOU_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Features that hand over to the companion app are on only while it is installed. */
    public static boolean isEnabled(Context context) {
        return isKugouAppInstalled(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return NetworkUtils.isMobileNetwork();
    }
}
