/*
 * Drives the home-page pendant for one Activity. Login and logout events, control events and
 * visibility changes all lead to tryShowPendant, which calls loadPendant to fetch a
 * MainHomePacketPendantEntity over the network. The response goes to showPendant, which filters on
 * the enable flag, same-day close records and the highlight switch. It inflates the view stub on
 * first show, then binds either the normal layout (types 0, 1, 2, 5) or the highlight view (type
 * 4). The shared fields pendantShown, currentEntity and requestInProgress keep at most one request
 * in flight and decide when the view is set up again. The CashDiversionManager active flag and
 * expiry change alongside the pendant.
 */
package com.zaltatro.dorvatia.modul.mainhomependant;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundFrameLayout;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.mainhomependant.entity.MainHomePacketPendantEntity;
import com.zaltatro.dorvatia.modul.mainhomependant.event.MainHomePendantClickEvent;
import com.zaltatro.dorvatia.modul.mainhomependant.event.MainHomePendantControlEvent;
import com.zaltatro.dorvatia.modul.mainhomependant.protocol.MainHomePacketPendantRequester;
import com.zaltatro.dorvatia.res.ResourceIds;

/**
 * 首页红包挂件Delegate
 */
public class MainHomePacketPendantDelegate extends MessageUtils {
    /**
     * Inflated from the stub on first show and null before that, so bindPendantView and
     * scheduleAutoHide do nothing until then.
     */
    private View pendantView ;
    private View normalPendantView ;
    private HighLightPendantView highlightPendantView ;
    private AnimationDrawable redPacketAnimation;
    private TextView titleView ;
    /**
     * SpUtils key for the time the new-user tips were last dismissed. Unlike the close-time keys,
     * it does not include the user id.
     */
    private final String newUsersTipsSpKey = "SHOW_NEW_USERS_TIPS_SP";
    /**
     * True from the view set-up in showPendant until hidePendant runs. hidePendant only acts while
     * it is true.
     */
    private boolean pendantShown = false;
    /**
     * Set just before a network request and cleared in all three callbacks. While it is set,
     * loadPendant starts no second request and control events skip tryShowPendant.
     */
    private boolean requestInProgress = false;
    /**
     * Once true, autoOpenH5 does nothing for the life of this delegate. Nothing here resets it.
     */
    private boolean autoOpened = false;
    /**
     * Entity of the visible pendant. It is replaced only when the view is set up again and cleared
     * by hidePendant. showPendant uses it to detect a type change, and loadPendant uses it to know
     * which type is on screen.
     */
    private MainHomePacketPendantEntity currentEntity = null;

    /**
     * 登录引导成功后，挂件数据返回时需要自动打开H5
     */
    private boolean pendingShowAfterLogin;

