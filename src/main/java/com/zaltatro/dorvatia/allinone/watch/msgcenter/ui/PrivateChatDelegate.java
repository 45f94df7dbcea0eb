/*
 * Runs the message list of one chat page, for either a one-to-one chat or a group chat.
 * onBundleArgs turns the bundle into a conversation tag, registers a ChatMsgCallback for that tag
 * with MsgCenterDataStore and starts the first newer load. The callback turns store events into
 * codes 1001 to 1011 on DelegateHandler, so every change to the adapter's list runs on that
 * handler's looper. Two ListPageBase loaders share one RecyclerView, and showMessages uses the
 * value 2 to route a page to the newer loader and inserts chat cards, a junk message and a
 * junk-box tip. bindView must run before the delayed first refresh fires, and destroy unregisters
 * the callback and drops every queued handler message.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.IMsgType;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.OthersLabelEntity;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.FileUtil;
import com.zaltatro.dorvatia.allinone.watch.groupchat.GroupSenderInfoPool;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.entity.MPInviteStateInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.contract.ChatContract;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatCardEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GiftEffects;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GiftMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.LiveStatusBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MPInviteBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgCenterStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.NoticeMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendMsgParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.ConversationChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.TextEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.VoiceFileDownloader;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.sync.MsgSeqProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.presenter.ChatPresenterImpl;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.event.SendMsgSuccessEvent;
import com.zaltatro.dorvatia.groupchat.GroupChatApi;
import com.zaltatro.dorvatia.groupchat.GroupInfoUpdateEvent;
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two roles: the presenter calls it as the ChatView, and the adapter calls it as the
 * ChatCallback for row lookups and actions.
 */
public class PrivateChatDelegate extends BaseChatPresenter implements ChatContract.ChatView, ChatMsgAdapter.ChatCallback<ChatMsgEntityForUI> {

    @Override
    public void showError(Integer errorcode, String message) {

    }

    /**
     * Audio focus listener held by AudioFocusManager. It keeps the delegate only weakly so the
     * registration does not keep the page alive, and it pauses the shared music player when focus
     * is lost. Gaining focus does nothing.
     */
    private static class PlayMusicStateListener extends AudioFocusManager.AudioFocusListener {


        private WeakReference<PrivateChatDelegate> delegateRef;

        PlayMusicStateListener(PrivateChatDelegate chatDelegate) {
            this.delegateRef = new WeakReference<>(chatDelegate);
        }

        @Override
        public void onFocusChange(boolean isGain) {
            // The delegate can be collected while the listener is still registered, and then the
            // event is dropped.
            if (delegateRef == null || delegateRef.get() == null) {
                return;
            }
            if (delegateRef.get().isActivityUnavailable())
                return;

            if (!isGain)
                MusicPlayerManager.getInstance().pause();
        }
    }

    /**
     * Whether the adapter can show a message type is up to the fragment, so any other host
     * supports no type at all.
     */
    @Override
    public boolean isTypeSupported(int type) {
        if (chatFragment != null) {
            return chatFragment.isTypeSupported(type);
        }
        return false;
    }

    /**
     * Re-posts store callbacks onto the looper of the thread that built the delegate. It uses the
     * Handler() constructor, so the delegate must be constructed on a looper thread. The weak
     * reference lets queued messages outlive the page without holding it.
     */
    private static class DelegateHandler extends Handler {
        WeakReference<PrivateChatDelegate> delegateRef;

        public DelegateHandler(PrivateChatDelegate chatDelegate) {
            this.delegateRef = new WeakReference<>(chatDelegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (delegateRef == null || delegateRef.get() == null) {
                return;// 释放了
            }

            PrivateChatDelegate delegate = delegateRef.get();
            // Codes: 1001 and 1002 are send results, 1003 is new messages merged by
            // updateCardLabelsFromList, 1004 is a message list merged by prependNewMsgs, 1005 is a
            // saved outgoing message, 1006 is a (tag, seq) redraw, 1007 is a delayed tip, and 1008
            // is a gift-effect check. Codes 1009 to 1011 forward values to the fragment. Unknown
            // codes are ignored.
            switch (msg.what) {
                case 1001:
                    delegate.handleSendResult(true, (ChatMsgEntityForUI) msg.obj);
                    break;
                case 1002:
                    delegate.handleSendResult(false, (ChatMsgEntityForUI) msg.obj);
                    break;
                case 1003:
                    List<ChatMsgEntityForUI> msgList = (List<ChatMsgEntityForUI>) msg.obj;
                    delegate.updateCardLabelsFromList(msgList);
                    break;
                case 1004:
                    List<ChatMsgEntityForUI> newerMsgs = (List<ChatMsgEntityForUI>) msg.obj;
                    delegate.prependNewMsgs(newerMsgs);
                    break;
                case 1005:
                    delegate.addMsgAtTop((ChatMsgEntityForUI) msg.obj);
                    break;
                case 1006:
                    Pair<String, Long> data = (Pair<String, Long>) msg.obj;
                    delegate.refreshMsgItem(data.first, data.second);
                    break;
                case 1007:
                    ChatMsgEntityForUI delayMsg = (ChatMsgEntityForUI) msg.obj;
                    delegate.handleIntimacyTip(delayMsg);
                    break;
                case 1008:
                    delegate.requestGiftEffects();
                    break;
                case 1009:
                    delegate.forwardIntToDelegate(msg.arg1);
                    break;
                case 1010:
                    // Only a boxed Long is forwarded. Any other kind of object in obj is dropped
                    // without a call.
                    if (msg.obj instanceof Long) {
                        delegate.forwardLongToDelegate((Long) msg.obj);
                    }
                    break;
                case 1011:
                    delegate.forwardIntToDelegateB(msg.arg1);
                    break;
            }
        }
    }

    /**
     * 监听消息中心的变化
     */
    private static class ChatMsgCallback extends MsgReceiveCallback {

        /**
         * Every callback below reads the delegate through this weak reference. It returns 0 when
         * it ignores the event and 1 when it has queued work, except onNewMsgs, which returns 2.
         */
        private WeakReference<PrivateChatDelegate> delegateRef;

