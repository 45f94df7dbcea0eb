/*
 * Opens a page that plays the short videos performed together with one opus. start puts the opus
 * id into the intent, and onCreate passes it to OpusCollectionLoader together with a fixed list
 * URL, a config key and a source name.
 */
package com.zaltatro.dorvatia.shortvideo.costarcollection.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.shortvideo.player.support.OpusCollectionLoader;

/**
 * 合演合集：播放与一个作品合演的短视频（由短视频播放页的合演入口打开）。
 */
public class CostarCollectionActivity extends BaseActivity {

    private static final String KEY_OPUS_ID = "key.opus_id";
    private static final String URL = "http://api.example/mfx-shortvideo/video/costar/opus/list";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("SHORT_VIDEO_COSTAR_OPUS_LIST");

    public static void start(Context context, String opusId) {
        if (context == null || TextUtils.isEmpty(opusId)) {
            return;
        }
        Intent intent = new Intent(context, CostarCollectionActivity.class);
        intent.putExtra(KEY_OPUS_ID, opusId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String opusId = getIntent().getStringExtra(KEY_OPUS_ID);
        // Without an opus id there is nothing to load, so the page closes straight away.
        if (TextUtils.isEmpty(opusId)) {
            finish();
            return;
        }
        OpusCollectionLoader.load(this, URL, CONFIG_KEY, "opusId", opusId, "costar_collection");
    }
}
