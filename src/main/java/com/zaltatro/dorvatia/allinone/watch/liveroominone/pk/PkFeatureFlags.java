package com.zaltatro.dorvatia.allinone.watch.liveroominone.pk;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * PK相关功能的统一开关与策略工具类
 */
public class PkFeatureFlags {

    /**
     * PK 功能降级配置，0 表示已降级
     */
    private static final int pkDegrade =
            FAConstant.getIntConfig(FAConstantKey.fx_game_room_pk_degrade);

    /**
     * 强制竖版PK配置，1 表示开启
     */
    private static final int forcePortrait =
            FAConstant.getIntConfig(FAConstantKey.fx_game_room_pk_force_portrait);

    /**
     * 默认内边距
     */
    private static final int defaultPadding = DisplayUtils.dp2px(
            AppFacade.getApplication(), 16f);


    /**
     * PK 是否已降级
     *
     * @return true: 禁用， false：允许
     */
    public static boolean isPkDegraded() {
        // pkDegrade is read once when the class loads. Config changes after that are not seen for
        // the life of the process.
        return pkDegrade == 0;
    }

    /**
     * 是否强制竖版PK玩法
     *
     * @return true: 强制竖版， false: 走正常逻辑
     */
    public static boolean isForcePortrait() {
        // Any value other than 1, including an absent config, leaves forced portrait off.
        return forcePortrait == 1;
    }


    /**
     * 当前场景是否允许 PK 玩法
     *
     * @param isXGHScene 是否是xgh场景, true: 是， false：不是
     * @return true: 允许PK, false: 禁止PK
     */
    public static boolean isPkAllowed(boolean isXGHScene) {
        // The xgh scene always allows PK. Otherwise PK is refused only in a standard show room
        // while PK is degraded.
        if (isXGHScene) {
            return true;
        }

        // 是标准秀场 并且 PK 功能已经降级时禁止
        return !LiveRoomInOneStaticCache.isStandardShowRoom() || !isPkDegraded();
    }

    /**
     * 是否允许开启强制竖版玩法
     *
     * @param isLive 是否开播模式
     * @return true: 允许开启, false: 不允许开启
     */
    public static boolean isForcePortraitAllowed(boolean isLive) {
        // All four must hold: not live, standard show room, PK degraded, and a force-portrait
        // scene.
        if (isLive) {
            return false;
        }
        if (!LiveRoomInOneStaticCache.isStandardShowRoom()) {
            return false;
        }
        if (!isPkDegraded()) {
            // PK不降级，禁止开启
            return false;
        }

        return LiveRoomInOneStaticCache.isForcePortraitScene();
    }

    /**
     * Whether the chat area of a room in this orientation gives up {@link #getExtraHeight()} for
     * the PK: a portrait room in a forced-portrait PK scene.
     */
    public static boolean isEnabled(boolean isLandscape) {
        return !isLandscape && isForcePortrait() && LiveRoomInOneStaticCache.isForcePortraitScene();
    }

    /**
     * The height the forced-portrait PK takes from the chat area: its default padding.
     */
    public static int getExtraHeight() {
        return getDefaultPadding();
    }

    /**
     * 16dp converted with the application context once, at class load.
     */
    public static int getDefaultPadding() {
        return defaultPadding;
    }

    /**
     * Whether the PK blood bar of a room sits lower by {@link #getBarOffset()}: a PC room in a
     * forced-portrait PK scene, where the chat area gives up that height to the PK.
     */
    public static boolean hasBarOffset(boolean isMobile) {
        return !isMobile && isForcePortrait() && LiveRoomInOneStaticCache.isForcePortraitScene();
    }

    /** How far the blood bar moves down when {@link #hasBarOffset(boolean)}. */
    public static int getBarOffset() {
        return getExtraHeight();
    }

    /**
     * Whether the punish stage of a PK without stage details names the punishment in the bar's
     * title (on unless the server turns it off, value 0).
     */
    public static boolean isPunishTextEnabled(boolean isMobile) {
        return FAConstant.getIntConfig(isMobile ? MOBILE_PUNISH_TEXT : PUNISH_TEXT) != 0;
    }

    /** Whether the topic of the PK's choose stage is shown (on unless the server turns it off, value 0). */
    public static boolean isTopicEnabled(boolean isMobile) {
        return FAConstant.getIntConfig(isMobile ? MOBILE_TOPIC : TOPIC) != 0;
    }

    private static final FAConstantKey TOPIC = new FAConstantKey("fx_art_pk_topic_enable", 1);
    private static final FAConstantKey MOBILE_TOPIC = new FAConstantKey("fx_mobile_art_pk_topic_enable", 1);
    private static final FAConstantKey PUNISH_TEXT = new FAConstantKey("fx_art_pk_punish_text_enable", 1);
    private static final FAConstantKey MOBILE_PUNISH_TEXT = new FAConstantKey("fx_mobile_art_pk_punish_text_enable", 1);
}
