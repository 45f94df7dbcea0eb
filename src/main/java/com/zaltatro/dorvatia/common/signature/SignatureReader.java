package com.zaltatro.dorvatia.common.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Reads the signing certificates of an installed package.
 */
public class SignatureReader {

    /**
     * @return the package's signatures, or null when the package is unknown or has none
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info == null || info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            return info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
