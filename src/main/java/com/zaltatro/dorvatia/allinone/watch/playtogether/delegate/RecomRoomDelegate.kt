/*
 * Supplies the recommended-rooms view holder to PlayTogetherAdapter and forwards refresh and show
 * calls to it.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate

import android.app.Activity
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.PlayTogetherAdapter
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.RecomRoomViewHolder
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity

class RecomRoomDelegate(
    activity: Activity?,
    private val blockProvider: () -> ArrayList<PlayRecomRoomEntity>
) : Delegate(activity), PlayTogetherAdapter.ViewHolderFactory {

    private var recomAdapter: RecomRoomViewHolder? = null

    /**
     * The first holder created is cached and returned on every later call, whatever parent is
     * passed.
     */
    override fun createViewHolder(parent: View): RecomRoomViewHolder {
        return recomAdapter ?: RecomRoomViewHolder(parent, blockProvider).also {
            recomAdapter = it
        }
    }

    /**
     * Skipped when the activity is unavailable; does nothing before a holder exists.
     */
    fun refresh() {
        if (isActivityUnavailable) {
            return
        }
        recomAdapter?.refreshRooms()
    }

    fun notifyShown() {
        recomAdapter?.onShown()
    }
}
