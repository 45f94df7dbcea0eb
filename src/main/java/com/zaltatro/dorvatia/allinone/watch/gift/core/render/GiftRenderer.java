package com.zaltatro.dorvatia.allinone.watch.gift.core.render;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftCommon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Plays the gifts of its render types one after another, each on the first bound view that plays
 * its config (else the last bound view). The first item
 * of the queue is the one playing; it leaves the queue when its view reports the end, an error
 * or a failed resource load, and the next one starts. Gifts come in on the room socket's thread;
 * the views play them on the main thread.
 */
public class GiftRenderer implements GiftRenderCallback {

    protected final GiftCommon giftCommon;

    private final LinkedList<GiftRenderData> items = new LinkedList<>();

    /** The views bound per render type (the MP4 and SVGA views share the ordinary queue). */
    private final Map<Integer, IGiftRenderView> views = new LinkedHashMap<>();

    private IGiftRenderView view;

    private int renderType;

    private GiftRenderData playing;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GiftRenderer(GiftCommon giftCommon) {
        this.giftCommon = giftCommon;
    }

    /**
     * Binds the view that plays this renderer's gifts of the type and starts the first waiting gift.
     */
    public synchronized void render(IGiftRenderView view, int type) {
        IGiftRenderView old = views.put(type, view);
        if (old != null && old != view && old == this.view && playing != null) {
            this.view.stopAnimation(playing);
            playing = null;
        }
        this.renderType = type;
        playNext();
    }

    public int getRenderType() {
        return renderType;
    }

    /** A copy of the waiting gifts, the playing one first. */
    public synchronized List<GiftRenderData> getItems() {
        return new ArrayList<>(items);
    }

    public synchronized boolean contains(GiftRenderData data) {
        return data != null && items.contains(data);
    }

    public synchronized void add(GiftRenderData data) {
        if (data == null) {
            return;
        }
        items.add(data);
        playNext();
    }

    /** Tells the view that the playing gift changed; a waiting gift is picked up when it starts. */
    public synchronized void refresh(GiftRenderData data) {
        if (data != null && data == playing && view != null) {
            view.updateAnimation(data);
        }
    }

    public synchronized void remove(GiftRenderData data) {
        if (data == null) {
            return;
        }
        items.remove(data);
        if (data == playing) {
            playing = null;
            if (view != null) {
                view.stopAnimation(data);
            }
            playNext();
        }
    }

    private void playNext() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (GiftRenderer.this) {
                        playNext();
                    }
                }
            });
            return;
        }
        if (playing != null || views.isEmpty() || items.isEmpty()) {
            return;
        }
        playing = items.getFirst();
        view = null;
        for (IGiftRenderView v : views.values()) {
            if (view == null || !view.canPlay(playing)) {
                view = v;
            }
        }
        view.playAnimation(playing, this);
    }

    private synchronized void finish(GiftRenderData data) {
        items.remove(data);
        if (data == playing) {
            playing = null;
            playNext();
        }
    }

    @Override
    public void onLoadResFail(GiftRenderData animationItem) {
        finish(animationItem);
    }

    @Override
    public void onLoadResSuccess(GiftRenderData animationItem) {
    }

    @Override
    public void onErrorRender(GiftRenderData animationItem) {
        finish(animationItem);
    }

    @Override
    public void onFinishingRender(GiftRenderData animationItem) {
    }

    @Override
    public void onFinishRender(GiftRenderData animationItem) {
        finish(animationItem);
    }

    @Override
    public void onRepeatRender(GiftRenderData animationItem) {
    }
}
