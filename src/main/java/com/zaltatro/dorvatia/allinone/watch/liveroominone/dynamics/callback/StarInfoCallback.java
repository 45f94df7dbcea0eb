package com.zaltatro.dorvatia.allinone.watch.liveroominone.dynamics.callback;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OpenStarInfoEntity;

/**
 * The live room's star info view: asked to show the star's info (and dynamics) of the given type.
 */
public interface StarInfoCallback {

    void onShowStarInfo(int type, OpenStarInfoEntity info);
}
