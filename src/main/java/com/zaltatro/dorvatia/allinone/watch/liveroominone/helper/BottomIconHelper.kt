/*
 * Picks the drawables for two bottom-bar icons, preferring skin drawables looked up by name and
 * falling back to bundled resources. canShowIcon gates every skin choice: the configured flag must
 * be on and both the hourly-rank area and the clan-PK chat text must be off. Skin lookups swallow
 * exceptions and return null, which the apply methods treat as a reason to fall back.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import android.graphics.drawable.Drawable
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.widget.BottomIconImageView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper

object BottomIconHelper {

    /**
     * Read once when the object is first used; later changes to the config are not seen.
     */
    private val enabled = FAConstant.isLiveRoomBottomPlayIconConfigEnabled()

    /**
     * 是否可以显示皮肤icon
     */
    @JvmStatic
    fun canShowIcon(): Boolean {
        return enabled && !LiveRoomInOneStaticCache.isHourlyRankAreaOn() && !LiveRoomInOneStaticCache.isClanPkChatTextOn()
    }

    /**
     * 刷新播放Icon图标
     */
    @JvmStatic
    fun applyIcon(iconView: BottomIconImageView?) {
        if (canShowIcon()) {
            // A null skin drawable, or a lookup that threw, falls through to the bundled default
            // below.
            val playIcon = getPlayIcon(iconView)
            if (playIcon != null) {
                iconView?.setImageDrawable(playIcon)
                return
            }
        }
        iconView?.setImageResource(AppResources.DrawableRes.bottomPlayIcon)
    }

    /**
     * 刷新点歌Icon图标
     */
    @JvmStatic
    fun applyMainIcon(iconView: BottomIconImageView?) {
        if (canShowIcon()) {
            // With the feature available, the skin case uses a bundled skin-variant resource and
            // skips the skin manager lookup.
            if (FeatureSwitchHelper.isAvailable()) {
                iconView?.setImageResource(AppResources.DrawableRes.songRequestFeatureSkinIcon)
                return
            }
            val diangeIcon = getDiangeIcon(iconView)
            if (diangeIcon != null) {
                iconView?.setImageDrawable(diangeIcon)
                return
            }
        }
        // Reached when skins are not allowed or the skin lookup gave nothing; the feature switch
        // picks between two bundled icons.
        if (FeatureSwitchHelper.isAvailable()) {
            iconView?.setImageResource(AppResources.DrawableRes.songRequestFeatureIcon)
        } else {
            iconView?.setImageResource(AppResources.DrawableRes.songRequestIcon)
        }
    }

    /**
     * 获取点歌icon
     */
    @JvmStatic
    fun getDiangeIcon(iconView: BottomIconImageView?): Drawable? {
        // Any exception from the skin manager yields null instead of propagating, so callers only
        // need a null check.
        try {
            return SkinResourceManager.getInstance(iconView?.context)
                .getDrawable("fx_icon_diange")
        } catch (ignore: Exception) {
        }
        return null
    }

    /**
     * 获取播放icon
     */
    @JvmStatic
    private fun getPlayIcon(iconView: BottomIconImageView?): Drawable? {
        try {
            return SkinResourceManager.getInstance(iconView?.context)
                .getDrawable("fa_kcy_botbar_play")
        } catch (ignore: Exception) {
        }
        return null
    }
}
