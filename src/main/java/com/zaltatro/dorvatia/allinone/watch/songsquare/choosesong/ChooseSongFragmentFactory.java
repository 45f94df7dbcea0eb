/*
 * Builds and opens the song square's pages for the live room through the FragmentFactory
 * callbacks. Both fragment builders pack their int and the landscape flag into a Bundle and hand
 * it to newSongSquareFragment. That method creates the square fragment from its class name and
 * sets those arguments under the keys declared here. The open and show methods return without
 * acting on a null context or a missing id. Otherwise they go to ApplicationController or
 * FALiveRoomRouter, and openActivity and openActivityWith both go through openPage with
 * startActivity true.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.watch.playtogether.reward.HeadlineOrderFragment;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.FragmentFactory;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardModel;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

/**
 * The song square's pages for the live room: the square fragment (by delegate or tab type), the
 * song chooser page, and the room of a song's star.
 */
public class ChooseSongFragmentFactory implements FragmentFactory {

    /**
     * createFragment sets KEY_DELEGATE_TYPE and createTabFragment sets KEY_TAB_TYPE, and both set
     * KEY_IS_LAND, so a given Bundle holds only one of the two type keys.
     */
    public static final String KEY_DELEGATE_TYPE = "KEY_DELEGATE_TYPE";
    public static final String KEY_TAB_TYPE = "tab_id";
    public static final String KEY_IS_LAND = "KEY_IS_LAND";

    /** The song square page; made by name, as the fragment container page does. */
    private static final String SONG_SQUARE_FRAGMENT = "com.zaltatro.dorvatia.allinone.watch.songsquare.SongSquareFragment";

    @Override
    public Fragment createFragment(int delegateType, boolean isLand) {
        Bundle args = new Bundle();
        args.putInt(KEY_DELEGATE_TYPE, delegateType);
        args.putBoolean(KEY_IS_LAND, isLand);
        return newSongSquareFragment(args);
    }

    @Override
    public void openRoom(Context context, Long roomId) {
        // A zero or negative id is dropped just as null is. A valid id is passed to the router as
        // its decimal string, e.g. 12345L becomes "12345", and the room is entered as a mobile
        // live room.
        if (context == null || roomId == null || roomId <= 0) {
            return;
        }
        FALiveRoomRouter.obtain().setRoomId(String.valueOf(roomId)).setLiveRoomType(LiveRoomType.MOBILE).enter(context);
    }

    @Override
    public void openPage(Context context, Object entity, boolean startActivity) {
        if (context == null) {
            return;
        }
        // True opens the chooser and passes entity along only when it is a Bundle; any other
        // object becomes null extras. False ignores entity and opens the square.
        if (startActivity) {
            ApplicationController.openChooseSong(context, entity instanceof Bundle ? (Bundle) entity : null);
        } else {
            ApplicationController.openSongSquare(context);
        }
    }

    @Override
    public void openActivity(Activity activity) {
        // Behaves like openActivityWith with no object, so the chooser opens with null extras.
        openPage(activity, null, true);
    }

    @Override
    public void openActivityWith(Activity activity, Object object) {
        openPage(activity, object, true);
    }

    @Override
    public Fragment createTabFragment(int tabType, boolean isLand) {
        Bundle args = new Bundle();
        args.putInt(KEY_TAB_TYPE, tabType);
        args.putBoolean(KEY_IS_LAND, isLand);
        return newSongSquareFragment(args);
    }

    /** The unclaimed reward is shown on the song square page. */
    @Override
    public void showReward(Activity activity, RewardModel model) {
        // Only the model's presence is checked and none of its fields are read; a finishing
        // activity opens nothing.
        if (activity == null || activity.isFinishing() || model == null) {
            return;
        }
        ApplicationController.openSongSquare(activity);
    }

    @Override
    public Fragment createSongHeadlineFragment(int coin, boolean protect) {
        // The song and dance headline pages share HeadlineOrderFragment and differ only in the
        // type constant passed in.
        return HeadlineOrderFragment.newInstance(HeadlineOrderFragment.TYPE_SONG, coin, protect);
    }

    @Override
    public Fragment createDanceHeadlineFragment(int coin, boolean protect) {
        return HeadlineOrderFragment.newInstance(HeadlineOrderFragment.TYPE_DANCE, coin, protect);
    }

    /** The new order shows on the song square page, among the user's rewards. */
    @Override
    public void showRewardOrder(Context context, Long orderId) {
        // orderId is only checked for null and is not read further; the square then opens the same
        // way as in showReward.
        if (context == null || orderId == null) {
            return;
        }
        ApplicationController.openSongSquare(context);
    }

    private static Fragment newSongSquareFragment(Bundle args) {
        // The fragment is created from its class name with this class's loader, so the named class
        // must exist and have a public no-argument constructor, or instantiate throws. The
        // arguments are set right after creation, before anything attaches the fragment.
        Fragment fragment = new androidx.fragment.app.FragmentFactory().instantiate(ChooseSongFragmentFactory.class.getClassLoader(), SONG_SQUARE_FRAGMENT);
        fragment.setArguments(args);
        return fragment;
    }
}
