/*
 * Reports whether the play tab is enabled and opens the game zone for a search game item.
 * openGameZone copies four fields of the entity into a SearchGameZoneParams, puts it and a fixed
 * from_source of "9" into a bundle, and hands the bundle to the page that the app mode selects.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.helper

import android.content.Context
import android.os.Bundle
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.config.SearchGameZoneParams
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.router.FARouterManager
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity

/**
 * 搜索游戏专区跳转助手
 */
object SearchGameZoneJumper {
    /**
     * Read once at object init; only 1 enables the tab.
     */
    private val enabledFlag: Int = FAConstant.getIntConfig(FAConstantKey.fx_search_show_play_tab_enable)

    /**
     * 是否启用【玩】游戏Tab
     */
    @JvmStatic
    fun isPlayTabEnabled(): Boolean {
        return enabledFlag == 1
    }

    @JvmStatic
    fun openGameZone(context: Context, gameItemEntity: GameItemEntity) {
        val bundle = Bundle()
        bundle.putString("from_source", "9")

        val gameItem = SearchGameZoneParams().apply {
            gameCode = gameItemEntity.gameCode
            name = gameItemEntity.name
            desc = gameItemEntity.desc
            logo = gameItemEntity.logo
        }

        // Only gameCode, name, desc and logo are passed; other entity fields are not sent.
        bundle.putParcelable("KEY_GAME_ITEM", gameItem)

        // Dorvatia mode opens the activity directly. Other modes go through the router by numeric
        // route id, using the same bundle.
        if (CoreProvider.isDorvatiaMode()) {
            AppFacade.showSearchGameZoneActivity(context, bundle)
        } else {
            FARouterManager.getInstance().startActivity(context, 805081454, bundle)
        }
    }
}
