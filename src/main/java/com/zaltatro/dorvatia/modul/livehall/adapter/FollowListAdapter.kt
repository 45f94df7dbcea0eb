/*
 * Renders the follow page list by registering one delegate per item class in init and routing user
 * actions from those delegates to the optional presenter. Two inner handler classes turn delegate
 * callbacks into presenter calls. Every presenter call is null-safe, so with a null presenter the
 * clicks do nothing. A refresh from an anchor card clears the adapter's single selection. The
 * game-notice and offline-star delegates are kept in fields so the registered instances can also
 * be exposed to callers.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter

import android.view.View
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OfflineStarEntranceEntityWrap
import com.zaltatro.dorvatia.core.modul.category.listener.CategoryActionListener
import com.zaltatro.dorvatia.modul.livehall.adapter.delegate.AnchorDelegate
import com.zaltatro.dorvatia.modul.livehall.adapter.delegate.FollowEmptyDelegate
import com.zaltatro.dorvatia.modul.livehall.adapter.delegate.FollowLoginDelegate
import com.zaltatro.dorvatia.modul.livehall.adapter.delegate.FollowRecommendTitleDelegate
import com.zaltatro.dorvatia.modul.livehall.adapter.delegate.FollowTitleDelegate
import com.zaltatro.dorvatia.modul.livehall.adapter.delegate.IntiGameTipsDelegate
import com.zaltatro.dorvatia.modul.livehall.adapter.delegate.LookMoreDelegate
import com.zaltatro.dorvatia.modul.livehall.adapter.delegate.OfflineStarEntranceDelegate
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowEmptyEntity
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowLoginEntity
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowRecommendTitleEntity
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowTitleEntity
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.LookMoreEntity
import com.zaltatro.dorvatia.modul.mainframe.base.SingleSelectAdapter

/**
 * 关注页列表适配器
 */
class FollowListAdapter(
    dataList: MutableList<Any?>,
    private val presenter: CategoryActionListener?
) : SingleSelectAdapter(dataList) {

    /**
     * Kept in a field so that the instance registered in init is the same one exposed as
     * categoryPresenter.
     */
    private var categoryDelegate = IntiGameTipsDelegate(presenter)

    /**
     * A click on the offline-star entrance goes to presenter.onAllFollowClick. It does nothing when presenter is
     * null.
     */
    private var offlineStarDelegate = OfflineStarEntranceDelegate { presenter?.onAllFollowClick() }

    /**
     * It is inner so it can reach the adapter's presenter. It forwards the tapped sort-description
     * view to onSortClick.
     */
    private inner class TitleClickHandler : FollowTitleDelegate.TitleClickCallback {
        override fun onTitleClick(view: View) {
            presenter?.onSortClick(view)
        }
    }

    /**
     * It is inner so it can call clearSelection, isValidPosition and getItem on this adapter.
     */
    private inner class AnchorActionHandler : AnchorDelegate.AnchorActionCallback {
        override fun onRefresh() {
            clearSelection()
        }

        /**
         * The presenter receives data.itemPosition, not the position argument. When title notices
         * are enabled and the label's playback id counts as playback for this item, the presenter
         * gets that id and it is stored as the last one. The return then stops a second, plain
         * onItemClick.
         */
        override fun onItemAction(data: CategoryAnchorInfo, position: Int) {
            val itemPos = data.itemPosition
            if (FAConstant.isLiveTitleNoticeEnabled()) {
                val labelV2: LiveTitleEntity? = data.getLabelV2()
                if (labelV2 != null && data.isPlayback(labelV2.getPlaybackId())) {
                    presenter?.onItemClick(data, itemPos, labelV2.getPlaybackId())
                    data.setLastPlaybackId(labelV2.getPlaybackId())
                    return
                }
            }
            presenter?.onItemClick(data, itemPos)
        }

        /**
         * The position comes from the holder at click time and may no longer fit the list, so it
         * is checked first. Items that are not anchors are ignored.
         */
        override fun onItemClick(position: Int) {
            if (!isValidPosition(position)){
                return
            }

            val item = getItem(position)
            if (item is CategoryAnchorInfo) {
                presenter?.onCategoryLabelClick(item)
            }
        }

        override fun onNegativeReport(info: CategoryBaseInfo?, position: Int, bussinessId: String?) {
            presenter?.onUnfollowClick(info, position, bussinessId)
        }
    }

    /**
     * This init block runs after the property initializers above it, so categoryDelegate and
     * offlineStarDelegate already hold instances here. If it were moved above them, null would be
     * registered.
     */
    init {
        registerDelegate(FollowTitleEntity::class.java, FollowTitleDelegate(TitleClickHandler()))
        registerDelegate(FollowLoginEntity::class.java, FollowLoginDelegate())
        registerDelegate(FollowEmptyEntity::class.java, FollowEmptyDelegate())
        registerDelegate(FollowRecommendTitleEntity::class.java, FollowRecommendTitleDelegate())
        registerDelegate(LookMoreEntity::class.java, LookMoreDelegate())
        registerDelegate(CategoryAnchorInfo::class.java, AnchorDelegate(AnchorActionHandler()))
        registerDelegate(OfflineStarEntranceEntityWrap::class.java, offlineStarDelegate)
        registerDelegate(IntiGameNoticeEntity.SingleNotice::class.java, categoryDelegate)
    }

    /**
     * These point to the same objects registered in init, so changes made through them affect the
     * rows on screen.
     */
    val categoryPresenter = categoryDelegate

    val delegate = offlineStarDelegate
}
