package com.zaltatro.dorvatia.allinone.base.famp.core.check;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPLaunchEntity;

/**
 * Whether a mini-program page may open with these arguments: it names a program to open, and
 * that program, when the host already knows it, is allowed to launch.
 */
public final class LaunchChecker {

    private LaunchChecker() {
    }

    public static boolean check(Context context, Bundle arguments) {
        if (context == null || arguments == null) {
            return false;
        }
        MPLaunchEntity launch = arguments.getParcelable("mp_launch_argument");
        if (launch == null || TextUtils.isEmpty(launch.targetAppId)) {
            return false;
        }
        MPInfo info = FampManager.getInstance().getMPInfo(launch.targetAppId);
        return info == null || info.isAllowLaunch();
    }
}
