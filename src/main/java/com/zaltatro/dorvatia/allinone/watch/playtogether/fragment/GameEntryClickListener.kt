/*
 * Handles clicks on the game entry view: asks the fragment to post its throttled open event, then
 * reports a tracker click with the label "game".
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.fragment

import android.view.View
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherTracker

internal class GameEntryClickListener(
    private val anchor: View,
    private val fragment: PlayTogetherFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        this.fragment.postRefreshEvent()
        PlayTogetherTracker.onGameEntryClickEvent(this.anchor.context, "game")
    }
}
