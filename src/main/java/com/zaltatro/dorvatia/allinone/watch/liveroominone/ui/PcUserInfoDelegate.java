/*
 * Shows a panel with a user's avatar, nickname, rich level icon, IP location and follow button,
 * plus a more menu that opens the gift record and contribution lists. show uses the panel itself
 * or, in landscape outside a live room, a lazily created BottomUserInfoDelegate. showPanel fills
 * the views from the passed entity at once and then replaces them with the UserInfoApi result. The
 * inLiveRoom flag, fixed at construction, selects the cache for viewer and room ids, and it
 * decides whether the more button appears and whether follow state is shown and kept in sync
 * through UserFollowEvent.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.user.util.UserTimeUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.UserFollowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftListNavigator;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.userinfo.entity.ExternalUserInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.userinfo.api.UserInfoApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;

/**
 * 用户信息弹窗
 *
 */
public class PcUserInfoDelegate extends DialogMediaDelegate implements View.OnClickListener {

    protected FragmentActivity fragmentActivity;
    private View contentView;
    protected View backgroundView;
    protected View closeView;
    private TextView nicknameView;
    private ImageView levelView;
    private ImageView avatarView;
    private TextView followButton;
    private View followContainer;
    private View moreView;
    protected Dialog menuDialog;
    private FACommonLoadingView loadingView = null;
    /**
     * Created on the first landscape show outside a live room and then reused; destroy and
     * onStateChanged are passed on to it.
     */
    private BottomUserInfoDelegate bottomDelegate;
    private TextView ipView;

    /**
     * Fixed at construction; true selects the MobileLiveStaticCache ids, a visible more button and
     * a follow button that tracks follow state.
     */
    private boolean inLiveRoom = false;
    /**
     * Reused across shows: showPanel clears it and sets the new id and nickname, and a matching
     * response replaces it with the loaded entity.
     */
    private ExternalUserInfo userInfo;

    public PcUserInfoDelegate(FragmentActivity activity, LiveRoomHost host) {
        this(activity, host, false);
    }

