/*
 * Shows the ranking dialog for a short-video opus, using the flow of RankingDialogDelegate.
 * showContributionDialog stores the opus and packs its song name and id into a Bundle. The Bundle
 * then goes through showContributionFragment to the base showDialog under a fixed tag. The base
 * then calls createDialog, which builds a LiveRoomRankingDialog from the stored opus's room,
 * kugou, user id and nickname.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RoomStateEvent;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.LiveRoomRankingDialog;
import com.zaltatro.dorvatia.entity.OpusInfo;

/**
 * 视频详情排行榜弹窗
 */
public class ContributionDialogDelegate2 extends RankingDialogDelegate implements View.OnClickListener {
    private OpusInfo opus;

    public ContributionDialogDelegate2(FragmentActivity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    protected View createView() {
        return null;
    }

    @Override
    protected LiveRoomRankingDialog createDialog() {
        // Without a stored opus this returns null, and the base showDialog then shows nothing.
        if (opus == null) return null;
        LiveRoomRankingDialog dialog = LiveRoomRankingDialog.newInstance(opus.room_id, opus.kugou_id, opus.user_id, opus.nick_name, 1, 3);
        return dialog;
    }

    @Override
    public void onClick(View v) {

    }

    public void onEventMainThread(RoomStateEvent event) {

    }

    /**
     * The opus must be non-null, because its song and id are read directly.
     */
    public void showContributionDialog(int statType, int hotWavePanelType, OpusInfo opus) {
        this.opus = opus;

        Bundle args = new Bundle();
        args.putString("gold_song_name", opus.song);
        args.putString("gold_song_video_id", opus.id);
        // hotWavePanelType is passed on as the index argument; styleType and preSelectIndex are
        // both 0.
        showContributionFragment(statType, hotWavePanelType, 0, 0, args);
    }

    public void showContributionFragment(int statType, int index, int styleType, int preSelectIndex, Bundle bundle) {
        // The tag is fixed, so while a fragment with it is attached, further calls show nothing.
        showDialog(statType, index, "SVContributionDialogDelegate", styleType, preSelectIndex, bundle);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
