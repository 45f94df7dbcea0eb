package com.zaltatro.android.kuqun.kuqunchat.game

import android.content.Context
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.yusheng.pr.util.PrGameInfoProvider

class GameStatusManager private constructor() {

    companion object {
        @Volatile
        private var INSTANCE: GameStatusManager? = null

        @JvmStatic
        fun getInstance(): GameStatusManager {
            if (INSTANCE == null) {
                synchronized(GameStatusManager::class.java) {
                    if (INSTANCE == null) {
                        val manager = GameStatusManager()
                        INSTANCE = manager
                    }
                }
            }
            return INSTANCE ?: GameStatusManager()
        }
    }

    fun canEnterGame(context: Context, mustEnter: Boolean): Boolean {
        val statusManager = GroupStatusManager.getInstance()
        return GameStatusRules.checkCanEnter(
            context,
            statusManager.categoryId,
            PrGameInfoProvider.getGameType(),
            mustEnter
        )
    }

    fun isBlockedStatus(): Boolean {
        val group = GroupStatusManager.getInstance()
        return GameStatusRules.isMicEnabled(group.hasCategory())
    }

    fun isActiveStatus(): Boolean {
        val groupManager = GroupStatusManager.getInstance()
        return GameStatusRules.isFreeMode(groupManager.hasCategory())
    }

    fun isStatusActive(): Boolean {
        val groupManager = GroupStatusManager.getInstance()
        if (groupManager.isHostChanging) return isActiveStatus()
        val state = GroupStatusManager.getInstance().categoryId
        return if (GameStatusRules.isReadyStatus(state) || GameStatusRules.isPausedStatus(state) ||
            GameStatusRules.isEndedStatus(state) || GameStatusRules.isFinishedStatus(state)
        ) {
            isActiveStatus()
        } else {
            isBlockedStatus()
        }
    }

    fun isGameOpen(): Boolean {
        val groupManager = GroupStatusManager.getInstance()
        return GameStatusRules.isTwoPlayerMode(groupManager.categoryId, PrGameInfoProvider.getGameType())
    }

}
