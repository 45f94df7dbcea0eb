/*
 * Sends the group features to their pages. Native pages start through startFragment on the
 * caller's fragment. Web pages start through a bundle carrying a URL, which is passed to
 * PageLauncher, and most URLs come from cached config with a built-in page as the fallback. Room
 * entry from a fragment runs checkAndEnterRoom, then enterRoomOrPrompt, then promptRoomSwitch or
 * enterRoomWithNetworkCheck, and ends in openRoomFragment, which starts slideFragmentClass. Shared
 * state is the static pendingFragment plus the current group, role and playback state read from
 * GroupStatusManager, KuQunGroupMembersManager and PlaybackServiceUtil.
 */
package com.zaltatro.android.kuqun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.app.FrameworkActivity;
import com.zaltatro.android.app.helper.access.KuqunSettings;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.blacklist.KuqunBlacklistFragment;
import com.zaltatro.android.kuqun.create.KuqunSelectSongMainFragment;
import com.zaltatro.android.kuqun.create.family.KuqunFamilyDetailsFragment;
import com.zaltatro.android.kuqun.create.family.KuqunFamilyWriteIDFragment;
import com.zaltatro.android.kuqun.detail.JoinGroupTask;
import com.zaltatro.android.kuqun.detail.KuqunVeriDetailFragment;
import com.zaltatro.android.kuqun.drawable.LinkPreferenceUtil;
import com.zaltatro.android.kuqun.exitKuqun.ExitKuqunFragment;
import com.zaltatro.android.kuqun.guide.CheckUserRoomProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunTeamMainFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.inform.InformGroupFragment;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;
import com.zaltatro.android.kuqun.login.LoginFxManager;
import com.zaltatro.android.kuqun.main.prein.KuqunPreInKuqunLiveFragment;
import com.zaltatro.android.kuqun.manager.KuqunManagerFragment;
import com.zaltatro.android.kuqun.nickname.ChangeNicknameFragment;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager.OfficialChannelChecker;
import com.zaltatro.android.kuqun.packprop.KuqunPackPropFragment;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.helper.YSEnterRoomTracker;
import com.zaltatro.android.kuqun.songlist.KuQunSonglistFragment;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.PageLauncher;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.event.MsgCenterRefreshEvent;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.yusheng.pr.util.GameUrlBuilder;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Every field and method here is static, so callers use the class directly and no instance state
 * exists.
 */
public class KuqunNavigationUtils implements IKuQunNavigationUtils {
    /**
     * This is the room page started by openRoomFragment and by enterRoomFromActivity, including
     * their fallback paths.
     */
    public static final Class<? extends BaseFragment> slideFragmentClass = SlideKuqunFragment.class;
    /**
     * openJoinVerification sets this to its fragment argument for join modes other than 3 and 4,
     * just before the verification page starts. This class never resets it.
     */
    public static BaseFragment pendingFragment = null;

    public static void openSongList(DelegateFragment delegateFragment, Bundle bundle) {
        delegateFragment.startFragment(KuQunSonglistFragment.class, bundle);
    }

    /**
     * The bundle goes to launchWebPage unchanged. openWebPageWithTitle shows the keys it uses for
     * a web page: ys_web_url and ys_web_title.
     */
    public static void openWebPage(Bundle bundle) {
        launchWebPage(bundle);
    }

    public static void openExitKuqun(DelegateFragment delegateFragment, Bundle bundle) {
        delegateFragment.startFragment(ExitKuqunFragment.class, bundle);
    }

    public static void openTeamMain(DelegateFragment delegateFragment, Bundle bundle) {
        delegateFragment.startFragment(KuqunTeamMainFragment.class, bundle);
    }

    public static void openChangeNickname(DelegateFragment delegateFragment, Bundle bundle) {
        delegateFragment.startFragment(ChangeNicknameFragment.class, bundle);
    }

    /**
     * Opens the phone binding page; scene names where it was opened from.
     */
    public static void openBindPhone(DelegateFragment delegateFragment, String scene) {
        Bundle bundle = new Bundle();
        bundle.putString("scene", scene);
        delegateFragment.startFragment(com.zaltatro.dorvatia.common.user.BindPhoneFragment.class, bundle);
    }

    public static void openManager(DelegateFragment delegateFragment, Bundle bundle) {
        delegateFragment.startFragment(KuqunManagerFragment.class, bundle);
    }

