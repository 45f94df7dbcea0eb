/*
 * Enum singleton that serves the room host contract: it opens chat rooms and the gift rank page,
 * hands out start-live presenters, reports chat state read from a ChatStateSdk found through
 * ServiceLocator, and reports greeting replies. Most room-opening overloads fill in defaults and
 * forward to KuqunChatEntry.enterKuqunRoom, and the state getters return 0, false or an empty
 * string when no SDK is available. Greeting-reply reporting checks a local anchor store, then on a
 * background thread scans recent message history and records the user once the report succeeds.
 */
package com.zaltatro.yusheng.allinone.provider;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.app.main.YSMainActivity;
import com.zaltatro.android.kuqun.drawable.LinkPreferenceUtil;
import com.zaltatro.android.kuqun.gift.framgent.framework.KuqunGiftRankMainFragment;
import com.zaltatro.android.kuqun.kuqunchat.YsEventReporter;
import com.zaltatro.android.kuqun.kuqunchat.sona.report.GreetReporter;
import com.zaltatro.android.kuqun.msgchat.greet.ReplyAnchorStore;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.chatstate.ChatStateSdk;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.liveapi.livestart.OpenLiveHandler;
import com.zaltatro.dorvatia.liveapi.livestart.StartLiveType;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigKey2;
import com.zaltatro.yusheng.allinone.adapter.contract.YsRoomHost;
import com.zaltatro.yusheng.allinone.adapter.misc.StartCallback;
import com.zaltatro.yusheng.allinone.adapter.misc.StartMarker;
import com.zaltatro.yusheng.allinone.adapter.misc.YsStartPresenter;
import com.zaltatro.yusheng.base.AppHelper;
import com.zaltatro.yusheng.callback.Callback2;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public enum YSNavigationProvider implements YsRoomHost {
    INSTANCE;

    private OpenLiveHandler mOpenLiveHandler;

    @Override
    public void openKuqunChatFragmentByKgId(Activity activity, int listType, long kgId, int source, String listKey, String lastId, Bundle bundle, boolean clearSameTask, boolean fromOthers, Callback2 callback) {
        KuqunChatEntry.enterKuqunRoom(activity, listType, kgId, source, listKey, lastId, bundle, clearSameTask, fromOthers, callback);
    }

    @Override
    public void openKuqunChatFragmentByKgId(Activity activity, long kgId, int source, String listKey, String lastId, Bundle bundle, boolean clearSameTask, boolean fromOthers, Callback2 callback) {
        // Fills listType with 0 and forwards every other argument unchanged.
        KuqunChatEntry.enterKuqunRoom(activity, 0, kgId, source, listKey, lastId, bundle, clearSameTask, fromOthers, callback);
    }

    public void openKuqunChatFragmentByKgId(Activity activity, long kgId, int source, String listKey) {
        // Goes through the nine-argument overload, so the room opens with listType 0, an empty
        // lastId, no bundle, both flags false and no callback.
        openKuqunChatFragmentByKgId(activity, kgId, source, listKey, "", null, false, false, null);
    }

    @Override
    public void openKuqunChatFragmentByKgId(Activity activity, long kgId, int source, String listKey, String lastId, Bundle bundle) {
        // Unlike the other overloads, this one opens the room through KuQunNavigator.openRoom
        // rather than enterKuqunRoom.
        KuQunNavigator.openRoom(activity, kgId, source, listKey, lastId, bundle);
    }

    @Override
    public void openKuqunChatFragment(Activity activity, int listType, long starKgId, int source, String listKey, String lastId, Bundle bundle) {
        KuqunChatEntry.enterKuqunRoom(activity, listType, starKgId, source, listKey, lastId, bundle, false, false, null);
    }

    @Override
    public void openKuqunRankFragment(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("kuqun_province_adcode", "000000");
        bundle.putString("kuqun_province_name", "全国");
        bundle.putBoolean("kuqun_rank_main_slide_enable", false);
        // The container activity learns which fragment to host from this class name.
        bundle.putString("key_fragment_class_name", KuqunGiftRankMainFragment.class.getName());
        KuqunNavigationUtils.startContainerActivity(activity, bundle);
        // Android applies this transition only when it is called right after the activity start
        // above, so the two calls must stay in this order.
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }


    @Override
    public YsStartPresenter getYSStartLivePresenter(FragmentActivity activity, StartMarker marker) {
        return new YsStartPresenter() {

            private OpenLiveHandler liveHandler;

            @Override
            public Subscription subscribeStart(StartCallback callback) {
                // Reports success at once with an empty message; no subscription is created, so
                // callers get null back and must not try to unsubscribe it.
                if (callback != null) {
                    callback.onStartResult(true, "");
                }
                return null;
            }

            @Override
            public void startLive() {
                // Any room being watched is left first, and the presenter's previous handler is
                // stopped before it is replaced, so one presenter drives at most one handler at a
                // time.
                LiveBaseManager.getInstance().checkAndExitLivingRoom();
                if (liveHandler != null) {
                    liveHandler.stop();
                }
                // The handler is kept per presenter, not in the enum's own field, so presenters
                // from separate calls do not stop each other.
                liveHandler = LiveApi.getStartApi().getOpenLiveHandler(activity, StartLiveType.Kuqun);
                if (liveHandler != null) {
                    liveHandler.start();
                }
            }

            @Override
            public void stopLive() {
                if (liveHandler != null) {
                    liveHandler.stop();
                }
            }
        };
    }

    @Override
    public void openKuqunChatFragmentByRoomId(Activity activity, int listType, int source, String listKey, String lastId, Bundle bundle, boolean fromOthers) {
        // Passes 0L as the id, with clearSameTask false and no callback; fromOthers is forwarded.
        KuqunChatEntry.enterKuqunRoom(activity, listType, 0L, source, listKey, lastId, bundle, false, fromOthers, null);
    }

    public void closeKuqunAck(boolean isAck) {
        LinkPreferenceUtil.setKuqunUrlAck(isAck);
    }

    public void closeKuqunHttps(boolean isClosed) {
        LinkPreferenceUtil.setFxUrlHttpsClosed(isClosed);
    }

    @Override
    public void checkDownLoadRes(boolean isWifiState) {
        KuqunUtils.checkDownloadRes(isWifiState);
    }


    @Override
    public boolean isInYsRoom() {
        // Walks every activity on the stack, skipping a null entry or a cleared reference, because
        // instanceof on null is false. Returns true only when a YSMainActivity is alive and the
        // current group id is positive.
        List<WeakReference<Activity>> list = AppHelper.getActivityStack();
        if (ListUtils.isNotEmpty(list)) {
            for (WeakReference<Activity> w : list) {
                if (w == null) {
                    continue;
                }
                if (w.get() instanceof YSMainActivity && getCurrentGroupId() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getCurrentGroupId() {
        ChatStateSdk sdk = ServiceLocator.getProvider(ChatStateSdk.class).get();
        if (sdk != null) {
            // The group id is the SDK's status value; it is 0 when no ChatStateSdk is registered,
            // which makes isInYsRoom return false.
            return sdk.getStatus();
        }
        return 0;
    }

    @Override
    public long getCurrentOwnerId() {
        ChatStateSdk sdk = ServiceLocator.getProvider(ChatStateSdk.class).get();
        if (sdk != null) {
            // Falls back to 0L when no SDK is available.
            return sdk.getUnreadCount();
        }
        return 0L;
    }

    @Override
    public String getConfig(ConfigKey2 key) {
        ChatStateSdk sdk = ServiceLocator.getProvider(ChatStateSdk.class).get();
        if (sdk != null) {
            return sdk.getConfigValue(key);
        }
        // Returns an empty string, not null, when no SDK is available.
        return "";
    }


    @Override
    public boolean isLiving() {
        ChatStateSdk sdk = ServiceLocator.getProvider(ChatStateSdk.class).get();
        if (sdk != null) {
            return sdk.isEnabled();
        }
        return false;
    }


    @Override
    public boolean isLinking() {
        ChatStateSdk sdk = ServiceLocator.getProvider(ChatStateSdk.class).get();
        if (sdk != null) {
            return sdk.isVisible();
        }
        return false;
    }

    @Override
    public void eventForYsPrivateChat(int listType, boolean localIsMan, int source, String listKey, long lastId) {
        YsEventReporter.reportMessageSend(listType,localIsMan,source,listKey,lastId);
    }

    @Override
    public void triggerReportReplyGreetMsg(String receiveId, long userId) {
        // Two cheap exits run on the caller's thread: reporting is switched off, or this user is
        // already recorded as replied.
        if (!GreetReporter.isEnabled()) {
            return;
        }
        if (ReplyAnchorStore.containsAnchor(userId)) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The store is loaded and checked again off the main thread, so anchors loaded
                // here can still stop a repeat report that the first check missed.
                ReplyAnchorStore.loadAnchors();
                if (ReplyAnchorStore.containsAnchor(userId)) {
                    return;
                }
                // A null or empty history ends the task without a report.
                MsgListEntity msgListEntity = MsgCenterApi.fetchMsgHistory(receiveId, -1L, 10, true);
                boolean shouldReply = false;
                if (msgListEntity != null && msgListEntity.list != null && msgListEntity.list.size() != 0) {
                    // Report only if the recent history holds a greeting message (fxMsgType 117)
                    for (MsgEntity msg : msgListEntity.list) {
                        if (msg != null && !TextUtils.isEmpty(msg.message) && getFxMsgTypeFromMessage(msg.message) == 117) {
                            shouldReply = true;
                            break;
                        }
                    }
                } else {
                    return;
                }
                if (shouldReply) {
                    // Example: a history holding one message whose JSON has fxMsgType 117 sets
                    // shouldReply and sends the report. On success the user is added to the store,
                    // so later calls stop at the early checks. A failure records nothing, so a
                    // later call may try again.
                    GreetReporter.reportReply(userId, new ResponseCallback() {
                        @Override
                        public void onSuccess(NetResponse netResponse) {
                            ReplyAnchorStore.addAnchor(userId);
                        }

                        @Override
                        public void onFailure(NetResponse netResponse) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the integer fxMsgType field of a JSON message. Returns 0 for an empty string, for text
     * that is not JSON (the JSONException is caught), and, through optInt, for a missing or
     * non-numeric field. For example, {"fxMsgType":117} gives 117 and plain text gives 0.
     */
    public int getFxMsgTypeFromMessage(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return new JSONObject(str).optInt("fxMsgType");
        } catch (JSONException e) {
        }
        return 0;
    }

    @Override
    public void openMineHostRoomPage(Class<? extends Fragment> pageClass, Bundle bundle) {
    }

    @Override
    public void reportEnterYs() {
        // The match report is sent only for a logged-in user; otherwise nothing happens.
        if(!YSFacade.isLoggedIn()){
            return;
        }
        GreetReporter.reportMatch();
    }
}
