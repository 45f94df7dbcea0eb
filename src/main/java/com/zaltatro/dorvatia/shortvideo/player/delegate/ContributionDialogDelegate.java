/*
 * Opens the contribution ranking dialog for a dynamics item under one fixed fragment tag, so only
 * one copy can show at a time. showContribution stores the item and puts its content ids into the
 * argument bundle, then passes them through showDialog to the base showRankDialog. showRankDialog
 * then calls back into createRankDialog, which builds the dialog from the stored item's star info.
 * The item therefore has to be stored before showRankDialog runs.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RoomStateEvent;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

public class ContributionDialogDelegate extends BaseRankingDialogDelegate implements View.OnClickListener {

    public ContributionDialogDelegate(FragmentActivity activity, Handler.Callback callback) {
        super(activity, callback);
    }

     private DynamicsDetailEntity.DynamicsItem dynamicsItem;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected com.zaltatro.dorvatia.allinone.watch.starlight.ui.LiveRoomRankingDialog createRankDialog() {
        // With no item or no star info there is nothing to build, so null is returned and the base
        // class skips the show.
        if (dynamicsItem == null || dynamicsItem.starInfo == null) {
            return null;
        }
        return com.zaltatro.dorvatia.allinone.watch.starlight.ui.LiveRoomRankingDialog.newInstance(
                (int) dynamicsItem.starInfo.roomId,
                dynamicsItem.starInfo.kugouId,
                dynamicsItem.starInfo.userId,
                dynamicsItem.starInfo.nickName, 1, 3);
    }

    public void showContribution(int star, int type, DynamicsDetailEntity.DynamicsItem dynamicsItem) {
        this.dynamicsItem = dynamicsItem;
        Bundle bundle = new Bundle();
        // The item must be non-null here, because its contentIds field is read before any check.
        bundle.putString("gold_song_video_id", this.dynamicsItem.contentIds);
        // star and type become the base class's type and sort arguments, and both the default tab
        // and mr are passed as 0.
        showDialog(star, type, 0, 0, bundle);
    }

    public void showDialog(int type, int sort, int defaultTab, int mr, Bundle bundle) {
        showRankDialog(type, sort, "DynamicContributionDialogDelegate", defaultTab, mr, bundle);
    }


    /** Whether the ranking dialog is up; the reference is cleared when it is dismissed. */
    public boolean isShowing() {
        return rankDialog != null && rankDialog.isAdded();
    }

    public void onEventMainThread(RoomStateEvent event) {
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected View createContentView() {
        return null;
    }
}
