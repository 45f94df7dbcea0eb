/*
 * Decides whether a user's guard status earns a tag on a TextView, and styles that view when it
 * does. applyGuardTag first checks a remote-config switch and a positive logged-in user id. It
 * then picks the large variant when guardStar is 1, or otherwise the small variant when guardVenus
 * is 1. The tag text comes from remote config, the background from a flag-specific drawable with a
 * shared default fallback, and the alignment from setTagGravity.
 */
package com.zaltatro.dorvatia.modul.starfan.helper;

import android.view.Gravity;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.AppResources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GuardTagUtil {

    /**
     * Returns true only when the view was styled. It returns false without touching the view when
     * the switch is off, the user id is 0 or less, the view is null, or both values are 0. It also
     * returns false for values other than 1, for example (2, 0). guardStar is tested first, so (1,
     * 1) gets the large tag.
     */
    public static boolean applyGuardTag(int guardStar, int guardVenus, TextView tagView, @TagFlag int tagFlag) {
        AppLog.debug("GuardTagUtil", "isWithGuard: " + guardStar + ", " + guardVenus);
        if (!isGuardEnabled() || GlobalUser.getUserId() <= 0) {
            AppLog.debug("GuardTagUtil", "isWithGuard: 开关未开 或 未登录");
            return false;
        }
        if (tagView == null || (guardStar == 0 && guardVenus == 0)) {
            AppLog.debug("GuardTagUtil", "isWithGuard: 无守护, " + (tagView == null));
            return false;
        } else if (1 == guardStar) {
            // A flag other than 0 or 1 maps to 0 here, so it falls back to the default background.
            // For example, tagFlag 2 gives 0, which selects fx_guard_tag_bg_default.
            if (getLargeGuardBackground(tagFlag) != 0) {
                tagView.setBackgroundResource(getLargeGuardBackground(tagFlag));
            } else {
                tagView.setBackgroundResource(AppResources.DrawableRes.fx_guard_tag_bg_default);
            }
            tagView.setText(getLargeGuardText());
            setTagGravity(tagView, tagFlag);
            AppLog.debug("GuardTagUtil", "isWithGuard: 大守护");
            return true;
        } else if (1 == guardVenus) {
            if (getSmallGuardBackground(tagFlag) != 0) {
                tagView.setBackgroundResource(getSmallGuardBackground(tagFlag));
            } else {
                tagView.setBackgroundResource(AppResources.DrawableRes.fx_guard_tag_bg_default);
            }
            // The text always comes from remote config, even when the background fell back to the
            // default.
            tagView.setText(getSmallGuardText());
            setTagGravity(tagView, tagFlag);
            AppLog.debug("GuardTagUtil", "isWithGuard: 小守护");
            return true;
        } else {
            AppLog.debug("GuardTagUtil", "isWithGuard: 无守护");
            return false;
        }
    }

    /**
     * Flag 0 aligns the text to the start and centres it vertically. Any other value, including
     * ones with no matching background such as 2, centres it fully. A null view is ignored.
     */
    public static void setTagGravity(TextView tagView, @TagFlag int tagFlag) {
        if (tagView == null) return;
        if (tagFlag == 0) {
            tagView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            tagView.setGravity(Gravity.CENTER);
        }
    }

    private static boolean isGuardEnabled() {
        return RemoteConfig.isFxKanGuardTagShow();
    }

    private static String getLargeGuardText() {
        return RemoteConfig.getFxKanGuardTag();
    }

    private static String getSmallGuardText() {
        return RemoteConfig.getFxKanLittleGuardTag();
    }

    /**
     * Returns 0 as a sentinel meaning "no flag-specific drawable", which applyGuardTag checks
     * before setting the background.
     */
    private static int getLargeGuardBackground(int flag) {
        switch (flag) {
            case 0:
                return AppResources.DrawableRes.fx_large_guard_tag_bg_start;
            case 1:
                return AppResources.DrawableRes.fx_large_guard_tag_bg_center;
            default:
                return 0;
        }
    }

    /**
     * Mirrors getLargeGuardBackground for the small tag, with the same 0 sentinel for flags other
     * than 0 and 1.
     */
    private static int getSmallGuardBackground(int flag) {
        switch (flag) {
            case 0:
                return AppResources.DrawableRes.fx_small_guard_tag_bg_start;
            case 1:
                return AppResources.DrawableRes.fx_small_guard_tag_bg_center;
            default:
                return 0;
        }
    }

    /**
     * Source retention only, so it has no runtime effect and does not restrict which ints callers
     * pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TagFlag {
    }
}
