package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.adapter.account.AccountAdapter;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.RequestCallback;
import com.zaltatro.dorvatia.allinone.watch.groupchat.GroupSenderInfoPool;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatContractEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgFollowEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.FollowEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi;
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity;

import java.util.List;

/**
 * 私信/群聊页面基类
 */
public abstract class ChatBaseFragment2 extends StackFragment implements ChatHost {

    protected GroupDetailEntity groupDetail;

    protected long targetKugouId;        // 私信-聊天对象kugouId/群聊-群id
    protected String targetNickname;       // 私信-聊天对象的展示名称/群聊-群聊名称
    protected String fallbackNickname;
    protected int chatType;        // 聊天类型 私信-1v1私聊/群聊-群组聊天
    /**
     * Set only for group chats (chatType 1), where it equals targetKugouId; stays 0 for private
     * chats.
     */
    protected long groupId;

    protected SenderInfo senderInfo;
    /**
     * The contract with the chat target; null until the page gets one.
     */
    protected ChatContractEntity contract;
    /**
     * Comes from the "target_half_page" argument; it is one of three things that turn on half-page
     * mode.
     */
    private boolean halfPage;
    /**
     * Prefers the window of the parent StackDialogFragment's dialog, so UI attached to the host
     * window shows inside the dialog and not in the activity behind it. Falls back to the activity
     * window when the parent is not such a dialog fragment, is not added, or has no dialog.
     * Returns null once the page is destroyed or has no activity.
     */
    @Override
    public Window getHostWindow() {
        if (isPageDestroyed() || getActivity() == null) {
            return null;
        }
        if (isAdded()) {
            Fragment parent = getParentFragment();
            if (parent instanceof StackDialogFragment && parent.isAdded()) {
                StackDialogFragment dialog = (StackDialogFragment) parent;
                Dialog dia = dialog.getDialog();
                if (dia != null) {
                    return dia.getWindow();
                }
            }
        }
        return getActivity().getWindow();
    }
    /**
     * When true, onPause leaves music playing; onDestroy still releases the player.
     */
    protected boolean keepMusicPlaying = false;
    @Override
    public void onInputFocused() {

    }
    @Override
    public boolean isInputFocused() {
        return false;
    }

    @Override
    public void onInputCleared() {

    }

