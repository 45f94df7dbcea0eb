/*
 * Shows a one-off notice banner in a live room, fetched from the server when loadNotice is called.
 * A successful response with ret 0 goes to showNotice, which inflates or reuses the banner view
 * and positions it below the top offset. It fills the banner from the first list entry and slides
 * it in from the left. About three seconds after the slide starts it fades the banner out. Tapping
 * a banner that has a URL posts a web-dialog event on EventBus2. The main-thread handler holds
 * only the delayed fade, which destroy cancels.
 */
package com.zaltatro.dorvatia.allinone.watch.mobileUnionNotice.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobileUnionNotice.entity.MobileUnionNoticeEntity;
import com.zaltatro.dorvatia.allinone.watch.mobileUnionNotice.request.RoomNoticeRequest;

import java.util.List;

public class UnionNoticeDelegate extends ResettableMediaDelegate {
    /**
     * Stays null until showNotice first finds the banner view; the posted and delayed runnables
     * check it before touching the view.
     */
    private View noticeView;
    /** 通知文案 */
    private TextView contentText;
    /** 通知图标 */
    private ImageView logoView;
    private ImageView arrowView;
    /** 屏幕宽度 */
    private int screenWidth;
    /**
     * Bound to the main looper so the delayed fade runs on the UI thread; it carries nothing else,
     * so clearing it in destroy cancels only a pending hide.
     */
    private Handler handler;
    /** 圆角大小 */
    private int cornerRadius;
    /** 背景色 */
    private int backgroundColor;

