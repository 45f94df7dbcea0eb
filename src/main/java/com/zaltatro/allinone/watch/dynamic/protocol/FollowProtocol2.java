package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;

/**
 * Follows (action 1) or unfollows (action 0) a user named by user id, with the page's button as
 * the follow source.
 */
public class FollowProtocol2 extends FollowProtocol {

    public FollowProtocol2(Context context) {
        super(context);
    }

    public void requestFollow(String source, long userId, int action, NetworkCallbacks.BaseStringCallback callback) {
        FollowParam param = new FollowParam();
        param.setSource(source);
        follow(null, userId, action, 0, null, param, callback);
    }
}
