/*
 * Opens the star's contribution ranking dialog for a short video. showVideoContribution stores the
 * entity and passes the song name and video id in a Bundle through showDialog to the base
 * showRankingDialog. createDialog builds the LiveRoomRankingDialog from that entity's starInfo and
 * requests no custom view.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RoomStateEvent;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.LiveRoomRankingDialog;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;

public class ContributionDelegate extends RankingDialogDelegate implements View.OnClickListener{

    private VideoEntity videoEntity;

    public ContributionDelegate(FragmentActivity activity, Handler.Callback callback) {
        super(activity,callback);
    }


    @Override
    protected LiveRoomRankingDialog createDialog() {
        // Stays null when no entity or star info is bound, so no ranking dialog is built in that
        // case.
        LiveRoomRankingDialog dialog = null;
        if(videoEntity != null && videoEntity.starInfo != null){
            dialog = LiveRoomRankingDialog.newInstance((int)videoEntity.starInfo.getRoomId(),
                    videoEntity.starInfo.kugouId, videoEntity.starInfo.userId, videoEntity.starInfo.nickName,1,3);
        }
        return dialog;
    }

    @Override
    protected View createView(){
        return null;
    }

    public void showVideoContribution(int contributionType,int page,VideoEntity entity){
        // Stored before showing so that createDialog reads this video's star. entity and
        // entity.video must be non-null, or building the Bundle throws NullPointerException.
        videoEntity = entity;
        Bundle bundle = new Bundle();
        bundle.putString("gold_song_name",videoEntity.video.song);
        bundle.putString("gold_song_video_id",videoEntity.video.shortVideoId);
        showDialog(contributionType,page,0,0,bundle);
    }

    public void showDialog(int contributionType ,int type, int widthOffset, int heightOffset, Bundle bundle) {
        // The fixed tag string is passed to the base class with the caller's offsets and extras.
        showRankingDialog(contributionType,type,"ContributionDialogDelegate", widthOffset, heightOffset, bundle);
    }

    @Override
    public void onClick(View v){
    }

    public void onEventMainThread(RoomStateEvent event){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
