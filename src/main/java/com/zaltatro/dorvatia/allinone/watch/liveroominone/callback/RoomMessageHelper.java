package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardModel;

/**
 * What the host module offers the room's message side: showing a song-square reward the current
 * user has not claimed yet.
 */
public interface RoomMessageHelper {

    void showReward(Activity activity, RewardModel model);

    /** The page of the song headline (抢点歌头条) at the price coin; protect: the headline is protected. */
    Fragment createSongHeadlineFragment(int coin, boolean protect);

    /** The page of the dance headline (抢点舞头条), as createSongHeadlineFragment. */
    Fragment createDanceHeadlineFragment(int coin, boolean protect);

    /** Shows the reward order orderId that the current user has just placed. */
    void showRewardOrder(Context context, Long orderId);
}
