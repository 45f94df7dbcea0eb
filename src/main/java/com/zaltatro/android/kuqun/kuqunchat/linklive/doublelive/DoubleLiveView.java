package com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive;

import android.view.View;
import android.view.ViewStub;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberBoolEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveCallbacks;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveWaveSurfaceView;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.util.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.yusheng.allinone.YSFacade;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 双人连麦的封装
 */
public class DoubleLiveView implements View.OnClickListener, View.OnLongClickListener, LinkLiveCallbacks.LinkLiveListener {

    private View rootView;
    private KuqunLiveHeadRelativeLayout leftHeadView;
    private KuqunLiveHeadRelativeLayout rightHeadView;
    private LiveWaveSurfaceView recordSurfaceView;

    private KuQunChatFragment chatFragment;
    private LinkLiveCallbacks.SeatCallback callback;


    private boolean useLinkMember;
    private long needUpdateUserId = 0L;

    public DoubleLiveView(KuQunChatFragment fragment, LinkLiveCallbacks.SeatCallback seatCallback, View view) {
        this.chatFragment = fragment;
        this.callback = seatCallback;
        this.bindViews(((ViewStub) view.findViewById(KuqunResources.IdRes.SM)).inflate());
        //获取group 用户
        onMembersUpdated(new ArrayList<>(KuQunGroupMembersManager.getInstance().getAllMembers()));
    }

    private void bindViews(View rootView) {
        this.rootView = rootView;
        this.leftHeadView = (KuqunLiveHeadRelativeLayout) rootView.findViewById(KuqunResources.IdRes.IR);
        this.rightHeadView = (KuqunLiveHeadRelativeLayout) rootView.findViewById(KuqunResources.IdRes.Ev);
        this.recordSurfaceView = (LiveWaveSurfaceView) rootView.findViewById(KuqunResources.IdRes.Ep);

        this.leftHeadView.setOnClickListener(this);
        this.leftHeadView.setOnLongClickListener(this);
        this.rightHeadView.setOnClickListener(this);
        this.rightHeadView.setOnLongClickListener(this);
    }

    @Override
    public void onMemberJoined(KuQunMember linkMember) {
        if (linkMember == null) {
            return;
        }
        if (KuQunRoles.isHostRole(linkMember.getRole())) {
            leftHeadView.setMember(linkMember, true, true);
        } else {
            rightHeadView.setMember(linkMember, false, true);
        }
    }

