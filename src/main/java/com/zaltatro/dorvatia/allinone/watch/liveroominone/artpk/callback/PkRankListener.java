package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.callback;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ViewCallback;

/**
 * Opens the PK ranking page of the room.
 */
public interface PkRankListener extends ViewCallback {

    void showPkRank(String url);
}
