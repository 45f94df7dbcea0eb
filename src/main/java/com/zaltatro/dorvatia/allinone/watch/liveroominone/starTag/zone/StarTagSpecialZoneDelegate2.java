package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.zone;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.PkFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.NewUserInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.api.StarTagApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.roomlist.RoomLabelStats;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui.StarTagBubble;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.BottomFrameLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarAllTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.TagData;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MoreTabCallbackRegistry;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MoreTabListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity.TalentHeadlineStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StarTagSpecialZoneDelegate2 extends StarTagDelegate implements SocketMessageListener, ReadyCallback, IndexCallback {
    private final long headlineMaxMillis;
    private final long roundMaxMillis;
    private BottomFrameLayout bottomLayout;
    private View rootView;
    private ViewPager tagViewPager;
    private TagPagerAdapter tagAdapter;
    private List<StarTagEntity> tagList = new ArrayList<>();
    private SparseArray<TagPagerAdapter.TagItemHolder> holderCache = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<Long> shownTagIds = new ArrayList<>();
    private Dialog loadingDialog;
    private boolean tagRequesting = false; //防止频繁点击跳转的H5，导致多个请求overlay弹起的情况
    private Runnable showFirstPageRunnable = new Runnable() {
        @Override
        public void run() {
            tagAdapter.setCurrentItemSilently(0);
        }
    };
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(autoScrollRunnable);
            mainHandler.removeCallbacks(showFirstPageRunnable);
            int currentIndex = tagViewPager.getCurrentItem() + 1;
            if (currentIndex > tagAdapter.getCount()) {
                currentIndex = 0;
                tagAdapter.setCurrentItemSilently(0);
            } else {
                tagViewPager.setCurrentItem(currentIndex);
            }
            mainHandler.postDelayed(this, 6000);
            int realPosition = currentIndex % tagAdapter.getTagCount();
            if (realPosition >= 0 && realPosition <= tagList.size() - 1) {
                StarTagEntity tagEntity = tagList.get(realPosition);
                reportTagShown(tagEntity);
            }
        }
    };
    private View talentHeadlineView;
    private View talentHeadlineDismissView;
    private View talentHeadlineBadge;
    private ImageView talentHeadlineAvatar;
    private TextView talentHeadlineText;
    private TextView countdownText;
    private AnimatorSet headlineAnimatorSet;
    private final Runnable hideHeadlineRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppLog.isLoggable()) {
                AppLog.debug("starTag", "mHideTalentHeadlineRunnable run - ");
            }
            if (tagViewPager == null) {
                return;
            }
            if (talentHeadlineView != null) {
                if (talentHeadlineView.getVisibility() == View.GONE) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("starTag", "mHideTalentHeadlineRunnable 1 return - ");
                    }
                    return;
                }
                if (headlineAnimatorSet == null) {
                    headlineAnimatorSet = new AnimatorSet();
                    ObjectAnimator ObjectAnimator1 = ObjectAnimator.ofFloat(talentHeadlineView, "alpha", 1, 0).setDuration(1000);
                    final int width = tagViewPager.getWidth();
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(talentHeadlineView.getWidth(), width).setDuration(1000);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int width = (int) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = talentHeadlineView.getLayoutParams();
                            layoutParams.width = width;
                            talentHeadlineView.setLayoutParams(layoutParams);
                        }
                    });
                    ObjectAnimator ObjectAnimator2 = ObjectAnimator.ofFloat(tagViewPager, "alpha", 0, 1).setDuration(1000);
                    headlineAnimatorSet.playTogether(ObjectAnimator1, valueAnimator, ObjectAnimator2);
                    headlineAnimatorSet.addListener(new AnimUtils.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            hideCountdown();
                            talentHeadlineView.setVisibility(View.GONE);
                            talentHeadlineView.setAlpha(1);
                            ViewGroup.LayoutParams layoutParams = talentHeadlineView.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            talentHeadlineView.setLayoutParams(layoutParams);
                            if (talentHeadlineView.getTag() instanceof TalentHeadlineStatus) {
                                int talentSelectState = ((TalentHeadlineStatus) talentHeadlineView.getTag()).selectState;
                                if (talentSelectState == 3 || talentSelectState == 1) {
                                    sendMessage(Delegate.createMessage(205405));
                                }
                            }
                            talentHeadlineView.setTag(null);
                            if (tagList != null && tagList.size() > 0) {
                                mainHandler.postDelayed(autoScrollRunnable, 6000);
                            }
                        }
                    });
                }
                tagViewPager.setAlpha(1);
                tagViewPager.setVisibility(View.VISIBLE);
                if (headlineAnimatorSet != null) {
                    headlineAnimatorSet.start();
                }
                if (AppLog.isLoggable()) {
                    AppLog.debug("starTag", "mHideTalentHeadlineRunnable start - ");
                }
            }
        }
    };
    private StarTagBubble countdownHelper;
    private final boolean talentCountdownEnabled;
    private View pendingView;
    private int cornerRadiusPx;
    private ScrollInterceptorManager.ViewerScrollCallback scrollListener;
    private CountdownRunnable countdownRunnable;
    private boolean isHidden;
    private boolean rootViewInflated;

    public StarTagSpecialZoneDelegate2(Activity activity, LiveRoomHost host) {
        super(activity, host);
        headlineMaxMillis = FAConstant.getLiveRoomTalentHeadlineRoundExpire() * 1000L;
        roundMaxMillis = FAConstant.getLiveRoomTalentHeadlineRoundEnd() * 60L * 1000L;
        talentCountdownEnabled = FAConstant.isLiveRoomTalentHeadlineTopBarV2() && FAConstant.isTalentHeadlineSwitchOn();
        cornerRadiusPx = DisplayUtils.dpToPx(getContext2(), 50.0f);
        MoreTabCallbackRegistry.INSTANCE.addCallback(new MoreTabListener() {
            @Override
            public void onMoreTabOpen() {
                pauseTagScroll();
            }

            @Override
            public void onMoreTabClose() {
                resumeTagScroll();
            }
        });
        scrollListener = new ScrollInterceptorManager.ViewerScrollCallback() {
            @Override
            public void onScrollBegin(int position) {
                super.onScrollBegin(position);
                pauseTagScroll();
            }

            @Override
            public void onCancelSwitchRoom(boolean isScrollEnd) {
                super.onCancelSwitchRoom(isScrollEnd);
                resumeTagScroll();
            }
        };
        ScrollInterceptorManager.getInstance().register(scrollListener);
    }

    @Override
    public void onViewAttached(View view) {
        if (bottomLayout != null) {
            bottomLayout.setTouchTarget(view);
        } else {
            this.pendingView = view;
        }
    }

    @Override
    public void bindView(View view, boolean forceRebuild) {
        bindView(view);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        View contentView;
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            contentView = view.findViewById(ResourceIds.IdRes.star_tag_zone_stub_zoom);
        } else {
            contentView = view.findViewById(ResourceIds.IdRes.star_tag_zone_stub);
        }
        if (contentView == null) {
            contentView = view.findViewById(ResourceIds.IdRes.star_tag_bottom_layout);
        }
        if (contentView instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) contentView;
            viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    rootViewInflated = true;
                    rootView = inflated;
                    initViewPager();
                    AppLog.debug("onInflate hasRootViewInflated:" + rootViewInflated);
                }
            });
            rootView = viewStub;
        } else {
            rootView = contentView;
            initViewPager();
        }
    }

    private void initViewPager() {
        bottomLayout = rootView.findViewById(ResourceIds.IdRes.star_tag_bottom_layout);
        tagViewPager = rootView.findViewById(ResourceIds.IdRes.star_tag_view_pager);
        tagViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int currentPosition, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int currentPosition) {
                if (tagAdapter == null) {
                    return;
                }
                if (currentPosition == tagAdapter.getCount() - 1) {
                    mainHandler.removeCallbacks(showFirstPageRunnable);
                    mainHandler.postDelayed(showFirstPageRunnable, 500);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (pendingView != null) {
            bottomLayout.setTouchTarget(pendingView);
        }
    }

    @Override
    public void showTag() {
        if (isSpecialRoomMode()) {
            return;
        }
        requestTagList();
    }

    public static boolean isSpecialRoomMode() {
        return LiveRoomInOneStaticCache.isClanPkChatShown()
                || LiveRoomInOneStaticCache.isPkGiftActive()
                || LiveRoomInOneStaticCache.isClanPkLogoShown()
                || LiveRoomInOneStaticCache.isStarDanceTagActive()
                || LiveRoomInOneStaticCache.isHourlyRankDanceActive()
                || LiveRoomInOneStaticCache.isHourlyRankAreaActive()
                || LiveRoomInOneStaticCache.isRedPacketCoinEntranceActive();
    }

    private void requestTagList() {
        StarTagApi.fetchStarTagList(new ListCallback<StarTagEntity>() {

            @Override
            public void onDataParsed(List<StarTagEntity> list) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (shownTagIds != null) {
                    shownTagIds.clear();
                }
                if (list != null && list.size() > 0) {
                    tagList.clear();
                    NewUserInfo userInfo = LiveRoomInOneStaticCache.getNewUserInfo();
                    if (userInfo != null && userInfo.getNewStat() == 1) {
                        for (StarTagEntity starTagEntity : list) {
                            if (!userInfo.getRightTopTagFilterKeyList().contains(String.valueOf(starTagEntity.getTagId())))
                                tagList.add(starTagEntity);
                        }
                    } else {
                        if (list.size() > 5) {
                            tagList.addAll(list.subList(0, 5));
                        } else {
                            tagList.addAll(list);
                        }
                    }
                    AppLog.debug("showOptionalTagTip hasRootViewInflated:" + rootViewInflated);
                    if (!rootViewInflated && rootView instanceof ViewStub) {
                        ViewStub viewStub = (ViewStub) rootView;
                        rootView = viewStub.inflate();
                        initViewPager();
                    }
                    if (rootView != null) {
                        applyTagList();
                    }
                } else {
                    clearTags();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    public void onEventMainThread(PkFlagEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        showTag();
    }

    private void refreshTagAdapter() {
        if (tagList == null || tagList.isEmpty()) {
            clearTags();
            return;
        }
        if (tagAdapter == null) {
            tagAdapter = new TagPagerAdapter();
        }
        tagViewPager.setAdapter(tagAdapter);
        tagAdapter.notifyDataSetChanged();
        tagViewPager.setOffscreenPageLimit(tagList.size());
        mainHandler.removeCallbacks(autoScrollRunnable);
        mainHandler.removeCallbacks(showFirstPageRunnable);
        if(tagList != null && tagList.size() > 1) {
            mainHandler.postDelayed(autoScrollRunnable, 6000);
        }
        reportTagShown(tagList.get(0));
    }

    private void pauseTagScroll() {
        if (AppLog.isLoggable()) {
            AppLog.debug("starTag", "pauseTagScroll");
        }
        mainHandler.removeCallbacks(autoScrollRunnable);
    }

    private void resumeTagScroll() {
        if (tagViewPager == null || tagAdapter == null || rootView == null) {
            return;
        }
        if (AppLog.isLoggable()) {
            AppLog.debug("starTag", "resumeTagScroll");
        }
        if(tagList != null && tagList.size() > 1) {
            mainHandler.postDelayed(autoScrollRunnable, 6000);
        }
    }

    private void reportTagShown(StarTagEntity tagEntity) {
        if (tagEntity == null) {
            return;
        }
        if (isHidden) {
            return;
        }
        if (shownTagIds != null && !shownTagIds.contains(tagEntity.getTagId())) {
            shownTagIds.add(tagEntity.getTagId());
            RoomLabelStats.reportEntranceShow(tagEntity.getTagId(), LiveRoomInOneStaticCache.getKugouId2(), LiveRoomInOneStaticCache.getRoomId3());
        }
    }

    private void applyTagList() {
        if (tagList == null || tagList.isEmpty()) {
            clearTags();
            return;
        }
        if (!isHidden) {
            setRootVisibility(View.VISIBLE);
        }
        refreshTagAdapter();
        sendMessage(createMessage(205406));
        if (isHidden) {
            mainHandler.removeCallbacks(autoScrollRunnable);
            mainHandler.removeCallbacks(showFirstPageRunnable);
        }
    }

    private void setRootVisibility(int visibility) {
        if (rootView != null && !(rootView instanceof ViewStub)) {
            rootView.setVisibility(visibility);
        }
    }

    public void onTimeChanged(long tagId) {
        String tagIds = buildTagIdsString();
        if (!TextUtils.isEmpty(tagIds)) {
            TagData tagData = new TagData();
            tagData.setCurrentTagId(tagId);
            tagData.setTagIds(tagIds);
            sendMessage(createMessageWithObject(205455, tagData));
        }
    }

    protected boolean isTagZoneEnabled() {
        return true;
    }

    private String buildTagIdsString() {
        StringBuilder sb = new StringBuilder();
        if (tagList != null && tagList.size() > 0) {
            if (FAConstant.isFloatTagTabNewUiEnabled()) {
                for (StarTagEntity tag : tagList) {
                    if (tag != null) {
                        if (tag.getSubType() == 1 || tag.getSubType() == 2
                                || tag.getSubType() == 3) {
                            sb.append(tag.getTagId()).append(",");
                        }
                    }
                }
            } else {
                for (StarTagEntity tag : tagList) {
                    if (tag != null) {
                        if (tag.getSubType() == 1 || tag.getSubType() == 2) {
                            sb.append(tag.getTagId()).append(",");
                        }
                    }
                }
            }
        }
        if (!StringUtils2.isEmpty(sb)) {
            sb = sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public void clearTags() {
        if (rootView != null) {
            setRootVisibility(View.GONE);
        }
        if (shownTagIds != null) {
            shownTagIds.clear();
        }
        isHidden = false;
        if (tagList != null) {
            tagList.clear();
        }
        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(autoScrollRunnable);
            mainHandler.removeCallbacks(showFirstPageRunnable);
            mainHandler.removeCallbacks(hideHeadlineRunnable);
        }
        if (tagViewPager != null) {
            tagViewPager.setVisibility(View.VISIBLE);
        }
        if (talentHeadlineView != null) {
            talentHeadlineView.setTag(null);
            talentHeadlineView.setVisibility(View.GONE);
        }
        if (countdownHelper != null) {
            countdownHelper.dismiss();
        }
        hideCountdown();
    }

    @Override
    public void onStateChanged(boolean hidden) {
        if (hidden) {
            if (rootView != null) {
                setRootVisibility(View.GONE);
                mainHandler.removeCallbacks(autoScrollRunnable);
                mainHandler.removeCallbacks(showFirstPageRunnable);
                isHidden = true;
            }
        } else {
            if (tagList == null || tagList.isEmpty()) {
                return;
            }
            if (isSpecialRoomMode()) {
                return;
            }
            if (rootView != null && isHidden) {
                setRootVisibility(View.VISIBLE);
                mainHandler.removeCallbacks(autoScrollRunnable);
                mainHandler.removeCallbacks(showFirstPageRunnable);
                mainHandler.postDelayed(autoScrollRunnable, 6000);
                isHidden = false;
            }
        }
    }

    @Override
    public void onDestroy2() {
        clearTags();
        dismissLoadingDialog();
    }

    @Override
    public void destroy() {
        super.destroy();
        ScrollInterceptorManager.getInstance().unregister(scrollListener);
        clearTags();
        dismissLoadingDialog();
    }

    @Override
    public void onTimeTick(long currentTime) {
        SocketManager.registerListener(currentTime, this, new int[]{});
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage == null || isActivityUnavailable()) {
            return;
        }
        AppLog.debug("StarTagSpecialZoneDelegate", "onMainThreadReceiveMessage：" + socketMessage);
        if (socketMessage.cmd == 302114) {
            showTag();
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(getActivity7(), 0)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onReady() {
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            if (tagAdapter != null) {
                tagAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onIndexChanged2(int position) {
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            if (tagAdapter != null) {
                tagAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void onTagDataChanged() {
        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
    }

    private void initTalentHeadlineViews() {
        if (talentHeadlineView == null) {
            talentHeadlineView = rootView.findViewById(ResourceIds.IdRes.talent_headline_layout);
            View.OnClickListener talentHeadlineOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FAConstant.isFloatTagTabNewUiEnabled()) {
                        onTimeChanged(10008L);
                        if (talentHeadlineView.getTag() instanceof TalentHeadlineStatus) {
                            TalentHeadlineStatus status = (TalentHeadlineStatus) talentHeadlineView.getTag();
                            reportHeadlineEvent(status, false);
                        }
                    }
                }
            };
            talentHeadlineView.setOnClickListener(talentHeadlineOnClickListener);
            talentHeadlineDismissView = rootView.findViewById(ResourceIds.IdRes.talent_headline_entry);
            talentHeadlineDismissView.setOnClickListener(talentHeadlineOnClickListener);
            talentHeadlineBadge = talentHeadlineView.findViewById(ResourceIds.IdRes.talent_headline_badge);
            talentHeadlineAvatar = talentHeadlineView.findViewById(ResourceIds.IdRes.talent_headline_avatar);
            talentHeadlineText = talentHeadlineView.findViewById(ResourceIds.IdRes.talent_headline_text);
            talentHeadlineText.setSingleLine();
            countdownText = rootView.findViewById(ResourceIds.IdRes.talent_headline_countdown);
        }
    }

    @Override
    public void onStatusChanged(TalentHeadlineStatus status) {
        if (tagViewPager == null || tagList == null || status == null) {
            return;
        }
        if (AppLog.isLoggable()) {
            AppLog.debug("starTag", "showTalentHeadlineTag state = " + status.selectState);
        }
        if (status.selectState == 3) {
            initTalentHeadlineViews();
            showSelectingHeadline(status);
        } else if (status.selectState == 1) {
            initTalentHeadlineViews();
            showVotingHeadline(status);
        } else if (status.selectState == 6
                || status.selectState == 0
                || status.selectState == 2) {
            if (talentHeadlineView != null && talentHeadlineView.getTag() instanceof TalentHeadlineStatus) {
                int state = ((TalentHeadlineStatus) talentHeadlineView.getTag()).selectState;
                if (state == 3) {
                    return;
                }
            }
            mainHandler.removeCallbacks(hideHeadlineRunnable);
            hideHeadlineRunnable.run();
        }
    }

    private void scrollToTalentTag() {
        int talentTabIndex = -1;
        for (int i = 0; i < tagList.size(); i++) {
            StarTagEntity tagEntity = tagList.get(i);
            if (tagEntity != null && tagEntity.getTagId() == 10008L) {
                talentTabIndex = tagList.indexOf(tagEntity);
                break;
            }
        }
        if (tagViewPager != null) {
            if (talentTabIndex >= 0 && talentTabIndex < tagAdapter.getCount()) {
                tagViewPager.setCurrentItem(talentTabIndex);
                mainHandler.removeCallbacks(autoScrollRunnable);
            }
            tagViewPager.setVisibility(View.GONE);
        }
    }

    private void showSelectingHeadline(TalentHeadlineStatus status) {
        if (talentHeadlineView == null) {
            return;
        }
        long maxRemainTime = status.roundExpire * 1000L - System.currentTimeMillis();
        maxRemainTime = Math.min(maxRemainTime, headlineMaxMillis);
        if (maxRemainTime <= 0) {
            if (status.kugouId != LiveRoomInOneStaticCache.getKugouId2()) {
                sendMessage(Delegate.createMessage(205405));
            }
            return;
        }
        if (talentHeadlineView.getTag() instanceof TalentHeadlineStatus) {
            int state = ((TalentHeadlineStatus) talentHeadlineView.getTag()).selectState;
            if (state == 3) {
                return;
            }
        }
        applyHeadlineBackground(status.selectState);
        resetHeadlineWidth();
        scrollToTalentTag();
        int visibilitySelf = View.VISIBLE;
        long remainTimeSeconds = maxRemainTime / 1000;
        boolean showCountdownHelper = showCountdownHelper(status, remainTimeSeconds);
        if (showCountdownHelper) {
            visibilitySelf = View.INVISIBLE;
        }
        talentHeadlineView.setVisibility(visibilitySelf);
        ImageLoader.with2(getContext2())
                .buildRequest(ImageUrlUtils.toImageUrl(ImageUrlHelper.getImageUrl(status.userLogo, "")))
                .placeholder(ResourceIds.DrawableRes.default_user_avatar)
                .build()
                .into(talentHeadlineAvatar);
        if (TextUtils.isEmpty(status.subTitle)) {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(status.nickName);
            if (status.performType == 2) {
                sb.append("");
            } else {
                sb.append("");
            }
            sb.append("表演获得全站才艺头条");
            talentHeadlineText.setText(sb.toString());
        } else {
            talentHeadlineText.setText(status.subTitle);
        }
        if (talentCountdownEnabled) {
            String text = status.getPreText() + status.getResultText();
            talentHeadlineText.setText(text);
        }
        talentHeadlineText.requestFocus();
        talentHeadlineText.setSingleLine();
        talentHeadlineView.setTag(status);
        mainHandler.removeCallbacks(hideHeadlineRunnable);
        mainHandler.postDelayed(hideHeadlineRunnable, maxRemainTime);
        updateCountdown(remainTimeSeconds);
        reportHeadlineEvent(status, true);
    }

    private void showVotingHeadline(TalentHeadlineStatus status) {
        if (talentHeadlineView == null) {
            return;
        }
        if (talentHeadlineView.getTag() instanceof TalentHeadlineStatus) {
            int state = ((TalentHeadlineStatus) talentHeadlineView.getTag()).selectState;
            if (state == 3) {
                return;
            }
        }
        long maxRemainTime = status.roundEnd * 1000L - System.currentTimeMillis();
        maxRemainTime = Math.min(maxRemainTime, roundMaxMillis);
        if (maxRemainTime <= 0) {
            return;
        }
        applyHeadlineBackground(status.selectState);
        resetHeadlineWidth();
        scrollToTalentTag();
        hideCountdown();
        talentHeadlineView.setVisibility(View.VISIBLE);
        ImageLoader.with2(getContext2())
                .buildRequest(ImageUrlUtils.toImageUrl(ImageUrlHelper.getImageUrl(status.userLogo, "")))
                .placeholder(ResourceIds.DrawableRes.default_user_avatar)
                .build()
                .into(talentHeadlineAvatar);
        if (TextUtils.isEmpty(status.subTitle)) {
            String nickName = status.nickName;
            talentHeadlineText.setText(nickName + "正在参与才艺头条选拔，快来点赞支持！");
        } else {
            talentHeadlineText.setText(status.subTitle);
        }
        talentHeadlineText.requestFocus();
        talentHeadlineText.setSingleLine();
        talentHeadlineView.setTag(status);
        mainHandler.removeCallbacks(hideHeadlineRunnable);
        mainHandler.postDelayed(hideHeadlineRunnable, maxRemainTime);
        if (AppLog.isLoggable()) {
            updateCountdown(maxRemainTime / 1000);
        }
        reportHeadlineEvent(status, true);
    }

    private void updateCountdown(long remainTime) {
        if (!talentCountdownEnabled) {
            return;
        }
        if (remainTime < 0) {
            return;
        }
        View view = talentHeadlineView;
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        if (countdownText != null) {
            String countdown = remainTime + "";
            countdownText.setText(countdown);
            if (countdownText.getVisibility() != View.VISIBLE) {
                int maxWidth = DisplayUtils.getScreenWidth(getActivity7());
                int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                countdownText.measure(widthSpec, heightSpec);
                int width = countdownText.getMeasuredWidth();
                int minWidth = DisplayUtils.dpToPx(getContext2(), 22);
                width = Math.max(width, minWidth);
                ViewGroup.LayoutParams layoutParams = countdownText.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = width;
                    countdownText.setLayoutParams(layoutParams);
                }
                countdownText.setVisibility(View.VISIBLE);
            }
            if (countdownHelper != null) {
                countdownHelper.setCountdownText(countdown, true);
            }
        }
        if (remainTime > 0) {
            if (countdownRunnable == null) {
                countdownRunnable = new CountdownRunnable();
            }
            countdownRunnable.elapsedSeconds = remainTime;
            mainHandler.postDelayed(countdownRunnable, 1000);
        }
    }

    private void hideCountdown() {
        hideCountdownText();
    }

    private void hideCountdownText() {
        mainHandler.removeCallbacks(countdownRunnable);
        if (countdownText != null) {
            if (countdownText.getVisibility() != View.GONE) {
                countdownText.setVisibility(View.GONE);
            }
        }
    }

    private boolean showCountdownHelper(TalentHeadlineStatus status, long remainTime) {
        if (!talentCountdownEnabled) {
            return false;
        }
        if (remainTime < 10) {
            return false;
        }
        if (countdownHelper == null) {
            countdownHelper = new StarTagBubble(rootView);
            countdownHelper.bindViews(talentHeadlineView, talentHeadlineBadge);
            countdownHelper.setChecker(new StarTagBubble.VisibilityChecker() {
                @Override
                public boolean isSatisfied() {
                    return !isActivityUnavailable() && tagViewPager != null && tagViewPager.getVisibility() == View.GONE;
                }
            });
        }
        countdownHelper.show(status, remainTime);
        return true;
    }

    private void resetHeadlineWidth() {
        if (talentHeadlineView == null) {
            return;
        }
        ViewGroup.LayoutParams params = talentHeadlineView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        talentHeadlineView.setLayoutParams(params);
    }

    private void applyHeadlineBackground(int selectState) {
        if (!talentCountdownEnabled) {
            return;
        }
        int bgRes, textColor;
        if (selectState == 3) {
            bgRes = ResourceIds.DrawableRes.talent_headline_bg_selecting;
            textColor = ResourceIds.ColorIds.star_tag_text_light;
        } else {
            bgRes = ResourceIds.DrawableRes.talent_headline_bg_normal;
            textColor = ResourceIds.ColorIds.star_tag_text_light;
        }
        talentHeadlineView.setBackgroundResource(bgRes);
        talentHeadlineText.setTextColor(ContextCompat.getColor(getContext2(), textColor));
    }

    private void reportHeadlineEvent(TalentHeadlineStatus status, boolean isShow) {
        JSONObject json = new JSONObject();
        try {
            json.put("", status.kugouId);
            if (status.selectState == 3) {
                json.put("type", "1");
            } else if (status.selectState == 1) {
                json.put("type", "2");
            }
            json.put("contenttype", status.performType);
            String jsonString = json.toString();
            jsonString = com.zaltatro.dorvatia.allinone.common.utils.StringUtils2.encode(jsonString);
            if (isShow) {
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getContext2(), "fx_talentheadline_tab_show", jsonString);
            } else {
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getContext2(), "fx_talentheadline_tab_click", jsonString);
            }
        } catch (JSONException e) {

        }
    }

    class TagPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getTagCount() < 2 ? getTagCount() : getTagCount() + 1;
        }

        private int getTagCount() {
            return tagList == null ? 0 : tagList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            if (ViewerFeatureSwitch.isZoomAllowed()) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = position % getTagCount();
            AppLog.debug("startTag", "instantiateItem:" + position + "  realPosition:" + realPosition);
            TagItemHolder holder = holderCache.get(position);
            if (holder == null) {
                View v;
                if (ViewerFeatureSwitch.isZoomAllowed()) {
                    v = LayoutInflater.from(getContext2()).inflate(ResourceIds.LayoutRes.star_tag_item_zoom, container, false);
                } else {
                    v = LayoutInflater.from(getContext2()).inflate(ResourceIds.LayoutRes.star_tag_item, container, false);
                }
                holder = new TagItemHolder(v);
                holderCache.put(position, holder);
            }
            ViewParent parent = holder.itemView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(holder.itemView);
            }
            holder.bindTag(tagList.get(realPosition));
            container.addView(holder.itemView);
            return holder.itemView;
        }

        class TagItemHolder {
            TextView tagNameView;
            ImageView tagIconView;
            View tagContainer;
            ImageView tagArrowView;
            private View itemView;

            public TagItemHolder(View itemView) {
                this.itemView = itemView;
                tagNameView = itemView.findViewById(ResourceIds.IdRes.star_tag_name);
                tagIconView = itemView.findViewById(ResourceIds.IdRes.star_tag_icon);
                tagContainer = itemView.findViewById(ResourceIds.IdRes.star_tag_container);
                tagArrowView = itemView.findViewById(ResourceIds.IdRes.star_tag_arrow);
            }

            public void refreshStyle() {
                if (!NightModeManager.getInstance().isNightMode() && !LiveRoomInOneStaticCache.isLandscapeMode()) {
                    tagContainer.setBackgroundResource(ResourceIds.DrawableRes.star_tag_bg_light);
                    tagNameView.setTextColor(getResources2().getColor(ResourceIds.ColorIds.star_tag_text_dark));
                    tagArrowView.setColorFilter(getResources2().getColor(ResourceIds.ColorIds.star_tag_text_dark));
                } else {
                    tagContainer.setBackgroundResource(ResourceIds.DrawableRes.star_tag_bg_dark);
                    tagNameView.setTextColor(getResources2().getColor(ResourceIds.ColorIds.star_tag_text_light));
                    tagArrowView.setColorFilter(null);
                }
            }

            public void bindTag(final StarTagEntity tag) {
                tagNameView.setText(tag.getTagName());
                ImageLoader.with2(getContext2())
                        .buildRequest(tag.getTagIcon())
                        .placeholder(ResourceIds.DrawableRes.star_tag_icon_placeholder)
                        .into(tagIconView);
                if (ViewerFeatureSwitch.isZoomAllowed()) {
                    refreshStyle();
                } else {
                    if (StringUtils2.isEmpty(tag.getTagColor())) {
                        tagContainer.setBackgroundResource(ResourceIds.DrawableRes.star_tag_default_bg);
                    } else {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setShape(GradientDrawable.RECTANGLE);
                        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                        drawable.setCornerRadius(cornerRadiusPx);
                        String[] colors = tag.getTagColor().split(",");
                        if (colors != null && colors.length > 1) {
                            int length = colors.length > 3 ? 3 : colors.length;
                            int[] tagColors = new int[length];
                            for (int i = 0; i < length; i++) {
                                tagColors[i] = ColorUtils2.parseColorOrDefault(colors[i], getContext2().getResources().getColor(ResourceIds.ColorIds.star_tag_default_color));
                            }
                            drawable.setColors(tagColors);
                        } else {
                            int color = 0;
                            if (colors != null && colors.length > 0) {
                                color = ColorUtils2.parseColorOrDefault(colors[0], getContext2().getResources().getColor(ResourceIds.ColorIds.star_tag_default_color));
                            }
                            color = color == 0 ? getContext2().getResources().getColor(ResourceIds.ColorIds.star_tag_default_color) : color;
                            drawable.setColor(color);
                        }
                        tagContainer.setBackground(drawable);
                    }
                }
                tagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tag == null) {
                            return;
                        }
                        if (FAConstant.isFloatTagTabNewUiEnabled()) {
                            if (tag.getSubType() == 3) {
                                if(tag.getTagId() == 10008L) {
                                    onTimeChanged(tag.getTagId());
                                    return;
                                } else {
                                    if (tagRequesting) {
                                        return;
                                    }
                                    tagRequesting = true;
                                    showLoadingDialog();
                                    StarTagApi.fetchAllTagList(buildTagIdsString(), new ObjectCallback<StarAllTagEntity>() {
                                        @Override
                                        public void onSuccess(StarAllTagEntity baseEntity) {
                                            onTagListLoaded(baseEntity);
                                        }

                                        public void onTagListLoaded(StarAllTagEntity allTagEntity) {
                                            tagRequesting = false;
                                            if (isActivityUnavailable()) {
                                                return;

                                            }
                                            dismissLoadingDialog();
                                            if (tag == null) {
                                                return;
                                            }
                                            boolean isTagInAllTagList = false;
                                            if (allTagEntity != null && allTagEntity.getTagList() != null && allTagEntity.getTagList().size() > 0) {
                                                List<StarTagEntity> allTagList = allTagEntity.getTagList();
                                                for (int i = 0; i < allTagList.size(); i++) {
                                                    StarTagEntity starTagEntity = allTagList.get(i);
                                                    if (starTagEntity != null && starTagEntity.getTagId() == tag.getTagId()) {
                                                        isTagInAllTagList = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (isTagInAllTagList) {
                                                onTimeChanged(tag.getTagId());
                                            } else {
                                                WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(tag.getH5Link(), false);
                                                webDialogParams.display = 1;
                                                EventBus2.getDefault().post(new GetCommonWebUrlEvent(tag.getH5Link(), webDialogParams));
                                            }
                                        }

                                        @Override
                                        public void onFail(Integer errorCode, String errorMsg) {
                                            tagRequesting = false;
                                            if (isActivityUnavailable()) {
                                                return;

                                            }
                                            dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onNetworkError() {
                                            tagRequesting = false;
                                            if (isActivityUnavailable()) {
                                                return;

                                            }
                                            dismissLoadingDialog();
                                        }
                                    });
                                }
                            } else {
                                onTimeChanged(tag.getTagId());
                            }
                        } else {
                            if (tag.getSubType() == 3) {
                                WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(tag.getH5Link(), false);
                                webDialogParams.display = 1;
                                EventBus2.getDefault().post(new GetCommonWebUrlEvent(tag.getH5Link(), webDialogParams));
                            } else {
                                onTimeChanged(tag.getTagId());
                            }
                        }
                        RoomLabelStats.reportEntranceClick(tag.getTagId(), LiveRoomInOneStaticCache.getKugouId2(), LiveRoomInOneStaticCache.getRoomId3());
                    }
                });
            }
        }

        private void setCurrentItemSilently(int currentItem) {
            try {
                tagViewPager.setCurrentItem(currentItem, false);
            } catch (IllegalStateException e) {

            }
        }
    }

    private final class CountdownRunnable implements Runnable {
        public long elapsedSeconds = 0;

        @Override
        public void run() {
            elapsedSeconds--;
            updateCountdown(elapsedSeconds);
        }
    }
}
