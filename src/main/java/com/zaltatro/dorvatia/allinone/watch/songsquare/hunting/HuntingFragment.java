/*
 * Base fragment for the hunting screens that turns off the host activity's sliding when it is a
 * BaseUIActivity and supplies shared helpers: opening an anchor's live room, finishing the host
 * activity, and building statistics parameters for an anchor. reload is an empty hook that
 * subclasses can override.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.hunting;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LiveRoomNavigator;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardModel;

import java.util.HashMap;
import java.util.Map;

public class HuntingFragment extends BaseFragment implements Reloadable {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //禁用左右滑动返回
        if (activity instanceof BaseUIActivity) {
            ((BaseUIActivity) activity).setSlidingEnabled(false);
        }
    }

    @Override
    public void reload() {
    }

    /**
     * Null anchors are ignored; the room entity is built from 0L, the anchor's room id, image path
     * and nickname, and pageId is passed through unchanged.
     */
    protected void openRoom(RewardModel.Anchor anchor, int pageId) {
        if (anchor == null) {
            return;
        }
        LiveRoomNavigator.enterRoom(getContext(), LiveRoomEntityFactory2.create(0L, anchor.getRoomId(), anchor.getImgPath(), anchor.getNickName()), pageId);
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Returns null for a null anchor; otherwise rid is the room id, lt is always 0 and aid is the
     * kugouId, all as strings.
     */
    protected Map<String, String> buildStatParams(RewardModel.Anchor anchor) {
        if (anchor == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("rid", String.valueOf(anchor.getRoomId()));
        map.put("lt", String.valueOf(0));
        map.put("aid", String.valueOf(anchor.getKugouId()));
        return map;
    }
}
