package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.information.ui.StarSongListActivity;
import com.zaltatro.dorvatia.shortvideo.opus.ui.MvListActivity;
import com.zaltatro.dorvatia.shortvideo.opus.ui.SongSheetListActivity;

/**
 * The works of the signed-in user: tab 0 the MVs, 1 the songs, 2 the song sheets. It opens the
 * list of the tab asked for and closes; source says from where it was opened (3: the album
 * entry of the own music tab).
 */
public class MyWorksActivity extends Activity {

    private static final String KEY_TAB = "KEY_WORKS_TAB";
    private static final String KEY_SOURCE = "KEY_WORKS_SOURCE";

    public static void start(Context context, int tab) {
        start(context, 0, tab);
    }

    public static void start(Context context, int source, int tab) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyWorksActivity.class);
        intent.putExtra(KEY_TAB, tab);
        intent.putExtra(KEY_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            openTab(getIntent().getIntExtra(KEY_TAB, 1));
        }
        finish();
    }

    private void openTab(int tab) {
        if (tab == 0) {
            MvListActivity.startMvList(this, SessionState.getUserId());
        } else if (tab == 2) {
            SongSheetListActivity.start(this, SessionState.getKugouId());
        } else {
            startActivity(StarSongListActivity.createIntent(this, SessionState.getKugouId(), SessionState.getUserId(), 0,
                    SessionState.getNickName(), SessionState.getUserLogo()));
        }
    }
}
