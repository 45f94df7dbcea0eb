package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.view.View;
import com.zaltatro.dorvatia.modul.mainframe.entity.BattleCommentDataEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.CrossbattleInfoEntity;

/**
 * Battle mode view of a module list: bound to the list's view, fed with the cross battle info
 * and comments, and told about the holder's lifecycle.
 */
public interface BattleViewModeDelegate {

    void bindView(View view);

    void bindBattleInfo(CrossbattleInfoEntity crossbattleInfo, BattleCommentDataEntity dataEntity, boolean flag);

    void bindBattleComment(BattleCommentDataEntity commentDataEntity);

    void onBindView();

    void onVisibilityChanged(boolean visible);

    void onViewHolderAttach();

    void onViewHolderDetach();

    boolean isBattleEnabled();
}
