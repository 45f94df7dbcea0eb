/*
 * Factory that turns one coin info record into a pendant node typed for the wealth-god detail
 * entity.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodDetailNewEntity;

public interface PendantCreator {
    RightTopPendantDelegate.PendantNode<WealthGodDetailNewEntity> createPendant(WealthGodDetailNewEntity.OneLucyCoinInfo data);

}
