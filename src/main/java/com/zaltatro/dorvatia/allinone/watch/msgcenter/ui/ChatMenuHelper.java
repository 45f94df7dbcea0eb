package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;

import java.io.File;

/**
 * Message menu helper of one chat adapter, shared by the voice holders the adapter builds. It
 * holds the page and the adapter until the adapter releases it.
 */
public class ChatMenuHelper {

    private Activity activity;
    private ChatMsgAdapter adapter;

    public ChatMenuHelper(Activity activity, ChatMsgAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * Plays the voice of msg: the local file when it is there, else its url.
     */
    public void startPlay(ChatMsgEntityForUI msg) {
        if (msg == null) {
            return;
        }
        String path = msg.getMediaFilePath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = msg.getMediaUrl();
        }
        MusicPlayerManager.getInstance().play(path, "", 0, 0);
    }

    public void stopPlay() {
        MusicPlayerManager.getInstance().stop();
    }

    /**
     * Drops the page and adapter, so a released adapter does not keep its activity alive.
     */
    public void release() {
        activity = null;
        adapter = null;
    }
}
