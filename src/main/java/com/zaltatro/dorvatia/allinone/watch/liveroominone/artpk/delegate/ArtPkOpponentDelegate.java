/*
 * Shows the PK opponent's avatar, name and follow button over the live room. onRoomModeChanged and
 * onStateChanged decide whether the panel is shown; refreshPkInfo then reads ArtPkInfo from the
 * mobile-live or live-room cache, fills the opponent fields from the side that is not ours, and
 * starts a follow-status query. The query result, FollowChangeEvent and UserStatusEvent drive the
 * follow button and how far the name is truncated, and the sound and baping events shorten the
 * name further in multi-match PK. Clicks and follow actions read the opponent fields that
 * refreshPkInfo or refreshCrossPk last wrote, so one of them must run before those paths give
 * useful ids.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.DrawableRes;
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.IdRes;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.PkBapingStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.pkSoundStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ExternalRoomJumpHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.FASlidingSupportLinearLayoutContainer;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;

/**
 * PK 对手主播昵称 + 关注按钮委托，仅在 PK 模式下显示。
 *
 * <p>对手信息取自 {@link ArtPkInfo}：{@code isMaster == 1} 时取对方（{@code competitor*}），
 * 否则取 {@code master*}。
 *
 * <p>已关注时隐藏关注按钮；跨平台 PK 时关注按钮不显示。
 */
public class ArtPkOpponentDelegate extends ResettableMediaDelegate implements View.OnClickListener, LiveRoomModeListener {

    /**
     * The view fields are looked up again by bindViews on every refresh and stay null until the
     * first refresh.
     */
    private TextView nameView;
    private TextView followView;
    private RoundedImageView avatarView;
    /**
     * Read by bindViews, so it must be set before the first refresh to register the sliding
     * target.
     */
    private View anchorView;
    /**
     * The last mode given to onRoomModeChanged; onPlayStateChanged only changes visibility while
     * this is PK, and onDestroy2 clears it.
     */
    private LiveRoomMode roomMode;
    /**
     * Used for the follow query, for following, and to match FollowChangeEvent; values of zero or
     * less are rejected before following.
     */
    private long opponentUserId;
    /**
     * Checked and used only on the follow path that runs when the new-user block is enabled.
     */
    private long opponentKugouId;
    /**
     * Each truncate result is written back here, so later truncations start from the already
     * shortened text until a refresh reloads the name from the cache.
     */
    private String opponentNickName;
    /**
     * Keeps one follow-status query in flight at a time; all three callbacks reset it.
     */
    private boolean requestingFollow;
    /**
     * Set while playback is paused; hideIfNeeded reads it after the panel is shown.
     */
    private boolean pkSuspended = false;
    /**
     * Chooses MobileLiveStaticCache over LiveRoomInOneStaticCache and changes how baping events
     * and avatar clicks behave.
     */
    private boolean isMobileLive;
    /**
     * Top margins in pixels, converted once in the constructor and picked by updateLayout.
     */
    private int smallMargin;
    private int largeMargin;

    /**
     * Defaults to the non-mobile-live cache and behaviour.
     */
    public ArtPkOpponentDelegate(Activity activity, LiveRoomHost host) {
        this(activity, host, false);
    }

    public ArtPkOpponentDelegate(Activity activity, LiveRoomHost host, boolean isMobileLive) {
        super(activity, host);
        this.isMobileLive = isMobileLive;
        smallMargin = DisplayUtils.dip2px(activity, 10.0F);
        largeMargin = DisplayUtils.dip2px(activity, 25.0f);
    }

    /**
     * Clearing roomMode stops a later onPlayStateChanged from showing the panel again after
     * teardown.
     */
    @Override
    public void onDestroy2() {
        setPanelVisible(false);
        roomMode = null;
    }

    /**
     * Resets the name-length flags so the next PK starts from the default 8-character name.
     */
    @Override
    public void destroy() {
        super.destroy();
        bapingActive = false;
        soundActive = false;
        nameShortened = false;
    }

