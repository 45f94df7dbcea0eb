/*
 * Hosts RadioPlayerFragment in an immersive container without a title bar. The activity is
 * launched only after the player parameters have been stored in RadioPlayerStaticCache. It posts a
 * RoomSilentEvent with 1 on resume and with 0 on pause, and on pause it also pauses the shared
 * MusicPlayerManager unless background play is enabled. On destroy it releases that player and
 * clears the cache.
 */
package com.zaltatro.dorvatia.modul.radio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerParamsEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerStaticCache;

/**
 * 播单的播放详情页
 *
 */
@PageInfoAnnotation(id = 545095775)
public class RadioPlayerActivity extends BaseUIActivity {
    private RadioPlayerFragment playerFragment;

    /**
     * Nothing starts when the context or params are null or when loadParamsIntoCache fails. The
     * intent carries no extras because the fragment reads its data from the cache.
     */
    public static void start(Context context, RadioPlayerParamsEntity params){
        if (context == null || params == null) return;

        if (!params.loadParamsIntoCache()) return;

        Intent intent = new Intent(context, RadioPlayerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent status bar call is guarded to API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setStatusBarImmersive(true);
        setTitleBarVisible(false);
        ContainerLayout container_layout = new ContainerLayout(this);
        container_layout.attachActivity(this);
        container_layout.setFitsSystemWindows(true);
        setContentView(R.layout.fx_container_activity);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on a fresh start; in the restored case playerFragment stays null.
        if (savedInstanceState == null) {
            playerFragment = new RadioPlayerFragment();
            Intent intent = getIntent();
            if (intent != null) {
                playerFragment.setArguments(intent.getExtras());
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fa_id_fragment_container, playerFragment).commit();
        }
    }





    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        EventBus2.getDefault().post(new RoomSilentEvent(1, false));

    }

    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        EventBus2.getDefault().post(new RoomSilentEvent(0, false));
        if (!MusicPlayerManager.getInstance().isBackgroundPlayEnabled()) {
            MusicPlayerManager.getInstance().pause();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because this clears the static cache, any new player launch must go through start again
        // to refill it.
        MusicPlayerManager.getInstance().release();
        RadioPlayerStaticCache.clear();
    }
}
