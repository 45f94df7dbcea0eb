/*
 * Builds its whole UI in code: a vertical RecyclerView whose TopicListAdapter shares the topics
 * list. The single request made from onCreate fills that list and then notifies the adapter.
 * Results and errors that arrive after the activity starts finishing are ignored. Failures end in
 * a toast, and a tap on a star opens a single-room live entry.
 */
package com.zaltatro.dorvatia.modul.livehall.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.modul.livehall.adapter.TopicListAdapter;
import com.zaltatro.dorvatia.modul.livehall.entity.TopicListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The live hall's topic page (ApplicationController.openTopicUnion / openTopicPlain /
 * openTopicWithIds): titled with "topic_name_key", it lists the topics of the collection
 * ("topic_collection_id_key", a union) or the topic ("topic_id_key"), each with the stars now live
 * under it (TopicListAdapter); a star's card enters that star's room.
 * No line of the code names the list's endpoint: it is read through the config key
 * "api.fx.mfanxing_home.room_topic_list", with a default on the live hall's own host.
 */
@PageInfoAnnotation(id = 135219718)
public class TopicCollectionActivity extends BaseUIActivity {

    /**
     * The same list instance the adapter reads, so it is refilled in place and never reassigned.
     */
    private final List<TopicListEntity.TopicListItem> topics = new ArrayList<>();
    private TopicListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("topic_name_key"));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TopicListAdapter(this, topics);
        adapter.setClickListener(new TopicListAdapter.TopicClickListener() {
            @Override
            public void onTopicClick(TopicListEntity.TopicListItem topicInfo) {
            }

            @Override
            public void onStarClick(TopicListEntity.TopicListItem topicInfo, CategoryAnchorInfo starInfo) {
                // The room list holds only this star, built from its id, room, picture and
                // nickname, and enters with refer 0 and the OTHER source.
                FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(LiveRoomEntityFactory2.createSingleRoomEntity(starInfo.getKugouId(),
                                starInfo.getRoomId(), starInfo.getImgPath(), starInfo.getNickName()))
                        .setRefer(0)
                        .setFAKeySource(Source.OTHER)
                        .enter(TopicCollectionActivity.this);
            }
        });
        list.setAdapter(adapter);
        setContentView(list);
        // getIntExtra returns 0 for a missing key, so a page opened with only one of the two ids
        // sends 0 for the other.
        loadTopics(getIntent().getIntExtra("topic_collection_id_key", 0), getIntent().getIntExtra("topic_id_key", 0));
    }

    private void loadTopics(int topicCollectionId, int topicId) {
        // GET carrying the user id from GlobalUser along with both ids, even when one of them is
        // 0.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfanxing-home/cdn/room/topic/list")
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("topicCollectionId", topicCollectionId)
                .param("topicId", topicId)
                .configKey(new FxConfigKey("api.fx.mfanxing_home.room_topic_list"))
                .execute(new NetworkCallbacks.ObjectCallback<TopicListEntity>() {
                    @Override
                    public void onSuccess(TopicListEntity result) {
                        // A null result or list leaves whatever the page already shows unchanged.
                        if (isFinishing() || result == null || result.list == null) {
                            return;
                        }
                        // Each response replaces the topics instead of appending to them.
                        topics.clear();
                        for (TopicListEntity.TopicListItem item : result.list) {
                            // The adapter reads each topic's star list as set.
                            if (item != null && item.starList != null) {
                                topics.add(item);
                            }
                        }
                        // The whole list may have changed, so no finer notify is used.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // The server's message is shown when it has text; otherwise a fixed
                        // fallback text is shown.
                        showLoadError(errorMessage != null && errorMessage.length() > 0
                                ? errorMessage : "加载失败，请稍后重试");
                    }

                    @Override
                    public void onNetworkError() {
                        showLoadError("网络异常，请稍后重试");
                    }
                });
    }

    private void showLoadError(String message) {
        // No toast once the page is finishing, since a late callback may still land here.
        if (isFinishing()) {
            return;
        }
        FxToast.show(this, message);
    }
}
