package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarCardGameMsg;

/**
 * The listener a chat adapter hands to its rows for the actions users take on chat lines; the
 * viewer's and the star's chat delegates implement it.
 */
public interface ViewerActionListener {
    /** A star card game line was tapped. */
    void onStarCardGameMsgClick(StarCardGameMsg msg);
}
