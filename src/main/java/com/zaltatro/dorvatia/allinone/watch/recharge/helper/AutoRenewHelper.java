package com.zaltatro.dorvatia.allinone.watch.recharge.helper;

import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;

/**
 * Shows or hides the auto-renew label (tv_auto_renew) inside a panel's content view when the
 * recharge auto-renew state changes. A panel without that label is left as it is.
 */
public class AutoRenewHelper {

    private AutoRenewHelper() {
    }

    public static void applyAutoRenew(View contentView) {
        setAutoRenewVisible(contentView, true);
    }

    public static void clearAutoRenew(View contentView) {
        setAutoRenewVisible(contentView, false);
    }

    private static void setAutoRenewVisible(View contentView, boolean visible) {
        if (contentView == null) {
            return;
        }
        View label = contentView.findViewById(AppResources.IdRes.tv_auto_renew);
        if (label != null) {
            label.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
