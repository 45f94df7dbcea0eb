package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.mv.callback.MvCallback;

/**
 * The MV actor's card on the page's side: the actor's avatar (when the card is an image) and name,
 * and the room the MV was sung in.
 */
public class ActorController extends MvBaseDelegate {
    private String avatarUrl;
    private String actorName;
    private long roomId;

    public ActorController(Activity activity, MvCallback callback) {
        super(activity, callback);
    }

    public void setActorInfo(String avatarUrl, String actorName, long roomId) {
        this.avatarUrl = avatarUrl;
        this.actorName = actorName;
        this.roomId = roomId;
        if (view == null) {
            return;
        }
        view.setContentDescription(actorName);
        if (view instanceof ImageView && !TextUtils.isEmpty(avatarUrl) && getActivity() != null) {
            ImageLoader.with(getActivity()).buildRequest(avatarUrl).circle().into((ImageView) view);
        }
        view.setVisibility(View.VISIBLE);
    }

    public long getRoomId() {
        return roomId;
    }
}
