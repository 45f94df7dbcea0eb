/*
 * A list-item delegate for game notice rows. Every GameNoticeViewHolder it builds shares the same
 * optional listener. bindItem hands each notice to the holder for display, and a tap on a row is
 * forwarded to the listener with that row's notice.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.delegate

import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity
import com.zaltatro.dorvatia.core.modul.category.listener.CategoryActionListener
import com.zaltatro.dorvatia.modul.livehall.adapter.viewholder.GameNoticeViewHolder
import com.zaltatro.dorvatia.modul.mainframe.base.BaseItemDelegate
import com.zaltatro.dorvatia.modul.mainframe.base.getItemView

/**
 * 游戏通知
 */
class IntiGameTipsDelegate(private val listener: CategoryActionListener?) :
    BaseItemDelegate<IntiGameNoticeEntity.SingleNotice, GameNoticeViewHolder>() {

    /**
     * The most recently created holder, which is not necessarily the one currently on screen;
     * outside code can read it, but only createHolder sets it.
     */
    var lastHolder: GameNoticeViewHolder? = null
        private set

    override fun createHolder(parent: ViewGroup, viewType: Int): GameNoticeViewHolder {
        val holder =
            GameNoticeViewHolder(
                parent.getItemView(
                    GameNoticeViewHolder.getLayoutId()
                ), listener
            )
        this.lastHolder = holder
        return holder
    }

    override fun bindItem(holder: GameNoticeViewHolder, data: IntiGameNoticeEntity.SingleNotice) {
        holder.bindNotice(data)
    }

    override fun onBindExtra(
        holder: GameNoticeViewHolder,
        view: View,
        data: IntiGameNoticeEntity.SingleNotice,
        position: Int
    ) {
        // With a null listener the tap does nothing.
        listener?.onIntiGameItemClick(data)
    }
}
