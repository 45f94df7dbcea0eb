/*
 * Declares follow and unfollow requests against a target identified by a long id. The overloads
 * add, in various mixes, a loading flag, a source given as an int or a String, a notice or sofa
 * flag, an image URL, a FollowParam, and a FollowHelper.FollowCallback for the result.
 * setFollowState takes the same context, id and loading flag plus a callback.
 */
package com.zaltatro.dorvatia.allinone.adapter.follow;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;

/** 定义关注操作 */
public interface FollowController {
    void follow(Context context, long targetId, boolean showLoading);

    void follow(Context context, long targetId, boolean showLoading, int from);
    void follow(Context context, long targetId, boolean showLoading, int from, FollowParam followParam);
    void follow(Context context, long targetId, boolean showLoading, boolean isNotice);
    void follow(Context context, long targetId, boolean showLoading, boolean isNotice, FollowParam followParam);
    /**
     * Unlike its siblings, this overload's third boolean is isFollow rather than showLoading, so a
     * caller must not assume that this position always means a loading flag.
     */
    void follow(Context context, long targetId, boolean isFollow, String imgUrl, FollowParam followParam);
    void follow(Context context, long targetId, boolean showLoading, FollowHelper.FollowCallback callback);
    void follow(Context context, long targetId, boolean showLoading, String from, FollowParam followParam,
                FollowHelper.FollowCallback followRef);
    void follow(Context context, long targetId, boolean showLoading, boolean isSofa, FollowParam followParam, FollowHelper.FollowCallback followRef);
    void follow(Context context, long targetId, boolean showLoading, boolean isSofa, String imgUrl, FollowParam followParam, FollowHelper.FollowCallback followCallback);

    void unfollow(Context context, long targetId, boolean showLoading);
    void unfollow(Context context, long targetId, boolean showLoading, boolean isNotice);
    void unfollow(Context context, long targetId, boolean showLoading, FollowHelper.FollowCallback callback);
    void unfollow(Context context, long targetId, boolean showLoading, String from, FollowParam followParam);

    void setFollowState(Context context, long targetId, boolean showLoading, FollowHelper.FollowCallback cb);
}
