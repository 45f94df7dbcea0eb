/*
 * Base for delegates that show a LiveRoomRankingDialog as a fragment in a FragmentActivity, with
 * subclasses supplying the dialog through createDialog. showDialog shows it under a tag only when
 * no fragment with that tag exists, and the dialog's dismiss listener clears the dialog field.
 * isShowing, onHide and onDestroy2 all act only while the dialog is still added.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.base.MessageUtils;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.LiveRoomRankingDialog;

import org.chromium.base.Log;

/**
 * 视频详情-排行榜弹窗基类
 */
public abstract class RankingDialogDelegate extends MessageUtils {

    protected LiveRoomRankingDialog dialog;
    protected FragmentActivity fragmentActivity;

    public RankingDialogDelegate(FragmentActivity activity, Handler.Callback callback) {
        super(activity, callback);
        this.fragmentActivity = activity;
    }

    protected void showDialog(int statType, int index, String dialogTag, int styleIndex, int preSelectIndex, Bundle bundle) {
        // Looking the tag up first keeps a second instance from opening while one is attached.
        Fragment f = fragmentActivity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        Log.d("BaseRankingDialogDelegate", "show: " + f);
        if (f == null) {
            dialog = createDialog();
            // A null dialog from the subclass stops here, without showing anything or sending the
            // statistics event.
            if (dialog == null) return;
            dialog.setDismissListener(new LiveRoomRankingDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field makes isShowing return false after a dismiss.
                    dialog = null;
                }
            });
            dialog.showWithArgs(fragmentActivity.getSupportFragmentManager(), dialogTag, statType, index, styleIndex, preSelectIndex, bundle);
            // Runs the show transaction at once, so isAdded, and therefore isShowing, is already
            // true when showDialog returns.
            fragmentActivity.getSupportFragmentManager().executePendingTransactions();
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_rank_total_show.getKey());
        }
    }

    protected abstract LiveRoomRankingDialog createDialog();

    /** Whether the ranking dialog of this delegate is on screen. */
    public boolean isShowing() {
        return dialog != null && dialog.isAdded();
    }

    @Override
    public void onDestroy2() {
        // dismissAllowingStateLoss still closes the dialog after the activity has saved its state.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public void onHide() {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
