/*
 * Shows one ranking dialog at a time for a fragment activity and dismisses it when the owner is
 * torn down. Subclasses build the dialog in createRankDialog, and showRankDialog calls it only
 * when the support fragment manager holds no fragment under the given tag. After showing the
 * dialog, showRankDialog logs a show statistic. The protected rankDialog field is shared with
 * subclasses: it is set when a dialog is created and cleared by that dialog's dismiss listener, so
 * a non-null value means a dialog made here has not been dismissed yet.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.LiveRoomRankingDialog;

import org.chromium.base.Log;

public abstract class BaseRankingDialogDelegate extends com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate {
    protected LiveRoomRankingDialog rankDialog;

    protected FragmentActivity activity;

    /**
     * Returning null makes showRankDialog stop without showing anything or logging the statistic.
     */
    protected abstract com.zaltatro.dorvatia.allinone.watch.starlight.ui.LiveRoomRankingDialog createRankDialog();

    public BaseRankingDialogDelegate(FragmentActivity activity, Handler.Callback callback) {
        super(activity, callback);
        this.activity = activity;
    }

    protected void showRankDialog(int type, int sort, String ts, int defaultTab, int mr, Bundle bundle) {
        // The tag lookup stops a second call with the same tag from stacking a duplicate dialog
        // while the first is still attached.
        Fragment rd = activity.getSupportFragmentManager().findFragmentByTag(ts);
        Log.d("DynamicBaseRankingDialogDelegate", "show: " + rd);
        if (rd == null) {
            rankDialog = createRankDialog();
            if (rankDialog == null) {
                return;
            }
            rankDialog.setDismissListener(new LiveRoomRankingDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    rankDialog = null;
                }
            });
            rankDialog.showWithArgs(activity.getSupportFragmentManager(), ts,
                    type, sort, defaultTab, mr, bundle);
            // Runs the show transaction right away, so the dialog is attached and a later lookup
            // by the same tag finds it.
            activity.getSupportFragmentManager().executePendingTransactions();
            StatisticsEvents.onEvent(activity,
                    FAStatisticsKey.fx_liveroom_rank_total_show.getKey());
        }
    }

    @Override
    public void onDestroy() {
        // The isAdded check limits dismissal to a dialog that is still attached, and the
        // state-loss variant lets the call happen after the activity has saved its state.
        if (rankDialog != null && rankDialog.isAdded()) {
            rankDialog.dismissAllowingStateLoss();
        }
    }

    public void release() {
        if (rankDialog != null && rankDialog.isAdded()) {
            rankDialog.dismissAllowingStateLoss();
        }
    }
}
