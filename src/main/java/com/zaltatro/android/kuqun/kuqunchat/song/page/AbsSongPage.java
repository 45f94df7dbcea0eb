/*
 * Base for song-related panels. Subclasses build their views in initView, which runs once XML
 * inflation finishes, react to state codes in onStateChanged, and fetch content in loadData. The
 * onShow, onHide and onResume hooks do nothing unless a subclass overrides them. Event bus
 * registration happens in the constructor only when a subclass makes isEventBusEnabled return
 * true, and destroy unregisters under the same check. One loading dialog is created lazily and
 * then reused for every showLoading and hideLoading call.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.common.widget.ProgressDialogView;

import de.greenrobot.event.EventBus;

/**
 * 点歌相关的RelativeLayout抽象父类
 */

public abstract class AbsSongPage extends RelativeLayout {

    public KuQunChatFragment chatFragment;
    public Context context;
    private long sessionId;

    public AbsSongPage(Context context) {
        this(context, null);
    }

    public AbsSongPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsSongPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // This call runs during superclass construction, so an override of isEventBusEnabled must
        // not depend on subclass fields, which are not yet assigned at this point.
        if (isEventBusEnabled()) {
            BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
        }
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    protected boolean inflated = false;
    protected View contentView;
    protected TextView hintView;
    protected ProgressDialogView loadingDialog;
    protected int pageType;
    /**
     * Starts at -1 until the first setCurrentState call with a different value.
     */
    private int currentState = -1;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    protected int getCurrentState() {
        return currentState;
    }

    protected void setCurrentState(int currentState) {
        if (this.currentState == currentState) {
            return;
        }
        this.currentState = currentState;
    }

    protected boolean isEventBusEnabled() {
        return false;
    }


    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // initView runs before inflated is set, so code inside initView still sees inflated as
        // false.
        initView(context);
        inflated = true;
    }
    public void setChatFragment(KuQunChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    //子类实现初始化界面
    protected abstract void initView(Context context);

    //子类实现状态变化
    public abstract void onStateChanged(int state);

    /**
     * 内容视图可见性切换
     */
    protected void setContentVisible(boolean visible) {
        if (contentView != null) {
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 隐藏提示视图
     */
    protected void hideHint() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    protected boolean detached = false;
    protected boolean released = false;


    @Override
    protected void onDetachedFromWindow() {
        // The flag is set before the superclass detach runs. destroy sets the same flag even when
        // the view never leaves a window.
        detached = true;
        super.onDetachedFromWindow();
    }

    public void destroy() {
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        detached = true;
    }

    /*
     * 显示页面
     */
    public void onShow() {

    }

    /*
     * 隐藏页面
     */
    public void onHide() {

    }

    public void showLoading() {
        // The dialog is built on the first call, with touch-outside cancelling turned off, and
        // reused afterwards. The isShowing check keeps repeated calls from showing it a second
        // time.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogView(getContext());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setLoadingText("加载中，请稍后");
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    /**
     * 恢复页面
     */
    public void onResume() {

    }
    /**
     * Prepares what loadData needs (which star's list, the page's mode); runs before each first
     * load of a shown board.
     */
    public void initData() {

    }

    public abstract void loadData();
    public void hideLoading() {
        // Does nothing if showLoading was never called or the dialog is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns true by default; a subclass overrides this to return false instead.
     */
    protected boolean shouldAutoRefresh() {
        return true;
    }
}