    /**
     * In a PK of several screens the panel sits closer to the top (10dp) than in a two-screen PK
     * (25dp).
     */
    public void updateLayout(boolean isMultiScreen, int offset) {
        // Nothing to lay out before bindView has supplied the panel.
        if (view == null) {
            return;
        }
        // Assumes the parent gives margin layout params; the cast fails otherwise.
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = isMultiScreen ? smallMargin : largeMargin;
        view.setLayoutParams(lp);
    }

    /**
     * Call before the panel is refreshed, because bindViews reads the anchor only at that time.
     */
    public void setAnchorView(View view) {
        anchorView = view;
    }

    @Override
    public void bindView(View view) {
        // A ViewStub is replaced by its inflated layout, and that layout becomes the panel.
        if (view instanceof ViewStub) {
            this.view = ((ViewStub) view).inflate();
        } else {
            this.view = view;
        }
    }

    /** 从 PK 缓存中实时读取最新对手信息（含跨平台 PK 信息）。 */
    private void refreshPkInfo() {
        // Skips the work when the activity is gone or no panel is bound.
        if (isActivityUnavailable() || view == null) {
            return;
        }
        // Looks the views up and sets the click listeners again on every refresh.
        bindViews();
        ArtPkInfo pkInfo = isMobileLive ? MobileLiveStaticCache.getArtPk() : LiveRoomInOneStaticCache.getArtPkInfo();

        // With no PK info the panel is hidden only when opponent info is required; otherwise it
        // keeps whatever it showed before.
        if (pkInfo == null && LiveRoomInOneStaticCache.isOpponentInfoRequired()) {
            setPanelVisible(false);
            return;
        }
        // Cross-platform PK takes its own path, with a longer name limit and no follow button.
        if (pkInfo != null && pkInfo.isCrossPlatfromPk()) {
            refreshCrossPk(pkInfo);
            return;
        }
        if (pkInfo != null) {
            // isMaster == 1 means we hold the master side, so every opponent value comes from the
            // competitor fields; otherwise from the master fields.
            boolean isSelfMaster = pkInfo.isMaster == 1;
            boolean officialSinger = false;
            if (isSelfMaster) {
                // 自己是主播，对手 = competitor
                opponentUserId = pkInfo.competitorUserId;
                opponentKugouId = pkInfo.competitorKugouId;
                opponentNickName = pkInfo.competitorNickName;
                if (pkInfo.competitorVerifyInfo != null) {
                    officialSinger = SingerAuthHelper.shouldShowSingerBadge(pkInfo.competitorVerifyInfo.isOfficialSinger(),
                            pkInfo.competitorVerifyInfo.getSingerExt());
                }
            } else {
                // 自己是 competitor，对手 = master
                opponentUserId = pkInfo.masterUserId;
                opponentKugouId = pkInfo.masterKugouId;
                opponentNickName = pkInfo.masterNickName;
                if (pkInfo.masterVerifyInfo != null) {
                    officialSinger = SingerAuthHelper.shouldShowSingerBadge(pkInfo.masterVerifyInfo.isOfficialSinger(),
                            pkInfo.masterVerifyInfo.getSingerExt());
                }
            }
            // An empty or null nickname is replaced by a fixed placeholder name before truncation.
            if (TextUtils.isEmpty(opponentNickName)) {
                opponentNickName = "对方主播";
            }
            opponentNickName = ArtPkNameFormatter.truncate(opponentNickName, 8);
            avatarView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            // The name gets at most half the screen minus 85dp; e.g. a 1080px screen at density 3
            // gives 540 - 255 = 285px.
            nameView.setMaxWidth(DisplayUtils.getScreenWidth(getActivity()) / 2 - DisplayUtils.dip2px(getContext(), 85.0f));
            nameView.setText(opponentNickName);
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The badge is drawn only when SingerAuthHelper approves the opponent's verify info;
            // null verify info leaves the name without a badge.
            if (officialSinger) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.official_singer_icon, 0);
            } else {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The avatar comes from the same opponent side; in an inner cross PK an opponent
            // platform with platformId 1 and cross info uses the cross-info logo instead.
            String userLogo = isSelfMaster ? pkInfo.competitorUserLogo : pkInfo.masterUserLogo;
            if (pkInfo.isCrossPkInnerPk()) {
                ArtPkInfo.CrossPKInfoEntity opponentPlatform =
                        isSelfMaster ? pkInfo.competitorPlatformInfo : pkInfo.masterPlatformInfo;
                if (opponentPlatform != null
                        && opponentPlatform.platformId == 1
                        && opponentPlatform.crossInfo != null) {
                    userLogo = opponentPlatform.crossInfo.logo;
                }
            }
            ImageLoader.with2(getContext()).buildRequest(userLogo).placeholder(DrawableRes.default_avatar).into(avatarView);
            // Only queries the state here; auto-follow is requested solely from the login-status
            // event.
            requestFollowStatus(false);
        }
    }


    /**
     * Set true when updateFollowState sees a followed opponent in multi-match; while it is true
     * the sound and baping handlers truncate to 8 characters instead of 4.
     */
    private boolean nameShortened;
    /**
     * Set by status-1 sound events and cleared by other sound events and by destroy.
     */
    private boolean soundActive;
    /**
     * Tracked only outside mobile live; set and cleared by PkBapingStatusEvent.
     */
    private boolean bapingActive;

    /**
     * Acts only in multi-match PK after views are bound. Status 1 marks sound active and, if
     * baping is already active, truncates to 4 characters (8 when nameShortened); any other status
     * clears the flag and truncates to 8.
     */
    public void onEventMainThread(pkSoundStatusEvent event) {
        if (event != null && nameView != null && LiveRoomStateHelper.isMultiMatchType(isMobileLive)) {
            if (event.status == 1) {
                soundActive = true;
                if (bapingActive) {
                    opponentNickName = ArtPkNameFormatter.truncate(opponentNickName, nameShortened ? 8 : 4);
                    nameView.setText(opponentNickName);
                }
            } else {
                soundActive = false;
                opponentNickName = ArtPkNameFormatter.truncate(opponentNickName, 8);
                nameView.setText(opponentNickName);
            }
        }
    }

    /**
     * In mobile live a status-1 event shortens the name at once, without looking at sound state.
     * Elsewhere baping and sound must both be active; e.g. sound 1 then baping 1 on an unfollowed
     * opponent gives 4 characters, and baping 0 then truncates to 8.
     */
    public void onEventMainThread(PkBapingStatusEvent event) {
        if (event != null && nameView != null && LiveRoomStateHelper.isMultiMatchType(isMobileLive)) {
            if (event.status == 1) {
                if (isMobileLive) {
                    opponentNickName = ArtPkNameFormatter.truncate(opponentNickName, nameShortened ? 8 : 4);
                    nameView.setText(opponentNickName);
                } else {
                    bapingActive = true;
                    if (soundActive) {
                        opponentNickName = ArtPkNameFormatter.truncate(opponentNickName, nameShortened ? 8 : 4);
                        nameView.setText(opponentNickName);
                    }
                }
            } else {
                if(isMobileLive){
                    opponentNickName = ArtPkNameFormatter.truncate(opponentNickName, 8);
                    nameView.setText(opponentNickName);
                }else {
                    bapingActive = false;
                    opponentNickName = ArtPkNameFormatter.truncate(opponentNickName, 8);
                    nameView.setText(opponentNickName);
                }
            }
        }
    }

    /**
     * Stores the opponent ids and name from the side that is not ours, but updates the avatar and
     * name views only when the opponent platform's platformId is not 1 and it has cross info.
     */
    private void refreshCrossPk(ArtPkInfo pkInfo) {
        boolean isSelfMaster = pkInfo.isMaster == 1;
        ArtPkInfo.CrossPKInfoEntity opponentPlatform =
                isSelfMaster ? pkInfo.competitorPlatformInfo : pkInfo.masterPlatformInfo;
        if (isSelfMaster) {
            opponentUserId = pkInfo.competitorUserId;
            opponentKugouId = pkInfo.competitorKugouId;
            opponentNickName = pkInfo.competitorNickName;
        } else {
            opponentUserId = pkInfo.masterUserId;
            opponentKugouId = pkInfo.masterKugouId;
            opponentNickName = pkInfo.masterNickName;
        }
        if (TextUtils.isEmpty(opponentNickName)) {
            opponentNickName = "对方主播";
        }
        // Cross-platform names allow 14 characters, against 8 for a normal PK.
        opponentNickName = ArtPkNameFormatter.truncate(opponentNickName, 14);
        if (opponentPlatform != null && opponentPlatform.platformId != 1
                && opponentPlatform.crossInfo != null) {
            if (avatarView != null) {
                avatarView.setVisibility(View.VISIBLE);
                ImageLoader.with2(getContext()).buildRequest(opponentPlatform.crossInfo.logo)
                        .placeholder(DrawableRes.default_avatar).into(avatarView);
            }
            if (nameView != null) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setMaxWidth(DisplayUtils.getScreenWidth(getActivity()) / 2 - DisplayUtils.dip2px(getContext(), 85.0f));
                nameView.setText(opponentNickName);
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        // The follow button is hidden in every cross-platform case, and no follow query is made.
        if (followView != null) {
            followView.setVisibility(View.GONE);
        }
    }

    /**
     * The follow button goes to onClick, while the avatar, the name and the whole panel all go to
     * onAvatarClick.
     */
    private void bindViews() {
        if (view == null) {
            return;
        }
        View root = view;
        nameView = root.findViewById(IdRes.artpk_opponent_name);
        followView = root.findViewById(IdRes.artpk_opponent_follow);
        avatarView = root.findViewById(IdRes.artpk_opponent_avatar);
        followView.setOnClickListener(this);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAvatarClick();
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAvatarClick();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAvatarClick();
            }
        });
        // Registers the anchor as the sliding target under the "artpkFollow" key only when the
        // panel is that container type and an anchor was set.
        if (view != null && view instanceof FASlidingSupportLinearLayoutContainer && anchorView != null) {
            ((FASlidingSupportLinearLayoutContainer) view).setSlidingTarget(anchorView, "artpkFollow");
        }

    }

    /**
     * Reads the PK info fresh from the cache, not from the stored fields. In mobile live both
     * branches return, so clicks do nothing there; otherwise cross-platform PK opens the external
     * dialog and normal PK enters the opponent's room.
     */
    private void onAvatarClick() {
        ArtPkInfo pkInfo = isMobileLive ? MobileLiveStaticCache.getArtPk() : LiveRoomInOneStaticCache.getArtPkInfo();
        if (pkInfo == null) return;
        if (pkInfo.isCrossPlatfromPk()) {
            if (isMobileLive) {
                return;
            }
            showExternalPkDialog(pkInfo);
        } else {
            if (isMobileLive) {
                return;
            }
            enterOpponentRoom();
        }

    }

    /**
     * The jump dialog appears only when the opponent platform is not platformId 1 and carries
     * cross info; its message is built around the platform's display name.
     */
    private void showExternalPkDialog(ArtPkInfo pkInfo) {
        if (pkInfo == null) {
            return;
        }
        boolean isSelfMaster = pkInfo.isMaster == 1;
        ArtPkInfo.CrossPKInfoEntity opponentPlatform =
                isSelfMaster ? pkInfo.competitorPlatformInfo : pkInfo.masterPlatformInfo;
        if (opponentPlatform != null && opponentPlatform.platformId != 1
                && opponentPlatform.crossInfo != null) {
            final ArtPkInfo.CrossPKCrossInfo crossInfo = opponentPlatform.crossInfo;
            String message = String.format("%s%s%s", "是否前往", opponentPlatform.platformName, "进入ta的直播间?");
            ExternalRoomJumpHelper.showJumpDialog(getContext(),
                    crossInfo.packageName,
                    message,
                    crossInfo.url,
                    crossInfo.scheme,
                    new ExternalRoomJumpHelper.JumpCallback() {
                        @Override
                        public void onJump(int flag) {
                            // Posts message 653 to the host only for flag 1, but the statistics
                            // event below is sent for every jump.
                            if (flag == 1) {
                                sendMessage(Delegate.createMessage(653));
                            }
                            // The second value is "1" for a jump and "2" for a cancel; the third
                            // is "1" when platformId is 3 and "2" otherwise.
                            StatisticsEvents.onEvent(getContext(),
                                    "fx_externalpk_toexternalroom_click",
                                    String.valueOf(1),
                                    opponentPlatform.platformId == 3 ? "1" : "2",
                                    FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
                        }

                        @Override
                        public void onCancel() {
                            StatisticsEvents.onEvent(getContext(),
                                    "fx_externalpk_toexternalroom_click",
                                    String.valueOf(2),
                                    opponentPlatform.platformId == 3 ? "1" : "2",
                                    FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
                        }
                    });
            StatisticsEvents.onEvent(getContext(), "fx_externalpk_toexternalroom_show", FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
        }
        // Reported on every call, including when no dialog was shown.
        StatisticsEvents.onEvent(getContext(), "fx_externalpk_oppphoto_click", FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        if (isActivityUnavailable()) {
            return;
        }
        // The panel is shown only in PK mode when none of the cache flags disables it and
        // ArtPkHelper allows it; every other mode hides it.
        if (mode == LiveRoomMode.PK
                && !LiveRoomInOneStaticCache.isOpponentPanelDisabled()
                && !LiveRoomInOneStaticCache.isOpponentPanelBlocked()
                && !LiveRoomInOneStaticCache.isOpponentPanelBlocked()
                && ArtPkHelper.isOpponentPanelEnabled(isMobileLive)) {
            // Made visible before the refresh so refreshPkInfo can still hide it when required
            // info is missing.
            setPanelVisible(true);
            refreshPkInfo();
            // Runs last so that paused playback leaves the newly shown panel invisible.
            hideIfNeeded();
        } else {
            setPanelVisible(false);
        }
        // Recorded even when the panel is hidden, so onPlayStateChanged sees the current mode.
        roomMode = mode;
    }

    private void setPanelVisible(boolean visible) {
        if (view != null) {
            // GONE frees the panel's space; pause handling uses INVISIBLE, which keeps it.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 查询对手的关注状态；autoFollow 为 true 时按需自动关注对手。 */
    private void requestFollowStatus(final boolean autoFollow) {
        if (!GlobalUser.isLogin()) {
            return;
        }
        if (requestingFollow) {
            return;
        }
        requestingFollow = true;
        new FollowRequest(activity).queryFollowStatus(opponentUserId, new NetworkCallbacks.ObjectCallback<FollowEntity>() {
            @Override
            public void onSuccess(FollowEntity result) {
                // The flag is cleared before the other checks, so a result arriving after the
                // activity is gone still allows new queries.
                requestingFollow = false;
                if (isActivityUnavailable()) {
                    return;
                }
                // Both branches read LiveRoomInOneStaticCache, so an ended live drops the result
                // whatever isMobileLive is.
                if (isMobileLive ? LiveRoomInOneStaticCache.isLiveEnded() : LiveRoomInOneStaticCache.isLiveEnded()) return;
                if (result != null) {
                    // isFollow == 1 counts as followed; any other value, as not followed.
                    updateFollowState(result.isFollow == 1 ? true : false);
                    if (autoFollow) {
                        autoFollowOpponent(result.isFollow == 1 ? true : false);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                requestingFollow = false;
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                requestingFollow = false;
            }
        });
    }

    /**
     * A followed opponent hides the follow button and an unfollowed one shows it.
     */
    private void updateFollowState(boolean followed) {
        if (followView != null) {
            followView.setVisibility(followed ? View.GONE : View.VISIBLE);
        }
        // In inner cross PK the text is cut to 14 characters when followed, 10 when not, without
        // storing the result; the multi-match block below can overwrite this text.
        if (LiveRoomStateHelper.isCrossPkInnerOn(isMobileLive)) {
            String nickName = ArtPkNameFormatter.truncate(opponentNickName, followed ? 14 : 10);
            if (nameView != null) {
                nameView.setText(nickName);
            }
        }
        // In multi-match a followed opponent gets 8 characters and sets nameShortened; an
        // unfollowed one gets 4 only while both baping and sound are active, else 8.
        if (LiveRoomStateHelper.isMultiMatchType(isMobileLive)) {
            if (followed) {
                if (nameView != null) {
                    opponentNickName = ArtPkNameFormatter.truncate(opponentNickName, 8);
                    nameView.setText(opponentNickName);
                }
                nameShortened = true;
            } else {
                if (nameView != null) {
                    opponentNickName = ArtPkNameFormatter.truncate(opponentNickName, bapingActive && soundActive? 4 : 8);
                    nameView.setText(opponentNickName);
                }
                nameShortened = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 频控：避免快速连点
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        // Only the follow button is handled; the throttle above applies to it as well.
        if (v.getId() == IdRes.artpk_opponent_follow) {
            // With the new-user block enabled, login and a positive opponentKugouId are checked
            // first and RelationHelper must finish before following; otherwise followOpponent does
            // its own checks.
            if (FAConstant.isNewUserBlockEnabled()) {
                if (!GlobalUser.isLogin()) {
                    AppFacade.startLoginDialogWithEntrance(getActivity(), 3);
                    // Records the pending follow with ChannelStatHelper after opening the login
                    // dialog.
                    ChannelStatHelper.markPendingFollow("pk_opponent", opponentUserId);
                    return;
                }
                if (opponentKugouId <= 0) {
                    FxToast.show(activity, "非法ID", 0);
                    return;
                }
                RelationHelper.getInstance().followUser(getActivity(), opponentKugouId, new RelationHelper.ActionCallback() {
                    @Override
                    public void onDone() {
                        followOpponent(false);
                    }
                });
            } else {
                followOpponent(false);
            }
        }
    }

    /**
     * The click report is sent before the login and id checks, so it is recorded even when
     * following stops there.
     */
    private void followOpponent(final boolean isAutoFollow) {
        FxFollowBiP3Entity biP3Entity = new FxFollowBiP3Entity(opponentUserId);
        ChannelStatHelper.reportFollowClick("pk_opponent", isAutoFollow, biP3Entity);
        if (!GlobalUser.isLogin()) {
            AppFacade.startLoginDialogWithEntrance(getActivity(), 3);
            ChannelStatHelper.markPendingFollow("pk_opponent", opponentUserId);
            return;
        }
        if (opponentUserId <= 0) {
            FxToast.show(activity, "非法ID", 0);
            return;
        }
        // The report type comes from LiveRoomStateHelper for the current live mode.
        StatisticsEvents.onEvent(activity, "fx_talentPK_live_focus_guest_click", LiveRoomStateHelper.getArtPkReportType(isMobileLive));

        FollowParamP3Extend extend = new FollowParamP3Extend();

        FollowParam param = new FollowParam();
        param.setSource("pk_opponent");
        param.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        param.setBiP3(FollowBiHelper.buildBiP3(extend));
        param.setAutoFollow(isAutoFollow);
        param.setFxFollowBiP3Entity(biP3Entity);
        // The button is not changed here; it changes only through updateFollowState, after the
        // status query or a FollowChangeEvent for this opponent.
        FollowHelper.follow(activity, opponentUserId, false, String.valueOf(2), param);
    }

    /**
     * The room target is read from the PK cache, not from the opponent fields, and is sent to the
     * host as message 602 with arg1 5.
     */
    private void enterOpponentRoom() {
        StatisticsEvents.onEvent(activity, "fx_talentPK_live_enter_guest_click", LiveRoomStateHelper.getArtPkReportType(isMobileLive));
        long kugouId = isMobileLive ? MobileLiveStaticCache.getPkKugouId() : LiveRoomInOneStaticCache.getPkOpponentKugouId();
        int roomId = isMobileLive ? MobileLiveStaticCache.getPkRoomId() : LiveRoomInOneStaticCache.getPkOpponentRoomId();
        String nickName = isMobileLive ? MobileLiveStaticCache.getPkNickName() : LiveRoomInOneStaticCache.getPkOpponentNickName();
        MobileLiveRoomListItemEntity entity = new MobileLiveRoomListItemEntity();
        entity.setKugouId(kugouId);
        entity.setRoomId(roomId);
        entity.setNickName(nickName);
        Message msg = createMessage(602);
        msg.obj = entity;
        msg.arg1 = 5;
        sendMessage(msg);
    }

    public void onEventMainThread(FollowChangeEvent event) {
        // Ignores events for other users, so only the current opponent's follow changes reach the
        // button.
        if (event == null || isActivityUnavailable() || opponentUserId != event.userId) {
            return;
        }
        if (opponentUserId <= 0) {
            return;
        }
        // action == 1 counts as followed; every other action, as unfollowed.
        updateFollowState(event.action == 1);
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        // Only status code 257 is handled; all other codes return.
        if (257 != event.code) {
            return;
        }
        // Cross-platform PK shows no follow button, so no query or auto-follow is made there.
        if (!LiveRoomStateHelper.isCrossPlatformPkOn(isMobileLive)) {
            requestFollowStatus(true);
        }
    }

    /**
     * ChannelStatHelper decides from the current follow state whether to follow; a true answer
     * follows with the auto-follow mark.
     */
    private void autoFollowOpponent(boolean isFollow) {
        if (opponentUserId <= 0) return;
        boolean need = ChannelStatHelper.shouldAutoFollow("pk_opponent", opponentUserId, isFollow);
        if (need) {
            followOpponent(true);
        }
    }


    /**
     * Pausing hides the panel with INVISIBLE, but only in PK mode. Resuming shows it again only
     * when the same gates as onRoomModeChanged pass and the resume-disabled case, with opponent
     * info required, does not apply.
     */
    public void onPlayStateChanged(boolean pause, int source) {
        if (pause) {
            // Recorded in every mode, so hideIfNeeded can still act when PK mode starts later.
            pkSuspended = true;
            if (roomMode == LiveRoomMode.PK) {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            pkSuspended = false;
            if (roomMode == LiveRoomMode.PK) {
                if (LiveRoomInOneStaticCache.isOpponentInfoRequired() && FAConstant.isOpponentResumeDisabled()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.isOpponentPanelBlocked() || LiveRoomInOneStaticCache.isOpponentPanelBlocked()) {
                    return;
                }
                if (!ArtPkHelper.isOpponentPanelEnabled(isMobileLive)) {
                    return;
                }
                view.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Acts only when ArtPkHelper handles state changes. A false change re-applies the mode
     * currently in the cache; a true change hides the panel.
     */
    @Override
    public void onStateChanged(boolean change) {
        super.onStateChanged(change);
        if (!ArtPkHelper.isStateChangeHandled(isMobileLive)) {
            return;
        }
        if (!change) {
            onRoomModeChanged(LiveRoomInOneStaticCache.getLiveRoomMode());
        }else {
            setPanelVisible(false);
        }
    }

    /**
     * Active only when the keep-hidden flag is on; it then makes the panel invisible while
     * playback is paused.
     */
    private void hideIfNeeded() {
        if (!FAConstant.isKeepHiddenWhilePaused()) return;
        if (pkSuspended && view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
