/*
 * Moves incoming socket entities onto a Handler and keeps at most one entity per cmd. push posts
 * each entity to the handler; when it runs, older buffered entities with the same cmd are handed
 * to the presenter's insertEntity and dropped, then the new one goes to addMessage and is stored.
 * clear cancels pending posts and empties the buffer.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.StarChatDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 处理socket的消息缓存
 */

public class SocketMessageBuffer {
    private Context context;
    private StarChatDelegate presenter;
    private final List<MobileSocketEntity> entities = new ArrayList<>();
    private final Handler handler;

    public SocketMessageBuffer(Context context, StarChatDelegate presenter, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.presenter = presenter;
    }

    public void clear() {
        // Removes every callback and message on this handler, including ones posted by other code
        // that shares it.
        handler.removeCallbacksAndMessages(null);
        entities.clear();
    }

    public void push(final MobileSocketEntity entity) {
        // Null entities are still posted and are dropped only when addEntity runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                addEntity(entity);
            }
        });
    }

    private void addEntity(MobileSocketEntity entity) {
        if (entity == null) {
            return;
        }
        //去除重复的
        removeSameCmd(entity);
        presenter.addMessage(entity);
        entities.add(entity);
    }

    /**
     * 去除相同cmd的旧消息
     */
    private void removeSameCmd(MobileSocketEntity entity) {
        if (entity == null) {
            return;
        }
        Iterator<MobileSocketEntity> it = entities.iterator();
        while (it.hasNext()) {
            MobileSocketEntity next = it.next();
            // Entities are matched by cmd alone, and every older match is removed, not just the
            // first.
            if (next.cmd == entity.cmd) {
                presenter.insertEntity(next);
                it.remove();
            }
        }
    }
}
