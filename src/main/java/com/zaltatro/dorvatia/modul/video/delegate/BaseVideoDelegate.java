package com.zaltatro.dorvatia.modul.video.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;
import com.zaltatro.dorvatia.modul.video.ui.ChatVideoFragment;

/**
 * Base of the delegates of a video page. It keeps the page fragment, the video bound last and the
 * page's message callback: sendMessage hands a message to the page, which passes it on to all its
 * video delegates through handleMessage. VideoDelegateManager drives the page lifecycle hooks.
 */
public abstract class BaseVideoDelegate extends Delegate {

    protected final BaseVideoPlayFragment fragment;

    protected final Handler.Callback callback;

    protected final Context context;

    protected VideoEntity videoEntity;

    public BaseVideoDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback) {
        super(fragment != null ? fragment.getActivity() : null);
        this.fragment = fragment;
        this.callback = callback;
        this.context = fragment != null ? fragment.getActivity() : null;
    }

    /**
     * Binds the page's video; subclasses that show it override bindEntity.
     */
    public void bindVideo(VideoEntity entity) {
        bindEntity(entity);
    }

    public void bindEntity(VideoEntity entity) {
        this.videoEntity = entity;
    }

    public void setVideo(VideoEntity entity) {
        bindVideo(entity);
    }

    public void setVideoEntity(VideoEntity entity) {
        bindEntity(entity);
    }

    /**
     * Receives every message the page broadcasts. Messages are ignored once the delegate is
     * destroyed.
     */
    public void handleMessage(Message msg) {
        if (msg == null || !alive) {
            return;
        }
        handleVideoMessage(msg);
    }

    /**
     * Hook for the page messages; a delegate that reacts to them overrides it.
     */
    public void handleVideoMessage(Message message) {
        // Delegates without page messages of their own ignore them.
    }

    /**
     * Hands the message to the page, which broadcasts it to its delegates.
     */
    public void sendMessage(Message message) {
        if (callback != null && message != null) {
            callback.handleMessage(message);
        }
    }

    /**
     * Hands the message to the page, which passes it on to every video delegate, this one included.
     */
    public void broadcastMessage(Message message) {
        sendMessage(message);
    }

    public Handler.Callback getCallback() {
        return callback;
    }

    public static Message obtainMessage(int what) {
        return createMessage(what);
    }

    public static Message createObjectMessage(int what, Object obj) {
        return createMessageWithObject(what, obj);
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public Resources getResources() {
        return context != null ? context.getResources() : null;
    }

    /**
     * The classify tab of the page; 1 is the recommend tab.
     */
    public int getTabType() {
        return fragment != null ? fragment.getTabCid() : 0;
    }

    public int getPageType() {
        return getTabType();
    }

    /**
     * The source a live room entered from this page is counted under: the chat tab of the video
     * page (a ChatVideoFragment parent) or the short video list.
     */
    public Source getFAKeySource() {
        Fragment parent = fragment != null ? fragment.getParentFragment() : null;
        return parent instanceof ChatVideoFragment ? Source.FX_APP_IM_VIDEO_ENTER_ROOM : Source.FX_APP_SHORT_VIDEO;
    }

    /**
     * True while the delegate lives and its page is started.
     */
    public boolean isActive() {
        return alive && !stopped;
    }

    /**
     * True while the page is focused: shown, visible to the user and in the selected tab.
     */
    public boolean isPageActive() {
        return fragment != null && fragment.isFocused();
    }

    public boolean isPageVisible() {
        return getVisibleToUserState();
    }

    public boolean getVisibleToUserState() {
        return fragment != null && fragment.isVisibleToUser();
    }

    public boolean isPageResumed() {
        return fragment != null && fragment.isResumed();
    }

    /**
     * Shows a count on a button; an empty or zero count shows the button's label instead.
     */
    public void showText(TextView textView, String count, int labelRes) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            textView.setText(labelRes);
        } else {
            textView.setText(count);
        }
    }

    public void setCountText(TextView textView, String count, int labelRes) {
        showText(textView, count, labelRes);
    }

    /**
     * The page became resumed while focused.
     */
    public void onResume() {
        markStarted();
    }

    /**
     * The page lost focus or paused.
     */
    public void onPause() {
        markStopped();
    }

    /**
     * The page scrolled into (true) or out of (false) view.
     */
    public void onVisibilityChanged(boolean visible) {
        setForeground(visible);
    }

    /**
     * The page's view started.
     */
    public void onStart() {
        markStarted();
    }

    /**
     * The page's view stopped.
     */
    public void onStop() {
        markStopped();
    }

    /**
     * The page became visible to the user.
     */
    public void onShow() {
        onPageShown();
    }

    public void onPageShown() {
        setForeground(true);
    }

    /**
     * The page is hidden from the user.
     */
    public void onHide() {
        setForeground(false);
    }

    /**
     * The page's view is destroyed.
     */
    public void onDestroy() {
        destroy();
    }
}
