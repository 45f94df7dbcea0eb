package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.zone;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.entity.StarOptionalTagConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.api.StarOptionalTagApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.api.StarTagApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarOptionalTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;

import java.util.List;

public class StarTagSpecialZoneDelegate extends StarTagDelegate implements SocketMessageListener, IndexCallback {

    private StarOptionalTagEntity currentTag;
    private View rootView;
    private TextView tagText;
    private ImageView iconView;
    private ImageView tagArrow;
    private ImageView badgeView;
    private AnimationDrawable iconAnimation;
    private Drawable defaultIcon;
    private int frameCount = 30;//要执行的帧数
    private int frameDuration = 85;//动画播放的间隔时间
    private boolean starMode;//true 为主播端，false 为观众端
    private boolean visibleFlag;
    private boolean hiddenTemporarily;//隐藏
    private boolean rootViewInflated;//是否已经ViewStub占位与膨胀

    public StarTagSpecialZoneDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    public StarTagSpecialZoneDelegate(Activity activity, LiveRoomHost host, boolean starMode) {
        super(activity, host);
        this.starMode = starMode;
    }

    @Override
    public void bindView(View view, boolean visibilityFlag) {
        this.visibleFlag = visibilityFlag;
        bindView(view);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        View root;
        if (shouldUseStarLayout()) {
            root = this.view.findViewById(ResourceIds.id.star_tag_zone_star_stub);
        } else {
            root = this.view.findViewById(ResourceIds.id.star_tag_zone_stub);
        }
        if (root == null) {
            root = this.view.findViewById(ResourceIds.id.star_tag_zone_fallback_stub);
        }
        if (root instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) root;
            viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    rootViewInflated = true;
                    rootView = inflated;
                    AppLog.debug("onInflate hasRootViewInflated:" + rootViewInflated);
                }
            });
            this.rootView = viewStub;
        } else {
            this.rootView = root;
        }
    }

    public boolean shouldUseStarLayout() {
        boolean use = (ViewerFeatureSwitch.isZoomAllowed() && !starMode) || starMode && ViewerFeatureSwitch.isFlagCEnabled();
        return use;
    }

    public void setTagText(StarOptionalTagEntity starOptionalTagEntity) {
        if (isActivityUnavailable()) {
            return;
        }
        if (tagText != null) {
            tagText.setText(starOptionalTagEntity.tagName);
        }
    }

    @Override
    public void showTag() {
        if (shouldHideTag()) {
            return;
        }
        AppLog.debug("showTagIfNeed");
        StarOptionalTagApi.fetchOptionalTagConfig(new ResponseCallback<PhpRetEntity<StarOptionalTagConfigEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<StarOptionalTagConfigEntity>> netResponse) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (netResponse.body != null && netResponse.body.ret == 0 && netResponse.body.data != null) {
                    StarOptionalTagConfigEntity starTagConfigEntity = netResponse.body.data;
                    AppLog.debug("StarTagSpecialZoneDelegate", "fetchStarTagConfig onSuccess starTagConfigEntity:" + starTagConfigEntity);
                    if (starTagConfigEntity.mobileUserShowTip == 1) {
                        fetchSelectedTag(starTagConfigEntity.tagIconUrl);
                    } else {
                        resetTag();
                    }
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<StarOptionalTagConfigEntity>> netResponse) {
                AppLog.error("StarTagSpecialZoneDelegate", "fetchStarTagConfig onFailure");
            }
        });
    }

    private boolean shouldHideTag() {
        if (starMode) {
            if (!MobileLiveStaticCache.isLiveModeNormal() || MobileLiveStaticCache.isMicLocked() || MobileLiveStaticCache.isFeatureDisabledB()) {
                return true;
            }
        } else {
            if (LiveRoomInOneStaticCache.getClanPkChatText() || LiveRoomInOneStaticCache.isPkGiftShown() || LiveRoomInOneStaticCache.getClanPkLogoUrl()
                    || LiveRoomInOneStaticCache.getStarDanceTagTrafficRewardUrl() || LiveRoomInOneStaticCache.isHourlyRankDanceOn() || LiveRoomInOneStaticCache.isHourlyRankAreaOn()) {
                return true;
            }
        }
        return false;
    }

    private void fetchSelectedTag(String tagIconUrl) {
        StarTagApi.fetchStarOptionalTagList(new ResponseCallback<PhpRetEntity<List<StarOptionalTagEntity>>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<List<StarOptionalTagEntity>>> netResponse) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (netResponse.body != null && netResponse.body.ret == 0 && netResponse.body.data != null) {
                    List<StarOptionalTagEntity> starTagEntities = netResponse.body.data;
                    if (starTagEntities.size() > 0) {
                        AppLog.debug("showOptionalTagTip hasRootViewInflated:" + rootViewInflated);
                        if (!rootViewInflated && rootView instanceof ViewStub) {
                            ViewStub viewStub = (ViewStub) rootView;
                            rootView = viewStub.inflate();
                        }
                        StarOptionalTagEntity starOptionalTagEntity = starTagEntities.get(0);
                        AppLog.debug("StarTagSpecialZoneDelegate", "fetchStarSelectedTag onSuccess starOptionalTagEntity:" + starOptionalTagEntity);
                        if (rootView != null) {
                            showTip(starOptionalTagEntity, tagIconUrl);
                        }
                    } else {
                        resetTag();
                    }
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<List<StarOptionalTagEntity>>> netResponse) {
                AppLog.error("StarTagSpecialZoneDelegate", "fetchStarSelectedTag onFailure");
            }
        });
    }

    private void showTip(final StarOptionalTagEntity starOptionalTagEntity, final String tagIconUrl) {
        if (isActivityUnavailable()) {
            return;
        }
        if (starOptionalTagEntity == null) {
            return;
        }
        currentTag = starOptionalTagEntity;
        AppLog.debug("StarTagSpecialZoneDelegate", "showTip starOptionalTagEntity:" + starOptionalTagEntity);
        setRootVisibility(View.VISIBLE);
        tagText = rootView.findViewById(ResourceIds.id.star_tag_zone_name);
        tagArrow = rootView.findViewById(ResourceIds.id.star_tag_zone_arrow);
        if (starMode) {
            tagText.setTextSize(12);
            rootView.setPadding(0, 0, DisplayUtils.dip2px(getContext(), 7.0f), 0);
        }
        iconView = rootView.findViewById(ResourceIds.id.star_tag_zone_icon);
        badgeView = rootView.findViewById(ResourceIds.id.star_tag_zone_badge);
        if (starMode) {
            badgeView.setVisibility(View.VISIBLE);
        }
        refreshIcon();
        tagText.setText(starOptionalTagEntity.tagName);//text
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starMode) {
                    StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_livetags_stars_entrance_click.getKey());
                    sendMessage(Delegate.createMessage(205330));
                } else {
                    StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_livetags_audience_entrance_click.getKey());
                    sendTagZoneMessage(starOptionalTagEntity, tagIconUrl);
                }
                if (iconAnimation != null && iconAnimation.isRunning()) {
                    iconAnimation.stop();
                }
            }
        });
    }

    private void setRootVisibility(int visibility) {
        if (rootView == null || rootView instanceof ViewStub) {
            return;
        }
        rootView.setVisibility(visibility);
        if (CoreProvider.isKugouApp()) {
            sendMessage(createMessage(205291));
        }
    }

    private void refreshIcon() {
        if (iconView == null || iconAnimation != null) {
            return;
        }
        iconAnimation = loadIconAnimation();
        if (iconAnimation == null) {
            AppLog.debug("set defaultIcon");
            if (defaultIcon == null) {
                defaultIcon = getContext().getResources().getDrawable(ResourceIds.drawable.star_tag_zone_default_icon);
            }
            iconView.setImageDrawable(defaultIcon);
        } else {
            iconView.setImageDrawable(iconAnimation);
            if (iconAnimation.isRunning()) {
                iconAnimation.stop();
            }
            iconAnimation.start();
            AppLog.debug("start IconAnimation");
        }
    }


    // 任一帧加载失败或出现异常时返回 null
    private AnimationDrawable loadIconAnimation() {
        SkinResourceManager skinResourceManager = SkinResourceManager.getInstance(getContext());
        AnimationDrawable animationDrawable = null;
        try {
            AnimationDrawable frames = new AnimationDrawable();
            frames.setOneShot(false);
            Drawable drawable;
            for (int i = 0; i <= frameCount; i++) {
                drawable = skinResourceManager.getDrawable(String.format("fx_popoup_icon_tag_000%02d", i));
                if (drawable == null) {
                    AppLog.error("start_animation res drawable load failed.");
                    return null;
                }
                frames.addFrame(drawable, frameDuration);
            }
            animationDrawable = frames;
        } catch (Exception e) {
        }
        return animationDrawable;
    }

    private void sendTagZoneMessage(StarOptionalTagEntity starOptionalTagEntity, String tagIconUrl) {
        StarTagZoneDialog.StarTagInfo tagInfo = new StarTagZoneDialog.StarTagInfo();
        tagInfo.cid = starOptionalTagEntity.operateTag;
        tagInfo.title = starOptionalTagEntity.tagName;
        tagInfo.subtitle = starOptionalTagEntity.summary;
        tagInfo.coverUrl = tagIconUrl;
        // 通知直播间展示星标专区列表
        sendMessage(createMessageWithObject(205285, tagInfo));
        AppLog.debug("StarTagSpecialZoneDelegate", "sendMessageToLiveRoom MESSAGE_SHOW_STAR_TAG_ZONE_LIST");
    }

    public void resetTag() {
        if (rootView != null) {
            setRootVisibility(View.GONE);
            rootView.setTranslationY(0);
        }
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
        if (iconAnimation != null && iconAnimation.isRunning()) {
            iconAnimation.stop();
            iconAnimation = null;
        }
        if (iconView != null) {
            iconView.setImageDrawable(null);
        }
        hiddenTemporarily = false;
        currentTag = null;
    }

    public void hideView() {
        if (rootView != null) {
            setRootVisibility(View.GONE);
        }
    }

    public void showView() {
        if (currentTag != null && rootView != null) {
            setRootVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStateChanged(boolean show) {
        if (show) {
            if (rootView != null) {
                setRootVisibility(View.GONE);
                hiddenTemporarily = true;
            }
        } else {
            if (currentTag != null && !shouldHideTag()) {
                if (rootView != null && hiddenTemporarily) {
                    setRootVisibility(View.VISIBLE);
                    hiddenTemporarily = false;
                }
            }
        }
    }

    @Override
    public void onViewReset() {
        resetTag();
    }

    @Override
    public void destroy() {
        super.destroy();
        resetTag();
    }

    @Override
    public void registerSocket(long id) {
        SocketManager.register(id, this, new int[]{});
    }

    @Override
    public void onSocketMessageReceived(SocketMessage socketMessage) {
        if (socketMessage == null || isActivityUnavailable()) {
            return;
        }
        if (starMode) {
            return;
        }
        if (TextUtils.isEmpty(socketMessage.content)) {
            return;
        }
        AppLog.debug("StarTagSpecialZoneDelegate", "onMainThreadReceiveMessage：" + socketMessage);
        if (socketMessage.cmd == 302114) {
            showTag();
        }
    }

    @Override
    public void onPanelVisibilityChanged(boolean isFirstLoad, int pagerIndex) {
        if (rootView == null) {
            return;
        }
        if (shouldHideTag()) {
            return;
        }
        if (ViewerFeatureSwitch.isZoomAllowed() && !starMode) {
            if (isFirstLoad) {
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onIndexChanged2(int index) {
        if (rootView == null || tagText == null || tagArrow == null) {
            return;
        }
        if (index == 1) {
            rootView.setBackgroundResource(ResourceIds.drawable.star_tag_zone_bg_alt);
            tagText.setTextColor(getResources().getColor(ResourceIds.color.star_tag_zone_text_alt));
            tagArrow.setColorFilter(getResources().getColor(ResourceIds.color.star_tag_zone_text_alt));
        } else {
            rootView.setBackgroundResource(ResourceIds.drawable.star_tag_zone_bg);
            tagText.setTextColor(getResources().getColor(ResourceIds.color.star_tag_zone_text));
            tagArrow.setColorFilter(null);
        }
    }
}
