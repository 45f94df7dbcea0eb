package com.zaltatro.dorvatia.allinone.common.constant;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.R;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;

/**
 * Stops a feature while the current user is in parent (young) mode: the user gets the young-mode
 * tip instead of the feature.
 */
public class FeatureInterceptor {

    private static volatile FeatureInterceptor instance;

    public static FeatureInterceptor getInstance() {
        if (instance == null) {
            synchronized (FeatureInterceptor.class) {
                if (instance == null) {
                    instance = new FeatureInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * True when the feature named featureName is stopped; the tip is then shown over activity.
     */
    public boolean intercept(Activity activity, String featureName) {
        if (!ParentModeHelper.isParentModeOn()) {
            return false;
        }
        if (activity != null && !activity.isFinishing()) {
            String tips = activity.getString(R.string.fx_young_mode_tips);
            ParentModeHelper.showTipsDialog(activity,
                    TextUtils.isEmpty(featureName) ? tips : featureName + "\n" + tips, null);
        }
        return true;
    }
}
