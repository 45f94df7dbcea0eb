/*
 * Declares the click callbacks that a follow-list view forwards, on top of everything
 * FollowActionListener declares. Only the header callback omits the Int position that every other
 * callback receives with the tapped View.
 */
package com.zaltatro.dorvatia.follow.inone

import android.view.View

interface ViewEventListener : FollowActionListener {
    fun onHeaderClick(view: View)

    fun onAvatarClick(view: View, position: Int)

    fun onNameClick(view: View, position: Int)

    fun onLiveClick(view: View, position: Int)

    fun onCoverClick(view: View, position: Int)

    fun onMoreClick(view: View, position: Int)

    fun onTagClick(view: View, position: Int)

    fun onRoomClick(view: View, position: Int)

    fun onSubscribeClick(view: View, position: Int)

    fun onRewardClick(view: View, position: Int)

    fun onGiftClick(view: View, position: Int)
}
