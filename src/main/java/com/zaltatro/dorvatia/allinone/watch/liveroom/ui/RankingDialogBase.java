package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.LiveRoomRankingDialog;

/**
 * The live room's ranking dialog: the subclass makes the dialog (createRankingModel) for its room,
 * showRankingDialog shows it once under its tag, and destroy closes it. Room messages handed to
 * it go on to the room.
 */
public abstract class RankingDialogBase extends ResettableMediaDelegate {
    protected final FragmentActivity fragmentActivity;
    protected final int type;
    protected LiveRoomRankingDialog rankingDialog;

    public RankingDialogBase(FragmentActivity activity, LiveRoomHost host, int type) {
        super(activity, host);
        this.fragmentActivity = activity;
        this.type = type;
    }

    /** The dialog to show; null aborts the show. */
    protected abstract LiveRoomRankingDialog createRankingModel();

    /**
     * Shows the ranking on tab initialIndex (selectedIndex within it); nothing happens while a
     * dialog with the same tag is shown.
     */
    protected void showRankingDialog(int initialIndex, int selectedIndex, String tag, int loginCount, int totalCount, Bundle params) {
        if (fragmentActivity == null || fragmentActivity.isFinishing()) {
            return;
        }
        Fragment shown = fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (shown != null) {
            return;
        }
        rankingDialog = createRankingModel();
        if (rankingDialog == null) {
            return;
        }
        rankingDialog.setDismissListener(new LiveRoomRankingDialog.DismissListener() {
            @Override
            public void onDismiss() {
                rankingDialog = null;
            }
        });
        rankingDialog.showWithArgs(fragmentActivity.getSupportFragmentManager(), tag, initialIndex, selectedIndex,
                loginCount, totalCount, params);
        fragmentActivity.getSupportFragmentManager().executePendingTransactions();
        StatisticsEvents.onEvent(fragmentActivity, FAStatisticsKey.fx_liveroom_rank_total_show.getKey());
    }

    /** A room message (from the event bus) goes on to the room. */
    public void handleMessage(Message message) {
        sendMessage(message);
    }

    public void dismissDialog() {
        if (rankingDialog != null && rankingDialog.isAdded()) {
            rankingDialog.dismissAllowingStateLoss();
        }
        rankingDialog = null;
    }

    @Override
    public void destroy() {
        dismissDialog();
        super.destroy();
    }
}
