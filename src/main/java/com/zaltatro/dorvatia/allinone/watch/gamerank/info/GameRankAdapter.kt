/*
 * Passes four settings through to RankListAdapter and fixes the remaining two arguments at 0 and
 * true.
 */
package com.zaltatro.dorvatia.allinone.watch.gamerank.info

import android.content.Context
import com.zaltatro.dorvatia.allinone.watch.information.rank.RankListAdapter

class GameRankAdapter(context: Context, showUserLevel: Boolean, liveRoomType: Int, isNewFansGray: Boolean) : RankListAdapter(context, showUserLevel, liveRoomType, isNewFansGray, 0, true) {}
