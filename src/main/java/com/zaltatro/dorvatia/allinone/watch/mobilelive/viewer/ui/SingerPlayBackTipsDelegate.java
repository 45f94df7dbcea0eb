package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SingerPlayBackRemindTipsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerPlayBackTipsHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.MuteEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.TextEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;

import java.lang.ref.WeakReference;

public class SingerPlayBackTipsDelegate extends ResettableMediaDelegate {

    private View tipsView;
    private View anchorView;
    private Handler handler;
    private PopupBuilder tipsPopup;

    private Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            dismissTips();
        }
    };

    private Runnable requestTipsTask = new Runnable() {
        @Override
        public void run() {
            requestTips();
        }
    };

    private ScrollListener scrollListener;

    public SingerPlayBackTipsDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
        handler = new Handler(Looper.getMainLooper());
        scrollListener = new ScrollListener(this);
        ScrollInterceptorManager.getInstance().addScrollCallback(scrollListener);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            anchorView = view.findViewById(ResourceIds.IdRes.singer_playback_tips_anchor);
        }
    }

    @Override
    public void onDestroy2() {
        cancelTips();
        SingerPlayBackTipsHelper.tipsShown = false;
        SingerPlayBackTipsHelper.tipsPending = false;
    }

    @Override
    public void destroy() {
        cancelTips();
        ScrollInterceptorManager.getInstance().removeScrollCallback(scrollListener);
        SingerPlayBackTipsHelper.tipsShown = false;
        SingerPlayBackTipsHelper.tipsPending = false;
        super.destroy();
    }
    public void cancelTips() {
        if (handler != null) {
            handler.removeCallbacks(hideTipsTask);
            handler.removeCallbacks(requestTipsTask);
            handler.removeCallbacksAndMessages(null);
        }
        dismissTips();
    }

    private void dismissTips() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
    }

    public boolean hasShownTips() {
        int result = (int) SpUtils.get(AppFacade.getApplication(), tipsKey(), 0);
        return result == 1;
    }

    private String tipsKey() {
        return "key_show_more_real_sing_tips_" + LiveRoomInOneStaticCache.getRoomId();
    }

    public void markTipsShown() {
        SpUtils.put(AppFacade.getApplication(), tipsKey(), 1);
    }

    public void onEventMainThread(TextEvent event) {
        if (event == null) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }
        if (!SingerPlayBackTipsHelper.isTipsEnabled()) {
            return;
        }
        if (media == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.getRecommendSongInfo() == null) {
            return;
        }

        // the tips are requested at most once per key
        if (hasShownTips()) {
            return;
        }

        if (TextUtils.isEmpty(LiveRoomInOneStaticCache.getRecommendSongInfo().getRecommendSongName())) {
            return;
        }
        markTipsShown();

        if (handler != null) {
            handler.removeCallbacks(requestTipsTask);
            handler.postDelayed(requestTipsTask, 700);
        }
    }

    private void requestTips() {
        if (LiveRoomInOneStaticCache.getRecommendSongInfo() == null) {
            return;
        }
        if (TextUtils.isEmpty(LiveRoomInOneStaticCache.getRecommendSongInfo().getRecommendSongName())) {
            return;
        }
        SingerPlayBackTipsHelper.fetchTips(getActivity(), LiveRoomInOneStaticCache.getRecommendSongInfo().getRecommendSongName(), new ObjectCallback<SingerPlayBackRemindTipsEntity>() {
            @Override
            public void onSuccess(SingerPlayBackRemindTipsEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (entity == null) {
                    return;
                }
                if (TextUtils.isEmpty(entity.getTips())) {
                    return;
                }
                applyTipsEntity(entity);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    public void onEventMainThread(MuteEvent event) {
        if (event == null) {
            return;
        }

        if (isActivityUnavailable()) {
            return;
        }
        if (FAConstant.isMuteHideTipsEnabled() && event.muted) {
            if (tipsPopup != null && tipsPopup.isShowing()) {
                tipsPopup.dismiss();
            }
        }

    }

    public void applyTipsEntity(SingerPlayBackRemindTipsEntity entity) {
        if (entity == null) {
            return;
        }

        if (TextUtils.isEmpty(entity.getTips())) {
            return;
        }

        cancelTips();
        SingerPlayBackTipsHelper.tipsShown = true;
        if (anchorView == null) {
            return;
        }
        if (anchorView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (LiveRoomInOneStaticCache.isLandscape()) {
            return;
        }
        if (ScrollInterceptorManager.getInstance().isScrolling()) {
            return;
        }
        tipsView = View.inflate(getActivity(), ResourceIds.LayoutRes.singer_playback_tips_popup, null);
        EasyTipsViewV2 tipsLayout = tipsView.findViewById(ResourceIds.IdRes.singer_playback_tips_view);
        tipsLayout.setTextColor(ColorUtils2.getColor(NightModeManager.getInstance().isNightMode() ? ResourceIds.ColorIds.tips_text_night : ResourceIds.ColorIds.tips_text_day));
        tipsLayout.setBubbleColor(ColorUtils2.getColor(NightModeManager.getInstance().isNightMode() ? ResourceIds.ColorIds.tips_bg_night : ResourceIds.ColorIds.tips_bg_day));
        tipsLayout.setText(entity.getTips());
        tipsLayout.setAnchorView(anchorView);
        TextStyleHelper.applyTextStyle(!NightModeManager.getInstance().isNightMode(), tipsLayout);
        tipsPopup = PopupBuilder.create(activity).setContentView(tipsView).setOutsideTouchable(true).setFocusable(false).setClippingEnabled(false).build();
        tipsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        tipsPopup.showAtAnchor(anchorView, 2, 1, 0, DisplayUtils.dip2px(anchorView.getContext(), 5.0F));
        if (handler != null) {
            handler.postDelayed(hideTipsTask, 5000);
        }
    }

    private static class ScrollListener extends ScrollInterceptorManager.ViewerScrollCallback {
        private WeakReference<SingerPlayBackTipsDelegate> delegate;

        public ScrollListener(SingerPlayBackTipsDelegate delegate) {
            this.delegate = new WeakReference<>(delegate);
        }

        @Override
        public void onScrollBegin(int position) {
            super.onScrollBegin(position);
            try {
                if (delegate != null) {
                    SingerPlayBackTipsDelegate viewer = delegate.get();
                    if (viewer != null) {
                        viewer.cancelTips();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
