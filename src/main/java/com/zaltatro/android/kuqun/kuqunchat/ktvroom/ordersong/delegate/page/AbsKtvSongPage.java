/*
 * Base view for the song pages of the KTV order-song panel. It binds child views once the layout
 * is inflated and tracks whether the page is initialized, detached or waiting on a request.
 * Subclasses get shared helpers that toggle a content view and a message view, or show a toast
 * instead. Owners call setChatFragment and setSongType, then loadData. saveState, restoreState and
 * onPageVisibilityChanged are empty hooks for subclasses, and release ends the page's life.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

import de.greenrobot.event.EventBus;

public abstract class AbsKtvSongPage extends RelativeLayout {
    public Context context;
    /**
     * 布局是否已加载完成
     */
    protected boolean initialized = false;
    /**
     *  是否已经脱离当前window
     */
    protected boolean detached = false;
    /**
     *  是否正在加载数据
     */
    protected boolean requesting = false;
    public KuQunChatFragment chatFragment;
    /**
     * Song-list type that subclasses pass to the adapters and helpers they build. It defaults to 1
     * and must be set before loadData for those objects to see it.
     */
    protected int songType = 1;

    protected View contentView;
    protected TextView messageView;

    public AbsKtvSongPage(Context context) {
        this(context, null);
    }

    public AbsKtvSongPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsKtvSongPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // usesEventBus runs here, inside the superclass constructor, before any subclass field
        // initializers have run, so an override must return a constant rather than read instance
        // fields.
        if (usesEventBus()) {
            BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views exist only after inflation finishes, and initialized stays false until then,
        // so subclasses can tell whether their views are bound. A page built in code rather than
        // inflated never gets here.
        initViews(this.context);
        initialized = true;
    }

    /**
     * 设置KuQunChatFragment
     */
    public void setChatFragment(KuQunChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    protected void setContentVisible(boolean visible) {
        if (contentView != null) {
            contentView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    protected void hideMessage() {
        if (messageView != null) {
            messageView.setVisibility(GONE);
        }
    }

    protected void showMessage(boolean visible, String msg) {
        // Hiding always goes through messageView. A visible message goes to messageView only when
        // showsToastInsteadOfMessage returns true; otherwise it becomes a toast and messageView
        // keeps its old state.
        if (!visible || showsToastInsteadOfMessage()) {
            if (messageView != null) {
                messageView.setText(msg);
                messageView.setVisibility(visible ? VISIBLE : GONE);
            }
        } else {
            KuqunUtils.showToast(msg);
        }
        // Any visible message, whether put in messageView or toasted, also hides the content view.
        if (visible) {
            setContentVisible(false);
        }
    }

    protected boolean showsToastInsteadOfMessage() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
    }

    public void release() {
        if (usesEventBus()) {
            // Uses the same usesEventBus check as the constructor's registration, so pages that
            // never registered skip this.
            EventBus.getDefault().unregister(this);
        }
        detached = true;

    }

    /**
     * 设置歌单类型
     *
     * @param songType
     */
    public void setSongType(int songType) {
        this.songType = songType;
    }

    abstract void initViews(Context context);

    public abstract void loadData();

    public void restoreState() {

    }

    public void saveState() {

    }

    public void onPageVisibilityChanged(boolean isVisible) {

    }

    protected boolean usesEventBus() {
        return false;
    }


}
