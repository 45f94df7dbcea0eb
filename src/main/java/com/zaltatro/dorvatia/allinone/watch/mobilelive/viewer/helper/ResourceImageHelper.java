/*
 * Picks icons and text for the kumao room variant and applies skinnable images with a resource
 * fallback. The pick methods return the kumao choice only while KumaoHelper reports a kumao room,
 * and the icon pickers also need the vertical headline switch. The two setters load a drawable by
 * name through SkinResourceManager and fall back to a default resource whenever that yields
 * nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;

/**
 * 酷猫秀场Resource层 Image选择和文本显示帮助类
 */
public class ResourceImageHelper {
    /**
     * 获得酷猫模式下排行榜说明文本
     */
    public static String getRankEmptyText() {
        return FAConstant.getKumaoRoomRankName() + "榜暂无排名";
    }

    /**
     * 获得酷猫模式下Icon
     */
    public static int pickKumaoIcon(int normalIcon) {
        int kumaoIcon = ResourceIds.DrawableRes.kumaoRankIcon;
        // If either condition fails the caller's icon comes back; for example, a kumao room with
        // the vertical headline off still gets normalIcon.
        if (!KumaoHelper.isKumaoRoom() || !FAConstant.isShowVerticalHeadline()) {
            return normalIcon;
        }
        return kumaoIcon;
    }

    /**
     * Same checks and result as pickKumaoIcon.
     */
    public static int pickKumaoIconAlt(int normalIcon) {
        int kumaoIcon = ResourceIds.DrawableRes.kumaoRankIcon;
        if (!KumaoHelper.isKumaoRoom() || !FAConstant.isShowVerticalHeadline()) {
            return normalIcon;
        }
        return kumaoIcon;
    }

    /**
     * Unlike the icon pickers, the text choice depends only on the room type, not on the headline
     * switch.
     */
    public static String pickKumaoText(String normalText, String kumaoText) {
        if (KumaoHelper.isKumaoRoom()) {
            return kumaoText;
        }
        return normalText;
    }

    public static String pickKumaoTextAlt(String normalText, String kumaoText) {
        if (KumaoHelper.isKumaoRoom()) {
            return kumaoText;
        }
        return normalText;
    }
    // ===== 加载换肤背景

    public static void setBackgroundImage(View gameView, String src, int defaultRes) {
        if (gameView == null) {
            return;
        }
        // Any exception from loading the skin drawable is printed and swallowed, so the view still
        // gets defaultRes below.
        try {

            if (!TextUtils.isEmpty(src)) {
                Drawable drawable = SkinResourceManager.getInstance(gameView.getContext()).loadDrawable(src);
                if (drawable != null) {
                    ViewCompat.setBackground(gameView, drawable);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when src is empty, when the loader returns null, or when it threw.
        gameView.setBackgroundResource(defaultRes);
    }

    public static void setImageViewImage(ImageView view, String src, int defaultRes) {
        if (view == null) {
            return;
        }
        try {

            if (!TextUtils.isEmpty(src)) {
                Drawable drawable = SkinResourceManager.getInstance(view.getContext()).loadDrawable(src);
                if (drawable != null) {
                    view.setImageDrawable(drawable);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.setImageResource(defaultRes);
    }
}