    @Override
    public void onMembersUpdated(ArrayList<KuQunMember> members) {
        if (!ListUtils.isNotEmpty(members)) {
            return;
        }

        String nickname;
        long userId;

        for (KuQunMember member : members) {
            nickname = KuQunMemberHelper.getDisplayName(member);
            userId = member.getMember_id();
            onInviteReceived(nickname, userId);
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("lee_live", "updateMemberInfo : " + nickname + ", " + userId);
            }
        }
    }

    @Override
    public void onInviteReceived(String nickname, long userId) {
        this.leftHeadView.setNickname(nickname, userId);
        this.rightHeadView.setNickname(nickname, userId);
    }

    @Override
    public void onUserIdChanged(long userId) {
        KuQunMember kuQunMember = KuQunMemberHelper.getMember(userId);
        if (kuQunMember != null) {
            this.leftHeadView.setAvatarUrl(kuQunMember.getImg(), userId);
            this.rightHeadView.setAvatarUrl(kuQunMember.getImg(), userId);
        }

    }

    @Override
    public void onPlayStateChanged(boolean changed) {
        if (changed) {
            changed = chatFragment.canShowKtvPanel();
        }
        this.rootView.setVisibility(changed ? View.VISIBLE : View.GONE);
        if (changed) {
            onRefresh();
        }
        if (changed) {
            this.recordSurfaceView.setRunning(true);
        } else {
            this.recordSurfaceView.setRunning(false);
        }
    }

    @Override
    public void onUserRemoved(long userId) {
        KuQunMember linkMember = KuQunMemberHelper.getMember(userId);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunLinkLiveView", "showDoubleLive --- linkMember:" + linkMember + " linkUserId:" + userId);
        }
        boolean pageFour = GroupStatusManager.getInstance().isPageFour();
        if (pageFour) {
            if (linkMember != null) {
                onMemberJoined(linkMember);
                this.rightHeadView.setShowing(true);
                this.onPlayStateChanged(true);

                KuQunRoles roles = getCurrentLinkInfo();
                if (roles != null) {
                    if (!KuQunRoles.isHostRole(roles.role) && roles.memberId == userId) {
                        LinkLiveCallbacks.SeatCallback seatCallback = this.callback;
                        if (seatCallback != null) {
                            seatCallback.onSeatClosed(4);
                        }
                    }
                }
                //重置
                this.needUpdateUserId = 0L;
            } else {
                this.needUpdateUserId = userId;
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("samlog KuqunLinkLiveView", "showDoubleLive 没有获得连麦人信息 needUpdateUserId =" + needUpdateUserId);
                }
            }
        } else if (KgLog.isLogEnabled()) {
            KgLog.logWarn("samlog KuqunLinkLiveView", "showDoubleLive 不是双人连麦状态---" + " linkUserId:" + userId);
        }
    }

    @Override
    public void onLinkReset() {
        this.leftHeadView.setAnimPlaying(false);
        this.rightHeadView.setAnimPlaying(false);
        this.recordSurfaceView.setRunning(false);
        needUpdateUserId = 0L;
    }

    @Override
    public void onLinkModeChanged(boolean state, boolean isMine) {
        if (isMine) {
            this.leftHeadView.setAnimActive(state);
        } else {
            this.rightHeadView.setAnimActive(state);
        }
    }

    @Override
    public void onRefresh() {
        int themeColor = KuQunThemeColors.getDefaultBackgroundColor(chatFragment.getContext());
        this.leftHeadView.setAnimLevel(themeColor);
        this.rightHeadView.setAnimLevel(themeColor);
    }

    @Override
    public void refreshLinkState(boolean useLink) {
        boolean playing = useLink && this.leftHeadView.getMemberId() > 0;
        this.leftHeadView.setAnimPlaying(playing);
    }

    //获取当前连麦人的成员信息
    private KuQunRoles getCurrentLinkInfo() {
        return KuQunGroupMembersManager.getInstance().getRoleInfo();
    }

    @Override
    public void onMessageReceived(KuqunMsgEntityForUI msg) {
        leftHeadView.updateEmotion(msg);
        rightHeadView.updateEmotion(msg);
    }

    @Override
    public void onAiSoundChanged(KuqunAiSoundChangeSyncEntity sourcEntity) {
        leftHeadView.updateVoiceChange(sourcEntity);
        rightHeadView.updateVoiceChange(sourcEntity);
    }

    @Override
    public long getUserId() {
        return needUpdateUserId;
    }


    @Override
    public void onMicToggled(boolean isOn) {
        leftHeadView.setEnabled(isOn);
        rightHeadView.setEnabled(isOn);
    }

    @Override
    public void onLinkStopped() {
        if (leftHeadView != null) {
            leftHeadView.stopAnim();
        }

        if (rightHeadView != null) {
            rightHeadView.stopAnim();
        }

        if (this.recordSurfaceView != null) {
            this.recordSurfaceView.release();
        }
    }

    @Override
    public void onEnableChanged(boolean useLink) {
        KuQunRoles roles = KuQunGroupMembersManager.getInstance().getRoleInfo();
        if (roles == null) {
            return;
        }
        if (!useLink) {
            applyLinkVisibility(false);
            return;
        }
        if (KuQunRoles.isHostRole(roles.role)) {
            if (PlaybackServiceUtil.isHostLinkPlaying()) {
                applyLinkVisibility(true);
            } else {
                applyLinkVisibility(false);
            }
        } else {
            if (PlaybackServiceUtil.isLinkPlaying() || PlaybackServiceUtil.isLinkPreparing()) {
                applyLinkVisibility(true);
            } else {
                applyLinkVisibility(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == KuqunResources.IdRes.IR) {
            ClickUtils.markClick(view, 500L);
            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12773);
            KuQunMember linkMember = KuQunMemberHelper.findAdminMember();
            if (useLinkMember) {
                long linkUserId = this.leftHeadView.getMemberId();
                if (linkUserId <= 0) {
                    return;
                }
                linkMember = KuQunMemberHelper.getMember(linkUserId);
                if (linkMember == null) {
                    linkMember = new KuQunMember(this.leftHeadView.getMemberId());
                }
                openMemberCard(linkMember);
                return;
            }
            openMemberCard(linkMember);

        } else if (viewId == KuqunResources.IdRes.Ev) {
            ClickUtils.markClick(view, 500L);
            if (this.rightHeadView != null && this.rightHeadView.getMemberId() != 0) {
                KuQunMember linkMember = KuQunMemberHelper.getMember(this.rightHeadView.getMemberId());
                openMemberCard(linkMember);
            }
        } else if (viewId == KuqunResources.IdRes.MO) {
            Integer type = (Integer) view.getTag();
            if (type == null) {
                return;
            }
            Long tagUserId = (Long) view.getTag(viewId);
            if(tagUserId <= 0){
                return;
            }
            if (type == 1) {
                if (YSChannelManager.OfficialChannelChecker.isEnabled()) {
                    OfficialChannelHelper.INSTANCE.onStarFollowClick(1);
                }

                chatFragment.forwardFollow(tagUserId);
            }

        }
    }

    @Override
    public void onSeatAssigned(long seatUserId) {
        this.leftHeadView.refreshMember(seatUserId);
        if(rightHeadView.getVisibility() == View.VISIBLE){
            this.rightHeadView.refreshMember(seatUserId);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (KuqunUtils.isBlocked(chatFragment.getContext())) {
            return true;
        }
        int viewId = view.getId();

        if (viewId == KuqunResources.IdRes.IR) {
            ClickUtils.markClick(view, 500L);
            if (!chatFragment.isManager()) {
                KuQunMember linkMember = KuQunMemberHelper.findAdminMember();
                if (linkMember != null) {
                    EventBus.getDefault().post(new MemberBoolEvent(linkMember, true));
                }
            }
        } else if (viewId == KuqunResources.IdRes.Ev) {
            ClickUtils.markClick(view, 500L);
            if (this.rightHeadView != null && this.rightHeadView.getMemberId() != 0 && this.rightHeadView.getMemberId() != UserInfoHelper.getUserId()) {
                KuQunMember linkMember = KuQunMemberHelper.getMember(this.rightHeadView.getMemberId());
                if (linkMember != null) {
                    EventBus.getDefault().post(new MemberBoolEvent(linkMember, true));
                }
            }
        }
        return true;
    }

    private void applyLinkVisibility(boolean toShow) {
        if (toShow) {
            boolean playing = this.isLinkVisible();
            this.leftHeadView.setAnimPlaying(playing);
            this.rightHeadView.setAnimPlaying(playing);
            this.recordSurfaceView.setRunning(playing);
        } else {
            this.leftHeadView.setAnimPlaying(false);
            this.rightHeadView.setAnimPlaying(false);
            this.recordSurfaceView.setRunning(false);
        }
    }

    private boolean isLinkVisible() {
        return this.rootView.getVisibility() == View.VISIBLE && this.callback.isLinkEnabled();
    }

    private void openMemberCard(KuQunMember member) {
        if (member == null) {
            return;
        }
        KuQunRoles currRole = KuQunGroupMembersManager.getInstance().getRoleInfo();
        if (currRole == null) {
            return;
        }
        if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getActivity())) {
            return;
        }
        if (YSChannelManager.OfficialChannelChecker.isEnabled() && member.getMember_id() != YSFacade.getKugouId()) {
            EventBus.getDefault().post(new MemberFlagEvent(member));
        } else {
            this.callback.onMemberMicChanged(member, false);
        }
    }
}
