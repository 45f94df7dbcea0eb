package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardModel;

/**
 * What the host module offers the room's message side: showing a song-square reward the current
 * user has not claimed yet.
 */
public interface RoomMessageHelper {

    void showReward(Activity activity, RewardModel model);
}
