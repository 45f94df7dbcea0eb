/*
 * Answers ChatStateSdk calls by delegating to group-chat helpers; register installs a fresh
 * instance with ServiceLocator. Entity reads and writes go through GroupDao, and config reads go
 * through the cached AppConfig file. Live-room queries read the GroupStatusManager singleton
 * behind a hasInstance check, returning 0 or false when it does not exist. updateStatus refreshes
 * that singleton on a new thread.
 */
package com.zaltatro.yusheng;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.roompool.VoiceNullHelper;
import com.zaltatro.android.kuqun.notify.KuqunNotifyFragment;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.msgcenter.db.GroupDao;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.GroupEntity;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.chatstate.ChatStateSdk;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigKey2;

public class YushengSdkService implements ChatStateSdk {

    public static void register() {
        ServiceLocator.config(ChatStateSdk.class, new YushengSdkService());
    }

    @Override
    public GroupEntity getMessageEntity(long id) {
        // The long id is cast to int, so large values wrap: 4294967297 becomes 1.
        return GroupDao.getGroup((int) (id));
    }

    @Override
    public boolean saveMessageEntity(GroupEntity entity) {
        return GroupDao.saveGroup(entity);
    }

    @Override
    public long getMessageId(String guid, long id) {
        return MsgCenterApi.getLastMsgId(guid, id);
    }

    @Override
    public void openChat(Activity activity, int id, String from) {
        KuqunChatEntry.openKuqunChatFromActivity(activity, id, from);
    }

    @Override
    public void openNotifyFragment(Activity activity) {
        if (activity == null) {
            return;
        }

        Bundle bundleForFragment = new Bundle();
        // Tells the container activity which fragment class to host and turns off its swipe
        // gesture.
        bundleForFragment.putString("key_fragment_class_name", KuqunNotifyFragment.class.getName());
        bundleForFragment.putBoolean("key_kuqun_notify_fragment_slide_enable", false);
        KuqunNavigationUtils.startContainerActivity(activity, bundleForFragment);
        // Called right after starting the activity so the custom animations apply to that
        // transition.
        activity.overridePendingTransition(KuqunResources.Anim.enterAnim, KuqunResources.Anim.exitAnim);
    }

    @Override
    public int getStatus() {
        return GroupStatusManager.hasInstance() ? GroupStatusManager.getInstance().getGroupId() : 0;
    }

    @Override
    public long getUnreadCount() {
        // Returns the current anchor id, not a count computed from messages; 0 when there is no
        // instance.
        return GroupStatusManager.hasInstance() ? GroupStatusManager.getInstance().getAnchorId() : 0;
    }

    @Override
    public String getConfigValue(ConfigKey2 key) {
        // Only ConfigKey instances can be read; any other ConfigKey2 yields an empty string.
        if (key instanceof ConfigKey) {
            return AppConfig.loadCacheFile().getString((ConfigKey) key);
        }
        return "";
    }

    @Override
    public long getLongConfig(String key, long defaultValue) {
        // Trace: " 42 " gives 42, while null, "" or "4x" all give defaultValue.
        String value = AppConfig.loadCacheFile().getString(new ConfigKey(key));
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean isGroupAvailable(GroupEntity entity) {
        // Null, or a groupId of 0 or below, counts as unavailable.
        return entity != null && entity.groupId > 0;
    }

    @Override
    public void updateStatus(Activity context) {
        // The group state is asked from the server off the main thread.
        if (GroupStatusManager.hasInstance()) {
            // The thread is not joined, so this returns before the refresh ends; run fetches the
            // singleton again when it executes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GroupStatusManager.getInstance().refreshGroupInfo();
                }
            }).start();
        }
    }

    @Override
    public boolean isEnabled() {
        // Mirrors isVisible with the anchor test reversed and a different liveness check;
        // YSFacade.refresh() is called anew on each query.
        boolean local = GroupStatusManager.hasInstance() &&
                (GroupStatusManager.getInstance().getAnchorId() == YSFacade.refresh()) && VoiceNullHelper.isLiveActive();
        return local;
    }

    @Override
    public boolean isVisible() {
        boolean visible = GroupStatusManager.hasInstance() &&
                (GroupStatusManager.getInstance().getAnchorId() != YSFacade.refresh()) &&
                (PlayerCommander.isLiveRunning());
        return visible;
    }
}
