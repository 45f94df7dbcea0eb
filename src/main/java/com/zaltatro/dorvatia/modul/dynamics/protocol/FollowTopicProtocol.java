/*
 * Every request is a POST of a JSON body: the fields from baseParams (app id, token, user id) plus
 * the call's own fields. It goes to a URL read from a config key. requestList forwards its answer
 * through a wrapper; the other calls hand their callback straight to requestPost. cancelFollow and
 * unfollow use the same key and differ only in the body and in how the answer is delivered.
 */
package com.zaltatro.dorvatia.modul.dynamics.protocol;

import android.content.Context;

import com.zaltatro.allinone.watch.dynamic.entity.TopicDetailEntity;
import com.zaltatro.allinone.watch.dynamic.entity.TopicFocusOnEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The topics the signed-in user follows: one page of them ({@link FollowTopicList}), following
 * and unfollowing one, and one topic's detail.
 */
public class FollowTopicProtocol extends BaseHttpRequest {
    private static final FxConfigKey LIST_KEY = new FxConfigKey("api.fx.dynamics.follow_topic_list");
    private static final FxConfigKey CANCEL_KEY = new FxConfigKey("api.fx.dynamics.follow_topic_cancel");
    private static final FxConfigKey FOLLOW_KEY = new FxConfigKey("api.fx.dynamics.follow_topic");
    private static final FxConfigKey DETAIL_KEY = new FxConfigKey("api.fx.dynamics.topic_detail");

    /** One page of followed topics. */
    public static class FollowTopicList implements BaseEntity {
        public int hasNextPage;
        public List<TopicItemEntity> list;
    }

    public FollowTopicProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * page and pageSize are put in as given, with no range check. A JSONException while adding
     * them is only printed, and the request still goes out with whatever was put.
     */
    public void requestList(int page, int pageSize, final NetworkCallbacks.ObjectCallback<FollowTopicList> callback) {
        JSONObject params = baseParams();
        try {
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The wrapper forwards each outcome unchanged, so callback may be null without the request
        // failing.
        requestPost(getConfigUrl(LIST_KEY), params, new NetworkCallbacks.ObjectCallback<FollowTopicList>() {
            @Override
            public void onSuccess(FollowTopicList entity) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * The answer goes to callback as raw text. Unlike unfollow, no content field is sent.
     */
    public void cancelFollow(String topicId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = baseParams();
        try {
            params.put("topicId", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(CANCEL_KEY), params, callback);
    }

    /** Follows the topic; the answer says whether the server made the change. */
    public void follow(String topicId, String content, NetworkCallbacks.ObjectCallback<TopicFocusOnEntity> callback) {
        // The body is the base fields plus topicId and the given content; the answer is read as a
        // TopicFocusOnEntity.
        requestPost(getConfigUrl(FOLLOW_KEY), topicParams(topicId, content), callback);
    }

    /** The same request as cancelFollow, with the answer parsed. */
    public void unfollow(String topicId, String content, NetworkCallbacks.ObjectCallback<TopicFocusOnEntity> callback) {
        requestPost(getConfigUrl(CANCEL_KEY), topicParams(topicId, content), callback);
    }

    /** One topic by id, with whether the user follows it. */
    public void fetchTopic(String topicId, NetworkCallbacks.ObjectCallback<TopicDetailEntity> callback) {
        // Passing null content leaves that field out, so the detail request carries only the topic
        // id and the base fields.
        requestPost(getConfigUrl(DETAIL_KEY), topicParams(topicId, null), callback);
    }

    private JSONObject topicParams(String topicId, String content) {
        JSONObject params = baseParams();
        try {
            params.put("topicId", topicId);
            if (content != null) {
                params.put("content", content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * A new object is built for each request, so no call sees another's fields. The token and user
     * id are read at call time, so a change of signed-in user applies from the next request on.
     */
    private JSONObject baseParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
