package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarOptionalTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.lang.ref.WeakReference;

/**
 * 直播标签信息提示
 *
 */
public class TagNoticeView extends BaseLyricDelegate implements View.OnClickListener {
    private View tipView;
    private View contentLayout;
    private TextView ruleButton;
    private TextView ruleContent;

    private StarOptionalTagEntity currentTag;//当前标签
    private boolean tipShowing;//标签信息显示状态

    private TipHideHandler hideHandler = new TipHideHandler(this);

    /**
     * 滑动动画的距离
     */
    private int slideDistance;

    public TagNoticeView(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
        slideDistance = DisplayUtils.getScreenWidth((Context) activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelHide();
    }

    private void cancelHide() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
        if(tipView !=null) {
            tipView.animate().cancel();//停止动画
        }
        tipShowing = false;
    }

    @Override
    public void onReset() {
        cancelHide();
    }

    @Override
    public void bindView(final View view) {
        super.bindView(view);
    }

    private boolean matchedSpecialTag;

    /**
     * 显示标签信息（第一次显示时绑定View，使用滑动动画）
     */
    private void showTip(final StarOptionalTagEntity tag, boolean matchedStarDanceTag) {
        if (tag == null) {
            return;
        }
        currentTag = tag;
        if (tipView == null) {
            if (view instanceof ViewStub) {
                tipView = ((ViewStub) view).inflate();
            } else {
                tipView = view;
            }
            bindViews(tipView);
        }
        matchedSpecialTag = matchedStarDanceTag;
        //显示通知View
        if (tipView != null) {
            if (matchedStarDanceTag && tag.tagId == 7024) {
                ruleContent.setText(String.format("%s标签已识别，即进入本小时%s榜~", tag.tagName, tag.tagName));
            } else {
                ruleContent.setText(String.format("%s标签识别已开启，请开始你的表演吧~", tag.tagName));
            }

            tipView.setVisibility(View.VISIBLE);

            //开启滑动动画
            if (!tipShowing) {
                tipView.setTranslationX(-slideDistance);
                tipView.animate().translationX(0).setDuration(300).start();
                sendMessage(createMessageWithObject(122248, Integer.valueOf(1)));
            }
            tipShowing = true;

            //显示30s后隐藏
            if (hideHandler != null) {
                hideHandler.removeMessages(1001);
                hideHandler.sendEmptyMessageDelayed(1001, 30000);
            }

            StatisticsEvents.onEvent(getHostContext(), "fx_livetags_open_tips_show",
                    String.valueOf(tag.tagId));
        }
    }

    /**
     * 隐藏标签信息
     */
    private void hideTip() {

        //隐藏View
        if (tipView != null) {
            if (tipShowing) {
                tipView.animate()
                        .translationX(-slideDistance)
                        .setDuration(300)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (tipView != null) {
                                    tipView.setVisibility(View.GONE);
                                    sendMessage(Delegate.createMessageWithObject(122248, Integer.valueOf(0)));
                                }
                            }
                        })
                        .start();//在动画结束后隐藏View
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
        tipShowing = false;
        if (hideHandler != null) {
            hideHandler.removeMessages(1001);
        }
    }

    /**
     * 绑定事件
     */
    private void bindViews(View root) {
        if (root == null) return;
        contentLayout = root.findViewById(R.id.fx_notice_content_layout);

        if (ViewerFeatureSwitch.isNewStyleEnabled()) {
            if (contentLayout != null && contentLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.height = DisplayUtils.dip2px(getHostContext(), 20f);
                contentLayout.setLayoutParams(layoutParams);
            }
        }

        ruleButton = (TextView) root.findViewById(R.id.fx_notice_rule_tv);
        ruleContent = (TextView) root.findViewById(R.id.fx_notice_rule_content);
        ruleButton.setOnClickListener(this);
        DrawableBuilder drawableBuilder = new DrawableBuilder().setCornerRadius(DisplayUtils.dip2px(getHostContext(), 12.5f)).setColor(Color.parseColor(""));
        ViewBackgroundHelper.setBackground(contentLayout, drawableBuilder.build());
    }

    @Override
    public void onClick(View v) {
        //防抖动
        if (!ClickThrottle.isClickAllowed()) return;
        int id = v.getId();
        if (id == R.id.fx_notice_rule_tv) {
            //点击规则
            if (matchedSpecialTag && isSpecialTag() && !TextUtils.isEmpty(FAConstant.getStarDanceTagTrafficRewardUrl())) {
                ApplicationController.openWebPage(getHostContext(), FAConstant.getStarDanceTagTrafficRewardUrl());
            } else if (currentTag != null && !TextUtils.isEmpty(currentTag.ruleDesc)) {
                ApplicationController.openWebPage(getHostContext(), currentTag.ruleDesc);
            }
        }
    }

    private boolean isSpecialTag() {
        return currentTag != null && currentTag.tagId == 7024;
    }

    /**
     * 刷新通知信息
     */
    public void refreshTip(boolean matchedStarDanceTag) {
        final StarOptionalTagEntity tag = MobileLiveTagController.getSelectedTag();
        if (tag != null) {
            showTip(tag, matchedStarDanceTag);
        } else {
            hideTip();
        }
    }

    private static class TipHideHandler extends Handler {

        WeakReference<TagNoticeView> owner;

        public TipHideHandler(TagNoticeView tipView) {
            owner = new WeakReference<>(tipView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner == null || owner.get() == null) return;
            TagNoticeView tipView = owner.get();
            switch (msg.what) {
                case 1001:
                    tipView.hideTip();
                    break;
            }
        }
    }
}
