package com.zaltatro.dorvatia.modul.game.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.WebContainerDelegate;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.game.GameStarter;

/**
 * Portrait host for an H5 game (router page 469753287): game links (UrlRouter) and the room's game
 * launch (GameActionHelper) open it in the host app with the game's address ("operateH5Url") and
 * the room ("roomId"). It loads the address in its web container, as the landscape
 * GameHorizontalWebActivity does, and closes when the page asks to (message 1).
 */
@PageInfoAnnotation(id = 469753287)
public class GameWebActivity extends BaseUIActivity implements WebContainerDelegate.MessageCallback {

    private final DelegateManager lifecycleHelper = new DelegateManager();
    private WebContainerDelegate webBridge;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintEnabled(false);
        super.onCreate(savedInstanceState);
        GameStarter.init(getApplication());
        handler = new Handler(this);
        setContentView(R.layout.activity_game_web);
        webBridge = new WebContainerDelegate(this, this);
        webBridge.bindView(findViewById(R.id.web_container));
        lifecycleHelper.addDelegate(webBridge);
        webBridge.loadUrl(getIntent().getStringExtra("operateH5Url"));
    }

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        lifecycleHelper.dispatchResume();
    }

    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        lifecycleHelper.dispatchPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.dispatchDestroy();
        lifecycleHelper.clearDelegates();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMessage(Message message) {
        // Web messages may come on another thread; they are handled on the main looper.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.sendMessage(message);
        } else {
            handleMessage(message);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1 && !isFinishing()) {
            finish();
        }
        return super.handleMessage(message);
    }

    @Override
    protected boolean shouldInitSession() {
        // The page runs in the web process, whose services it sets up as the other game pages do.
        if (!AppRuntime.isKuwoApp()) {
            LiveBaseManager.getInstance().initBugly();
            LiveBaseManager.getInstance().onCreateForWebProcess();
            LiveBaseManager.getInstance().setupPluginDownloader();
        }
        return false;
    }
}
