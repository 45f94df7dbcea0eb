/*
 * Opens the short video collection of one topic: start puts the topic id in the intent, and
 * onCreate reads it back and passes it to OpusCollectionLoader with the list address, the config
 * key and the page name. An intent without the id closes the page at once.
 */
package com.zaltatro.dorvatia.shortvideo.topiccollection.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.shortvideo.player.support.OpusCollectionLoader;

/**
 * 话题合集：播放一个话题下的短视频（由短视频播放页的话题点击打开）。
 */
public class TopicCollectionActivity extends BaseActivity {

    private static final String KEY_TOPIC_ID = "key.topic_id";
    private static final String URL = "http://api.example/mfx-shortvideo/video/topic/opus/list";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("SHORT_VIDEO_TOPIC_OPUS_LIST");

    public static void start(Context context, String topicId) {
        if (context == null || TextUtils.isEmpty(topicId)) {
            return;
        }
        Intent intent = new Intent(context, TopicCollectionActivity.class);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        // A context that is not an activity, such as the application, has no task to start into,
        // so Android needs FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String topicId = getIntent().getStringExtra(KEY_TOPIC_ID);
        // Finishing before load means nothing is requested for an intent that lacks the id.
        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }
        OpusCollectionLoader.load(this, URL, CONFIG_KEY, "topicId", topicId, "topic_collection");
    }
}
