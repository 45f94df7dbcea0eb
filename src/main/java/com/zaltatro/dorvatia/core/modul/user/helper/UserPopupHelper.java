package com.zaltatro.dorvatia.core.modul.user.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.user.entity.RichInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.pro.imp.StarInfo;

/**
 * Popups of the user pages. showLevelPopup shows, under the tapped row, the user's wealth level
 * (left out when starOnly) and, for a user with star info, the star level; with withProgress each
 * line adds the value still missing to the next level.
 */
public class UserPopupHelper {

    /**
     * Closes the given popup if it is open and returns the new one (null when nothing can be
     * shown), so the page can close it when it goes away.
     */
    public static PopupWindow showLevelPopup(Activity activity, UserInfoWrapper userInfo, PopupWindow popupWindow,
                                             View parent, boolean starOnly, boolean withProgress) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (activity == null || activity.isFinishing() || userInfo == null || parent == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        RichInfo richInfo = userInfo.getRichInfo();
        if (!starOnly) {
            text.append("财富等级 Lv.").append(userInfo.getRichLevel());
            if (withProgress && richInfo != null && richInfo.richNextValue > richInfo.richValue) {
                text.append("，距下一级还差").append((long) (richInfo.richNextValue - richInfo.richValue));
            }
        }
        StarInfo starInfo = userInfo.getStarInfo();
        if (starInfo != null) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append("明星等级 Lv.").append(userInfo.getStarLevel());
            if (withProgress && starInfo.starNextValue > starInfo.starValue) {
                text.append("，距下一级还差").append((long) (starInfo.starNextValue - starInfo.starValue));
            }
        }
        if (text.length() == 0) {
            return null;
        }
        TextView content = new TextView(activity);
        content.setText(text);
        content.setTextColor(Color.WHITE);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                activity.getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(parent);
        return popup;
    }
}
