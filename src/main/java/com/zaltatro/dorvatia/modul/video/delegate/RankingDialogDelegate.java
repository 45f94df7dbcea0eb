/*
 * Base for screens that show a live-room ranking dialog. showRankingDialog refuses when a fragment
 * tagged with the star's name already exists. Otherwise it gets the dialog from the subclass
 * through createDialog, shows it with the star details, completes the transaction at once and
 * records a statistics event. The reference is cleared when the dialog is dismissed, and both
 * dismissDialog and onPause close a dialog that is still added.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.base.BaseDelegate;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.LiveRoomRankingDialog;

import org.chromium.base.Log;

/**
 * 排行榜弹框
 */

public abstract class RankingDialogDelegate extends BaseDelegate {
    protected FragmentActivity fragmentActivity;
    protected LiveRoomRankingDialog rankingDialog;

    public RankingDialogDelegate(FragmentActivity context, Handler.Callback callback) {
        super(context, callback);
        fragmentActivity = context;
    }

    protected void showRankingDialog(int fansLevel, int starLevel, String starName, int starKugouId, int starUserId, Bundle bundle) {
        // starName is used as the fragment tag, so a second call for the same name does nothing
        // while the first dialog is attached.
        Fragment f = fragmentActivity.getSupportFragmentManager().findFragmentByTag(starName);
        Log.d("BaseRankingDialogDelegate", "show: " + f);
        if (f != null) {
            return;
        }
        // A subclass may return null from createDialog, which aborts showing.
        rankingDialog = createDialog();
        if (rankingDialog == null) {
            return;
        }
        rankingDialog.setDismissListener(new LiveRoomRankingDialog.DismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the reference on dismiss keeps dismissDialog and onPause from acting on
                // a dialog that is already gone.
                rankingDialog = null;
            }
        });
        rankingDialog.showWithArgs(fragmentActivity.getSupportFragmentManager(),
                starName, fansLevel, starLevel, starKugouId, starUserId, bundle);
        // Running pending transactions at once adds the fragment right away, so a quick repeat
        // call finds it by tag and isAdded is already true.
        fragmentActivity.getSupportFragmentManager().executePendingTransactions();
        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_rank_total_show.getKey());
    }

    protected abstract LiveRoomRankingDialog createDialog();

    @Override
    public void dismissDialog() {
        if (rankingDialog != null && rankingDialog.isAdded()) {
            rankingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        // dismissAllowingStateLoss lets the dismissal proceed even if the activity state has
        // already been saved.
        if (rankingDialog != null && rankingDialog.isAdded()) {
            rankingDialog.dismissAllowingStateLoss();
        }
    }

}
