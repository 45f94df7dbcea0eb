/*
 * Each method sends one request of its own with the signed-in user's id and token, and passes the
 * callback straight to the client; the callback's type names the entity each answer is read as.
 * The methods share no state, so they may be called in any order. Hot topics, search and add-auth
 * use GET; adding a topic uses POST.
 */
package com.zaltatro.dorvatia.modul.dynamics.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicEditHotTopicEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicTopicAddEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicAddAuthEntity;

/**
 * The topic requests of the dynamic edit page: the hot topics, a topic search (with the context of
 * the dynamic being written), whether the user may add new topics, and adding one (it goes to
 * review).
 */
public class DynamicTopicProtocol {

    public void requestHotTopics(ObjectCallback<DynamicEditHotTopicEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfx-dynamic/topic/hot")
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(callback);
    }

    /**
     * A null keyword or publishContext is sent as an empty string, so both params are always
     * present, even for an empty search.
     */
    public void requestSearchTopics(String keyword, String publishContext, ObjectCallback<DynamicEditHotTopicEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfx-dynamic/topic/search")
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("keyword", keyword == null ? "" : keyword)
                .param("context", publishContext == null ? "" : publishContext)
                .execute(callback);
    }

    /**
     * The answer's enableAdd counts as allowed only when it equals 1.
     */
    public void requestTopicAddAuth(ObjectCallback<TopicAddAuthEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfx-dynamic/topic/addAuth")
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(callback);
    }

    /**
     * A null topic is sent as an empty string. The answer carries the new topic's id and content.
     */
    public void requestAddTopic(String topic, ObjectCallback<DynamicTopicAddEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfx-dynamic/topic/add")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("topic", topic == null ? "" : topic)
                .execute(callback);
    }
}