    public UnionNoticeDelegate(Activity host, LiveRoomHost mediaProvider) {
        super(host, mediaProvider);
        // Serves both as the off-screen start translation and as the budget from which the text's
        // maximum width is derived.
        screenWidth = DisplayUtils.getScreenWidth((Context) host);
        handler = new Handler(Looper.getMainLooper());
        // Converted once to pixels, e.g. 36 px at density 3, and shared by every background built
        // in buildRoundRectShape.
        cornerRadius = DisplayUtils.dip2px(getContext(), 12.0f);

        // If the theme colour cannot be parsed, backgroundColor keeps the int default 0, a fully
        // transparent ARGB colour; a valid colour on the entity still overrides it later.
        try {
            backgroundColor = Color.parseColor(AppConfig.getThemeColor());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindView(View parent) {
        super.bindView(parent);
    }

    /**
     * 拉取战团直播间通知
     */
    public void loadNotice() {
        // Excluded room or live types, or a closed activity, return before any request is sent.
        if (LiveRoomInOneStaticCache.isExcludedRoomType()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isExcludedLiveType()) return;
        if (isActivityUnavailable()) {
            return;
        }
        new RoomNoticeRequest().requestRoomNotice(LiveRoomInOneStaticCache.getKugouId(),
                new ResponseCallback<PhpRetEntity<List<MobileUnionNoticeEntity>>>() {
                    @Override
                    public void onSuccess(NetResponse<PhpRetEntity<List<MobileUnionNoticeEntity>>> response) {
                        // Checked again because the response can arrive after the activity has
                        // gone away.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Only ret 0 with a non-null data list reaches showNotice; an empty list
                        // passes here and is dropped there by the size check.
                        if (response != null && response.body != null && response.body.ret == 0) {
                            List<MobileUnionNoticeEntity> uic = response.body.data;
                            if (uic != null) {
                                showNotice(uic);
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<PhpRetEntity<List<MobileUnionNoticeEntity>>> response) {
                        // Failure is only logged; nothing retries, so no banner appears for this
                        // call.
                        LogUtil.error("MobileUnionNoticeDelegate", "getMobileUnionNoticeInfo：onFailure :" + response);
                    }
                }, getActivity().getClass());
    }

    private void showNotice(List<MobileUnionNoticeEntity> unioninRoomMobileUnionNoticeEntities) {
        View vsNotice = null;
        // The first call finds the ViewStub; inflating replaces it in the hierarchy, so later
        // calls no longer find the stub id and fall back to the inflated layout's id.
        if ((vsNotice = view.findViewById(AppResources.id.vs_union_notice)) == null) {
            vsNotice = view.findViewById(AppResources.id.union_notice_layout);
        }
        // A ViewStub can be inflated only once, so inflate is called only while the stub is still
        // present; otherwise the existing view is reused.
        if (vsNotice instanceof ViewStub) {
            noticeView = ((ViewStub) vsNotice).inflate();
        } else {
            noticeView = vsNotice;
        }
        if (noticeView != null) {
            contentText = noticeView.findViewById(AppResources.id.union_notice_content);
            logoView = noticeView.findViewById(AppResources.id.union_notice_logo);
            arrowView = noticeView.findViewById(AppResources.id.union_notice_arrow);

            // The top margin is set only when the parent is a RelativeLayout; compact layout uses
            // the top offset as is, other layouts add 10 dp below it.
            if (noticeView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noticeView.getLayoutParams();
                if (LiveRoomInOneStaticCache.isCompactLayout()) {
                    layoutParams.topMargin = LiveRoomInOneStaticCache.getTopOffset();
                    noticeView.requestLayout();
                } else {
                    layoutParams.topMargin = LiveRoomInOneStaticCache.getTopOffset() + DisplayUtils.dip2px(getContext(), 10.0f);
                    noticeView.requestLayout();
                }
            }

            noticeView.setVisibility(View.VISIBLE);
            // Moved one full screen width to the left, so the slide-in animation to translationX 0
            // brings it in from the left edge.
            noticeView.setTranslationX(-screenWidth);
            // Posted so it runs after layout, when the logo and arrow have been measured; before
            // layout getWidth returns 0.
            noticeView.post(new Runnable() {
                @Override
                public void run() {
                    // Only the first 10 dp term is multiplied by 3. Example at density 2, screen
                    // 1080, logo 80 px and arrow 24 px: 1080 - (60 + 80 + 14 + 24 + 24) = 878 px.
                    int contentMaxWidth = screenWidth - (DisplayUtils.dip2px(getContext(), 10.0f) * 3
                            + logoView.getWidth()
                            + DisplayUtils.dip2px(getContext(), 7.0f)
                            + arrowView.getWidth()
                            + DisplayUtils.dip2px(getContext(), 12.0f));
                    contentText.setMaxWidth(contentMaxWidth);
                }
            });
        }

        if (noticeView == null) {
            return;
        }

        if (unioninRoomMobileUnionNoticeEntities != null && unioninRoomMobileUnionNoticeEntities.size() > 0) {
            // Only the first entity is used and the rest of the list is ignored; a null entity or
            // empty content returns before any text, image or animation is set.
            final MobileUnionNoticeEntity entity = unioninRoomMobileUnionNoticeEntities.get(0);
            if (entity == null) {
                return;
            }
            if (TextUtils.isEmpty(entity.getContent())) {
                return;
            }
            contentText.setText(entity.getContent());
            ImageLoader.with(getContext()).buildRequest(entity.getLogo())
                    .placeholder(AppResources.drawable.union_notice_default_logo).loadRequest(logoView);
            // Transparency is read as a percentage, e.g. 60 gives alpha 0.6; zero or negative
            // values fall back to 0.8.
            if (entity.transparency > 0) {
                noticeView.setAlpha((float) entity.transparency / 100);
            } else {
                noticeView.setAlpha(0.8f);
            }
            // A new drawable is built on each show, filled with the theme colour; a parseable
            // entity colour replaces it, and an unparseable one leaves the theme colour. The local
            // backgroundColor shadows the field and does not change it.
            ShapeDrawable drawable = new ShapeDrawable(buildRoundRectShape());
            drawable.getPaint().setColor(backgroundColor);
            if(!TextUtils.isEmpty(entity.getColor())) {
                try {
                    int backgroundColor = Color.parseColor(entity.getColor());
                    drawable.getPaint().setColor(backgroundColor);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            noticeView.setBackgroundDrawable(drawable);
            // Without a URL the arrow is hidden and the click listener is cleared, so a reused
            // banner does not keep an earlier notice's tap action.
            if (TextUtils.isEmpty(entity.getUrl())) {
                arrowView.setVisibility(View.GONE);
                noticeView.setOnClickListener(null);
            } else {
                arrowView.setVisibility(View.VISIBLE);
                noticeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps within 1000 ms of an accepted one are dropped before the statistics
                        // event and the web-dialog post.
                        if (!ClickThrottle.tryAcquire1000ms()) return;
                        // 统计事件
                        StatisticsEvents.onEvent(activity,
                                FAStatisticsKey.fx_clan_activity_notice_click.getKey(), String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
                        onNoticeClick(entity);
                    }
                });
            }

            // Posted so the slide starts after the layout pass; the show statistic is sent as the
            // slide starts, and the fade is scheduled from that moment.
            noticeView.post(new Runnable() {
                @Override
                public void run() {
                    if (noticeView == null) {
                        return;
                    }
                    noticeView.animate().translationX(0).setDuration(500).start();
                    // 统计事件
                    StatisticsEvents.onEvent(activity,
                            FAStatisticsKey.fx_clan_activity_notice_show.getKey(), String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
                    scheduleHide();
                }
            });
        }
    }

    /**
     * The URL is parsed into dialog parameters with display forced to 1, and an event is posted;
     * whichever EventBus2 subscriber handles it opens the page.
     */
    private void onNoticeClick(MobileUnionNoticeEntity entity) {
        String targetUrl = entity.getUrl();
        WebDialogParams dialogParams = WebDialogParams.parseParamsByUrl(targetUrl, false);
        dialogParams.display = 1;
        EventBus2.getInstance().post(new GetCommonWebUrlEvent(targetUrl, dialogParams));
    }

    /**
     * Timeline: the slide takes 500 ms, this runnable fires 3000 ms after the slide started, then
     * alpha goes from its current value (e.g. 0.8) to 0 over 500 ms, and the view is set GONE so
     * it stops taking layout space and touches.
     */
    private void scheduleHide() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noticeView == null) {
                    return;
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(noticeView, "alpha", noticeView.getAlpha(), 0);
                animator.setDuration(500);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(noticeView != null) {
                            noticeView.setVisibility(View.GONE);
                        }
                    }
                });
                animator.start();
            }
        }, 3 * 1000);
    }

    private Shape buildRoundRectShape() {
        int radius = cornerRadius;
        // Eight values, an x and y radius for each corner, all equal; passing no inset or inner
        // radii gives a solid filled rounded rectangle.
        float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        return roundRectShape;
    }

    @Override
    public void onDestroy2() {
        // Only hides the banner; the pending fade on the handler is cancelled in destroy.
        if (noticeView == null) {
            return;
        }
        noticeView.setVisibility(View.GONE);
    }

    @Override
    public void destroy() {
        // Drops the pending fade before the parent's destroy, so the delayed runnable cannot run
        // on a banner that has been torn down.
        handler.removeCallbacksAndMessages(null);
        super.destroy();
    }
}
