package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

/**
 * Keeps the dress-up gift shown beside the gift store list: the gift, how many were sent with it
 * and whether the view bound in initView is shown.
 */
public class GiftListAdapter {

    private Activity activity;
    private final boolean isMobileLive;
    private View view;
    private GiftListInfo.GiftList gift;
    private int sendCount;
    private boolean shown;
    private boolean stopped;

    public GiftListAdapter(Activity activity, boolean isMobileLive) {
        this.activity = activity;
        this.isMobileLive = isMobileLive;
    }

    public void initView(View rootView) {
        this.view = rootView;
        applyVisibility();
    }

    public void setGiftList(GiftListInfo.GiftList gift) {
        this.gift = gift;
        this.sendCount = 0;
        applyVisibility();
    }

    public void updateSendCount(int count) {
        if (gift == null) {
            return;
        }
        this.sendCount = count;
    }

    public void show() {
        shown = true;
        stopped = false;
        applyVisibility();
    }

    public void hide() {
        shown = false;
        applyVisibility();
    }

    public void onStop() {
        stopped = true;
        applyVisibility();
    }

    public void onDestroyView() {
        view = null;
    }

    public void release() {
        view = null;
        gift = null;
        sendCount = 0;
        shown = false;
        activity = null;
    }

    private void applyVisibility() {
        if (view == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Mobile live has no dress-up gifts, so the view stays hidden there.
        boolean visible = shown && !stopped && !isMobileLive && gift != null;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
