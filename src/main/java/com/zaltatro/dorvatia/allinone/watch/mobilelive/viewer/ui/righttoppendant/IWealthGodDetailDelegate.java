/*
 * Declares how a wealth-god detail view is shown for a pendant node and dismissed. It also groups
 * five red-package state codes, 0 to 4, in an annotation kept only in source.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodDetailNewEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IWealthGodDetailDelegate {

    @Retention(RetentionPolicy.SOURCE)
    @interface WealthGodRedPackageState{
        int STATE_ROBBING_BEFORE = 0;
        int STATE_ROBBING_AGAIN = 1;
        int STATE_ROBBING_FINISH = 2;
        int STATE_ROBBING_WIN = 3;
        int STATE_ROBBING_LOST = 4;
    }

    void showDetail(RightTopPendantDelegate.PendantNode<WealthGodDetailNewEntity> node);

    void dismissDialog();

}
