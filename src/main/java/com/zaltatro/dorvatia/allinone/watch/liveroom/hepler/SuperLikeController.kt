/*
 * Defines the abstract contract for showing and hiding a like animation inside a resettable media
 * delegate. Subclasses supply the view binding, the target view the combo button works on, and the
 * delegate.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler

import android.app.Activity
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.slike.SuperLikeLayout

abstract class SuperLikeController(activity: Activity, liveRoom: LiveRoomHost) : ResettableMediaDelegate(activity, liveRoom) {
    /**
     * 显示点赞动画
     */
    abstract fun showSuperLike(superLikeLayout: SuperLikeLayout?)

    /**
     * 隐藏点赞动画
     */
    abstract fun hide()

    abstract fun bindView2(superLikeLayout: View?)

    /**
     * The view the combo button works on.
     */
    protected abstract fun getTargetView(): View?

    abstract val delegate: Delegate
}
