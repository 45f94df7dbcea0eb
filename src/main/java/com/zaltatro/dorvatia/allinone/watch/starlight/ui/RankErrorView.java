/*
 * Builds its own centered progress bar over a message line in code, with no layout file, and
 * starts hidden. One errorShown flag links the calls: showError sets it, showLoading and hideError
 * clear it, and hideLoading hides the whole view only while it is clear, so an error shown before
 * a load ends stays on screen. Several methods only forward to showLoading, hideLoading or
 * hideError.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 榜单页的加载与错误状态：加载时显示进度，失败时显示错误文案（点击整个视图由页面重试），
 * 内容出来后隐藏。
 */
public class RankErrorView extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView messageText;
    /**
     * True from showError until the next showLoading or hideError; hideLoading reads it.
     */
    private boolean errorShown;
    private int pageId;

    public RankErrorView(Context context) {
        this(context, null);
    }

    public RankErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        content.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content.addView(messageText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    /**
     * 显示加载中
     *
     * @param withText 进度下方是否显示"加载中"
     * @param host     发起加载的页面
     * @param pageId   发起加载的页面id
     */
    public void showLoading(boolean withText, Object host, int pageId) {
        // Clearing the flag first lets a retry after an error hide the view normally when its load
        // ends.
        errorShown = false;
        progressBar.setVisibility(View.VISIBLE);
        if (withText) {
            messageText.setText("加载中");
            messageText.setVisibility(View.VISIBLE);
        } else {
            // Without text the message line is gone, so no earlier error text shows under the
            // progress.
            messageText.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
    }

    public void showLoading(int pageId) {
        showLoading(false, null, pageId);
    }

    /** The page that the loads started by reset() are for. */
    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /** A new load starts: an error shown goes and the progress shows. */
    public void reset() {
        showLoading(pageId);
    }

    public void onLoadStart(boolean withText, Object host, int pageId) {
        showLoading(withText, host, pageId);
    }

    /** 加载结束：进度隐藏，没有错误时整个视图隐藏 */
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        // Example: showLoading, then showError on failure, then hideLoading leaves the error
        // visible because the flag is set; with no failure the whole view goes.
        if (!errorShown) {
            setVisibility(View.GONE);
        }
    }

    public void onLoadComplete() {
        hideLoading();
    }

    public void stopLoading() {
        hideLoading();
    }

    public void showError(int code, String msg) {
        errorShown = true;
        progressBar.setVisibility(View.GONE);
        // A null msg shows no text, while the view still appears.
        messageText.setText(msg);
        messageText.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void hideError() {
        errorShown = false;
        // Hides the whole view, even if a load's progress is still showing.
        setVisibility(View.GONE);
    }

    public void hide() {
        hideError();
    }
}