    public PcUserInfoDelegate(FragmentActivity activity, LiveRoomHost host, boolean inLiveRoom) {
        super(activity, host);
        fragmentActivity = activity;
        this.inLiveRoom = inLiveRoom;
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    /**
     * Runs once per contentView, called from showPanel; it inflates the layout given by
     * getLayoutId and then calls initBackground, so subclass overrides of both take effect here.
     */
    private void initViews() {
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(getLayoutId(), null);
        backgroundView = contentView.findViewById(R.id.dlg_pc_user_info_bkg);
        nicknameView = (TextView) contentView.findViewById(R.id.dlg_pc_user_info_nick_name_text);
        levelView = (ImageView) contentView.findViewById(R.id.dlg_pc_user_info_lv_img);
        avatarView = (ImageView) contentView.findViewById(R.id.dlg_pc_user_info_icon_img);
        followButton = (TextView) contentView.findViewById(R.id.dlg_pc_user_info_follow_text);
        followContainer = contentView.findViewById(R.id.dlg_pc_user_info_follow_layout);
        moreView = contentView.findViewById(R.id.dlg_pc_user_info_more_layout);
        closeView = contentView.findViewById(R.id.dlg_pc_user_info_close);
        ipView = (TextView) contentView.findViewById(R.id.dlg_pc_user_info_ip);
        moreView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        initBackground();

        loadingView = (FACommonLoadingView) contentView.findViewById(R.id.fa_loading_common_view);
        loadingView.setLoadingType(4);
        loadingView.setLoadingColor(431461274);
        loadingView.setVisibility(View.GONE);
        if (isInLiveRoom()) {
            moreView.setVisibility(View.VISIBLE);

        } else {
            moreView.setVisibility(View.GONE);
        }
        setAutoShow(false);

    }

    protected void initBackground() {

    }

    /**
     * Updates only in a live room and only for the user on the panel; follow value 1 shows the
     * followed state, and any other value shows the follow prompt.
     */
    public void onEventMainThread(UserFollowEvent event) {
        if (event == null) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        if (event.getUserId() == userInfo.getUserId() && inLiveRoom) {
            userInfo.setFollow(event.getFollow());

            updateFollowButton(event.getFollow() == 1 ? true : false);
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
    }

    /**
     * In landscape outside a live room a bottom delegate shows the panel instead; that delegate is
     * built with inLiveRoom false and overrides show, so the forward goes only one level deep.
     */
    public void show(MobileViewerEntity info, int step, int maxStep) {
        if (LiveRoomInOneStaticCache.isLandscapeMode() && !inLiveRoom) {
            if (bottomDelegate == null) {
                bottomDelegate = new BottomUserInfoDelegate(fragmentActivity, media);
            }
            bottomDelegate.show(info, step, maxStep);
        } else {
            showPanel(info, step, maxStep);
        }
    }

    public void showPanel(MobileViewerEntity info, int step, int maxStep) {
        AppLog.debug("gift_appreciate", "PcUserInfoDelegate: show: ");
        setAnimationEnabled(info.isHideOtherDialogs);
        // The views and the dialog are built together on the first show and again after onDestroy2
        // clears contentView.
        if (contentView == null) {
            initViews();
            createDialog();
        }

        if (isInLiveRoom()) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }


        // Old data is cleared before the new id and nickname are set, so no field from the
        // previous user remains while the request runs.
        if (userInfo == null) {
            userInfo = new ExternalUserInfo();
        } else {
            userInfo.clear();
        }
        userInfo.setUserId(info.userId);
        userInfo.setNickName(info.nickName);

        avatarView.setImageResource(R.drawable.fa_icon_avatar_default);
        ipView.setVisibility(View.GONE);
        // The level icon is hidden when either rich level flag in LiveRoomInOneStaticCache is set
        // or the mobile live feature is enabled; refreshUserInfo repeats this check for the loaded
        // level.
        if (LiveRoomInOneStaticCache.isRichLevelHidden() || MobileLiveStaticCache.isLiveFeatureEnabled() || LiveRoomInOneStaticCache.isRichLevelDisabled()) {
            levelView.setVisibility(View.GONE);
        } else {
            RichLevelUtils.setRichLevelIcon(activity, info.richLevel, levelView);
        }
        // Follow views stay hidden until the loaded follow state arrives: INVISIBLE keeps their
        // space in a live room, and GONE removes it elsewhere.
        updateFollowVisibility();

        String nickName = StringUtils2.ellipsize(info.nickName, 16, true);
        nicknameView.setText(nickName);
        // The request starts before the dialog is shown, and the loading view stays up until a
        // response, a failure or a dismissal.
        loadUserInfo(userInfo.getUserId());
        dialog.show();
    }


    private void updateFollowVisibility() {
        if (inLiveRoom) {
            followButton.setVisibility(View.INVISIBLE);
            followContainer.setVisibility(View.INVISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
            followContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Records the id at request time so a late response for an earlier user can be dropped; every
     * outcome hides the loading view.
     */
    private void loadUserInfo(long userId) {

        if (userInfo == null) {
            return;
        }
        showLoading();

        final Long originalUserId = userInfo.getUserId();
        final UserInfoApi api = new UserInfoApi();

        // The viewer id and room id come from MobileLiveStaticCache in a live room and from
        // LiveRoomInOneStaticCache otherwise.
        api.getUserInfo(inLiveRoom ? MobileLiveStaticCache.getBeginKugouId() : LiveRoomInOneStaticCache.getKugouId2(), userId, inLiveRoom ? MobileLiveStaticCache.getRoomId5() : LiveRoomInOneStaticCache.getRoomId3(), new ObjectCallback<ExternalUserInfo>() {
            @Override
            public void onSuccess(ExternalUserInfo entity) {
                onUserInfoLoaded(entity);
            }


            public void onUserInfoLoaded(ExternalUserInfo info) {
                hideLoading();
                if (info == null) {
                    return;
                }

                // If the panel was reopened for another user in the meantime, this response
                // belongs to the old user and is ignored.
                if (!originalUserId.equals(info.getUserId())) {
                    return;
                }

                if (isActivityUnavailable()) {
                    return;
                }

                userInfo = info;
                refreshUserInfo();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                hideLoading();
            }

            @Override
            public void onNetworkError() {
                hideLoading();
            }
        });

    }

    public int getLayoutId() {
        return R.layout.dlg_pc_user_info;
    }

    public void createDialog() {
        dialog = createBottomDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, true);
    }

    @Override
    protected boolean isDesignDialog() {
        return true;
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        // Stops the loading animation when the panel closes while a request is still pending.
        hideLoading();
    }

    /**
     * Replaces the placeholder content with loaded data: the full nickname, a 200x200 avatar with
     * a 2dp border, the IP location, the level from the treasure level, and the follow state in a
     * live room only.
     */
    private void refreshUserInfo() {

        if (userInfo == null) {
            return;
        }

        nicknameView.setText(userInfo.getNickName());

        int color = getActivity7().getResources().getColor(R.color.fa_bkg_follow_vague);
        ImageLoader.with2(getActivity7())
                .buildRequest(ImageUrlHelper.buildSizedUrl(userInfo.getAvatar(), "200x200"))
                .build()
                .setPlaceholder(R.drawable.fa_icon_avatar_default)
                .setBorder(DisplayUtils.dp2px(getActivity7(), 2.0F), color)
                .into(avatarView);

        UserTimeUtil.INSTANCE.showText(ipView, userInfo.getIpLocation());
        if (LiveRoomInOneStaticCache.isRichLevelHidden() || MobileLiveStaticCache.isLiveFeatureEnabled() || LiveRoomInOneStaticCache.isRichLevelDisabled()) {
            levelView.setVisibility(View.GONE);
        } else {
            RichLevelUtils.setRichLevelIcon(activity, userInfo.getTreasureLevel(), levelView);
        }

        if (inLiveRoom) {
            updateFollowButton(userInfo.getFollow() == 1 ? true : false);
        }

    }

    /**
     * Tag 1 or 0 stores the state on the view itself; both follow views become visible here,
     * ending the hidden state set by updateFollowVisibility.
     */
    private void updateFollowButton(boolean isFollowed) {
        if (isFollowed) {
            followButton.setText("已关注");
            followButton.setTextColor(followButton.getResources().getColor(R.color.fx_color_888888));
            followButton.setTag(1);
        } else {
            followButton.setText("+关注");
            followButton.setTextColor(followButton.getResources().getColor(R.color.kg_color_999999));
            followButton.setTag(0);
        }
        followButton.setVisibility(View.VISIBLE);
        followContainer.setVisibility(View.VISIBLE);
    }

    private boolean isInLiveRoom() {

        return inLiveRoom ? true : false;
    }

    /**
     * Builds a new dialog on every call and keeps only the latest one in menuDialog. It sits at
     * the bottom, 152dp high, and is screen wide in landscape outside a live room; in every other
     * case it is MATCH_PARENT.
     */
    private void showMoreMenu() {
        LayoutInflater inflater = LayoutInflater.from(getContext2());
        View view = inflater.inflate(getMenuLayoutId(), null);
        menuDialog = new Dialog(getContext2(), R.style.fa_user_info_menu_dialog);
        view.findViewById(R.id.dlg_pc_user_info_gift_record_layout).setOnClickListener(this);
        view.findViewById(R.id.dlg_pc_user_info_contribution_list_layout).setOnClickListener(this);
        view.findViewById(R.id.dlg_pc_user_info_cancel_text).setOnClickListener(this);
        menuDialog.setContentView(view);


        int height = DisplayUtils.dp2px(getContext2(), 152.0F);
        Window window = menuDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = height;

        if (LiveRoomInOneStaticCache.isLandscapeMode() && !inLiveRoom) {
            wl.width = DisplayUtils.getScreenWidth(getContext2());
        } else {
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;

        }
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        menuDialog.setCanceledOnTouchOutside(true);

        menuDialog.show();
    }

    protected int getMenuLayoutId() {
        return R.layout.dlg_pc_user_info_menu;
    }

    /**
     * Asks FollowHelper for the opposite state: follow 1 sends 2, and any other value sends 1. The
     * panel is not changed here; in a live room it updates when the UserFollowEvent arrives.
     */
    private void onFollowClick() {

        if (!GlobalUser.isLoggedIn()) {
            hideKeyboard();
            return;
        }

        if (userInfo == null) {
            return;
        }

        int follow = userInfo.getFollow() == 1 ? 2 : 1;

        int liveRoomId = inLiveRoom ? MobileLiveStaticCache.getRoomId5() : LiveRoomInOneStaticCache.getRoomId3();
        FollowHelper.changeFollow(getContext2(), follow, userInfo.getUserId(), liveRoomId);
    }


    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }

    @Override
    public void hidePanel() {
        super.hidePanel();
    }

    @Override
    public void onDestroy2() {
        // Only drops contentView, which makes the next showPanel rebuild the views and the dialog.
        contentView = null;
    }

    @Override
    public void destroy() {
        // The menu and the bottom delegate are torn down before the base cleanup.
        if (menuDialog != null) {
            menuDialog.dismiss();
        }

        if (bottomDelegate != null) {
            bottomDelegate.destroy();
        }

        super.destroy();
    }

    @Override
    public void onStateChanged(boolean foreground) {
        super.onStateChanged(foreground);
        // Passes foreground changes to the bottom delegate, which dismisses its panel and menu
        // when the host goes to the background.
        if (bottomDelegate != null) {
            bottomDelegate.onStateChanged(foreground);
        }
    }


    @Override
    public void onClick(View v) {
        // One ClickThrottle gate covers every button here; a refused click does nothing.
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        if (v.getId() == R.id.dlg_pc_user_info_more_layout) {
            // The panel is hidden before the menu opens, so only one of them is on screen.
            hidePanel();
            showMoreMenu();

        } else if (v.getId() == R.id.dlg_pc_user_info_follow_text) {
            onFollowClick();

        } else if (v.getId() == R.id.dlg_pc_user_info_gift_record_layout) {
            // The gift record and contribution lists need a login; without one, hideKeyboard is
            // called and nothing opens.
            if (!GlobalUser.isLoggedIn()) {
                hideKeyboard();
                return;
            }

            GiftListNavigator.openGiftRecord(activity, userInfo, inLiveRoom);

        } else if (v.getId() == R.id.dlg_pc_user_info_contribution_list_layout) {
            if (!GlobalUser.isLoggedIn()) {
                hideKeyboard();
                return;
            }

            GiftListNavigator.openGiftAppreciate(activity, userInfo, inLiveRoom);

        } else if (v.getId() == R.id.dlg_pc_user_info_cancel_text) {
            if (menuDialog != null) {
                menuDialog.dismiss();
            }
        } else if (v.getId() == R.id.dlg_pc_user_info_close) {
            hidePanel();
        }
    }

}
