package com.zaltatro.dorvatia.videocard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;
import com.zaltatro.dorvatia.modul.video.ui.MainVideoFragment;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerActivity;

import java.util.List;

/**
 * The video cards in full screen. With the cards at hand they play in the short video player; else
 * this page shows the video feed, which loads the cards of the list source named in the extras
 * (key.from, key.from.list.source).
 */
public class VideoCardPlayerActivity extends FxFragmentContainerActivity2 {

    public static void start(Context context, Bundle bundle, List cardList) {
        if (context == null) {
            return;
        }
        if (cardList != null && !cardList.isEmpty()) {
            SVPlayerActivity.start(context, bundle, cardList);
            return;
        }
        Intent intent = new Intent(context, VideoCardPlayerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, MainVideoFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