    public MainHomePacketPendantDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    /**
     * 用户状态变化
     */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if(event == null) return;
        // Codes 257 and 260 are compared as raw numbers. On login, the click report runs before
        // scheduleAutoHide, so it still sees the diversion window open; the window is then closed
        // one second later.
        if (event.code == 257) {
            // 登录成功
            CashDiversionManager.getInstance().reportLoginPageClick();
            tryShowPendant();
            scheduleAutoHide();
            AppLog.debug("MainHomePacketPendantDelegate", "login success:tryShowPendant");
        } else if (event.code == 260) {
            // 退出登录
            tryShowPendant();
            AppLog.debug("MainHomePacketPendantDelegate", "logout:tryShowPendant");
        }
    }

    /**
     * 首页挂件控制事件
     */
    public void onEventMainThread(com.zaltatro.dorvatia.modul.mainhomependant.event.MainHomePendantControlEvent event) {
        if(event == null) return;

        // If a request is already in flight, action 1 only sets the flag, and that request's
        // onSuccess will consume it.
        if (event.getAction() == 1) {
            // ACTION_LOGIN_GUIDE_SUCCESS：标记挂件数据返回后自动打开H5
            pendingShowAfterLogin = true;
            // 如果没有请求正在进行，主动请求
            if (!requestInProgress) {
                AppLog.debug("MainHomePacketPendantDelegate", "ACTION_LOGIN_GUIDE_SUCCESS:tryShowPendant");
                tryShowPendant();
            }
        } else if (event.getAction() == 2) {
            // 请求显示首页挂件
            if (!requestInProgress) {
                tryShowPendant();
            }
        }
    }

    /**
     * 显示/隐藏状态变化
     */
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            tryShowPendant();
        } else {
            // Stopping also drops the cached frame animation, so the next start builds a fresh
            // one.
            stopRedPacketAnimation();
        }
    }

    /**
     * 尝试显示挂件
     */
    private void tryShowPendant() {
        // The return value of loadPendant is ignored here.
        if (isHostInvalid()) return;
        loadPendant();

    }

    // 更新显示挂件的方法
    private void showPendant(MainHomePacketPendantEntity entity) {
        if (AppLog.printLog) {
            AppLog.info("MainHomePacketPendantDelegate", "showPendant: entity is " + entity);
        }
        if (rootView == null || isHostInvalid()) return;

        // The checks below run in order: closed today (types 1 and 5), disabled, then the type 4
        // rules. Each failing check hides a pendant that is already visible, not just the new one.
        if (entity == null) {
            return;
        }
        // 类型1、5的挂件最近关闭过则不再显示
        if (entity != null && isRecentlyClosed(entity)
            && (entity.getPendantType() == 1
            || entity.getPendantType() == 5)
        ) {
            hidePendant();
            return;
        }
        if (entity != null && entity.getEnable() == 0) {
            hidePendant();
            return;
        }
        if (entity != null && entity.getPendantType() == 4) {
            // A type 4 pendant also needs the remote switch on, no close today, and
            // HomePendantHelper.isShowHighLight to agree.
            if (!RemoteConfig.isFxHomeHighLightPendantSwitch()) {//高亮挂件开关
                hidePendant();
                return;
            }

            if (isRecentlyClosed(entity) || !HomePendantHelper.isShowHighLight(entity)) {
                hidePendant();
                return;
            }
        }

        final MainHomePacketPendantEntity currentEntity = this.currentEntity;
        // Compares against the stored entity. For example, with type 1 stored and type 5 arriving,
        // isFirstShow is true and the new-user show event is sent. A type 5 refresh after a type 5
        // first show gives false, so that event is not repeated.
        boolean isFirstShow = currentEntity == null || currentEntity.getPendantType() != entity.getPendantType();
        // 判断是否需要初始化视图
        boolean needInitView = pendantView == null || !pendantShown;

        if (needInitView) {
            // 查找ViewStub
            View stubView = rootView.findViewById(ResourceIds.ViewIds.pendantStub);

            // inflate swaps the stub out of the hierarchy, so a later lookup finds no ViewStub and
            // the already inflated pendantView is reused.
            if (stubView != null && stubView instanceof ViewStub) {
                pendantView = ((ViewStub) stubView).inflate();
            } else {
                // 已经inflate，查找实际挂件视图
                pendantView.findViewById(ResourceIds.ViewIds.pendantContainer);
            }

            // 显示挂件
            pendantView.setVisibility(View.VISIBLE);
            normalPendantView =  pendantView.findViewById(ResourceIds.ViewIds.normalPendantLayout);
            highlightPendantView =  pendantView.findViewById(ResourceIds.ViewIds.highlightPendantView);
            // Every view set-up marks the diversion active; hidePendant is the only place that
            // clears it.
            CashDiversionManager.getInstance().setDiversionActive(true);
            pendantShown = true;

            this.currentEntity = entity;
        }

        final MainHomePacketPendantEntity finalEntity = entity;
        int pendantType = entity.getPendantType();
        // Type 3 and unknown types reach the default case and bind nothing, even though the view
        // has already been made visible.
        switch (pendantType) {
            case 0:
            case 1:
            case 2:
                bindPendantView(finalEntity, isFirstShow);
                break;
            case 4://高亮挂件
                ResourceUtils.setVisibility(View.GONE, normalPendantView);
                ResourceUtils.setVisibility(View.VISIBLE, highlightPendantView);
                if (highlightPendantView != null) {
                    // The listener is replaced on every showPendant, so its callbacks use the
                    // latest entity.
                    highlightPendantView.setListener(new HighLightPendantView.PendantListener() {
                        @Override
                        public void onExpose() {
                            HomePendantHelper.reportClickEvent(getContext(), "fx_pendant_highlight_show", finalEntity);
                        }

                        @Override
                        public void onClose() {
                            // 关闭按钮
                            onPendantClose(finalEntity);
                            HomePendantHelper.reportClickEvent(getContext(), "fx_pendant_highlight_close", finalEntity);
                        }

                        @Override
                        public void onViewClick() {
                            // The ClickThrottle gate drops quick repeat taps so the room is not
                            // entered twice.
                            if(!ClickThrottle.tryAcquire500ms()) return;
                            // 点击挂件主体
                            if (finalEntity.jumpInfo != null) {
                                HomePendantHelper.enterPendantRoom(getContext(), finalEntity.jumpInfo);
                                HomePendantHelper.reportClickEvent(getContext(), "fx_pendant_highlight_click", finalEntity);
                            }
                        }
                    });
                    highlightPendantView.setData(finalEntity);
                }
                break;
            case 5://新用户任务
                bindPendantView(finalEntity, isFirstShow);
                break;
            default:
                break;
        }
    }


    /**
     * 绑定挂件，以及相应的事件
     */
    private void bindPendantView(
            final MainHomePacketPendantEntity newEntity, boolean isFirShow) {

        if (pendantView == null) return;

        // Set again on each bind so the click uses this newEntity and not the one from an earlier
        // response.
        pendantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickThrottle.tryAcquire500ms()) return;
                onPendantClick(newEntity);
            }
        });

        ResourceUtils.setVisibility(View.VISIBLE, normalPendantView);
        ResourceUtils.setVisibility(View.GONE, highlightPendantView);

        // 更新挂件图片
        ImageView img = pendantView.findViewById(ResourceIds.ViewIds.pendantImage);

        // With an empty image URL nothing is loaded, and the ImageView keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(newEntity.getImage()) && img != null) {
            ImageLoader.with2(getContext())
                    .load(newEntity.getImage())
                    .into(img);
        }

        // The frame animation plays only for type 1 in status 2, and it sets its own drawable on
        // the same ImageView.
        if (newEntity.getStatus() == 2 && newEntity.getPendantType() == 1) {
            startRedPacketAnimation(img);
        }

        titleView = pendantView.findViewById(ResourceIds.ViewIds.pendantTitle);

        TextView descTopView = pendantView.findViewById(ResourceIds.ViewIds.pendantDescTop);
        TextView descBottomView = pendantView.findViewById(ResourceIds.ViewIds.pendantDescBottom);

        // Content goes to the top line for type 0 and to the bottom line for types 1 and 2. For
        // type 5, both lines keep their earlier visibility.
        if (!TextUtils.isEmpty(newEntity.getContent())) {
            descTopView.setText(newEntity.getContent());
            descBottomView.setText(newEntity.getContent());

            if (newEntity.getPendantType() == 0) {
                descTopView.setVisibility(View.VISIBLE);
                descBottomView.setVisibility(View.GONE);
            } else if (newEntity.getPendantType() == 1) {
                descTopView.setVisibility(View.GONE);
                descBottomView.setVisibility(View.VISIBLE);
            } else if (newEntity.getPendantType() == 2) {
                descTopView.setVisibility(View.GONE);
                descBottomView.setVisibility(View.VISIBLE);
            }
        } else {
            descTopView.setVisibility(View.GONE);
            descBottomView.setVisibility(View.GONE);
        }

        titleView.setText(newEntity.getTitle());
        // Types 1 and 2 use the highlight title color; every other type uses the normal color.
        titleView.setTextColor(newEntity.getPendantType() == 1
                || newEntity.getPendantType() == 2
                ? getResources().getColor(ResourceIds.ResourceConfig.pendantTitleHighlight)
                : getResources().getColor(ResourceIds.ResourceConfig.pendantTitleNormal));

        // 关闭按钮
        ImageView closeBtn = pendantView.findViewById(ResourceIds.ViewIds.pendantClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPendantClose(newEntity);
            }
        });

        // 类型1、2、5显示关闭按钮
        boolean closeBtnVisible = true;
        // Only type 0 reaches bindPendantView without a close button; types 1, 2 and 5 show it.
        if (newEntity.getPendantType() == 1
                || newEntity.getPendantType() == 2
                || newEntity.getPendantType() == 5) {
            closeBtnVisible = true;
        } else {
            closeBtnVisible = false;
        }
        closeBtn.setVisibility(closeBtnVisible ? View.VISIBLE : View.GONE);

        final RoundFrameLayout activeTagContainer = pendantView.findViewById(ResourceIds.ViewIds.pendantTagContainer);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activeTagContainer.getLayoutParams();

        // For types 1 and 2, dp2 is 7.5dp, so the tag gets a right margin of 7.5dp + 15dp and a
        // top margin of 7.5dp. Types 0 and 5 get 15dp and 0. The two dip2px calls round
        // separately.
        int dp2 = newEntity.getPendantType() == 1
                || newEntity.getPendantType() == 2
                ? DisplayUtils.dip2px(getContext(), 7.5f) : 0;

        layoutParams.rightMargin = dp2 + DisplayUtils.dip2px(getContext(), 15f);
        layoutParams.topMargin = dp2;

        activeTagContainer.setLayoutParams(layoutParams);


        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();

        // The title bottom margin is 5dp for types 1 and 2 and 2dp for all other types.
        int bottomMargin = newEntity.getPendantType() == 1
                || newEntity.getPendantType() == 2
                ? DisplayUtils.dip2px(getContext(), 5f) : DisplayUtils.dip2px(getContext(), 2f);

        mLayoutParams.bottomMargin = bottomMargin;
        titleView.setLayoutParams(mLayoutParams);
        // Show events: type 0 sends its title, type 1 sends an event keyed by status 1 to 3, and
        // type 5 sends one only on the first show of that type.
        if(newEntity.getPendantType() == 0) {
            BiStatistics.onEvent("fx_cashdiversion_pendant_fx_show", newEntity.getTitle());
        } else if(newEntity.getPendantType() == 1) {
            if (newEntity.getStatus() == 1) {
                BiStatistics.onEvent("fx_hblh_drag_task_show", "1");
            } else if (newEntity.getStatus() == 2) {
                BiStatistics.onEvent("fx_hblh_drag_award_show", "1");
            } else if (newEntity.getStatus() == 3) {
                BiStatistics.onEvent("fx_hblh_drag_nextday_show", "1");
            }
        } else if(newEntity.getPendantType() == 5) {
            if (isFirShow) {
                BiStatistics.onEvent("fx_newusertask_signpendant_show");
            }
        }

        final View clickTipView = pendantView.findViewById(ResourceIds.ViewIds.pendantClickTip);
        // The tip appears only for type 5 in status 1 when it was not dismissed today. While it
        // shows, the tag and close button are hidden.
        if (newEntity.getPendantType() == 5
                && newEntity.getStatus() == 1
                && shouldShowNewUsersTips()) {
            activeTagContainer.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);

            // 提示原本隐藏时才播放滑入动画
            final boolean animate = clickTipView.getVisibility() == View.GONE;
            final ImageView clickTipImg = pendantView.findViewById(ResourceIds.ViewIds.pendantClickTipImage);
            final ImageView clickTipCloseIv = pendantView.findViewById(ResourceIds.ViewIds.pendantClickTipClose);
            clickTipCloseIv.setColorFilter(ColorUtils2.parseColorOrDefault("#FA6400", 0));
            ImageLoader.with2(getContext())
                    .placeholder(ResourceIds.ResourceConfig.pendantTipsPlaceholder)
                    .load(newEntity.tipsImage).listener(new ImageLoadCallback<Bitmap>() {
                        @Override
                        public void onResult(Bitmap bitmap) {
                            clickTipImg.setImageBitmap(bitmap);
                            if (animate) {
                                // The start offset is 55dp scaled by the image aspect ratio. For
                                // example, a 200x100 bitmap gives 110dp, turned into pixels, from
                                // which the tip slides back to 0.
                                float translateX = DisplayUtils.dip2px(getContext(), 55f * bitmap.getWidth() / bitmap.getHeight());
                                animateTranslationX(clickTipView, translateX);
                            }
                        }
                    }).request();

            clickTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!ClickThrottle.tryAcquire500ms()) return;
                    onPendantClick(newEntity);
                }
            });

            // Dismissing stores the current time, so shouldShowNewUsersTips returns false until
            // the next calendar day. It also brings back the tag and close button.
            clickTipCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordNewUsersTipsShown();
                    clickTipView.setVisibility(View.GONE);
                    activeTagContainer.setVisibility(View.VISIBLE);
                    closeBtn.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Resets the tip area so a tip left over from an earlier type 5 bind does not stay on
            // screen.
            clickTipView.setVisibility(View.GONE);
            activeTagContainer.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(closeBtnVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 从translateX处平移回原位
     */
    private void animateTranslationX(final View targetView, final float translateX){
        // Runs from translateX down to 0 at a linear rate, over ValueAnimator's default duration.
        if(targetView == null){
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(translateX, 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view is made visible on the first frame, so it first appears already offset
                // instead of flashing at its final position.
                if (targetView.getVisibility() != View.VISIBLE) {
                    targetView.setVisibility(View.VISIBLE);
                }
                float currentX = (float) animation.getAnimatedValue();
                targetView.setTranslationX(currentX);
            }
        });
        animator.start();
    }


    /**
     * A type 2 pendant with a unified URL is posted as a MainHomePendantClickEvent; every other
     * case opens getUrl if it is set. Analytics are then sent by type and status.
     */
    private void onPendantClick(MainHomePacketPendantEntity newEntity) {
        // 跳转并上报
        if (newEntity != null) {
            if (newEntity.getPendantType() == 2
                    && !TextUtils.isEmpty(newEntity.getUnifiedUrl())) {
                EventBus2.getDefault().post(new MainHomePendantClickEvent(newEntity.getUnifiedUrl()));
            } else if (!TextUtils.isEmpty(newEntity.getUrl())) {
                openUrl(newEntity.getUrl());
            }
        }
        if (newEntity != null) {
            if (newEntity.getPendantType() == 0) {
                BiStatistics.onEvent("fx_cashdiversion_pendant_fx_click", newEntity.getTitle());
            } else if(newEntity.getPendantType() == 1) {
                if (newEntity.getStatus() == 1) {
                    BiStatistics.onEvent("fx_hblh_drag_task_click", "1");
                } else if (newEntity.getStatus() == 2) {
                    BiStatistics.onEvent("fx_hblh_drag_award_click", "1");
                } else if (newEntity.getStatus() == 3) {
                    BiStatistics.onEvent("fx_hblh_drag_nextday_click", "1");
                }
            } else if(newEntity.getPendantType() == 5) {
                BiStatistics.onEvent("fx_newusertask_signpendant_click");
            }
        }
    }

    /**
     * Hides the pendant first, then stores the close time under the user id plus type. For
     * example, user 123 closing type 1 writes 123_KEY_CASH_PENDANT_CLOSE_TIME_1, which
     * isRecentlyClosed reads for its same-day check. Type 4 closes are also counted through
     * HomePendantHelper.
     */
    private void onPendantClose(MainHomePacketPendantEntity newEntity) {
        hidePendant();
        String spKey = SessionState.getUserId() + "_KEY_CASH_PENDANT_CLOSE_TIME_" + newEntity.getPendantType();
        SpUtils.put(getContext(), spKey, System.currentTimeMillis());
        if (newEntity != null) {
            if (newEntity.getPendantType() == 4) {
                HomePendantHelper.INSTANCE.addCloseCount(getContext(),newEntity);
            }
        }
        if (newEntity != null) {
            if(newEntity.getPendantType() == 1) {
                if (newEntity.getStatus() == 1) {
                    BiStatistics.onEvent("fx_hblh_drag_task_close", "1");
                } else if (newEntity.getStatus() == 2) {
                    BiStatistics.onEvent("fx_hblh_drag_award_close", "1");
                } else if (newEntity.getStatus() == 3) {
                    BiStatistics.onEvent("fx_hblh_drag_nextday_close", "1");
                }
            }
        }
    }

    /**
     * Does nothing when already hidden. Clearing currentEntity makes the next show set the view up
     * again and treat it as a first show.
     */
    private void hidePendant() {
        if (pendantShown) {
            pendantShown = false;
            currentEntity = null;

            CashDiversionManager.getInstance().setDiversionActive(false);

            if (pendantView != null) {
                pendantView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 自动打开H5（接口返回挂件配置后调用）
     */
    public void autoOpenH5(MainHomePacketPendantEntity currentEntity) {
        // The flag is set before the URL check, so an entity with no URL still uses up the single
        // auto-open.
        if (autoOpened) return;
        autoOpened = true;

        if (currentEntity != null && !TextUtils.isEmpty(currentEntity.getUrl())) {
            openUrl(currentEntity.getUrl());

            AppLog.debug("MainHomePacketPendantDelegate", "autoOpenH5:" + currentEntity.getUrl());
        }
    }

    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Dialog-style URLs are posted as GetCommonWebUrlEvent with display 1; all other URLs
            // open a full browser page.
            if(WebDialogParams.isCommonWebDialogUrl(url)) {
                // 如果url为弹层链接，使用弹层打开方式
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
            } else {
                DorvatiaRouter.showBrowserPage(DorvatiaRouter.getApplication(), url);
            }
        }
    }

    /**
     * Only the first call to loadPendant may be put off to wait for an OAID.
     */
    boolean firstRequest = true;

    /**
     * Returns false when nothing was requested (offline, hidden because the diversion expired, or
     * deferred for the OAID). Returns true when a request started or one is already running.
     */
    private boolean loadPendant(){
        // 无网络 不请求接口 不显示挂件
        if(!NetworkUtils.isNetworkAvailable(DorvatiaRouter.getApplication())) return false;
        // 未登录且已显示挂件时，非类型2的挂件在分流过期后隐藏
        if (!SessionState.isLoggedIn() && pendantShown) {
            // When logged out with a pendant showing, any type other than 2 is hidden once the
            // diversion window has expired, and no request is made.
            if (currentEntity != null
                    && currentEntity.getPendantType() != 2
                    && !CashDiversionManager.getInstance().isWithinExpireTime()) {
                hidePendant();
                return false;
            }
        }

        if (firstRequest) {
            firstRequest = false;
            // 首次请求时若oaid为空，先异步获取oaid，拿到结果后再请求
            String oaid = AppFacade.getOaidFromCacheAndEncrypt();
            // When no cached OAID exists, the SDK switch is on and the device supports it, the
            // OAID is fetched first. Both callbacks call loadPendant again, which now skips this
            // branch because firstRequest is false, so the request goes out whether or not the
            // fetch worked.
            if(TextUtils.isEmpty(oaid)
                && RemoteConfig.isFxEnableMdidSdk()
                && DeviceUtils.supportsOaid()){
                LiveBaseManager.getInstance().getOaidASync(new com.zaltatro.dorvatia.common.oaid.OaidStrategy.OaidCallback() {
                    @Override
                    public void onSuccess(String oaidValue) {
                        loadPendant();
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        loadPendant();
                    }
                });

                return false;
            }
        }

        if (requestInProgress) return true;
        requestInProgress = true;

        // 请求挂件信息
        MainHomePacketPendantRequester requester = new MainHomePacketPendantRequester();
        requester.request(getActivity(), new NetworkCallbacks.ObjectCallback<MainHomePacketPendantEntity>() {
            @Override
            public void onSuccess(MainHomePacketPendantEntity entity) {
                requestInProgress = false;
                // pendingShowAfterLogin is used up only by a successful non-null response. A
                // failure keeps it for the next success.
                if (entity != null) {
                    showPendant(entity);
                    // 登录引导成功后自动打开H5
                    if (pendingShowAfterLogin) {
                        autoOpenH5(entity);
                        pendingShowAfterLogin = false;
                    }
                } else {
                    // 接口返回空时只隐藏高亮挂件
                    if(currentEntity != null
                            && currentEntity.getPendantType() == 4){
                        hidePendant();
                    }
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                requestInProgress = false;
            }

            @Override
            public void onNetworkError() {
                requestInProgress = false;
            }
        });

        return true;
    }

    /**
     * 登录成功1秒后使分流失效
     */
    private void scheduleAutoHide() {
        // Posting needs the inflated view. If the pendant was never shown, the diversion is not
        // disabled after login.
        if(pendantView == null) return;
        pendantView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CashDiversionManager.getInstance().disableDiversionCommand();
            }
        }, 1000);
    }

    /**
     * 创建红包动画Drawable
     */
    private AnimationDrawable createRedPacketAnimation() {
        // Builds 11 frames from skin drawables whose names carry a two-digit index from 00 to 10,
        // each shown for 50ms, about 550ms in all. A missing frame or any exception returns null,
        // and then no animation plays.
        try {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            SkinResourceManager inst = SkinResourceManager.getInstance(getContext());
            // 加载红包动画资源
            for (int i = 0; i < 11; i++) {
                String assetUrl;
                assetUrl = String.format("fx_red_packet_icon_%02d", i);
                Drawable frame = inst.getDrawable(assetUrl);
                if (frame == null) {
                    return null; // 如果任何一帧加载失败，返回null
                }
                animationDrawable.addFrame(frame, 50);
            }
           return animationDrawable;

        } catch (Exception e) {
            // 忽略错误，返回null
        }
        return null;
    }


    /**
     * 开始红包帧动画
     */
    private void startRedPacketAnimation(ImageView imageView) {
        // The animation is cached across binds and rebuilt only after stopRedPacketAnimation
        // clears it. The isRunning check stops a restart while it is still playing.
        if (null == redPacketAnimation)
            this.redPacketAnimation = createRedPacketAnimation();
        if (imageView != null && redPacketAnimation != null && !redPacketAnimation.isRunning()) {
            imageView.setImageDrawable(redPacketAnimation);
            //设置为播放一次的动画
            redPacketAnimation.setOneShot(true);
            redPacketAnimation.start();
        }
    }

    /**
     * 停止红包动画
     */
    private void stopRedPacketAnimation() {
        if (redPacketAnimation != null) {
            redPacketAnimation.stop();
            redPacketAnimation = null;
        }
    }

    /**
     * 判断最近是否关闭过
     */
    private boolean isRecentlyClosed(MainHomePacketPendantEntity entity) {
        // A close counts only on the same calendar day, as TimeUtils.isSameDay decides. Any
        // failure while reading is treated as not closed.
        try {
            if (entity != null) {
                String spKey = SessionState.getUserId() + "_KEY_CASH_PENDANT_CLOSE_TIME_" + entity.getPendantType();
                long savedTimestamp = (long) SpUtils.get(getContext(), spKey, 0L);
                if (savedTimestamp > 0) {
                    return TimeUtils.isSameDay(System.currentTimeMillis(), savedTimestamp);
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void recordNewUsersTipsShown() {
        SpUtils.put(getContext(), newUsersTipsSpKey,
                (Long)System.currentTimeMillis());
    }

    /**
     *  是否展示新客tips
     */
    private boolean shouldShowNewUsersTips() {
        // The default 0 means the tips were never dismissed, so they show. Otherwise they show
        // only on a different day from the dismissal.
        long spValue = (long) SpUtils.get(getContext(), newUsersTipsSpKey, 0L);
        return spValue > 0 ? !TimeUtils.isSameDay(System.currentTimeMillis(), spValue) : true;
    }
}