    public static void openKuqunChatWithExtras(BaseFragment baseFragment, int groupId, int unreadCount, String title,
                                                String sourceName, String statData, String source, int extra) {
        // Role -1 matches the other room entries. title goes under groupname, sourceName under
        // groupnimg, and statData under source.
        Bundle bundle = buildGroupBundle(groupId, unreadCount, title, sourceName, -1, statData);
        // These keys are added after buildGroupBundle. extra goes under the same key that
        // openKuqunChatFromBundleInternal reads into setSubType.
        bundle.putInt("groupnimg_disable", 1);
        bundle.putInt("kuqun_new_frome_jump_mainpage_when_exit", extra);
        // source is stored under the empty-string key, which openKuqunChatWithBundle and
        // enterGroup also use.
        bundle.putString("", source);
        // Entry is never forced here. checkAndEnterRoom still applies its readiness and block
        // checks.
        checkAndEnterRoom(baseFragment, groupId, false, bundle, true);
    }

    /**
     * Gate for room entry from a fragment. It stops silently when the host activity is not ready
     * or KuqunSettings reports a block. Otherwise it hands groupId, bundle and force to
     * enterRoomOrPrompt.
     */
    public static void checkAndEnterRoom(BaseFragment baseFragment, int groupId, boolean force, Bundle bundle, boolean skipCheck) {
        if (!KuqunUtilsCommon.isContextReady(baseFragment.getActivity())) {
            return;
        }
        if (KuqunSettings.isBlocked(baseFragment.getActivity())) {
            return;
        }
        enterRoomOrPrompt(baseFragment, groupId, bundle, force);
    }

    /**
     * Activity counterpart of checkAndEnterRoom plus enterRoomWithNetworkCheck. It uses the same
     * gates and tracing, but opens the room with PageLauncher.startPage instead of startFragment.
     * It also skips promptRoomSwitch and notifyGroupUpdate.
     */
    public static void enterRoomFromActivity(Activity activity, int groupId, Bundle bundle) {
        if (!KuqunUtilsCommon.isContextReady(activity)) {
            return;
        }
        if (KuqunSettings.isBlocked(activity)) {
            return;
        }
        BaseApmTracer.getDefault().startTrace("111428");
        YSEnterRoomTracker.trackEnterRoomDefault(groupId);
        // runOrSwitchServer gets two runnables and false. The first opens the room directly, and
        // the second is the fallback below.
        new LoginFxManager().runOrSwitchServer(new Runnable() {
            @Override
            public void run() {
                YSEnterRoomTracker.trackAction("4");
                PageLauncher.startPage(slideFragmentClass, bundle);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The fallback still opens the room when SwitchServerUtils reports the service
                // stopped. Otherwise it records the tracking position, shows the network-failure
                // toast and does not open the room.
                if (SwitchServerUtils.isServiceStopped()) {
                    YSEnterRoomTracker.trackAction("4");
                    PageLauncher.startPage(slideFragmentClass, bundle);
                } else {
                    YSEnterRoomTracker.trackPosition("1");
                    ToastUtils.showLongToast(activity, "网络失败，请稍后重试");
                }
            }
        }, false);
    }

    // The current user hosts a live room and is about to enter another group's room
    private static boolean promptRoomSwitch(BaseFragment baseFragment, final int groupId, final Bundle bundle, final boolean force) {
        // All five conditions must hold: a status manager exists, members are loaded, the current
        // user is the anchor, the player is live, and the target group is different.
        // hasInstance() is checked first so getInstance() is not reached when there is no
        // instance.
        if (GroupStatusManager.hasInstance() && KuQunGroupMembersManager.isLoaded()
                && GroupStatusManager.getInstance().getAnchorId() == UserInfoHelper.getUserId()
                && PlayerCommander.isLiveRunning() && groupId != GroupStatusManager.getInstance().getGroupId()) {
            emptyRunnable(baseFragment, new Runnable() {
                @Override
                public void run() {
                    enterRoomWithNetworkCheck(baseFragment, groupId, bundle, force);
                }
            });
            // Returning true makes enterRoomOrPrompt return without calling
            // enterRoomWithNetworkCheck itself. The only remaining call is inside the runnable
            // handed to emptyRunnable.
            return true;
        }
        return false;
    }

    /**
     * Same as openNobilityPage with source 0, so no level parameter is added.
     */
    public static void openNobility(long huankaId, int roomId, int level) {
        openNobilityPage(huankaId, roomId, level, 0);
    }

