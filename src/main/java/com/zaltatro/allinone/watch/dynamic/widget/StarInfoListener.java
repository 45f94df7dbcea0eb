package com.zaltatro.allinone.watch.dynamic.widget;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * Implemented by the parent of the dynamics pages: a page asks it to show the star's info float
 * for starInfo and to dismiss it. Without checkPlayIdle the parent may limit how often it shows.
 */
public interface StarInfoListener {

    void onStarInfoChanged(boolean checkPlayIdle, DynamicsDetailEntity.StarInfo starInfo);

    void onDismiss();
}
