/*
 * Drives the party room information panel, a dialog showing the room cover, name, follow count,
 * notice, gift logos and VIP hall entrance, with follow and invite buttons. showPanel builds the
 * dialog lazily and binds the room info cached in PartyRoomHelper2. It fetches from the server
 * only when that cache is empty, and it resets the follow button before asking for the real follow
 * status. A successful fetch stores the result back in the shared cache and posts
 * PrVoteRefreshEvent, which this class also handles by rebinding while the panel is open. A user
 * status event with code 257 re-checks follow status, and a follow change for the room's star
 * updates the button and refetches the room info.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStatusRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrVoteRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PartyRoomGiftLogoMedalLayout;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PrVipHallEntranceView;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PartyRoomInfoDelegate extends DialogMediaDelegate implements View.OnClickListener {
    private View rootView;

    //房间封面
    private ImageView coverImage;

    //房间名
    private TextView roomNameText;

    //gift logo
    private PartyRoomGiftLogoMedalLayout giftLogoLayout;
    private ViewGroup giftLogoContainer;

    //房间公告
    private TextView noticeText;

    //房间关注量
    private TextView followCountText;

    //关注按钮
    private TextView followButton;

    //邀请按钮
    private TextView inviteButton;
    private PrVipHallEntranceView vipHallEntrance;

    private FACommonLoadingView loadingView;

    /**
     * Copy of the entity last read from PartyRoomHelper2 in bindRoomInfo; null means no cached
     * room info was available.
     */
    private PartyRoomInfoEntity roomInfo;

    public PartyRoomInfoDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    protected View getContentView() {
        // The views are inflated and looked up only once; the rest of the class uses these fields
        // and assumes this has run.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext2()).inflate(R.layout.party_room_info_layout, null);
            loadingView = rootView.findViewById(R.id.room_info_loading);
            noticeText = rootView.findViewById(R.id.room_info_notice);
            coverImage = rootView.findViewById(R.id.room_info_cover);
            roomNameText = rootView.findViewById(R.id.room_info_name);
            followCountText = rootView.findViewById(R.id.room_info_follow_count);
            followButton = rootView.findViewById(R.id.room_info_follow_btn);
            inviteButton = rootView.findViewById(R.id.room_info_invite_btn);
            giftLogoLayout = rootView.findViewById(R.id.room_info_gift_logo);
            giftLogoContainer = rootView.findViewById(R.id.room_info_gift_logo_container);
            vipHallEntrance = rootView.findViewById(R.id.room_info_vip_hall_entrance);
            vipHallEntrance.setOnEnterClickListener(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Entering the VIP hall closes this panel. null is returned to satisfy the
                    // Kotlin Function0 return type.
                    hidePanel();
                    return null;
                }
            });

            loadingView.setLoadingType(4);
            loadingView.setLoadingColor(726952413);
            loadingView.setVisibility(View.GONE);
            setAutoShow(false);

            //关于滚动条不能滑动问题
            noticeText.setMovementMethod(ScrollingMovementMethod.getInstance());
            noticeText.setLongClickable(false);
            noticeText.setTextIsSelectable(false);

            inviteButton.setOnClickListener(this);
            followButton.setOnClickListener(this);

        }
        return rootView;
    }

    @Override
    public void onViewReset() {
        if (vipHallEntrance != null)
            vipHallEntrance.reset();
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        hideLoading();
        if (giftLogoLayout != null)
            giftLogoLayout.release();
    }

    /**
     * hideLoading and bindRoomInfo below dereference the views, so the dialog and its content must
     * have been created first.
     */
    public void showPanel() {
        setAnimationEnabled(false);
        if (rootView == null) {
            createDialog();
        }
        hideLoading();
        bindRoomInfo();
        // A network fetch happens only when the shared cache has no room info; otherwise the
        // cached copy is shown as is.
        if (roomInfo == null)
            fetchRoomInfo();
        // The button shows "not followed" until checkFollowStatus answers, so an earlier room's
        // state is not carried over.
        setFollowButton(false, true);

        checkFollowStatus(LiveRoomInOneStaticCache.getStarKugouId());
        if (!dialog.isShowing())
            dialog.show();
    }

    private void bindRoomInfo() {
        // Fields are filled from the shared cache on every call. Missing strings become empty
        // text, and the cover URL is requested at 85x85.
        roomInfo = PartyRoomHelper2.getRoomInfo();
        if (roomInfo != null) {
            ImageLoader.with2(getActivity7())
                    .buildRequest(
                            ImageUrlHelper.getSizedUrl(!TextUtils.isEmpty(roomInfo.getPassRoomCover()) ? roomInfo.getPassRoomCover() : "", "85x85"))
                    .setCornerRadius(DisplayUtils.dip2px(getActivity7(), 10.0F)).setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setPlaceholder(R.drawable.room_cover_default).into(coverImage);

            //房间名
            roomNameText.setText(!TextUtils.isEmpty(roomInfo.getRoomName()) ? roomInfo.getRoomName() : "");

            //关注量
            followCountText.setText("关注：" + roomInfo.getUserFollowCount());

            //公告
            noticeText.setText(!TextUtils.isEmpty(roomInfo.getRoomNotice()) ? roomInfo.getRoomNotice() : "");

            //设置gift logo
            giftLogoLayout.setGiftLogoList(roomInfo.getGiftLogoList(), getActivity7());
            // The gift logo row is shown only when the list is non-null and non-empty and the
            // helper has not hidden it.
            if (roomInfo.getGiftLogoList() != null && roomInfo.getGiftLogoList().size() > 0 && !PartyRoomHelper2.isGiftLogoHidden()) {
                giftLogoContainer.setVisibility(View.VISIBLE);
            } else {
                giftLogoContainer.setVisibility(View.GONE);
            }

            //VIP入口
            vipHallEntrance.setRoomInfo(roomInfo);
        } else {
            // Without room info, the fields are reset to their placeholders, but the gift logos
            // and VIP entrance are left as they were.
            coverImage.setImageResource(R.drawable.room_cover_default);
            roomNameText.setText("");
            followCountText.setText("关注：");
            noticeText.setText("");
        }

        // Invite is offered only to the room owner or a user who is currently on the mic.
        inviteButton.setVisibility(isInviteEnabled() ? View.VISIBLE : View.GONE);

    }

    public void createDialog() {
        dialog = createDialog(-1, -2, true, true);
    }

    /**
     * 派对房间信息中的邀请按钮
     */
    private boolean isInviteEnabled() {
        return PartyRoomHelper2.isRoomOwner() || PartyRoomHelper2.isOnMic();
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
    public void onClick(View v) {
        // Clicks that come too soon after a previous one, as judged by ClickThrottle, are dropped.
        if (!ClickThrottle.canClick()) {
            return;
        }
        if (followButton == v) {
            if (!GlobalUser.isLoggedIn()) {
                DorvatiaRouter.startLogin(getContext2());
                return;
            }
            // The selected state is set by setFollowButton and means "followed", so a second tap
            // asks before unfollowing.
            if (v.isSelected()) {
                showUnfollowConfirm();
            } else {
                FollowHelper.follow(getContext2(), LiveRoomInOneStaticCache.getStarUserId(), false);
                //派对房-房间信息卡-关注点击次数
                StatisticsEvents.onEvent(activity, StatisticsEvents.partyRoomCardFollowClick);
            }

        } else if (inviteButton == v) {

            //打开邀请弹窗
            sendMessage(createMessageWithObject(664, LiveRoomType.PC));


            //关了自己
            hidePanel();
        }
    }

    private void fetchRoomInfo() {
        // The loading view is hidden again in every callback that runs while the activity is still
        // available.
        showLoading();
        PartyProtocolFactory
                .getProtocol()
                .getRoomInfo(LiveRoomInOneStaticCache.getRoomId(), new NetworkCallbacks.ObjectCallback<PartyRoomInfoEntity>() {
                    @Override
                    public void onSuccess(PartyRoomInfoEntity entity) {
                        onRoomInfoLoaded(entity);
                    }

                    public void onRoomInfoLoaded(PartyRoomInfoEntity data) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        hideLoading();
                        // A response for a room other than the current one is discarded, so a late
                        // answer after a room switch cannot overwrite the cache.
                        if (data != null && data.getRoomId() == LiveRoomInOneStaticCache.getRoomId()) {
                            PartyRoomHelper2.setRoomInfo(data);
                            bindRoomInfo();

                            EventBus2.getDefault().post(new PrVoteRefreshEvent());
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String msg) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        hideLoading();
                        FxToast.showRes(activity, R.string.party_room_info_fail, 0);
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error takes the same path as a failure, showing the failure
                        // toast.
                        onFail(null, null);
                    }
                });
    }


    private void showUnfollowConfirm() {
        // The positive button ("keep following") only dismisses; the negative button ("unfollow")
        // performs the unfollow and resets the button.
        DialogUtils2.showConfirmDialog(activity, null, "取消关注后，将无法收到派对通知哦", "继续关注", "取消关注", true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
                FollowHelper.unfollow(getContext2(), LiveRoomInOneStaticCache.getStarUserId(), false);
                setFollowButton(false, true);
            }
        });
    }

    /**
     * Logged-out users send no request, so the button keeps the "not followed" state set by the
     * caller.
     */
    private void checkFollowStatus(final long kugouId) {
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        new FollowStatusRequest().request(kugouId, new NetworkCallbacks.ResponseCallback<FollowEntity>() {
            @Override
            public void onSuccess(FollowEntity o) {
                onFollowLoaded(o);
            }

            public void onFollowLoaded(FollowEntity data) {
                if (isActivityUnavailable()) {
                    return;
                }
                // The answer is applied only if the star has not changed since the request;
                // otherwise the button falls back to "not followed".
                if (kugouId == LiveRoomInOneStaticCache.getStarKugouId() && data != null) {
                    setFollowButton(data.isFollow == 1, true);
                } else {
                    setFollowButton(false, true);
                }
            }

            @Override
            public void onFail(Integer errCode, String msg) {
                if (isActivityUnavailable()) {
                    return;
                }
                // Any failure shows "not followed" rather than leaving the previous state.
                setFollowButton(false, true);
            }


            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                setFollowButton(false, true);
            }
        });
    }

    /**
     * Text and selected state track followed. Each caller in this class passes true for enabled.
     */
    private void setFollowButton(boolean followed, boolean enabled) {
        followButton.setClickable(enabled);
        if (followed) {
            followButton.setText("+ 已关注");
            followButton.setSelected(true);
        } else {
            followButton.setText("+ 关注房间");
            followButton.setSelected(false);
        }
    }


    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);

        // Only party rooms with the panel open react; code 257 triggers a fresh follow check.
        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            //刷新关注信息
            if (isActivityUnavailable() || !isPanelOpen()) {
                return;
            }
            if (event.code == 257) {
                checkFollowStatus(LiveRoomInOneStaticCache.getStarKugouId());
            }
        }

    }

    public void onEventMainThread(FollowChangeEvent event) {
        // Events are ignored in star mode and before the views exist. Only changes for the current
        // star's user id are applied.
        if (event == null || LiveRoomInOneStaticCache.isStarMode() || isActivityUnavailable() || rootView == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.getStarUserId() != event.userId) {
            return;
        }
        // action 1 is shown as followed and any other value as not followed. The room info is then
        // refetched so the follow count reflects the change.
        setFollowButton(event.action == 1, true);
        //关注信息变化，拉取房间信息
        fetchRoomInfo();
    }

    public void onEventMainThread(PrVoteRefreshEvent event) {
        if (isActivityUnavailable() || PartyRoomHelper2.getRoomInfo() == null) {
            return;
        }
        // The panel is rebound only when it is open, so a closed panel picks up the new data on
        // its next showPanel.
        if (isPanelOpen() && rootView != null) {
            bindRoomInfo();
        }
    }


}
