package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

object ViewerFeatureSwitch {

    /**
     * [FAConstant.isLiveRoomNewUiEnabled] 开启且不是派对房
     */
    @JvmStatic
    fun isZoomAllowed(): Boolean {
        // Only the party-room check runs on each call. The zoom flag is the cached value.
        return zoomFlag && !LiveRoomInOneStaticCache.isPartyRoom()
    }

    /**
     * [FAConstant.isLiveRoomTop6UiEnabled]
     */
    @JvmStatic
    fun isTop6UiEnabled(): Boolean {
        return top6UiFlag
    }

    /**
     * [FAConstant.isLiveRoomNewSuspendWidgetUiEnabled]
     */
    @JvmStatic
    fun isSuspendWidgetUiEnabled(): Boolean {
        return suspendWidgetUiFlag
    }

    /**
     * [isZoomAllowed] 且 [FAConstant.isWishList6UiEnabled]
     */
    @JvmStatic
    fun isWishListUiEnabled(): Boolean {
        // This needs isZoomAllowed, so the wish-list UI is also off in party rooms.
        return isZoomAllowed() && wishListUiFlag
    }

    /**
     * [FAConstant.isMpWebWidgetApmEnabled]
     */
    @JvmStatic
    fun isMpWebWidgetApmEnabled(): Boolean {
        return mpWebWidgetApmFlag
    }

    @JvmStatic
    fun getZoomButtonSize(context: Context): Int {
        // 55 dp in pixels for this context's density, e.g. about 165 px at density 3.0.
        return DisplayUtils.dip2px(context, 55F)
    }

    /**
     * [isStarNewUiEnabled] 且 [FAConstant.isStarWishList6UiEnabled]
     */
    @JvmStatic
    fun isStarWishListUiEnabled(): Boolean {
        // Unlike isWishListUiEnabled, this does not depend on the party-room check.
        return isStarNewUiEnabled() && starWishListUiFlag
    }

    /**
     * [FAConstant.isStarLiveRoomNewUiEnabled]
     */
    @JvmStatic
    fun isStarNewUiEnabled(): Boolean {
        return starNewUiFlag
    }

    /** Another name of [isStarNewUiEnabled]. */
    @JvmStatic
    fun isFlagCEnabled(): Boolean {
        return isStarNewUiEnabled()
    }

    /** Another name of [isWishListUiEnabled]: the wish list shown as a pendant, zoom allowed. */
    @JvmStatic
    fun isFlagEWithZoom(): Boolean {
        return isWishListUiEnabled()
    }

    /** Another name of [isStarWishListUiEnabled]: the wish-list pendant with the star's new UI. */
    @JvmStatic
    fun isFlagFWithC(): Boolean {
        return isStarWishListUiEnabled()
    }

    /** Another name of [isZoomAllowed]: the room's new UI (zoom button, compact widgets) is on. */
    @JvmStatic
    fun isEnabled(): Boolean {
        return isZoomAllowed()
    }

    /** Another name of [isZoomAllowed]: entrances take the compact style of the new UI. */
    @JvmStatic
    fun isNewEntranceStyle(): Boolean {
        return isZoomAllowed()
    }

    /** Another name of [isStarNewUiEnabled]: the star's room uses the new layouts. */
    @JvmStatic
    fun isNewStyleEnabled(): Boolean {
        return isStarNewUiEnabled()
    }

    /** Another name of [isMpWebWidgetApmEnabled]: load times of the web widget are measured. */
    @JvmStatic
    fun isFlagHEnabled(): Boolean {
        return isMpWebWidgetApmEnabled()
    }

    /**
     * The room's bottom panel layout: the chat area keeps room for the bottom panel, the play
     * menu reads the module list, and the balance is refreshed after a paid order. Read from the
     * config key fx_viewer_flag_g_enable.
     */
    @JvmStatic
    fun isFlagGEnabled(): Boolean {
        return flagGFlag
    }

    /**
     * The queue-gift entrance in the gift panel. Read from the config key fx_queue_gift_enable.
     */
    @JvmStatic
    fun isQueueGiftEnabled(): Boolean {
        return queueGiftFlag
    }

    /**
     * Each flag is read once, when this object is first used. It then keeps that value for the
     * life of the process, even if the config changes.
     */
    private var starNewUiFlag: Boolean = FAConstant.isStarLiveRoomNewUiEnabled()
    private var top6UiFlag: Boolean = FAConstant.isLiveRoomTop6UiEnabled()
    private var wishListUiFlag: Boolean = FAConstant.isWishList6UiEnabled()
    private var starWishListUiFlag: Boolean = FAConstant.isStarWishList6UiEnabled()
    private var suspendWidgetUiFlag: Boolean = FAConstant.isLiveRoomNewSuspendWidgetUiEnabled()
    private var mpWebWidgetApmFlag: Boolean = FAConstant.isMpWebWidgetApmEnabled()
    private var zoomFlag: Boolean = FAConstant.isLiveRoomNewUiEnabled()
    private var flagGFlag: Boolean =
        FAConstant.getIntConfig(FAConstantKey("fx_viewer_flag_g_enable", 0)) == 1
    private var queueGiftFlag: Boolean =
        FAConstant.getIntConfig(FAConstantKey("fx_queue_gift_enable", 0)) == 1
}
