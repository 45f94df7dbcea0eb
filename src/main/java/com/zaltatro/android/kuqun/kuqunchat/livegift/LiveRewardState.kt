/*
 * Pairs a playlist entity with its reward delegate so both widget views read the same state.
 */
package com.zaltatro.android.kuqun.kuqunchat.livegift

import com.zaltatro.android.kuqun.kuqunchat.entities.ImgPlaylistItem

class LiveRewardState {
    var entity: ImgPlaylistItem? = null
    var delegate: LiveRewardDelegate? = null
}
