/*
 * Turns the battle state of one module list view into the view's activated flag. Each bind or
 * lifecycle call stores its input and then runs updateShown, which sets activated only while the
 * holder is attached, the list is visible and battle mode is on. Battle mode needs the
 * BattleHelper switch plus stored info or stored comments. Visibility changes also go to the
 * category listener, combined with that battle check.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.view.View;

import com.zaltatro.dorvatia.modul.livehall.helper.CategoryEventListener;
import com.zaltatro.dorvatia.modul.mainframe.entity.BattleCommentDataEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.CrossbattleInfoEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper;

/**
 * Battle mode of a module list: keeps the latest cross battle info and comments, marks the list's
 * view activated (its battle look) while battle mode is on and the holder is attached and visible,
 * and tells the category listener when the visibility changes.
 */
public class BattleViewModeDelegateImpl implements BattleViewModeDelegate {

    private final CategoryEventListener listener;
    private View view;
    private CrossbattleInfoEntity battleInfo;
    private BattleCommentDataEntity commentData;
    private boolean attached;
    /**
     * visible starts true, so an attached holder with battle data takes the battle look before any
     * visibility call; attached starts false.
     */
    private boolean visible = true;

    public BattleViewModeDelegateImpl(CategoryEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(View view) {
        this.view = view;
        updateShown();
    }

    @Override
    public void bindBattleInfo(CrossbattleInfoEntity crossbattleInfo, BattleCommentDataEntity dataEntity, boolean flag) {
        this.battleInfo = crossbattleInfo;
        // A null comment clears the stored one only when flag is set; with flag false the earlier
        // comments stay, and isBattleEnabled can remain true on them alone.
        if (flag || dataEntity != null) {
            this.commentData = dataEntity;
        }
        updateShown();
    }

    @Override
    public void bindBattleComment(BattleCommentDataEntity commentDataEntity) {
        this.commentData = commentDataEntity;
        updateShown();
    }

    @Override
    public void onBindView() {
        updateShown();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        updateShown();
        if (listener != null) {
            // The listener hears false whenever battle mode is off, even while the view is
            // visible.
            listener.onVisibilityChanged(visible && isBattleEnabled());
        }
    }

    @Override
    public void onViewHolderAttach() {
        attached = true;
        updateShown();
    }

    @Override
    public void onViewHolderDetach() {
        attached = false;
        updateShown();
    }

    @Override
    public boolean isBattleEnabled() {
        return BattleHelper.isEnabled() && (battleInfo != null || commentData != null);
    }

    private void updateShown() {
        // Calls made before bindView only store state; the flag is applied by the first call after
        // a view is bound.
        if (view == null) {
            return;
        }
        boolean shown = attached && visible && isBattleEnabled();
        view.setActivated(shown);
    }
}
