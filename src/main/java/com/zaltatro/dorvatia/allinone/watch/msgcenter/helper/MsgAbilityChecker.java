package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.ResultPair;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftLimitHelper;

/**
 * What the private chat may do: a user with restricted abilities (GlobalUser.isRestricted) sends
 * nothing, and the gift, image, media and privilege parts follow their switches.
 */
public class MsgAbilityChecker {

    private MsgAbilityChecker() {
    }

    /** Whether the user's abilities are restricted; if so, tells the user on activity. */
    public static boolean isRestricted(Activity activity) {
        if (!GlobalUser.isRestricted()) {
            return false;
        }
        if (activity != null && !activity.isFinishing()) {
            FxToast.show(activity, "当前模式下暂不支持该功能");
        }
        return true;
    }

    /**
     * Whether text can be sent.
     *
     * @return first: passed; second: the tip to show when not
     */
    public static ResultPair<Boolean, String> checkText(Activity activity, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return new ResultPair<>(Boolean.FALSE, "发送内容不能为空");
        }
        return new ResultPair<>(Boolean.TRUE, null);
    }

    public static boolean isGiftEnabled() {
        return !GiftLimitHelper.getInstance().isGiftLimited();
    }

    public static boolean isImageEnabled() {
        return FAConstant.isImMediaInputEnabled();
    }

    public static boolean isMediaEnabled() {
        return FAConstant.isImMediaInputEnabled();
    }

    public static boolean isPrivilegeEnabled() {
        return FAConstant.isRichPrivilegeEnabled();
    }
}