        public ChatMsgCallback(PrivateChatDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public int onNoticeMsg(MsgEntity entity) throws RemoteException {
            // Filters notices down to subtypes 21, 22 and 24 that were sent by the signed-in user
            // to getGroupId(), which is targetKugouId. Before sending its own code, each kind
            // removes any pending message of that code, so only the latest value reaches the
            // fragment. Example: two subType 21 notices arriving before the handler runs leave one
            // 1010 message, carrying the second intimacy.
            MsgEntityBaseForUI msgEntityBaseForUI = MsgEntityBaseForUI.transformMsg(entity);
            if (msgEntityBaseForUI == null || msgEntityBaseForUI.msgExtInfo == null) {
                return 0;
            }
            NoticeMsgBusinessExt businessExt = msgEntityBaseForUI.msgExtInfo.getCustomExtInfo(NoticeMsgBusinessExt.class);
            if (businessExt == null) {
                return 0;
            }
            if (businessExt.subType != 21
                    && businessExt.subType != 22
                    && businessExt.subType != 24) {
                return 0;
            }
            if (businessExt.fromKugouId != GlobalUser.getKugouId()) {
                return 0;
            }
            PrivateChatDelegate chatDelegate = delegateRef.get();
            if (chatDelegate == null || chatDelegate.handler == null)
                return 0;
            if (businessExt.toKugouId != chatDelegate.getGroupId()) {
                return 0;
            }
            // Subtype 22 sends followType through arg1 of 1011, and subtype 21 sends intimacy as
            // the object of 1010. Subtype 24 falls through to 1009 with limitType in arg1.
            if (businessExt.subType == 22) {
                chatDelegate.handler.removeMessages(1011);
                chatDelegate.handler.sendMessage(Delegate.createMessageWithArgs(1011, businessExt.followType, 0));
                return 1;
            }
            if (businessExt.subType == 21) {
                chatDelegate.handler.removeMessages(1010);
                chatDelegate.handler.sendMessage(Delegate.createMessageWithObject(1010, businessExt.intimacy));
                return 1;
            }
            chatDelegate.handler.removeMessages(1009);
            chatDelegate.handler.sendMessage(Delegate.createMessageWithArgs(1009, businessExt.limitType, 0));
            return 1;
        }

        @Override
        public void onMsgList(MsgListEntity msgEntitys) {
            try {
                // A RemoteException from the base class is only printed, so the list still goes on
                // to be merged.
                super.onMsgList(msgEntitys);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            PrivateChatDelegate delegate = delegateRef.get();
            if (delegate == null || delegate.handler == null) {
                return;
            }
            if (msgEntitys == null || msgEntitys.list == null || msgEntitys.list.isEmpty()) {
                return;
            }
            //标记已读
            long msgid = MsgCenterDataStore.getMaxMsgId(delegate.msgTag, GlobalUser.getKugouId());
            delegate.sendReadState(delegate.msgTag, msgid);

            List<ChatMsgEntityForUI> msgs = ChatMsgEntityForUI.changeMsgEntitys(msgEntitys.list);
            Iterator<ChatMsgEntityForUI> it = msgs.iterator();
            while (it.hasNext()) {
                ChatMsgEntityForUI entity = it.next();
                // A null entry passes this filter and is kept. Entries with any other tag are
                // removed.
                if (entity != null && !TextUtils.equals(entity.tag, delegate.msgTag)) {//防止别的chat类型也走这里
                    it.remove();
                }
            }

            if (!msgs.isEmpty() && delegate.handler != null) {
                // Sorts with the entity's own ordering, the same ordering that prependNewMsgs
                // applies again to the merged adapter data.
                Collections.sort(msgs);
                delegate.handler.sendMessage(Delegate.createMessageWithObject(1004, msgs));
            }
        }

        @Override
        public int onNewMsgs(MsgEntity[] list, boolean head, int param) {
            PrivateChatDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return 0;
            }
            List<ChatMsgEntityForUI> msgs = ChatMsgEntityForUI.changeMsgEntitys(list);
            if (msgs != null && !msgs.isEmpty() && delegate.handler != null) {
                delegate.handler.sendMessage(Delegate.createMessageWithObject(1003, msgs));
                delegate.markEntitiesRead(list);
            }
            return 2;
        }

        @Override
        public int onMsgSendResult(long clientSeq, MsgEntity entity, boolean isSendSuc, int code, String errorMsg, int what) throws RemoteException {
            PrivateChatDelegate delegate = delegateRef.get();
            if (delegate == null || delegate.handler == null) {
                return 0;
            }
            ChatMsgEntityForUI chatEntity = null;
            if (entity instanceof ChatMsgEntityForUI) {
                chatEntity = (ChatMsgEntityForUI) entity;
            } else {
                chatEntity = new ChatMsgEntityForUI(entity);
            }
            if (isSendSuc) {
                delegate.handler.sendMessage(Delegate.createMessageWithObject(1001, chatEntity));
                // 发送成功打点
                if (CoreProvider.isStatisticsEnabled()) {
                    StatisticsEvents.onEvent(
                            delegate.getContext2(),
                            "fx_message_sent_click",
                            "success",
                            "",
                            buildReportJson());
                }
                if ((AppRuntime.isHostMode() || AppRuntime.isSdkMode()) && CoreProvider.getInstance().getImReporter() != null) {
                    CoreProvider.getInstance().getImReporter().triggerReportReplyGreetMsg(delegate.msgTag, delegate.targetKugouId);
                }
            } else {
                delegate.handler.sendMessage(Delegate.createMessageWithObject(1002, chatEntity));
                if (CoreProvider.isStatisticsEnabled()) {
                    StatisticsEvents.onEvent(
                            delegate.getContext2(),
                            "fx_message_sent_click",
                            "fail",
                            String.valueOf(code),
                            buildReportJson());
                }
            }
            // Only a page opened with jumpSource 7 sends this extra report, and only for a
            // non-null store entity.
            if (delegate.jumpSource == 7) {
                if (entity != null) {
                    CoreProvider.getInstance().getImReporter().eventForYsPrivateChat(chatEntity.fxMsgType, isSendSuc, code, "2", delegate.getGroupId());
                }
            }
            return 1;
        }

        @Override
        public int onMsgSave(long clientSeq, MsgEntity entity, int param) {
            PrivateChatDelegate delegate = delegateRef.get();
            if (delegate == null || delegate.handler == null) {
                return 0;
            }
            ChatMsgEntityForUI chatEntity = null;
            if (entity instanceof ChatMsgEntityForUI) {
                chatEntity = (ChatMsgEntityForUI) entity;
            } else {
                chatEntity = new ChatMsgEntityForUI(entity);
            }
            if (delegate.handler != null) {
                delegate.handler.sendMessage(Delegate.createMessageWithObject(1005, chatEntity));
            }
            return 1;
        }

        @Override
        public int onTipMsg(MsgEntity entity) throws RemoteException {
            PrivateChatDelegate delegate = delegateRef.get();
            if (delegate == null || delegate.handler == null) {
                return 0;
            }
            delegate.enqueueMsg(entity);
            return 1;
        }

        @Override
        public void onMsgUpdated(String tag, long seq) {
            PrivateChatDelegate delegate = delegateRef.get();
            if (delegate == null || TextUtils.isEmpty(tag) || seq <= 0 || delegate.handler == null) {
                return;
            }
            Pair<String, Long> pair = new Pair<>(tag, seq);
            Message msg = Delegate.createMessageWithObject(1006, pair);
            delegate.handler.sendMessage(msg);
        }

        /**
         * Builds the statistics extra: tfid is getGroupId(), and liveroom is "1" inside a room
         * with a positive id and "2" otherwise. Every double quote is then escaped with a
         * backslash. Example: {"liveroom":"2"} becomes {\"liveroom\":\"2\"}.
         */
        private String buildReportJson() {
            JSONObject json = new JSONObject();
            try {
                PrivateChatDelegate delegate = delegateRef.get();
                json.put("tfid", delegate.getGroupId());
                json.put("liveroom", (delegate.isDorvatiaRoom() ? delegate.getCurrentRoomId2() : 0L) > 0L ? "1" : "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString().replaceAll("\"", "\\\\\\\"");

        }
    }


    /**
     * Set by sendCard. When it is true, destroy posts RoomSilentEvent(0, false) to lift the
     * silence. onVoiceStop posts the same event but leaves this flag set.
     */
    private boolean silentRoomActive = false;

    /**
     * Presenter that loads pages and chat cards. The constructor creates it and setPresenter can
     * replace it, and both loaders skip their request while it is null.
     */
    private ChatContract.ChatPresenter uiListener;
    /** The chat page that created this list, when it is a PrivateChatFragment; null otherwise. */
    private PrivateChatFragment chatFragment;

    /**
     * Created in the constructor and emptied in destroy. Callbacks check it for null before
     * posting.
     */
    private DelegateHandler handler;

    private ChatMsgCallback msgCallback;

    /// 视频语音播放回调
    private PlayMusicStateListener liveRoomListener;

    /**
     * 会话tag
     */
    private String msgTag = "";

    /**
     * getGroupId returns this value for every chat type. For a group chat onBundleArgs copies it
     * into groupId, so the two are equal.
     */
    private long targetKugouId;

    /**
     * syncReadState skips marking read when the newest successful msgid equals this value.
     */
    private long targetMsgId;
    /**
     * These four statuses are written by updateLiveStatus and read by isBlocked and getStatus, and
     * only one-to-one chats use them.
     */
    private int selfLiveStatus;
    private int targetLiveStatus;
    private int selfYsStatus;
    private int targetYsStatus;

    private RecyclerView recyclerView;
    /**
     * The two loaders are created in initViews and share one list view. A value of 2 in
     * showMessages routes a page to newerLoader, and every other value routes it to olderLoader.
     */
    private OlderMsgLoader olderLoader;
    private NewerMsgLoader newerLoader;
    /**
     * A card waiting to be inserted. insertChatCard clears it after one insertion, so a card
     * appears at most once for each showCard call.
     */
    private ChatCardEntity chatCardEntity;

    /**
     * Height handed to ListPageBase.attachView for both loaders.
     */
    private int viewHeight;

    /**
     * Reversed vertical layout, so adapter index 0 is the bottom row.
     */
    private FixLinearLayoutManager layoutManager;

    private ChatMsgAdapter2 adapter;
    /**
     * Becomes true after the first page or a successful status. Only then does showCard insert the
     * card at once instead of waiting for the next page.
     */
    private boolean hasLoaded;

    /**
     * Becomes false once one of the user's own sent messages shows up in a page, a merge or a send
     * result. The code here never sets it back to true.
     */
    private boolean autoScroll = true;

    private int chatType, chatSubType;
    /**
     * 10 turns on the junk-message flow together with a parcelled entity. 7 adds a report on send
     * results, and 1, 2 and 3 allow the junk-box tip.
     */
    private int jumpSource;

    /**
     * Set only for group chats (chatType 1), and used for sender-info requests and the
     * group-detail fetch.
     */
    private long groupId;//群id
    /**
     * List type from the bundle. Types 8, 12 and 13 block both the chat card and the junk-box tip,
     * and type 10 blocks the tip only.
     */
    private int msgListType = 1;

    /**
     * 来自收件箱或发件箱的垃圾消息
     */
    private ChatMsgEntityForUI junkMsg;
    /**
     * 收件箱，发件箱垃圾消息是否插入到消息队列中
     */
    private boolean junkMsgInserted;

    /**
     * 发件箱tip是否已添加
     */
    boolean junkBoxAdded = false;

    /**
     * The card row that was inserted. updateCardLabels writes labels into it and redraws it.
     */
    private ChatMsgEntityForUI cardMsg;
    /**
     * Star id whose online status is being fetched, or 0 when no fetch is running. It stops a
     * repeat request for the same id.
     */
    private long requestingStarId;

    public PrivateChatDelegate(Activity activity, ChatHost chatHost, int viewHeight) {
        // chatFragment stays null for any host other than PrivateChatFragment. initViews reads
        // chatFragment.getAdapterConfig() without a check, so bindView needs that host.
        super(activity, chatHost);
        if (chatHost instanceof PrivateChatFragment) {
            this.chatFragment = (PrivateChatFragment) chatHost;
        }
        this.viewHeight = viewHeight;
        this.msgCallback = new ChatMsgCallback(this);
        this.uiListener = new ChatPresenterImpl(this, activity);
        this.handler = new DelegateHandler(this);
        liveRoomListener = new PlayMusicStateListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus2.getDefault().post(new TextEvent(""));
        MsgCenterDataStore.unregister(msgTag, msgCallback);
        if (uiListener != null)
            uiListener.release();
        if (newerLoader != null) {
            newerLoader.release();
        }
        if (olderLoader != null) {
            olderLoader.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(adapterObserver);
            adapter.release();
        }

        if (silentRoomActive) {
            EventBus2.getDefault().post(new RoomSilentEvent(0, false));
        }
        AudioFocusManager.getInstance().abandonFocus(liveRoomListener);
    }

    @Override
    public void bindView(View delegateView) {
        super.bindView(delegateView);
        initViews(delegateView);
    }

    /**
     * Reads the ids and types from the bundle. A group chat (chatType 1) reuses target_kugouid as
     * the group id. With a null bundle chatType stays 0 and targetKugouId stays 0, so the check
     * below shows a toast and returns.
     */
    public void onBundleArgs(Bundle argBundle) {
        Bundle argObj = argBundle;
        if (null != argObj) {
            targetKugouId = argObj.getLong("target_kugouid");
            targetMsgId = argObj.getLong("target_msgid");
            msgListType = argObj.getInt("key_im_msg_list_type");
            chatType = argObj.getInt("key_chat_type");
            chatSubType = argObj.getInt("key_chat_sub_type");
            if (chatType == 1) {//群聊，群id和targetkugouid是相同的
                groupId = targetKugouId;
            }
            jumpSource = argObj.getInt("jump_source");
            targetLiveStatus = argObj.getInt("key_target_live_status");
            if (uiListener != null) {
                uiListener.setJumpSource(jumpSource);
            }
            initFromBundle(argObj);
        }
        // An invalid id stops here, before the tag exists, so the page neither registers with the
        // store nor loads.
        if (chatType == 1) {
            if (groupId <= 0) {
                AppLog.e("C2CChatDelegate", "groupId invalid");
                FxToast.show(getContext2(), "群id不合法！", 1);
                return;
            }
        } else {
            if (targetKugouId <= 0) {
                AppLog.e("C2CChatDelegate", "target KugouId invalid");
                FxToast.show(getContext2(), "酷狗id不合法！", 1);
                return;
            }
        }

        if (chatType == 1) {
            msgTag = ChatIdUtils.getGroupTag(groupId);
        } else {
            msgTag = ChatIdUtils.getC2CTag(GlobalUser.getKugouId(), targetKugouId);
        }

        // Registers before the first load is scheduled, so messages arriving during that load
        // already reach msgCallback.
        MsgCenterDataStore.register(msgTag, msgCallback);

        long delayTime = 0;
        // Inside a live room the first load waits 300 ms. Otherwise it is posted with no delay,
        // but still after onBundleArgs returns.
        if (isDorvatiaRoom()) {
            delayTime = 300;
        }
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // newerLoader is read when the runnable runs, so a bindView that completes
                    // before then is enough.
                    if (newerLoader != null)
                        newerLoader.refresh(true);
                }
            }, delayTime);
        }
        EventBus2.getDefault().post(new ConversationChangeEvent(1, msgListType, msgTag));
        EventBus2.getDefault().post(new TextEvent(msgTag));
    }

    /**
     * A parcelled "msg_entity" becomes the junk message and is flagged isFromJunkBox. hasJunkMsg
     * also requires jumpSource 10 before any of the junk logic uses it.
     */
    private void initFromBundle(Bundle argBundle) {
        if (argBundle == null) {
            return;
        }
        MsgEntity msgEntity = argBundle.getParcelable("msg_entity");
        if (msgEntity != null) {
            junkMsg = new ChatMsgEntityForUI(msgEntity);
            junkMsg.isFromJunkBox = true;
        }
    }

    /**
     * Both loaders get the same refresh and list view ids on the same base view, so they drive one
     * list. Built-in load-more and auto-load are off because the scroll listener in initViews
     * calls loadMore itself.
     */
    private void styleListHeader(View baseView, ListPageBase listPage) {
        if (baseView == null || listPage == null) {
            return;
        }
        listPage.setRefreshLayoutId(R.id.fx_tingting_content_text);
        listPage.setListViewId(R.id.fx_tingting_content_text);
        listPage.setStatusRootId(R.id.fx_tingting_title_root);
        listPage.setRefreshEnabled(true);
        listPage.attachView(baseView, viewHeight);

        listPage.setLoadMoreEnabled(false);
        listPage.setAutoLoadEnabled(false);

        // Whichever loader is passed in, this clears the empty and error icon and text on
        // newerLoader's status helper.
        LoadingStatusHelper helper = newerLoader.getStatusHelper();
        helper.setEmptyIconRes(0);
        helper.setEmptyText("");
        helper.setErrorIconRes(0);
        helper.setErrorText("");
    }

    /**
     * newerLoader must exist before styleListHeader runs, because styleListHeader reads
     * newerLoader's status helper.
     */
    private void initViews(View delegateView) {
        newerLoader = new NewerMsgLoader(getActivity7());
        styleListHeader(delegateView, newerLoader);

        olderLoader = new OlderMsgLoader(getActivity7());
        styleListHeader(delegateView, olderLoader);

        recyclerView = (RecyclerView) newerLoader.getListView();
        // reverseLayout together with stackFromEnd keeps index 0 at the bottom. That is why new
        // entries go in at index 0 and scrollToPosition(0) shows the latest one.
        layoutManager = new FixLinearLayoutManager(getActivity7(), RecyclerView.VERTICAL, true);
        layoutManager.setDebugTag("PrivateChatDelegate");
        layoutManager.setStackFromEnd(true);

        recyclerView.setHasFixedSize(true);
        // Every item animation duration is zero, so the frequent full notifyDataSetChanged calls
        // do not animate.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatMsgAdapter2(getActivity7(), isDorvatiaRoom(), chatFragment.getAdapterConfig(), this);
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(adapterObserver);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // While the adapter holds no items, scroll events neither check gifts nor load
                // pages.
                if (isAdapterBusy()) {
                    return;
                }
                // Each time scrolling settles, the gift-effect check runs for the rows now on
                // screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && handler != null) {
                    handler.sendEmptyMessage(1008);
                }
                // 处理loadmore逻辑
                int itemCount = layoutManager.getItemCount();
                int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // The highest index is the top row. Reaching it loads another page through
                // newerLoader, whose results are appended at the end of the data. Reaching index 0
                // loads through olderLoader only in the junk-message flow, and those results go in
                // at index 0. With 0 or 1 items nothing is loaded.
                if (itemCount > 1) {
                    if (lastCompletelyVisibleItemPosition >= itemCount - 1
                            && newerLoader.hasMore()) {
                        newerLoader.loadMore(true);
                    } else if (hasJunkMsg() && firstCompletelyVisibleItemPosition == 0 && olderLoader.hasMore()) {
                        olderLoader.loadMore(true);
                    }
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
                // Touching the list closes the fragment's input panel. The touch is not consumed,
                // so scrolling goes on normally.
                if (chatFragment != null && chatFragment.isPanelShowing()) {
                    chatFragment.hidePanel();
                }
                return super.onInterceptTouchEvent(rv, event);
            }
        });
    }

    /**
     * Handler code 1009: limitType from a subType 24 notice, passed to onIntimacyLimit.
     */
    protected void forwardIntToDelegate(int code) {
        if (chatFragment != null) {
            chatFragment.onIntimacyLimit(code);
        }
    }

    /**
     * Handler code 1010: intimacy from a subType 21 notice, passed to onIntimacyChanged.
     */
    protected void forwardLongToDelegate(long value) {
        if (chatFragment != null) {
            chatFragment.onIntimacyChanged(value);
        }
    }

    /**
     * Handler code 1011: followType from a subType 22 notice, passed to onFollowTypeChanged.
     */
    protected void forwardIntToDelegateB(int code) {
        if (chatFragment != null) {
            chatFragment.onFollowTypeChanged(code);
        }
    }

    /**
     * True only when an adapter exists and holds no items. With no adapter at all it is false.
     */
    private boolean isAdapterBusy() {
        return adapter != null && adapter.isEmpty();
    }

    /** True while the list shows no message yet: the page then counts as a first chat (isFirstChat). */
    public boolean isActive() {
        return isAdapterBusy();
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        AppLog.debug("C2CChatDelegate", "onLoginSuccess");
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        AppLog.debug("C2CChatDelegate", "onLogoutSuccess");
    }

    /** Sends text to kugouIdTo; outside a room the room id is 0. */
    public void sendTextMsg(int chatType, long kugouIdFrom, long kugouIdTo, String text) {
        SendMsgParams params = SendMsgParams.create(kugouIdTo, chatType, IMsgType.MSG_TYPE_TEXT);
        params.fromKugouId(kugouIdFrom);
        params.roomId(this.isDorvatiaRoom() ? getCurrentRoomId2() : 0);
        params.msgTextContent(text);
        MsgCenterDataStore.sendMsg(params);
    }

    /**
     * Uses the same room-id rule as sendTextMsg.
     */
    public void sendCustomMsg(int fxMsgType, long kugouidFrom, long kugouidTo, String msg) {
        MsgCenterDataStore.sendCustomMsg(fxMsgType, kugouidFrom, kugouidTo, msg, this.isDorvatiaRoom() ? getCurrentRoomId2() : 0);
    }

    /**
     * 发送语音
     *
     * @param kugouIdFrom 发送者
     * @param kugouIdTo   收信人
     * @param filepath    文件路径
     * @param playSec     语音长度
     */
    public void sendMediaMsg(long kugouIdFrom, long kugouIdTo, String filepath, int playSec) {
        // The room id is narrowed to int by getCurrentRoomId2.
        int roomid = this.isDorvatiaRoom() ? getCurrentRoomId2() : 0;
        SendMsgParams params = SendMsgParams.create(kugouIdTo, 4);
        params.fromKugouId(kugouIdFrom);
        params.roomId(roomid);
        params.localMediaInfo(filepath, playSec);
        MsgCenterDataStore.sendMsg(params);
    }

    /**
     * 发送短消息
     *
     * @param kugouidFrom 发送者
     * @param fxMsgType   消息类型
     * @param message     消息
     */
    public void sendShortMsg(long kugouidFrom, int fxMsgType, String message, String payload) {
        // The store receives the payload before the message, so the order differs from this
        // method's parameters.
        MsgCenterDataStore.sendShortMsg(kugouidFrom, payload, message, fxMsgType);
    }

    /**
     * 发送图片
     *
     * @param fxMsgType   消息类型
     * @param kugouIdFrom 发送者
     * @param kugouIdTo   收信人
     * @param filepath    文件路径
     */
    public void sendImageMsg(int fxMsgType, long kugouIdFrom, long kugouIdTo, String filepath, int height, int width) {
        int roomid = this.isDorvatiaRoom() ? getCurrentRoomId2() : 0;
        SendMsgParams params = SendMsgParams.create(kugouIdTo, fxMsgType, 1);
        params.fromKugouId(kugouIdFrom);
        params.roomId(roomid);
        params.localMediaInfo(filepath, 0);
        params.height(height);
        params.width(width);
        MsgCenterDataStore.sendMsg(params);
    }

    /**
     * 发送视频
     *
     * @param kugouIdFrom    发送者
     * @param kugouIdTo      收信人
     * @param filepath       文件路径
     * @param time           时长
     * @param thumbnailspath 视频略缩图文件路径
     */
    public void sendVideoMsg(long kugouIdFrom, long kugouIdTo, String filepath, int time, String thumbnailspath, int videoHeight, int videoWidth) {
        int roomID = this.isDorvatiaRoom() ? getCurrentRoomId2() : 0;
        SendMsgParams params = SendMsgParams.create(kugouIdTo, 2);
        params.fromKugouId(kugouIdFrom);
        params.roomId(roomID);
        params.localMediaInfo(filepath, time);
        params.localThumbnailFilePath(thumbnailspath);
        params.height(videoHeight);
        params.width(videoWidth);
        MsgCenterDataStore.sendMsg(params);
    }

    /**
     * Every entity is delivered after a one-second delay as 1007. Earlier pending 1007 messages
     * are kept, and handleIntimacyTip skips any entry already in the list by isSameRequest.
     */
    private void enqueueMsg(MsgEntity entity) {
        if (entity == null) {
            return;
        }

        ChatMsgEntityForUI msgEntity = entity instanceof ChatMsgEntityForUI ? (ChatMsgEntityForUI) entity : new ChatMsgEntityForUI(entity);
        if (handler != null) {
            handler.sendMessageDelayed(Delegate.createMessageWithObject(1007, msgEntity), 1000);
        }
    }


    /**
     * Takes the same delayed path as onTipMsg, and is skipped once the activity is unavailable.
     */
    public void onEventMainThread(MsgEntity msgEntity) {
        if (isActivityUnavailable()) {
            return;
        }
        enqueueMsg(msgEntity);
    }

    @Override
    public void setPresenter(ChatContract.ChatPresenter presenter) {
        // Replaces the presenter that the constructor created. The loaders read uiListener each
        // time they request a page.
        uiListener = presenter;
    }


    /**
     * 根据loader加载状态判断消息是否显示
     */
    @Override
    public void showMessages(List<ChatMsgEntityForUI> msgList, boolean len, int errorCode, boolean stopRefresh) {
        if (isActivityUnavailable()) {
            return;
        }
        // len marks a first page. For the newer path the list is cleared before filtering, so the
        // new page is not checked for duplicates against the old rows. In the junk flow the older
        // path sets refreshPending, so later newer requests stop anchoring on the junk message's
        // msgid.
        if (len) {
            hasLoaded = true;
            if (errorCode == 2) {
                adapter.clear();
            } else if (hasJunkMsg()) {
                if (newerLoader != null)
                    newerLoader.refreshPending = true;
            }
        }
        ListPageBase listPage;
        // Only 2 routes the page to newerLoader. Any other value goes to olderLoader and sets its
        // noMore from stopRefresh.
        if (errorCode == 2) {
            listPage = newerLoader;
        } else {
            // olderLoader.hasMore() returns the negation of noMore, so stopRefresh == true reports
            // no more older pages.
            olderLoader.noMore = stopRefresh;
            listPage = olderLoader;
        }
        if (listPage != null) {
            // A null list counts as a failed load and completes the loader with size 0.
            if (msgList == null) {// 失败了
                listPage.onLoadComplete(0, false, DisplayUtils.currentTimeMillis());
                return;
            }
            // size is counted before filtering, so duplicates that filterMsgs drops still count
            // toward the page.
            int size = msgList.size();
            List<ChatMsgEntityForUI> msgs = filterMsgs(msgList, adapter.getData());
            if (chatCardEntity != null) {
                insertChatCard(msgs);
            }
            // Order matters: the card is placed next to its placeholder, the junk message by time,
            // and the tip last at index 0, before the page reaches the adapter.
            insertJunkMsg(msgs, errorCode);
            addJunkBoxTip(msgs);//添加发件箱tip
            // Newer pages are appended at the end of the data (the top rows), and older pages go
            // in at index 0. Group chats and chatSubType 2 also request sender details for the new
            // rows.
            if (errorCode == 2) {
                adapter.appendData(msgs);
                if (chatType == 1) {
                    GroupSenderInfoPool.Companion.getInstance().batchRequestSenderInfo(groupId, msgs);
                }
                if (chatSubType == 2) {
                    // 批量更新发送者用户信息
                    GroupSenderInfoPool.Companion.getInstance().requestInviteRecords(msgs);
                }
            } else {
                adapter.insertData(0, msgs);
            }

            fetchMpInviteStates(msgs);

            // 语音文件缺失时下载
            downloadMissingMedia(msgs);

            // When fewer than 20 entries came back but the presenter still reports more data, the
            // loader is told 20, the page size both loaders were built with. Example: 7 entries
            // and isNoMoreData() false reports 20, while 7 entries with isNoMoreData() true
            // reports 7.
            listPage.onLoadComplete(size < 20 && !uiListener.isNoMoreData() ? 20 : size, false, DisplayUtils.currentTimeMillis());

            // After the first newer page the list jumps to the newest row and the conversation is
            // marked read. In the junk flow the older side is then loaded at once.
            if (len && errorCode == 2) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                syncReadState();//私聊内，群聊内更新收件箱已读消息
                if (hasJunkMsg() && olderLoader != null && olderLoader.hasMore()) {
                    olderLoader.loadMore(true);
                }
            }
            // The delay gives the new rows time to lay out before the gift check reads the visible
            // positions.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1008, 200);
            }


        }
    }

    /**
     * Adds one junk-box tip to a one-to-one chat. It needs a signed-in user, non-restricted mode,
     * the feature flag, jumpSource 1, 2 or 3, and a list type other than 8, 10, 12 or 13. The tip
     * goes at index 0 with the first entry's addtime plus 1. Example: a first entry at 1000 gives
     * 1001, and an empty page gives 0.
     */
    public void addJunkBoxTip(List<ChatMsgEntityForUI> entities){
        if (entities != null && !junkBoxAdded && GlobalUser.isLogin() && !AppFacade.isRestrictedMode() && FAConstant.isJunkBoxTipEnabled()) {
            if (jumpSource != 1
                    && jumpSource != 2
                    && jumpSource != 3) {
                return;
            }
            if (msgListType == 8
                    || msgListType == 10
                    || msgListType == 12
                    || msgListType == 13) {
                return;
            }

            if (chatType != 0) {
                return;
            }

            junkBoxAdded = true;
            //构造消息
            long addtime = 0;
            if (entities.size() > 0) {
                ChatMsgEntityForUI firstMsg = entities.get(0);
                if (firstMsg != null) {
                    addtime = firstMsg.addtime + 1;
                }
            }
            ChatMsgEntityForUI junkBoxTipMsg = MsgEntityFactory.createSelfMsg(msgTag, addtime);

            entities.add(0, junkBoxTipMsg);

        }
    }

    /**
     * A sender-info pool update can change any row's name or avatar, so every row is redrawn.
     */
    public void onEventMainThread(GroupSenderInfoPool.PoolUpdateEvent event) {
        if (event == null)
            return;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断垃圾消息是否应该单独插入到消息队列中
     */
    private void insertJunkMsg(List<ChatMsgEntityForUI> msgList, int errorCode) {
        if (!hasJunkMsg()) {
            return;
        }
        // 已插入过垃圾消息
        if (junkMsgInserted) {
            return;
        }
        if (msgList == null || msgList.size() <= 0 || adapter == null) {
            return;
        }

        // The junk message counts as present when it matches by request or by msgid.
        for (ChatMsgEntityForUI msg : msgList) {
            if (msg.isSameRequest(junkMsg) || msg.isSameMsgId(junkMsg)) {
                // 消息队列里已存在垃圾消息
                return;
            }
        }


        long minTime = msgList.get(msgList.size() - 1).addtime;
        long maxTime = msgList.get(0).addtime;
        AppLog.debug("C2CChatDelegate", "junkMsgEntityBaseForUI.addtime:" + junkMsg.addtime + ",minTime:" + minTime + ",maxTime" + maxTime);
        // Newer-page example: page addtimes 500..300 with the adapter's first item at 800. Junk
        // 400 goes in by insertJunkMsgSorted, and junk 600 or 900 goes in at index 0. Junk 300,
        // equal to minTime, matches no branch, so the flag stays false and a later page retries.
        if (errorCode == 2) {
            ChatMsgEntityForUI maxNewerEntity = (ChatMsgEntityForUI) adapter.getFirstItem();
            long maxNewerTime = maxNewerEntity != null ? maxNewerEntity.addtime : 0;
            if (junkMsg.addtime > minTime && junkMsg.addtime < maxTime) {
                // 垃圾消息如果时间在当前加载的消息区间段，则需要按时间顶序重新插入队列
                insertJunkMsgSorted(msgList);
            } else if (junkMsg.addtime >= maxTime && junkMsg.addtime <= maxNewerTime) {
                // 垃圾消息时间比当前加载的消息时间还晚，但是比adapter中最新的消息早，插入到msglist的开头即可
                msgList.add(0, junkMsg);
                junkMsgInserted = true;
            } else if (junkMsg.addtime >= maxTime) {
                // 如果垃圾消息时间比maxTime还大，则直接插入msglist的头部
                msgList.add(0, junkMsg);
                junkMsgInserted = true;
            }
        } else {
            // Older-page example: page addtimes 500..300 with the adapter's last item at 200. Junk
            // 250 or 100 is appended at the end. Junk 500, equal to maxTime, matches no branch and
            // waits for another page.
            ChatMsgEntityForUI minOlderEntity = (ChatMsgEntityForUI) adapter.getLastItem();
            long minOlderTime = minOlderEntity != null ? minOlderEntity.addtime : 0;
            if (junkMsg.addtime > minTime && junkMsg.addtime < maxTime) {
                // 垃圾消息如果时间在当前加载的消息区间段，则需要按时间顶序重新插入队列
                insertJunkMsgSorted(msgList);
            } else if (junkMsg.addtime <= minTime && junkMsg.addtime >= minOlderTime) {
                // 垃圾消息时间比当前加载的消息时间还早，但是比adapter中最老的消息晚，插入到msglist的尾部即可
                msgList.add(junkMsg);
                junkMsgInserted = true;
            } else if (junkMsg.addtime <= minTime) {
                // 如果垃圾消息时间比minTime还小，则直接插入msglist的尾部
                msgList.add(junkMsg);
                junkMsgInserted = true;
            }
        }
    }

    /**
     * 将垃圾消息按照时间顺序插入到消息队列中
     */
    private void insertJunkMsgSorted(List<ChatMsgEntityForUI> msgList) {
        if (msgList == null) {
            return;
        }
        ListIterator<ChatMsgEntityForUI> iterator = msgList.listIterator();
        while (iterator.hasNext()) {
            ChatMsgEntityForUI next = iterator.next();
            int index = iterator.previousIndex();
            // Index 0 has no previous entry, so no insertion is ever made in front of it here.
            if (index - 1 < 0) {
                continue;
            }
            ChatMsgEntityForUI previous = msgList.get(index - 1);
            if (junkMsg.addtime > next.addtime && junkMsg.addtime <= previous.addtime) {
                // Stepping back once puts the cursor before next, so add places the junk message
                // between previous and next.
                iterator.previous();
                iterator.add(junkMsg);
                junkMsgInserted = true;
                break;
            }
        }
    }

    /**
     * Collects the messages with fxMsgType 21 or 24 that carry an MPInviteBusinessExt, with their
     * invited ids in a second list at the same positions. One request fills states, and the
     * callback pairs state i with message i.
     */
    private void fetchMpInviteStates(List<ChatMsgEntityForUI> msgList) {
        final ArrayList<ChatMsgEntityForUI> mpMsgs = new ArrayList<ChatMsgEntityForUI>();
        final ArrayList<Long> mpIds = new ArrayList<Long>();
        for (ChatMsgEntityForUI msg : msgList) {
            if ((msg.getFxMsgType() == 21 || msg.getFxMsgType() == 24)
                    && msg.getExtBusinessData() instanceof MPInviteBusinessExt) {
                mpMsgs.add(msg);
                mpIds.add(((MPInviteBusinessExt) msg.getExtBusinessData()).getInvitedId());
            }
        }
        // 仅当有邀请类型小程序消息才获取状态
        if (!mpMsgs.isEmpty()) {
            final List<Object> states = new ArrayList<>(mpIds.size());
            FAImMainSdkWrapper.getInstance().doMPImStateRequest(getContext2(), mpIds, states, new Runnable() {

                @Override
                public void run() {
                    // 页面释放了或者返回数量不一致则退出
                    if (isDetached() || adapter == null) {
                        return;
                    }
                    // A states list of a different size cannot be paired by index, so the whole
                    // answer is dropped.
                    if (states.size() != mpIds.size()) {
                        return;
                    }

                    boolean hasChange = false;
                    for (int i = mpIds.size() - 1; i >= 0; i--) {
                        MPInviteStateInfoEntity newState = (MPInviteStateInfoEntity) states.get(i);
                        ChatMsgEntityForUI msgEntity = mpMsgs.get(i);
                        MPInviteBusinessExt data = (MPInviteBusinessExt) msgEntity.getExtBusinessData();
                        // Only the game status, the invitation status and the game status text are
                        // copied, with a null text stored as empty. The list is redrawn once, and
                        // only if at least one message changed.
                        if ((data.getGameStatus() != newState.getGameStatus())
                                || (data.getStatus() != newState.getInvitationStatus())) {
                            // 仅需要更新网络相关的状态显示，其它内容不需要更新
                            data.setGameStatus(newState.getGameStatus());
                            data.setStatus(newState.getInvitationStatus());
                            data.setGameStatusText(newState.getGameStatusText() == null ? "" : newState.getGameStatusText());
                            hasChange = true;
                        }
                    }

                    if (hasChange) {
                        adapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }

    /**
     * Voice messages (fxMsgType 4) with an empty path or a file that does not exist are handed to
     * VoiceFileDownloader.
     */
    private void downloadMissingMedia(List<ChatMsgEntityForUI> msgList) {
        for (ChatMsgEntityForUI msg : msgList) {
            if (msg.getFxMsgType() == 4) {
                boolean needDownload = TextUtils.isEmpty(msg.getMediaFilePath()) || !FileUtil.isFileExist(msg.getMediaFilePath());
                if (needDownload) {
                    VoiceFileDownloader.getInstance().download(msg);
                }
            }
        }
    }

    /**
     * Takes the newest successfully sent message that is not a self hi message. It skips marking
     * when there is none (0) or when that id equals the target_msgid from the bundle.
     */
    private void syncReadState() {
        long maxMsgId = findLatestMsgId();
        if (maxMsgId > 0 && targetMsgId != maxMsgId) {
            sendReadState(msgTag, maxMsgId);
        }
    }

    /**
     * Uses each entity's own tag and msgid, not msgTag, and skips null entries.
     */
    private void markEntitiesRead(MsgEntity[] list) {
        if (list == null || list.length <= 0) {
            return;
        }

        for (MsgEntity entity : list) {
            if (entity != null) {
                sendReadState(entity.tag, entity.msgid);
            }
        }
    }


    @Override
    public void showStatus(Integer errorCode, String msg, boolean success, int nextAction) {
        if (isActivityUnavailable() || adapter == null || newerLoader == null) {
            return;
        }
        if (success) {
            hasLoaded = true;
        }

        // 从发件箱进入会话时，将垃圾消息插入
        if (nextAction == 2
                && success && hasJunkMsg()
                && errorCode.intValue() == 200002) {
            List<ChatMsgEntityForUI> junkMsgList = new ArrayList<>(1);
            junkMsgList.add(junkMsg);
            adapter.appendData(junkMsgList);
            newerLoader.onLoadComplete(1, false, DisplayUtils.currentTimeMillis());
            return;
        }
        if (newerLoader != null) {
            newerLoader.onLoadFail(false, errorCode, msg);
        }
    }

    @Override
    public void showCard(ChatCardEntity entity) {
        if (isActivityUnavailable() || adapter == null) {
            return;
        }
        if (entity == null) {
            return;
        }
        this.chatCardEntity = entity;
        if (hasLoaded) {
            boolean isAttop = isListAtTop();
            // Inserts directly into the adapter's own data list, so notifyItemInserted must report
            // the same index.
            int insertPosition = insertChatCard(adapter.getData());
            if (insertPosition >= 0) {
                adapter.notifyItemInserted(insertPosition);
            }
            if (!hasJunkMsg() && isAttop) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
        if (chatFragment != null)
            chatFragment.sendCard(entity);
    }

    /** Reloads the newest page of the conversation. */
    public void refresh() {
        if (newerLoader != null) {
            newerLoader.refresh(true);
        }
    }

    /**
     * Jumps to the newest row only when the first page has loaded and that row is already visible,
     * so a user reading further up is not moved.
     */
    public void scrollToTopIfVisible() {
        if (hasLoaded) {
            boolean isAttop = isListAtTop();
            if (isAttop) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }


    /**
     * Does nothing until a card row exists. The labels are written into the card's entity and only
     * that row is redrawn.
     */
    public void updateCardLabels(OthersLabelEntity otherLabal) {
        if (otherLabal == null || cardMsg == null) {
            return;
        }
        if (cardMsg.chatCardEntity != null) {
            cardMsg.chatCardEntity.hasSelected = otherLabal.hasSelected;
            cardMsg.chatCardEntity.commonLabels = otherLabal.commonLabels;
            cardMsg.chatCardEntity.otherLabels = otherLabal.otherLabels;
        }
        adapter.updateItem(cardMsg);
    }

    /**
     * Cards appear only in one-to-one chats outside list types 8, 12 and 13 and chat subtypes 1
     * and 2. In those other cases it returns -1 and the pending card is kept. Otherwise the card
     * is placed right after the placeholder with the placeholder's addtime. Example: a placeholder
     * at index 3 puts the card at 4 and returns 4.
     */
    private int insertChatCard(List<ChatMsgEntityForUI> entitys) {
        if (chatCardEntity == null || entitys == null) {
            return -1;
        }
        if (msgListType == 8
                || msgListType == 12
                || msgListType == 13
                || chatSubType == 1
                || chatSubType == 2
                || chatType == 1) {
            return -1;
        }

        Pair<Integer, ChatMsgEntityForUI> pair = MsgEntityFactory.findPlaceholderPair(entitys);
        if (pair != null && pair.second != null && pair.first >= 0) {
            int pos = pair.first + 1;
            ChatMsgEntityForUI time = pair.second;
            long position = time.addtime;
            cardMsg = MsgEntityFactory.createCardMsg(msgTag, GlobalUser.getKugouId(), chatCardEntity, position);
            entitys.add(pos, cardMsg);
            chatCardEntity = null;
            return pos;
        }
        return -1;
    }

    @Override
    protected void onPageStateChanged(boolean selected, int sourceType) {
        super.onPageStateChanged(selected, sourceType);
        if (selected) {
            if (hasJunkMsg() && newerLoader != null) {
                newerLoader.refresh(true);
                junkMsgInserted = false;
            } else {
                if (adapter != null && !adapter.isEmpty()) {
                    scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public String getNickname(long kugouId) {
        if (chatFragment != null) {
            return chatFragment.getNickname(kugouId);
        }
        return null;
    }

    @Override
    public SenderInfo getSenderInfoById(long kugouid) {
        if (chatFragment != null) {
            return chatFragment.getSenderInfoById(kugouid);
        }
        return null;
    }

    /**
     * Only one-to-one chats block anyone. The target and the signed-in user are blocked when
     * either of their statuses is positive, and any other id is not blocked.
     */
    @Override
    public boolean isBlocked(long kugouid) {
        if (chatType != 0) {
            return false;
        }
        boolean isBlock = false;
        if (kugouid == targetKugouId) {
            isBlock = targetLiveStatus > 0 || targetYsStatus > 0;
        } else if (kugouid == GlobalUser.getKugouId()) {
            isBlock = selfLiveStatus > 0 || selfYsStatus > 0;
        }
        return isBlock;
    }

    @Override
    public int getStatus(long kugouid) {
        if (chatType != 0) {
            return 0;
        }
        if (kugouid == targetKugouId) {
            if (targetLiveStatus > 0) {
                return 0;
            } else if (targetYsStatus > 0) {
                return 1;
            }
        } else if (kugouid == GlobalUser.getKugouId()) {
            if (selfLiveStatus > 0) {
                return 0;
            } else if (selfYsStatus > 0) {
                return 1;
            }
        }
        return 0;
    }


    /**
     * Ignored in group chats. Ids other than the target and the signed-in user change no status,
     * but the list is still redrawn.
     */
    public void updateLiveStatus(long starKugouId, int liveStatus, int ysStatus) {
        AppLog.debug("hyh", "C2CChatDelegate: updateLivingStatus: starKugouId=" + starKugouId + " ,liveStatus=" + liveStatus + " ,ysStatus=" + ysStatus);
        if (chatType != 0) {
            return;
        }
        if (starKugouId == targetKugouId) {
            targetLiveStatus = liveStatus;
            targetYsStatus = ysStatus;
        } else if (starKugouId == GlobalUser.getKugouId()) {
            selfLiveStatus = liveStatus;
            selfYsStatus = ysStatus;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public GroupDetailEntity getGroupDetail() {
        if (chatFragment != null) {
            return chatFragment.getGroupDetail();
        }
        return null;
    }

    @Override
    public long getGroupId() {
        return targetKugouId;
    }

    /**
     * Keeps the list pinned to the newest row when a delete happens while that row is visible.
     */
    @Override
    public void onBeforeDelete() {
        if (isListAtTop() && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Silences the room, requests audio focus with flag 2 through liveRoomListener and records
     * silentRoomActive, so destroy can lift the silence. onVoiceStop undoes the event and the
     * focus.
     */
    @Override
    public void sendCard(ChatCardEntity entity) {
        silentRoomActive = true;
        EventBus2.getDefault().post(new RoomSilentEvent(1, false));
        AudioFocusManager.getInstance().requestFocusWithFlags(liveRoomListener, 2);
    }

    @Override
    public void onVoiceStop() {
        EventBus2.getDefault().post(new RoomSilentEvent(0, false));
        AudioFocusManager.getInstance().abandonFocus(liveRoomListener);
    }


    /**
     * Index 0 is the bottom row, so this means the newest message is visible.
     */
    private boolean isListAtTop() {
        return layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0;
    }

    public boolean isNewerLoading() {
        return newerLoader != null && newerLoader.isLoading();
    }

    /**
     * The chat page is open inside a live room when the host reports a current room.
     */
    public boolean isDorvatiaRoom() {
        return FAImMainSdkWrapper.getInstance().getCurrentRoomId() > 0;
    }

    /**
     * Marks the messages of the chat up to msgId read in the local store of the signed-in user.
     */
    private void sendReadState(String tag, long msgId) {
        if (TextUtils.isEmpty(tag) || msgId <= 0) {
            return;
        }
        MsgCenterDataStore.markRead(GlobalUser.getKugouId(), tag, msgId, false);
    }

    /**
     * Narrows the long room id to int. isDorvatiaRoom tests the long value on its own.
     */
    private int getCurrentRoomId2() {
        return (int) FAImMainSdkWrapper.getInstance().getCurrentRoomId();
    }

    @Override
    public int getContentOffset() {
        if (recyclerView != null) {
            int[] locations = new int[2];
            recyclerView.getLocationInWindow(locations);
            return locations[1];
        }
        return 0;
    }

    /**
     * Both a jumpSource of 10 and a parcelled entity from initFromBundle are needed.
     */
    private boolean hasJunkMsg() {
        return jumpSource == 10 && junkMsg != null;
    }

    /**
     * Filters the list in place and returns the same object. It drops null and deleted entries,
     * and any entry that matches a current row by request or msgid. A successful own send turns
     * autoScroll off even when that entry is dropped afterwards.
     */
    private List<ChatMsgEntityForUI> filterMsgs(List<ChatMsgEntityForUI> list, List<ChatMsgEntityForUI> currenMsgs) {
        if (list == null || list.isEmpty()) {
            return list;
        }

        Iterator<ChatMsgEntityForUI> it = list.iterator();
        while (it.hasNext()) {
            ChatMsgEntityForUI msg = it.next();
            if (msg == null) {
                it.remove();
            } else {
                // 有自己发送成功的消息时不再自动滚动
                if (msg.isMySend() && msg.isSendSuccss()) {
                    autoScroll = false;
                }
                // 是否被删除
                if (msg.isDelete) {
                    it.remove();
                } else {

                    if (currenMsgs != null && !currenMsgs.isEmpty()) {
                        for (ChatMsgEntityForUI cmsg : currenMsgs) {
                            if (msg.isSameRequest(cmsg) || msg.isSameMsgId(cmsg)) {
                                it.remove();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Recomputes time labels only for full data changes (notifyDataSetChanged), not for item-range
     * events such as notifyItemInserted.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (adapter != null) {
                adapter.updateShowTime();
            }
        }
    };


    /**
     * The ChatView callbacks from here to onListChanged pass straight through to chatFragment.
     */
    @Override
    public Pair<Boolean, String> checkWithFlag(int nextAction, boolean bView) {
        return chatFragment.checkPrivilege(nextAction, bView);
    }

    @Override
    public void onLoadMore() {
        chatFragment.onLoadMore();
    }

    @Override
    public boolean canChat() {
        return chatFragment.isPrivilegeAvailable();
    }

    @Override
    public void onTopReached() {
        chatFragment.onTopReached();
    }

    @Override
    public void onBottomReached() {
        chatFragment.onBottomReached();
    }

    @Override
    public void onRetryLoad() {
        // The retry carries getGroupId() and a session key built from the signed-in user's id and
        // that same id.
        chatFragment.onRetryLoad(getGroupId(), ChatIdUtils.getSessionKey(GlobalUser.getKugouId(), getGroupId()));
    }

    @Override
    public void setUnreadCount(int count) {
        chatFragment.setUnreadCount(count);
    }

    @Override
    public void onVoiceCallAccepted() {
        chatFragment.onViewEvent(3);
    }

    @Override
    public void onListChanged() {
        chatFragment.onListChanged();
    }

    @Override
    public void onPullRefresh() {
        if (chatFragment != null) {
            chatFragment.onPullRefresh();
        }
    }

    @Override
    public void updateLabels(List<LabelEntity> labelEntities, List<LabelEntity> unCommonLabelEntity, boolean hasUpdate, int acceptLabelsCount) {
        if (chatFragment != null) {
            chatFragment.updateLabels(labelEntities, unCommonLabelEntity, hasUpdate, acceptLabelsCount);
        }
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    /**
     * Redraws every row and then stores the new sender info on the adapter. A null info only
     * causes the redraw.
     */
    public void setSenderInfo(SenderInfo info) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (info != null) {
                adapter.setSenderInfo(info);
            }
        }
    }


    /**
     * Posted to the view's queue, so it runs after the code that changed the data has returned.
     */
    public void scrollToPosition(final int position) {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(position);
                }
            });
        }
    }

    /**
     * Scans from index 0, the newest row, and returns the first positive msgid of a successful
     * send that is not a self hi message. It returns 0 when there is none.
     */
    private long findLatestMsgId() {
        //最新的msgid
        // 顺序查找第一个发信成功的消息（即最新发送的消息）
        if (adapter != null) {
            List<ChatMsgEntityForUI> list = adapter.getData();
            if (list != null && !list.isEmpty()) {
                for (int index = 0, len = list.size(); index < len; index++) {
                    ChatMsgEntityForUI entity = list.get(index);
                    if (entity != null && entity.msgid > 0 && entity.isSendSuccss() && !entity.isSelfHiMsg()) {
                        return entity.msgid;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 刷新指定消息Item
     */
    private void refreshMsgItem(String tag, long msgId) {
        if (TextUtils.isEmpty(tag) || msgId <= 0) {
            return;
        }

        if (!TextUtils.equals(msgTag, tag)) {
            return;
        }

        List<ChatMsgEntityForUI> data = adapter.getData();

        Iterator<ChatMsgEntityForUI> it = data.iterator();
        while (it.hasNext()) {
            ChatMsgEntityForUI entity = it.next();
            if (entity.msgid == msgId) {
                adapter.updateItem(entity);
                return;
            }
        }
    }

    /**
     * 发送中的消息插入列表顶部
     */
    private void addMsgAtTop(ChatMsgEntityForUI msg) {
        if (msg != null) {
            if (msg.fxMsgType == 11) {
                return;
            }
            adapter.insertItem(0, msg);
            scrollToPosition(0);
        }
    }

    /**
     * Skips a tip already in the list by isSameRequest. Otherwise it inserts the tip, sorts the
     * whole list and redraws everything.
     */
    private void handleIntimacyTip(ChatMsgEntityForUI entity) {
        if (entity != null) {
            AppLog.debug("C2CChatDelegate", "handleIntimacyLevelTipsMsg" + entity.msgid);
            List<ChatMsgEntityForUI> data = adapter.getData();
            boolean has = false;
            Iterator<ChatMsgEntityForUI> it = data.iterator();
            while (it.hasNext()) {
                ChatMsgEntityForUI cmsgEntity = it.next();
                if (cmsgEntity.isSameRequest(entity)) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                data.add(0, entity);
                Collections.sort(data);
                adapter.notifyDataSetChanged();
                scrollToPosition(0);
            }
        }
    }

    private void handleSendResult(boolean sucess, ChatMsgEntityForUI msg) {
        if (isActivityUnavailable() || adapter == null) {
            return;
        }
        if (msg == null) {
            return;
        }

        // Looks for the pending row that matches by request. A success copies the server's msgid,
        // tips, addtime and message and sets status 2. A failure sets status 3 with the error only
        // when the row is not already 2.
        List<ChatMsgEntityForUI> data = adapter.getData();
        boolean exist = false;

        for (int i = 0; i < data.size(); i++) {
            ChatMsgEntityForUI cmsg = data.get(i);
            if (cmsg == null) {
                continue;
            }
            if (cmsg.isSameRequest(msg)) {
                exist = true;
                if (sucess) {
                    cmsg.setSendStatus(2);
                    cmsg.msgid = msg.msgid;
                    cmsg.setSendTips(msg.getSendTips());
                    cmsg.addtime = msg.addtime;
                    cmsg.updateMessage(msg.message);
                } else {
                    if (cmsg.sendState != 2) {
                        cmsg.setSendStatus(3);
                        cmsg.setErrorMsg(msg.getErrorMsg());
                        cmsg.setSendTips(msg.getSendTips());
                        cmsg.addtime = msg.addtime;
                        cmsg.updateMessage(msg.message);
                    } else {
                        cmsg.addtime = msg.addtime;
                        cmsg.clearErrorTip();
                        sucess = true;
                    }
                }
                break;
            }
        }
        if (sucess) {
            autoScroll = false;
            EventBus2.getDefault().post(new SendMsgSuccessEvent());
        }
        // A successful result with no pending row is added at index 0. A failed result with no row
        // is not added.
        if (sucess && !exist) {
            data.add(0, msg);
        }

        // The toast needs a code that ContractApi lists for toasts, or a gift message (fxMsgType
        // 11), and a non-empty error text.
        if (!sucess && (ContractApi.isToastErrorCode(msg.getErrorCode()) || 11 == msg.getFxMsgType())) {
            String errorMsg = msg.getErrorMsg();
            if (!TextUtils.isEmpty(errorMsg)) {
                FxToast.show(getContext2(), errorMsg, 1);
            }
        }

        // 100035052 opens the restricted dialog. 100035055 also triggers onRetryLoad, and it is one
        // of the intimacy codes reported below.
        if (!sucess && 100035052 == msg.getErrorCode()) {
            MsgCenterDataStore.showRestrictedDialog(getActivity7());
        }

        if(!sucess && 100035055 == msg.getErrorCode()){
            onRetryLoad();
        }

        // Runs for every result, so the list is always sorted, redrawn and moved to the newest
        // row.
        Collections.sort(data);
        adapter.notifyDataSetChanged();
        scrollToPosition(0);
        if (!sucess && isIntimacyErrorCode(msg.getErrorCode())) {
            BiStatistics.onEvent(FAStatisticsKey.fx_im_frdidx_intimacy_level_notice_show.getKey(), String.valueOf(targetKugouId),"1");
        }
    }


    private boolean isIntimacyErrorCode(int errorCode) {
        return 100035055 == errorCode
                || 100035056 == errorCode
                || 100035066 == errorCode;
    }


    /**
     * Handler code 1003. An incoming message that matches a current row by request marks that row
     * sent (2) with the server msgid, and is then dropped from the incoming list. The remaining
     * messages are merged and sorted. A group chat reacts to the newest row, and a one-to-one chat
     * to the first fxMsgType 44 row.
     */
    private void updateCardLabelsFromList(List<ChatMsgEntityForUI> newerMsgs) {
        if (newerMsgs == null || newerMsgs.isEmpty()) {
            return;
        }

        List<ChatMsgEntityForUI> currentMsgs = adapter.getData();

        Iterator<ChatMsgEntityForUI> it = newerMsgs.iterator();
        boolean hasUpdate = false;
        while (it.hasNext()) {
            ChatMsgEntityForUI entity = it.next();
            if (entity.isMySend()) {
                autoScroll = false;
            }
            for (Iterator<ChatMsgEntityForUI> it2 = currentMsgs.iterator(); it2.hasNext(); ) {
                ChatMsgEntityForUI cmsg = it2.next();
                if (entity != null && entity.isSameRequest(cmsg)) {
                    if (!cmsg.isSendSuccss()) {
                        cmsg.setSendStatus(2);
                        cmsg.clearErrorTip();
                        cmsg.msgid = entity.msgid;
                        hasUpdate = true;
                    }
                    it.remove();
                    break;
                }
            }
        }

        if (!newerMsgs.isEmpty()) {
            currentMsgs.addAll(0, newerMsgs);
            Collections.sort(currentMsgs);

            if(chatType == 1){
                if(currentMsgs.size()>0){
                    // When the newest row is a kicked message, the fragment is forced to update
                    // with 100 and the chat is closed.
                    if(currentMsgs.get(0).isKickedMsg() && chatFragment!=null){
                        chatFragment.forceUpdate(100);
                        chatFragment.exitChat();
                    }

                    if (currentMsgs.get(0).fxMsgType == 41) { //群系统消息
                        AppLog.debug("fans_group_chat", "C2CChatDelegate: handleNewMsgs: 收到群聊系统消息，更新群信息");
                        GroupChatApi.INSTANCE.getGroupDetail(
                                groupId,
                                new NetworkCallbacks.ObjectCallback<GroupDetailEntity>() {
                                    @Override
                                    public void onSuccess(GroupDetailEntity data) {
                                        handleGroupDetail(data);
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        onFail(-1, "");
                                    }

                                    @Override
                                    public void onFail(Integer errorCode, String errorMessage) {
                                    }
                                });
                    }
                }
            }else {
                // Stops at the first fxMsgType 44 row found anywhere in the list, old rows
                // included. That star is shown as live at once (1, 0) and its real status is then
                // fetched.
                if(currentMsgs.size()>0){
                    for (ChatMsgEntityForUI msg:currentMsgs) {
                        if(msg!=null&& msg.fxMsgType == 44){
                            if (msg.getExtBusinessData() instanceof LiveStatusBusinessExt) {
                                LiveStatusBusinessExt businessExt = (LiveStatusBusinessExt) msg.getExtBusinessData();
                                updateLiveStatus(businessExt.getStarKugouId(),1,0);
                                requestOnlineStatus(businessExt.getStarKugouId());
                            }
                            break;
                        }
                    }
                }
            }




            adapter.notifyDataSetChanged();
            if (isListAtTop()) {
                scrollToPosition(0);
            }

            // 批量更新发送者用户信息
            if (chatType == 1) {
                GroupSenderInfoPool.Companion.getInstance().batchRequestSenderInfo(groupId, newerMsgs);
            }
            if (chatSubType == 2) {
                // 批量更新发送者用户信息
                GroupSenderInfoPool.Companion.getInstance().requestInviteRecords(newerMsgs);
            }

        } else if (hasUpdate) {
            adapter.notifyDataSetChanged();
        }

        // Runs after every merge, so new gift rows are checked once the list has laid out.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1008, 200);
        }

    }


    /**
     * A second request for the same star is dropped while one is running. The id is cleared only
     * inside onStatusLoaded, before the activity check.
     */
    private void requestOnlineStatus(long starKugouId) {
        AppLog.debug("hyh","C2CChatDelegate: requestOnlineStatus: starKugouId="+starKugouId);
        if(requestingStarId == starKugouId){
            AppLog.debug("hyh","C2CChatDelegate: requestOnlineStatus: 已有请求在执行");
            return;
        }
        requestingStarId = starKugouId;
        final List<String> starIds = new ArrayList<>();
        starIds.add(String.valueOf(starKugouId));
        ContractApi.requestUserStatus(starIds, new ContractApi.StatusCallback() {
            @Override
            public void onStatusLoaded(List<String> ids, Map<String, MsgCenterStatusEntity> map) {
                requestingStarId = 0;
                if (isActivityUnavailable()) {
                    return;
                }
                if (map != null) {
                    MsgCenterStatusEntity entity = map.get(String.valueOf(starKugouId));
                    if (entity != null) {
                        updateLiveStatus(starKugouId,entity.liveStatus,entity.ysStatus);
                    }
                }
            }
        });
    }

    /**
     * Stores the group's times as the current seq, which bounds the first newer page, and posts
     * the detail for other listeners.
     */
    private void handleGroupDetail(GroupDetailEntity entity) {
        if (isActivityUnavailable() || isDetached()) {
            return;
        }
        if (entity == null) {
            return;
        }
        MsgSeqProvider.setCurrentSeq(entity.getTimes());
        EventBus2.getDefault().post(GroupInfoUpdateEvent.Companion.createGroupDetailUpdate(entity));
    }

    /**
     * Handler code 1004. Drops incoming messages already present by request, fetches missing voice
     * files for the rest, then merges, sorts and redraws. Unlike the 1003 path, it changes no send
     * status and does not scroll.
     */
    private void prependNewMsgs(List<ChatMsgEntityForUI> newerMsgs) {
        if (newerMsgs == null || newerMsgs.isEmpty()) {
            return;
        }
        List<ChatMsgEntityForUI> currentMsgs = adapter.getData();
        Iterator<ChatMsgEntityForUI> it = newerMsgs.iterator();
        while (it.hasNext()) {
            ChatMsgEntityForUI entity = it.next();
            for (ChatMsgEntityForUI cmsg : currentMsgs) {
                if (entity != null && entity.isSameRequest(cmsg)) {
                    it.remove();
                    break;
                }
            }
        }
        if (!newerMsgs.isEmpty()) {
            downloadMissingMedia(newerMsgs);
            currentMsgs.addAll(0, newerMsgs);
            Collections.sort(currentMsgs);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the visible rows for unread gift messages (fxMsgType 11) from others, when the
     * feature flags allow it. A gift qualifies when it has a positive global id and the fragment
     * supports its id, or it has a shape, or its count is 50 or more. Example: ids 12 and 34
     * become "12,34".
     */
    public void requestGiftEffects() {
        if (!FAConstant.isGiftEffectReqEnabled()) {
            return;
        }
        if (isDorvatiaRoom() && !FAConstant.isGiftEffectReqInRoomEnabled()) {
            return;
        }
        if (chatFragment == null || adapter == null) {
            return;
        }
        if (isAdapterBusy()) {
            return;
        }
        // The start is -1 when no row is fully visible, and then nothing is requested. The end is
        // clamped to the last index of the data.
        int start = layoutManager.findFirstCompletelyVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        List<ChatMsgEntityForUI> msgList = adapter.getData();
        if (start < 0 || msgList == null || msgList.size() <= 0) {
            return;
        }

        end = Math.min(end, msgList.size() - 1);
        StringBuilder builder = new StringBuilder();
        final ArrayList<ChatMsgEntityForUI> gifts = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            ChatMsgEntityForUI gift = msgList.get(i);
            if (gift != null && gift.getFxMsgType() == 11
                    && !gift.isMySend()
                    && gift.isUnRead()
                    && gift.getMsgExtInfo() != null) {
                GiftMsgBusinessExt businessExt = (GiftMsgBusinessExt) gift.getMsgExtInfo().getExtBusinessData();
                if (businessExt != null && (chatFragment.isTypeSupported((int) businessExt.id)
                        || !TextUtils.isEmpty(businessExt.shape) || businessExt.num >= 50)
                        && businessExt.sendGiftGlobalId > 0) {
                    builder.append(businessExt.sendGiftGlobalId);
                    builder.append(",");
                    gifts.add(gift);
                }
            }
        }

        if (TextUtils.isEmpty(builder)) {
            return;
        }
        String ids = builder.substring(0, builder.length() - 1);
        ContractApi.requestGiftEffects(getActivity7(), ids, new NetworkCallbacks.ListCallback<GiftEffects>() {
            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }

            // Marks every collected gift as played before the liveness check, so they are marked
            // even if the page has gone. On failure nothing is marked, so a later check can pick
            // them again.
            public void onDataParsed(List<GiftEffects> data) {
                if (gifts != null) {
                    for (ChatMsgEntityForUI gift : gifts) {
                        MsgCenterDataStore.setGiftEffectPlayed(true, gift);
                    }
                }
                if (isActivityUnavailable() || chatFragment == null) {
                    return;
                }
                if (data == null) {
                    return;
                }
                for (GiftEffects gift : data) {
                    chatFragment.showGiftMessage(gift.effects);

                }
            }
        });
    }

    /**
     * Loads pages older than the list's oldest entries, with a page size of 20 and loader id 1.
     * hasMore() reports the negation of noMore, and noMore is reset to false on a first page.
     * Both loaders share one list view, so completion refreshes the state of both.
     */
    private class OlderMsgLoader extends ListPageBase {

        public boolean noMore = false;

        public OlderMsgLoader(Activity activity) {
            super(activity, 20);
        }

        @Override
        protected void requestPage(PageRequest request) {
            if (uiListener == null) {
                return;
            }
            if (request.isFirstPage()) {
                noMore = false;
            }
            long maxNewerMsgId = 0;
            long maxNewerAddTime = 0;
            long minNewerAddTime = 0;
            if (adapter != null) {
                ChatMsgEntityForUI msg = (ChatMsgEntityForUI) adapter.getLastSentSuccess();
                if (msg != null) {
                    maxNewerMsgId = msg.msgid;
                    maxNewerAddTime = msg.addtime;
                }
                msg = (ChatMsgEntityForUI) adapter.getLastItem();
                minNewerAddTime = msg != null ? msg.addtime : 0;
            }
            long kugouId = GlobalUser.getKugouId();
            uiListener.loadMessages(kugouId, msgTag, maxNewerMsgId, maxNewerAddTime, minNewerAddTime, request.isFirstPage(), chatType, chatSubType, 1);
        }

        @Override
        protected void onCleanup() {
            super.onCleanup();
        }

        @Override
        public boolean hasMore() {
            return !noMore;
        }

        @Override
        protected boolean isDataEmpty() {
            return adapter != null && adapter.isEmpty();
        }

        @Override
        public boolean isHostAlive() {
            return activity != null && !activity.isFinishing();
        }

        @Override
        public void onLoadComplete(int size, boolean isMobile, long netTime) {
            super.onLoadComplete(size, isMobile, netTime);
            if (newerLoader != null) {
                newerLoader.refreshState();
            }
            if (olderLoader != null) {
                olderLoader.refreshState();
            }
        }

        @Override
        protected void onRetry() {
            retryLoad();
        }

        @Override
        protected void onError(String msg) {
            retryLoad();
        }
    }

    private class NewerMsgLoader extends ListPageBase {

        /**
         * Set by showMessages after the first page in the junk flow. From then on, requests anchor
         * on msgid 0 instead of the junk message's msgid.
         */
        public boolean refreshPending = false;

        public NewerMsgLoader(Activity activity) {
            super(activity, 20);
        }

        @Override
        protected void requestPage(PageRequest request) {
            if (uiListener == null) {
                return;
            }
            boolean allowLoadMoreMsg = !hasJunkMsg() || refreshPending;
            long maxNewerMsgId = allowLoadMoreMsg ? 0 : junkMsg.msgid;
            long maxNewerAddTime = 0;
            long minNewerAddTime = 0;
            if (request.isFirstPage()) {
                minNewerAddTime = MsgSeqProvider.getCurrentSeq();
                if (hasJunkMsg()) {
                    minNewerAddTime = junkMsg.addtime;
                }
                maxNewerAddTime = MsgSeqProvider.getCurrentSeq();
                if (hasJunkMsg()) {
                    maxNewerAddTime = junkMsg.addtime;
                }

                if (chatType == 0 && GlobalUser.getKugouId() != targetKugouId) {
                    uiListener.requestChatCard(targetKugouId);
                }
            } else if (adapter != null) {
                ChatMsgEntityForUI msg = (ChatMsgEntityForUI) adapter.findFirstSuccess();
                if (msg != null) {
                    maxNewerMsgId = msg.msgid;
                    minNewerAddTime = msg.addtime;
                }
                msg = (ChatMsgEntityForUI) adapter.getFirstItem();
                maxNewerAddTime = msg != null ? msg.addtime : 0;
            }
            long kugouId = GlobalUser.getKugouId();
            uiListener.loadMessages(kugouId, msgTag, maxNewerMsgId, minNewerAddTime, maxNewerAddTime, request.isFirstPage(), chatType, chatSubType, 2);
        }

        @Override
        protected void onCleanup() {
            super.onCleanup();
        }

        @Override
        public boolean hasMore() {
            return super.hasMore();
        }

        @Override
        protected boolean isDataEmpty() {
            return adapter != null && adapter.isEmpty();
        }

        @Override
        public boolean isHostAlive() {
            return activity != null && !activity.isFinishing();
        }

        @Override
        public void onLoadComplete(int size, boolean isMobile, long netTime) {
            super.onLoadComplete(size, isMobile, netTime);
            // Refreshes only this loader's own state, while OlderMsgLoader refreshes both.
            newerLoader.refreshState();
        }

        @Override
        protected void onRetry() {
            retryLoad();
        }

        @Override
        protected void onError(String msg) {
            retryLoad();
        }
    }

}
