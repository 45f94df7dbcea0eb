package com.zaltatro.android.kuqun.kuqunchat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.FollowTipHelper;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chat room page. It holds the room's presenter and the state the room's delegates read
 * back through it (history switch, helper mode, leave and pending flags), and gives them the ui and
 * message handlers to post their work on.
 */
public class KuQunChatFragment extends KuqunChatBaseFragment {
    /** Set in onCreate and cleared in onDestroy of the same instance. */
    public static KuQunChatFragment instance;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Handler messageHandler = new Handler(Looper.getMainLooper());
    private KuqunChatPresenter msgPresenter;
    private boolean historyEnabled = true;
    private int msgHelperMode;
    private boolean leaveFlag;
    private boolean pendingFlag;
    private boolean pendingExit;
    private boolean loading;
    private final List<KuqunMsgEntityForUI> messages = new ArrayList<>();
    private final List<Runnable> messageObservers = new ArrayList<>();
    /** True while the room is shown full screen (the chat hidden behind the live view). */
    public boolean fullScreen;
    /** Made by the first caller that needs the follow tip, then kept for the page. */
    private FollowTipHelper linkHelper;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
    }

    @Override
    public void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Volume keys pressed while one of the room's dialogs shows: the page does not take them, so
     * the dialog passes them on and the system changes the volume as usual.
     */
    @Override
    public boolean onVolumeKey(int volumeCode) {
        return false;
    }

    @Override
    public boolean canShowToast() {
        return isAlive() && isResumed();
    }

    public void setMsgPresenter(KuqunChatPresenter presenter) {
        this.msgPresenter = presenter;
    }

    public KuqunChatPresenter getMsgPresenter() {
        return msgPresenter;
    }

    public KuqunChatPresenter getChatPresenter() {
        return msgPresenter;
    }

    /** Callers use this value as the id of the group the room shows. */
    public int getOnlineCount() {
        return GroupStatusManager.getInstance().getGroupId();
    }

    public int getGroupId() {
        return GroupStatusManager.getInstance().getGroupId();
    }

    public int getChatGroupId() {
        return getGroupId();
    }

    public KunQunChatGroupInfo getGroupInfo() {
        return GroupStatusManager.getInstance().getGroupInfo();
    }

    private int selfRole() {
        KuQunRoles roles = KuQunGroupMembersManager.getInstance().getRoleInfo();
        return roles == null ? KuQunRoles.ROLE_GUEST : roles.role;
    }

    public boolean isOwner() {
        return KuQunRoles.isOwnerRole(selfRole());
    }

    public boolean isGroupOwner() {
        return KuQunRoles.isGroupOwner(selfRole());
    }

    public boolean isManager() {
        return KuQunRoles.isManagerRole(selfRole());
    }

    public boolean isRoomAdmin() {
        return KuQunRoles.isAdminRole(selfRole());
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public Handler getMessageHandler() {
        return messageHandler;
    }

    public void postRunnable(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void postTask(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void postOnUi(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    public Context getChatContext() {
        return getHostContext();
    }

    public Context getPageContext() {
        return getHostContext();
    }

    public Context getAppContext() {
        Context context = getHostContext();
        return context == null ? null : context.getApplicationContext();
    }

    public boolean isNetworkOk() {
        return NetworkUtils.isNetworkAvailable();
    }

    public FollowTipHelper getLinkHelper() {
        return linkHelper;
    }

    public void setLinkHelper(FollowTipHelper linkHelper) {
        this.linkHelper = linkHelper;
    }

    public boolean isAttachedSafe() {
        return isAdded() && !isDetached() && getActivity() != null;
    }

    public boolean isDialogShowing() {
        return isProgressDialogShowing() || loading;
    }

    public void showLoading() {
        loading = true;
        showProgressDialog();
    }

    public void hideLoading() {
        loading = false;
        dismissProgressDialog();
    }

    public void setHistoryEnabled(boolean enabled) {
        this.historyEnabled = enabled;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public void setMsgHelperMode(int mode) {
        this.msgHelperMode = mode;
    }

    public int getMsgHelperMode() {
        return msgHelperMode;
    }

    public void setLeaveFlag(boolean leaveFlag) {
        this.leaveFlag = leaveFlag;
    }

    public boolean getLeaveFlag() {
        return leaveFlag;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public void setPendingExit(boolean pendingExit) {
        this.pendingExit = pendingExit;
    }

    public boolean isPendingExit() {
        return pendingExit;
    }

    public boolean isPendingFlag() {
        return pendingFlag;
    }

    /** Tells whether the page is ready (alive, view created and resumed) for pending work. */
    public boolean checkPending() {
        return isAlive() && getView() != null && isResumed();
    }

    public AbsBaseActivity getBaseActivity() {
        return getHostActivity();
    }

    public void showToastText(String text) {
        showToast(text);
    }

    public void leaveRoom() {
        leaveFlag = true;
        finish();
    }

    public void exitRoom() {
        leaveRoom();
    }

    /** The room's chat messages in the order they were added. */
    public List<KuqunMsgEntityForUI> getMessages() {
        return messages;
    }

    /** The observer runs on the ui thread each time the message list changed. */
    public void addMessagesObserver(Runnable observer) {
        if (!messageObservers.contains(observer)) {
            messageObservers.add(observer);
        }
    }

    public void removeMessagesObserver(Runnable observer) {
        messageObservers.remove(observer);
    }

    public void addMessages(final List<KuqunMsgEntityForUI> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                messages.addAll(list);
                notifyMessagesChanged();
            }
        });
    }

    public void appendMessages(List<KuqunMsgEntityForUI> list) {
        addMessages(list);
    }

    public void notifyMessagesChanged() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                for (Runnable observer : new ArrayList<>(messageObservers)) {
                    observer.run();
                }
            }
        });
    }
}