    /**
     * The URL comes from cached config, or the built-in page when that is empty. Each argument is
     * added only when above 0, under the key put beside it: roomId under roomId, level under
     * groupId, source under level.
     */
    public static void openNobilityPage(long huankaId, int roomId, int level, int source) {
        String url = AppConfig.loadCacheFile().getString(KuqunConfigKeys.NOBILITY_URL);
        if (TextUtils.isEmpty(url)) {
            url = "https://m.live-portal.example/cterm/ys_nobility/m/views/index.html";
        }
        Map<String, Object> params = new HashMap<>();
        if (huankaId > 0) {
            params.put("starKugouId", huankaId);
        }
        if (roomId > 0) {
            params.put("roomId", roomId);
        }
        if (level > 0) {
            params.put("groupId", level);
        }
        if (source > 0) {
            params.put("level", source);
        }
        // A query is added only when at least one argument is positive. With all four at 0, the
        // base URL opens unchanged.
        if (!params.isEmpty()) {
            StringBuilder sb = new StringBuilder(url);
            sb.append("?");
            int i = 0;
            // HashMap order is not fixed, so pair order in the query can vary. i counts entries so
            // that '&' goes between pairs but not after the last. Example: huankaId 5 and level 3
            // give two pairs, the star id set to 5 and groupId=3, joined by a single '&' in either
            // order.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                if (i != params.size() - 1) {
                    sb.append("&");
                }
                i++;
            }
            url = sb.toString();
        }
        openWebPageWithTitle("", url);
    }

    /**
     * promptRoomSwitch gets the first say. Only when it returns false does entry go straight on to
     * the network-checked path.
     */
    private static void enterRoomOrPrompt(BaseFragment baseFragment, int groupId, final Bundle bundle, final boolean force) {
        if (promptRoomSwitch(baseFragment, groupId, bundle, force)) {
            return;
        }
        enterRoomWithNetworkCheck(baseFragment, groupId, bundle, force);
    }

    /**
     * Starts the enter-room trace and tracking for groupId, then passes two runnables to
     * LoginFxManager.runOrSwitchServer. The first enters directly. The second enters only when
     * SwitchServerUtils reports the service stopped; otherwise it tracks and shows a toast.
     */
    private static void enterRoomWithNetworkCheck(BaseFragment baseFragment, final int groupId, final Bundle bundle, final boolean force) {
        BaseApmTracer.getDefault().startTrace("111428");
        YSEnterRoomTracker.trackEnterRoomDefault(groupId);
        new LoginFxManager().runOrSwitchServer(new Runnable() {
            @Override
            public void run() {
                enterRoomInternal(baseFragment, groupId, bundle, force);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (SwitchServerUtils.isServiceStopped()) {
                    enterRoomInternal(baseFragment, groupId, bundle, force);
                } else {
                    YSEnterRoomTracker.trackPosition("1");
                    ToastUtils.showLongToast(baseFragment.getContext(), "网络失败，请稍后重试");
                }
            }
        }, false);
    }

    private static void enterRoomInternal(BaseFragment baseFragment, int groupId, Bundle bundle, boolean force) {
        openRoomFragment(baseFragment, null, groupId, bundle, force);
    }

    /**
     * notifyGroupUpdate runs first, so the message-center refresh event is posted before the room
     * page starts. force is passed on as startFragment's boolean flag.
     */
    private static void openRoomFragment(BaseFragment baseFragment, Context context, int groupId, Bundle bundle, boolean force) {
        YSEnterRoomTracker.trackAction("4");
        notifyGroupUpdate(groupId);
        if (force) {
            baseFragment.startFragment(slideFragmentClass, bundle, true);
        } else {
            baseFragment.startFragment(slideFragmentClass, bundle, false);
        }
    }

    /**
     * Base bundle for room entry. groupId goes under grouid, memberName under groupnimg,
     * chatStatData under source and chat under kuqun_chat_role, with flag_new_instance always
     * true. For example, openGroupPage builds (groupId, 0, "", "", -1, "").
     */
    public static Bundle buildGroupBundle(int groupId, int unreadCount, String title, String memberName, int chat, String chatStatData) {
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", groupId);
        bundle.putBoolean("flag_new_instance", true);
        bundle.putInt("unreadcount", unreadCount);
        bundle.putString("groupname", title);
        bundle.putString("groupnimg", memberName);
        bundle.putString("source", chatStatData);
        bundle.putInt("kuqun_chat_role", chat);
        return bundle;
    }

    /**
     * Enters the group from a page outside the room: the extra bundle's entries go with the room's
     * bundle, statData under "source" and source under the same key openKuqunChatWithBundle uses.
     */
    public static void enterGroup(BaseFragment baseFragment, int groupId, int unreadCount, String statData, String source, Bundle extraBundle) {
        Bundle bundle = buildGroupBundle(groupId, unreadCount, "", "", -1, statData);
        // The extra entries are merged after the base keys. Any key they share with
        // buildGroupBundle, such as grouid or source, replaces the built value.
        if (extraBundle != null) {
            bundle.putAll(extraBundle);
        }
        // This is written last, so source overrides any empty-key entry that extraBundle carried.
        bundle.putString("", source);
        checkAndEnterRoom(baseFragment, groupId, false, bundle, true);
    }

    public static void openKuqunChat(BaseFragment baseFragment, int groupId, int unreadCount, String groupName) {
        KuqunChatEntry.openKuqunChatFromFragment(baseFragment, groupId, unreadCount, groupName, -1, 0);
    }

    public static void openKuqunChatWithSource(BaseFragment baseFragment, int groupId, int unreadCount, String groupName, String source) {
        openKuqunChatWithBundle(baseFragment, groupId, unreadCount, groupName, source, null);
    }

    public static void openKuqunChatWithBundle(BaseFragment baseFragment, int groupId, int unreadCount, String groupName, String source, Bundle extraBundle) {
        // A non-null caller bundle is reused, not copied. The caller's own bundle therefore gains
        // the empty-key source entry.
        Bundle bundle = extraBundle == null ? new Bundle() : extraBundle;
        bundle.putString("", source);
        KuqunChatEntry.openKuqunChatFromFragmentWithExtras(baseFragment, groupId, unreadCount, groupName, -1, 0, bundle);
    }

    /** Opens the group's room from a list entry, passing the entry's live mode on to the room. */
    public static void openRoomWithSource(BaseFragment baseFragment, int groupId, int liveMode, String source) {
        Bundle bundle = new Bundle();
        bundle.putInt("kuqun_chat_outer_livemode", liveMode);
        openKuqunChatWithBundle(baseFragment, groupId, 0, "", source, bundle);
    }

    /**
     * Opens a group's room from a rank entry: the entry's live status goes on to the room as its
     * live mode, and the opener's statistics path as the room page's source path.
     */
    public static void openGroupLive(BaseFragment baseFragment, int groupId, int liveStatus, String sourcePath, String source) {
        Bundle bundle = new Bundle();
        bundle.putInt("kuqun_chat_outer_livemode", liveStatus);
        bundle.putString(BaseFragment.KEY_SOURCE_PATH, sourcePath);
        openKuqunChatWithBundle(baseFragment, groupId, 0, "", source, bundle);
    }

    public static void openKuqunChatWithConfig(BaseFragment baseFragment, KuqunStatData.StatDataBuilder builder) {
        KuqunChatEntry.openKuqunChatWithActivity(baseFragment, null, builder);
    }

    /**
     * When target_user_id is missing or 0 (Bundle.getLong returns 0 for a missing key), no lookup
     * runs. groupId then opens directly, without the comparison against the playing group that
     * openKuqunChatIfValid makes.
     */
    public static void openKuqunChatFromBundle(final BaseFragment baseFragment, final int groupId, final Bundle bundle) {
        long targetUserId = bundle.getLong("target_user_id");
        if (targetUserId == 0) {
            openKuqunChatFromBundleInternal(baseFragment, groupId, bundle);
            return;
        }
        // Otherwise the target user's room is looked up on the io scheduler, and the result is
        // handled on the Android main thread.
        new CheckUserRoomProtocol().checkUserRoom(targetUserId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // An error falls back to the original groupId, which still passes through
                        // openKuqunChatIfValid.
                        openKuqunChatIfValid(baseFragment, groupId, bundle);
                    }

                    @Override
                    public void onNext(Object localGroupId) {
                        handleResult((CheckUserRoomProtocol.CheckUserRoomResult) localGroupId);
                    }

                    // Only a successful result whose data has a roomId above 0 changes the target.
                    // Example: groupId 10 with a returned roomId 25 opens 25. A roomId of 0, null
                    // data or a failed result opens 10.
                    public void handleResult(CheckUserRoomProtocol.CheckUserRoomResult result) {
                        if (KuqunNetResult.isNetSuceed(result)) {
                            CheckUserRoomProtocol.CheckUserRoomResult.DataResult data = result.getData();
                            if (data != null && data.getRoomId() > 0) {
                                openKuqunChatIfValid(baseFragment, data.getRoomId(), bundle);
                            } else {
                                openKuqunChatIfValid(baseFragment, groupId, bundle);
                            }
                        } else {
                            openKuqunChatIfValid(baseFragment, groupId, bundle);
                        }
                    }
                });
    }

    /**
     * Fills the builder from the bundle: groupId into setEventType, source into setLabel,
     * from_where (default -1) into setGroupId, the exit-jump flag (default 0) into setSubType, and
     * the whole bundle into setBundle.
     */
    private static void openKuqunChatFromBundleInternal(BaseFragment baseFragment, int groupId, Bundle bundle) {
        KuqunChatEntry.openKuqunChatWithActivity(baseFragment, null, new KuqunStatData.StatDataBuilder()
                .setEventType(groupId)
                .setLabel(bundle.getString("source"))
                .setGroupId(bundle.getInt("from_where", -1))
                .setSubType(bundle.getInt("kuqun_new_frome_jump_mainpage_when_exit"))
                .setBundle(bundle));
    }

    /**
     * The userId parameter carries a group or room id here. A value of 0, or the group
     * PlaybackServiceUtil reports as current, is dropped silently, so re-entering the playing room
     * from this path does nothing.
     */
    private static void openKuqunChatIfValid(BaseFragment baseFragment, int userId, Bundle bundle) {
        if (userId != 0 && userId != PlaybackServiceUtil.getCurrentGroupId()) {
            openKuqunChatFromBundleInternal(baseFragment, userId, bundle);
        }
    }

    public static void openInformGroup(DelegateFragment delegateFragment, Bundle bundle) {
        delegateFragment.startFragment(InformGroupFragment.class, bundle);
    }

    /** Enters the group's room page; force as for checkAndEnterRoom. */
    public static void openGroupPage(BaseFragment baseFragment, int groupId, boolean force) {
        // The bundle carries unread 0, an empty name, image and source, and role -1. force decides
        // how the room fragment starts.
        checkAndEnterRoom(baseFragment, groupId, force, buildGroupBundle(groupId, 0, "", "", -1, ""), true);
    }

    /**
     * Opens the group's main page (KuqunTeamMainFragment) with the keys KuqunJoinHelper gives it;
     * name, image, role and capacity come along when the status manager holds this group.
     */
    public static void openGroupInfo(BaseFragment baseFragment, int groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("groupid", groupId);
        // Both values are read for whatever group is current. They reach the bundle only when the
        // status manager's group equals groupId, and role is added only within that match.
        KunQunChatGroupInfo groupInfo = GroupStatusManager.getInstance().getGroupInfo();
        KuQunRoles role = KuQunGroupMembersManager.getInstance().getRoleInfo();
        if (groupInfo != null && groupInfo.getGroupId() == groupId) {
            bundle.putString("groupName", groupInfo.getName());
            bundle.putString("groupUrl", groupInfo.getGroupImg());
            bundle.putInt("group_capacity", groupInfo.getMemberTopLimit());
            if (role != null) {
                bundle.putInt("role", role.role);
            }
        }
        baseFragment.startFragment(KuqunTeamMainFragment.class, bundle);
    }

    /**
     * Only the group id goes along, under the grouid key that the room bundles also use.
     */
    public static void openBlacklist(BaseFragment baseFragment, int groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", groupId);
        baseFragment.startFragment(KuqunBlacklistFragment.class, bundle);
    }

    /**
     * Branches on groupInfo.inMode. Mode 3 runs JoinGroupTask off the calling thread after a
     * network check. Mode 4 does nothing here. Any other mode opens the verification page with the
     * group's question and mode.
     */
    public static void openJoinVerification(BaseFragment baseFragment, KunQunChatGroupInfo groupInfo, BaseFragment fragment, int blackList, String limitStartId) {
        if (groupInfo.inMode == 3) {
            if (NetworkUtils.checkNetworkWithToast(baseFragment.getActivity())) {
                // A new single-thread executor is made for each call. shutdown right after execute
                // lets the queued task finish and then ends the thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new JoinGroupTask(baseFragment, groupInfo, fragment, blackList, limitStartId));
                executor.shutdown();
            }
        } else if (groupInfo.inMode != 4) {
            // Stored in the static field before the page starts. blackList goes under from_where
            // and limitStartId under joinSource.
            pendingFragment = fragment;
            Bundle bundle = new Bundle();
            bundle.putInt("grouid", groupInfo.getGroupId());
            bundle.putString("groupname", groupInfo.getName());
            bundle.putString("groupnimg", groupInfo.getGroupImg());
            bundle.putString("kuqun_check_question", groupInfo.question);
            bundle.putInt("kuqun_check_mode", groupInfo.inMode);
            bundle.putInt("from_where", blackList);
            bundle.putString("joinSource", limitStartId);
            baseFragment.startFragment(KuqunVeriDetailFragment.class, bundle);
        }
    }

    /**
     * Opens the song picker in DJ mode with the current user id, the given role and the
     * channel-live-star flag as read at call time.
     */
    public static void openSelectSongForDj(DelegateFragment delegateFragment, int groupId, int role) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isfromdj", true);
        bundle.putInt("grouid", groupId);
        bundle.putLong("memid", UserInfoHelper.getUserId());
        bundle.putInt("role", role);
        bundle.putBoolean("is_channel_live_star", OfficialChannelChecker.isChannelLiveStar());
        delegateFragment.startFragment(KuqunSelectSongMainFragment.class, bundle);
    }

    /**
     * Null input returns before checkNetworkWithToast is called. Only after both checks pass is
     * the contribute-mode picker opened with the member's nickname and role.
     */
    public static void openContributeSong(DelegateFragment delegateFragment, KunQunChatGroupInfo groupInfo, KuQunRoles kuqunRole) {
        if (delegateFragment == null || groupInfo == null || kuqunRole == null) {
            return;
        }
        if (!NetworkUtils.checkNetworkWithToast(delegateFragment.getHostContext())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isfromcontribute", true);
        bundle.putInt("grouid", groupInfo.getGroupId());
        bundle.putLong("memid", UserInfoHelper.getUserId());
        bundle.putString("nickname", kuqunRole.nickName);
        bundle.putInt("role", kuqunRole.role);
        delegateFragment.startFragment(KuqunSelectSongMainFragment.class, bundle);
    }

    /**
     * Derives the group's message-center key through MsgHelper and calls MsgCenterApi.hasUnread
     * with it and 0. It then posts MsgCenterRefreshEvent(true) on the default EventBus for its
     * subscribers.
     */
    private static void notifyGroupUpdate(int groupId) {
        String key = MsgHelper.getMsgKey(groupId);
        MsgCenterApi.hasUnread(key, 0L);
        EventBus.getDefault().post(new MsgCenterRefreshEvent(true));
    }

    /**
     * Unlike openContributeSong, the network check runs before the null check, and
     * delegateFragment itself must be non-null. The nickname comes from KuQunMemberHelper's self
     * display name, not from kuqunRole.
     */
    public static void openExitKuqunForMember(DelegateFragment delegateFragment, KuQunRoles kuqunRole, KunQunChatGroupInfo groupInfo) {
        if (!NetworkUtils.checkNetworkWithToast(delegateFragment.getActivity())) {
            return;
        }
        if (kuqunRole == null || groupInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("memid", kuqunRole.memberId);
        bundle.putInt("grouid", groupInfo.getGroupId());
        bundle.putInt("role", kuqunRole.role);
        bundle.putString("nickname", KuQunMemberHelper.getSelfDisplayName());
        openExitKuqun(delegateFragment, bundle);
    }

    /**
     * Passes no fragment, so openPreInLiveInternal takes its container-activity branch unless it
     * returns early.
     */
    public static void openPreInLive(Activity activity, int groupId, String groupName, int position, int index, String groupImg, String title, int listener) {
        openPreInLiveInternal(null, activity, groupId, groupName, position, index, groupImg, title, listener);
    }

    public static void openPreInLiveInternal(BaseFragment baseFragment, Activity activity, int groupId, String groupName,
                                              int position, int index, String groupImg, String title, int listener) {
        // Returns without opening only when all of these hold: the status manager's group is
        // groupId; index is 1 with live playing or 2 with a song playing; and isOpenAllowed
        // returns true for the activity, or the fragment's activity when activity is null.
        // Example: same group, index 2, a song playing and allowed means it returns. Index 1 while
        // only a song plays opens the pre-in page.
        if (GroupStatusManager.getInstance().getGroupId() == groupId && ((index == 1 && PlaybackServiceUtil.isPlayingLive()) || (index == 2 && PlaybackServiceUtil.isPlayingSong()))) {
            if (KuQunNavigator.isOpenAllowed(activity != null ? activity : baseFragment.getActivity())) {
                return;
            }
        }
        // Argument-to-key mapping: position goes under kuqun_old_label_id, index under
        // bundle_jump_room_type, listener under unreadcount and title under source.
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", groupId);
        bundle.putString("groupname", groupName);
        bundle.putInt("kuqun_old_label_id", position);
        bundle.putInt("bundle_jump_room_type", index);
        bundle.putInt("unreadcount", listener);
        bundle.putString("groupnimg", groupImg);
        bundle.putString("source", title);
        if (baseFragment != null) {
            baseFragment.startFragment(KuqunPreInKuqunLiveFragment.class, bundle);
        } else {
            // Without a fragment, the page class name goes into the bundle under
            // key_fragment_class_name, and the bundle travels to YSContainerActivity.
            bundle.putString("key_fragment_class_name", KuqunPreInKuqunLiveFragment.class.getName());
            startContainerActivity(activity, bundle);
        }
    }

    /**
     * Copies the bundle into the intent extras when present, and starts YSContainerActivity only
     * when activity is non-null.
     */
    public static void startContainerActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, YSContainerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The parameter is already typed Activity, so this instanceof test is false only for null.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    public static void openFamilyWriteId(BaseFragment baseFragment, Bundle bundle) {
        baseFragment.startFragment(KuqunFamilyWriteIDFragment.class, bundle);
    }

    /**
     * Opens the family ID page; a family leader's own family ID (leaderFamilyId above 0) is filled
     * in there and locked.
     */
    public static void openFamilyIDWrite(BaseFragment baseFragment, int sourceFrom, int eventSource, String eventTag, int leaderFamilyId) {
        Bundle bundle = new Bundle();
        bundle.putInt("create_family_id_if_leader", leaderFamilyId);
        openFamilyWriteId(baseFragment, bundle);
    }

    public static void openFamilyDetails(BaseFragment baseFragment, Bundle bundle) {
        baseFragment.startFragment(KuqunFamilyDetailsFragment.class, bundle);
    }

    /**
     * Opens the user center for the given user id. It uses the top activity's base page when that
     * activity is a FrameworkActivity, and a null page otherwise.
     */
    public static void openFamilyFromActivity(long kugouId, String title, String type, int id) {
        Activity topActivity = AppContext.getTopActivity();
        BaseFragment basePage = topActivity instanceof FrameworkActivity ? ((FrameworkActivity) topActivity).getBasePage() : null;
        KuQunNavigator.openUserCenter(basePage, kugouId);
    }

    /**
     * Returns false without opening anything when the network check fails or either model is null.
     * It returns true after openSongList starts with member id, group id and role.
     */
    public static boolean openMemberSettings(DelegateFragment delegateFragment, KunQunChatGroupInfo groupInfo, KuQunRoles kuqunRole) {
        if (!NetworkUtils.checkNetworkWithToast(delegateFragment.getHostContext())) {
            return false;
        }
        if (kuqunRole == null || groupInfo == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("memid", kuqunRole.memberId);
        bundle.putInt("grouid", groupInfo.getGroupId());
        bundle.putInt("role", kuqunRole.role);
        openSongList(delegateFragment, bundle);
        return true;
    }

    /**
     * The TreeMap keeps query parameters in key order for GameUrlBuilder. roomId and fxRoomId both
     * get the team id only when the status manager holds this group.
     */
    public static void openPkPage(int groupId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("groupId", groupId);
        if (GroupStatusManager.getInstance().getGroupId() == groupId) {
            params.put("roomId", GroupStatusManager.getInstance().getTeamId());
            params.put("fxRoomId", GroupStatusManager.getInstance().getTeamId());
        }
        openWebPageWithTitle("", GameUrlBuilder.buildUrl("https://m.live-portal.example/cterm/ys_pk/m/views/index.html", params));
    }

    /**
     * Chooses between two fixed rule pages by SwitchServerUtils.isServiceRunning(), with no config
     * lookup.
     */
    public static void openMultiPkRule() {
        String url;
        if (SwitchServerUtils.isServiceRunning()) {
            url = "https://m.live-portal.example/ether/ys_multipk_rule.html";
        } else {
            url = "https://activity.live-portal.example/vo-activity/441b72e0-3b89-11eb-b63e-b5551d784bc1/index.html";
        }
        openWebPageWithTitle("", url);
    }

    /**
     * The cached config URL wins, and an empty or missing value falls back to the built-in page.
     */
    public static void openWeekStar() {
        String url = AppConfig.loadCacheFile().getString(KuqunConfigKeys.WEEK_STAR_URL);
        if (TextUtils.isEmpty(url)) {
            url = "https://m.live-portal.example/cterm/ys_week_star/m/views/index.html";
        }
        openWebPageWithTitle("", url);
    }

    /**
     * Enabled only when the cached value equals 1, and 1 is the default passed to getIntOrDefault.
     * Any other value, such as 0 or 2, disables it.
     */
    public static boolean isWeekStarEnabled() {
        return AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.WEEK_STAR_ENABLED, 1) == 1;
    }

    /**
     * Every URL opener here except the H5 half-screen path goes through this method. Each caller
     * in this class passes an empty title.
     */
    public static void openWebPageWithTitle(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("ys_web_url", url);
        bundle.putString("ys_web_title", title);
        launchWebPage(bundle);
    }

    /**
     * fromKuqunChat goes under pack_prop_is_open_in_room next to the room id.
     */
    public static void openPackProp(DelegateFragment delegateFragment, int roomId, boolean fromKuqunChat) {
        Bundle bundle = new Bundle();
        bundle.putInt("pack_prop_roomId", roomId);
        bundle.putBoolean("pack_prop_is_open_in_room", fromKuqunChat);
        delegateFragment.startFragment(KuqunPackPropFragment.class, bundle);
    }

    public static void openRule() {
        openWebPageWithTitle("", "https://activity.live-portal.example/rule/v-f61c4670/index.html");
    }

    /**
     * Uses the RULE_URL config value, or the built-in help page when that is empty.
     */
    public static void openDorvatiaHelp() {
        String url = AppConfig.loadCacheFile().getString(KuqunConfigKeys.RULE_URL);
        if (TextUtils.isEmpty(url)) {
            url = "https://m.live-portal.example/ether/e1d501cbce5c7d6c.html";
        }
        openWebPageWithTitle("", url);
    }

    /**
     * URL order: cached config first, then the built-in page if that is empty. When
     * LinkPreferenceUtil.isHttpsEnabled() is true, the fixed test-host page replaces either one.
     * The user id is then appended as memberid; for example, id 123 gives
     * star_level.html?memberid=123.
     */
    public static void openStarLevel(long kugouId) {
        String url = AppConfig.loadCacheFile().getString(KuqunConfigKeys.STAR_LEVEL_URL);
        if (TextUtils.isEmpty(url)) {
            url = "https://m.live-portal.example/cterm/ys_level/m/views/star_level.html";
        }
        if (LinkPreferenceUtil.isHttpsEnabled()) {
            url = "https://test.live-portal.example/cterm/ys_level/m/views/star_level.html";
        }
        if (!TextUtils.isEmpty(url)) {
            url = url + "?memberid=" + kugouId;
        }
        openWebPageWithTitle("", url);
    }

    /**
     * Same steps as openStarLevel, with the wealth-level config key and pages.
     */
    public static void openWealthLevel(long kugouId) {
        String url = AppConfig.loadCacheFile().getString(KuqunConfigKeys.WEALTH_LEVEL_URL);
        if (TextUtils.isEmpty(url)) {
            url = "https://m.live-portal.example/cterm/ys_level/m/views/wealth_level.html";
        }
        if (LinkPreferenceUtil.isHttpsEnabled()) {
            url = "https://test.live-portal.example/cterm/ys_level/m/views/wealth_level.html";
        }
        if (!TextUtils.isEmpty(url)) {
            url = url + "?memberid=" + kugouId;
        }
        openWebPageWithTitle("", url);
    }

    /**
     * openWebPage and openWebPageWithTitle both end here, so PageLauncher.startWithBundle is the
     * single hand-off for web bundles.
     */
    public static void launchWebPage(Bundle bundle) {
        PageLauncher.startWithBundle(bundle);
    }

    /**
     * Opens the picker in contribute mode marked as an H5 gold reward, full page or not as
     * fullPage says. No group id goes along, only the current user id.
     */
    public static void openSelectSongReward(BaseFragment baseFragment, boolean fullPage) {
        if (baseFragment == null) {
            return;
        }
        if (!NetworkUtils.checkNetworkWithToast(baseFragment.getContext())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isfromcontribute", true);
        bundle.putBoolean("from_h5_golder_reward", true);
        bundle.putBoolean("from_h5_golder_reward_full_page", fullPage);
        bundle.putLong("memid", UserInfoHelper.getUserId());
        baseFragment.startFragment(KuqunSelectSongMainFragment.class, bundle);
    }

    /**
     * Returns before anything else when extras is null or empty, or when the network check fails.
     */
    public static void openHalfWebOrUrl(Context context, boolean isH5, String extras) {
        if (TextUtils.isEmpty(extras) || !NetworkUtils.checkNetworkWithToast(context)) {
            return;
        }
        if (isH5) {
            // The H5 path appends the "type=half" query parameter and posts the half-screen dialog
            // event with display set to 1. Other targets open as a full web page.
            String url = extras + (extras.contains("?") ? "&" : "?") + "type=half";
            // Example: extras "a?x=1" becomes "a?x=1&type=half", and "a" becomes "a?type=half".
            // The dialog params are parsed from that final URL.
            WebDialogParams cmd = WebDialogParams.parseParamsByUrl(url, false);
            cmd.display = 1;
            EventBus.getDefault().post(new GetCommonWebUrlEvent(url, cmd));
        } else {
            // For non-H5 targets, extras is used as the URL itself.
            openWebPageWithTitle("", extras);
        }
    }

    public static void emptyDelegateLong(DelegateFragment delegateFragment, long value) {
    }

    public static void emptyFiveArgs(BaseFragment baseFragment, int localGroupId, int currentGroupId, String groupName, int memberCount) {
    }

    private static void emptyRunnable(BaseFragment baseFragment, Runnable runnable) {
    }

    public static void emptyString(BaseFragment baseFragment, String source) {
    }

    public static void emptyBundle(Bundle bundle) {
    }
}