    /**
     * Values 2 and 7 both force half-page mode, as do isFromSendGift and isFromMall.
     */
    protected int jumpSource;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * Runs in onCreate so these fields are set before any view work. Without arguments, chatType
     * and the ids stay 0 and targetNickname stays null. The "群聊"/"私聊" defaults apply only when the
     * key is missing or null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            chatType = bundle.getInt("key_chat_type");
            targetKugouId = bundle.getLong("target_kugouid");
            if (chatType == 1) {
                groupId = targetKugouId;
                targetNickname = bundle.getString("target_nickname", "群聊");
            }else{
                targetNickname=bundle.getString("target_nickname", "私聊");
            }
            halfPage = bundle.getBoolean("target_half_page", false);
            jumpSource = bundle.getInt("jump_source");
        }
        if (GlobalUser.isLogin()) {
            UserInfoWrapper wrapper = GlobalUser.getUserInfo();
            // The request passes a null callback and is not awaited, so the logo can still be
            // empty right after this.
            if (wrapper == null || TextUtils.isEmpty(wrapper.getUserLogo())) {
                /*强制获取logo*/
                GlobalUser.requestUserInfo(getContext(), (AccountAdapter.UserInfoCallback) null);
            }
        }
    }

    @Override
    public void onNavigatorHeightChanged(int navigatorHeight) {

    }

    @Override
    public void updateNickName(String nickName) {

    }

    @Override
    public void openWebPage(String url, int keyboardOpen) {

    }

    @Override
    public void openRechargePage(String getGouPostion, int from, int pay_module_id) {

    }
    @Override
    public void showVipPayDialog(String userLogo, int vipFlag, String clickUrl, int payType, int payAmount) {

    }


    @Override
    public void refreshMessages() {

    }


    @Override
    public void updateVipEndTime(long vipEndTime) {

    }


    /**
     * Releases the shared player singleton whatever keepMusicPlaying says.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicPlayerManager.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!keepMusicPlaying) {
            MusicPlayerManager.getInstance().pause();
        }
    }


    @Override
    public boolean isKeyboardShowing() {
        return false;
    }

    @Override
    public SenderInfo getSenderInfo() {
        return senderInfo;
    }

    @Override
    public GroupDetailEntity getGroupDetail() {
        return groupDetail;
    }

    @Override
    public ChatContractEntity getContract() {
        return contract;
    }

    /**
     * For our own id the logo comes from GlobalUser, and in group chats from GroupSenderInfoPool.
     * Returns an empty string when a lookup finds nothing.
     */
    @Override
    public String getUserLogo(long kugouId) {
        if (kugouId == GlobalUser.getKugouId()) {
            UserInfoWrapper info = GlobalUser.getUserInfo();
            if (info != null) {
                return info.getUserLogo();
            }
        } else if (chatType == 1) {
            SenderInfo tempInfo = GroupSenderInfoPool.Companion.getInstance().findSenderInfo(kugouId);
            if (tempInfo != null) {
                return tempInfo.getUserLogo();
            }
        } else {
            return fallbackNickname;
        }
        return "";
    }

    /**
     * Always null outside group chats.
     */
    @Override
    public SenderInfo getGroupSenderInfo(long kugouId) {
        if (chatType == 1) {
            return GroupSenderInfoPool.Companion.getInstance().findSenderInfo(kugouId);
        }
        return null;
    }

    /**
     * In half-page mode this goes through back handling so the enclosing dialog pops or closes; in
     * full page it finishes the activity.
     */
    @Override
    public void exitChat() {
        if (isHalfPageMode()) {
            handleBackPressed();
            return;
        }
        if (!isDetached() && getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The full page (no StackHost parent, not half-page) has no parent to hand the close to: it leaves the chat. */
    @Override
    public void closePage() {
        if (getParentHost() == null && !isHalfPageMode()) {
            exitChat();
        } else {
            super.closePage();
        }
    }

    @Override
    public boolean isFromSendGift() {
        return jumpSource == 2;
    }

    @Override
    public boolean isFromMall() {
        return jumpSource == 7;
    }

    @Override
    public boolean isHalfPageMode() {
        return jumpSource == 2
                || jumpSource == 7
                || halfPage;
    }

    /**
     * Skipped when logged out or when there is no positive target id. Only the first entry is
     * used, and an empty or null list leaves senderInfo as it was. The follow lookup is chained
     * after the load.
     */
    protected void requestSenderInfo() {
        if (!GlobalUser.isLogin()) {
            return;
        }
        if (targetKugouId <= 0) {
            return;
        }
        ContractApi.getSenderInfos(String.valueOf(targetKugouId), new ListCallback<SenderInfo>() {
            @Override
            public void onDataParsed(List<SenderInfo> senderInfos) {
                // The reply can arrive after the page has gone; touching fields then would act on
                // a dead page.
                if (isPageDestroyed() || isDetached()) {
                    return;
                }
                if (senderInfos != null && senderInfos.size() > 0) {
                    senderInfo = senderInfos.get(0);
                    onSenderInfoLoaded(senderInfo);
                    if (senderInfo != null) {
                        followUser(senderInfo.getUserId(), senderInfo.getKugouId());
                    }
                }
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFail(Integer errcode, String msg) {
            }
        });
    }

    /**
     * Can receive null when the first list entry is null.
     */
    protected abstract void onSenderInfoLoaded(SenderInfo senderInfo);

    /**
     * 拉取与对方的关注关系
     */
    public void followUser(final long userId, final long starKugouId) {
        if (!GlobalUser.isLogin()) {
            return;
        }

        ContractApi.getFollowInfo(starKugouId, new ObjectCallback<MsgFollowEntity>() {
            public void onFollowResponse(MsgFollowEntity responseObj) {
                if (isPageDestroyed() || isDetached()) {
                    return;
                }
                if (responseObj == null) {
                    return;
                }
                // Tagged with the requested id before it is broadcast, so FollowEvent receivers
                // know which user the state belongs to.
                responseObj.kugouId = starKugouId;
                // Stored before onFollowStateChanged so subclasses read the new value there.
                followType = responseObj.followType;
                onFollowStateChanged(userId);

                EventBus2.getDefault().post(new FollowEvent(responseObj));
            }

            @Override
            public void onSuccess(MsgFollowEntity responseObj) {
                onFollowResponse(responseObj);
            }

            @Override
            public void onNetworkError() {
                if (!isPageDestroyed() && !isDetached()) {
                    onFail(100000, "当前没有网络,请检查网络设置");
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (isPageDestroyed() || isDetached()) {
                    return;
                }
            }
        });
    }

    protected abstract void onFollowStateChanged(long userId);

    protected int followType;

    /**
     * Runs the task on a pool thread, not the main thread; UI work has to be posted back.
     */
    protected void postTask(Runnable task) {
        ThreadPool.getInstance().execute(task);
    }

    /**
     * 0 until sender info has loaded.
     */
    public int getTargetSex() {
        if (senderInfo != null) {
            return senderInfo.getSex();
        }
        return 0;
    }

    @Override
    public long getTargetKugouId() {
        return targetKugouId;
    }
    @Override
    public long getTargetUserId() {
        return senderInfo != null ? senderInfo.getUserId() : 0;
    }


    /**
     * The loaded sender's name wins over the name passed in the arguments.
     */
    @Override
    public String getTargetNickName() {
        if (senderInfo != null) {
            return senderInfo.getNickName();
        }
        return targetNickname;
    }

    public void onVipRenewed(long userId, String renewType, String vipIconUrl) {

    }

}
