/*
 * Base RecyclerView adapter for a chat message list. Subclasses build one BaseMsgHolder2 per view
 * type in createItemHolder, and createHolder wraps it in a ChatMsgViewHolder that hands each bind
 * to that holder. Most lookups and list events go to the ChatCallback given at construction, with
 * a fixed default when it is null. Sending goes through prepareSend, which sets the request id and
 * text payload before passing the message to MsgCenterDataStore. Long-press actions run from
 * showChatPopup into a delete confirmation or a junk-reason dialog, and release closes the popup,
 * the dialogs, the tracked animators and the account-switch delegate.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.UserSourceHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.ClipboardUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSource;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.FileUtil;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.JunkMsgTextManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.BaseMsgHolder2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.TipsMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatCardEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.LiveStatusBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MediaMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.TextFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgBuilder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgDao;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgFilterHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.JunkMsgApi;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.voice.SignVoiceView;
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity;
import com.zaltatro.dorvatia.liveapi.account.AccountSwitchDelegate;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录的adapter
 */
public abstract class ChatMsgAdapter<T extends MsgEntityBaseForUI> extends AdapterListeners {
    /**
     * Used as the context for inflating layouts, dialogs, toasts and statistics events, and as the
     * host for profile pages.
     */
    protected Activity activity;
    /**
     * May be null; every method that forwards to it checks first and falls back to a fixed value.
     */
    protected ChatCallback callback;
    protected SenderInfo senderInfo;
    /**
     * Chooses between the group and one-to-one paths: the room id passed in prepareSend, the
     * popup's vertical offset rule, and the value sent with the profile-photo statistics event.
     */
    protected boolean groupChat;
    private int chatType;
    protected PopupBuilder popup;
    /**
     * Keyed by message. This class only reads the map; getAnimators returns the map itself, so
     * entries put in through it are the ones release ends and marks as played.
     */
    protected HashMap<T, ObjectAnimator> animators = new HashMap<>();

    private Dialog confirmDialog;
    /**
     * Replaced by a new Dialog on each showJunkDialog call; release dismisses whichever one is
     * current if it is still showing.
     */
    private Dialog junkDialog;
    /**
     * Created lazily on the first startLiveController call, reused afterwards, and destroyed in
     * release.
     */
    private AccountSwitchDelegate liveController;
    /**
     * Created lazily on the first exposure report; if the MainSdkApi service is unavailable it
     * stays null and creation is tried again on the next report.
     */
    private ReportSender reportHelper;
    /**
     * Public so voice views can pass these events up; both events are dropped when no callback is
     * set.
     */
    public SignVoiceView.SignVoiceCallback signVoiceCallback = new SignVoiceView.SignVoiceCallback() {
        @Override
        public void onSendCard(ChatCardEntity chatCardEntity) {
            if (callback != null) {
                callback.sendCard(chatCardEntity);
            }
        }

        @Override
        public void onPlayStop() {
            if (callback != null) {
                callback.onVoiceStop();
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it always
        // returns a ChatMsgViewHolder.
        bindHolder((ChatMsgViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChatMsgAdapter(Activity activity, boolean groupChat, int chatType, ChatCallback callback) {
        this.activity = activity;
        this.groupChat = groupChat;
        this.chatType = chatType;
        this.callback = callback;
    }

    /**
     * Should run when the chat screen goes away, so no popup, dialog or animation outlives the
     * activity.
     */
    public void release() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (animators != null && animators.size() > 0) {
            for (Map.Entry<T, ObjectAnimator> entry : animators.entrySet()) {
                ObjectAnimator animator = entry.getValue();
                MsgEntityBaseForUI msgEntityBaseForUI = entry.getKey();
                if (animator != null && animator.isRunning()) {
                    animator.end();
                }
                // Runs for every key, whether or not its animator was running, so each tracked
                // message is recorded as played once the screen closes.
                MsgCenterDataStore.setGiftEffectPlayed(true, msgEntityBaseForUI);
            }
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (junkDialog != null && junkDialog.isShowing()) {
            junkDialog.dismiss();
        }
        if (liveController != null) {
            liveController.destroy();
        }
    }

    /**
     * May return null for a view type the subclass does not handle; createHolder then uses a
     * TipsMsgHolder so the row still gets a view.
     */
    protected abstract BaseMsgHolder2 createItemHolder(ViewGroup parent, int viewType);

    public ChatMsgViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseMsgHolder2 itemHolder = createItemHolder(parent, viewType);
        if (itemHolder == null) {
            itemHolder = new TipsMsgHolder(activity, this);
        }
        // The row's layout comes from the item holder, so each message type controls its own view
        // tree, and the wrapper only connects it to the RecyclerView.
        View itemView = itemHolder.createView(parent);
        ChatMsgViewHolder holder = new ChatMsgViewHolder(itemView, itemHolder);
        return holder;
    }

    public void bindHolder(ChatMsgViewHolder holder, int position) {
        // The base adapter's binding runs first, then the item at this position is cast and handed
        // to the row's item holder.
        super.onBindViewHolder(holder, position);
        holder.bind((MsgEntityBaseForUI) getItem(position));
    }

    /**
     * Resets the error message, error code and send tips so a message being resent does not keep
     * showing its last failure.
     */
    private void clearError(MsgEntityBaseForUI data) {
        if (data == null) {
            return;
        }
        data.setErrorMsg(null);
        data.setErrorCode(0);
        data.setSendTips(null);
    }

    public HashMap<T, ObjectAnimator> getAnimators() {
        return animators;
    }

    /**
     * Does nothing without a callback, because the group id comes from it. It clears old errors,
     * stamps a request id, rebuilds the payload for text messages, marks the message as sending
     * and hands it to MsgCenterDataStore.
     */
    public void prepareSend(MsgEntityBaseForUI data) {
        if (callback == null) {
            return;
        }
        long groupId = callback.getGroupId();
        clearError(data);
        String requestId;
        // Chat type 1 derives the request id from the user id, tag and message type; every other
        // chat type derives it from the user id and the group id.
        if (data.fxChatType == 1) {
            requestId = ChatIdUtils.createRequestIdByTag(data.myuid, data.tag, data.msgtype);
        } else {
            requestId = ChatIdUtils.createRequestId(data.myuid, groupId);
        }
        data.setRequestId(requestId);
        // Only non-media messages get the emoticon replacement and a rebuilt message; media
        // messages keep whatever message they already carry.
        if (!data.isMediaMsg()) {
            // 替换表情文案中的Svip表情
            String text = FAImMainSdkWrapper.getInstance().replaceVipEmoticon(activity, !GlobalUser.isLogin(), data.getTextContent());
            data.setTextContent(text);
            data.message = MsgBuilder.buildMessage(text, data.getFxMsgType(), data.getFxChatType(), 0, requestId, data.groupIdLong);
        }
        data.setSendStatus(1);
        // Group adapters pass the current room id, and one-to-one adapters pass 0.
        MsgCenterDataStore.sendMessage(data, groupId, groupChat ? getRoomId() : 0);
    }

    private int getRoomId() {
        FAImMainSdkWrapper sdkManager = FAImMainSdkWrapper.getInstance();
        long currentRoomId = sdkManager.getCurrentRoomId();
        // The cast keeps only the low 32 bits of the long room id.
        return (int) currentRoomId;
    }

    /**
     * The adapter does not remove the row itself. It tells the callback first, then deletes local
     * files, the stored record and the event on a pool thread, so the list is refreshed by whoever
     * handles the callback and the event.
     */
    public void deleteMessage(final T msg) {
        if (msg == null) {
            return;
        }
        final String tag = msg.tag;
        final long myuid = msg.myuid;
        final long msgid = msg.msgid;
        if (callback != null) {
            callback.onBeforeDelete();
        }
        // Read on the calling thread, before the background work starts, so the scan of dataList
        // does not run on the pool thread.
        final T firstSent = findFirstSent(true);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // For type 4, the file is deleted only if it exists, and playback is stopped when
                // the player is playing that path.
                if (msg.getFxMsgType() == 4 && !TextUtils.isEmpty(msg.getMediaFilePath()) && FileUtil.isFileExist(msg.getMediaFilePath())) {
                    FileUtils.deleteFile(msg.getMediaFilePath());
                    // The branch already requires a non-empty media path, so this always resolves
                    // to that path and never to the URL.
                    String filePath = TextUtils.isEmpty(msg.getMediaFilePath()) ? msg.getMediaUrl() : msg.getMediaFilePath();
                    if (MusicPlayerManager.getInstance().isPlaying(filePath)) {
                        MusicPlayerManager.getInstance().stop();
                    }
                }
                if (msg.getFxMsgType() == 1 || msg.getFxMsgType() == 2) {
                    // For types 1 and 2, only files under this conversation's media directory,
                    // built from the user id and the tag's target id, are deleted; files stored
                    // anywhere else are left alone.
                    String preFix = ChatIdUtils.getMediaDir(myuid, MsgCenterDataStore.getTargetId(tag));
                    if (!TextUtils.isEmpty(msg.getMediaFilePath()) && msg.getMediaFilePath().startsWith(preFix)) {
                        FileUtils.delete(msg.getMediaFilePath(), true);
                    }
                    if (!TextUtils.isEmpty(msg.getThumbnailFilePath()) && msg.getThumbnailFilePath().startsWith(preFix)) {
                        FileUtils.delete(msg.getThumbnailFilePath(), true);
                    }
                }
                MsgCenterDataStore.deleteMsgRecord(myuid, tag, msgid);
                if (firstSent != null) {
                    // Runs after the record is deleted, so the first item with a positive msgid is
                    // saved again once the row is gone.
                    MsgCenterDataStore.updateMessage(firstSent, true);
                }
                // Posted last, so listeners for this conversation tag see the state after the
                // files and the record are gone.
                EventBus2.getInstance().post(new TextFlagEvent(tag));
            }
        });
    }

    /**
     * This and the lookups below forward to the callback, and return null, false or 0 when it is
     * missing.
     */
    public String getNickname(long uid) {
        if (callback != null) {
            return callback.getNickname(uid);
        }
        return null;
    }

    public SenderInfo getSenderInfoById(long uid) {
        if (callback != null) {
            return callback.getSenderInfoById(uid);
        }
        return null;
    }

    public boolean isBlocked(long uid) {
        if (callback != null) {
            return callback.isBlocked(uid);
        }
        return false;
    }

    public int getStatus(long uid) {
        if (callback != null) {
            return callback.getStatus(uid);
        }
        return 0;
    }

    public GroupDetailEntity getGroupDetail() {
        if (callback != null) {
            return callback.getGroupDetail();
        }
        return null;
    }

    public long getGroupId() {
        if (callback != null) {
            return callback.getGroupId();
        }
        return 0;
    }

    /**
     * Scans from index 0. With canSendAgain false it returns the first non-null item; with true it
     * also needs msgid > 0. For example, with msgids [0, 0, 57], true returns the third item and
     * false returns the first.
     */
    public T findFirstSent(boolean canSendAgain) {
        if (!dataList.isEmpty()) {
            for (int i = 0, size = dataList.size(); i < size; i++) {
                MsgEntityBaseForUI data = (MsgEntityBaseForUI) dataList.get(i);
                if (data != null && (!canSendAgain || data.msgid > 0)) {
                    return (T) data;
                }
            }
        }
        return null;
    }


    public T getLastItem() {
        // Returns null on an empty list instead of throwing.
        return !dataList.isEmpty() ? (T) dataList.get(dataList.size() - 1) : null;
    }

    /**
     * Scans from the end and returns the last item that reports send success, has msgid > 0 and
     * has error code 0; it returns null if none matches.
     */
    public T getLastSentSuccess() {
        if (!dataList.isEmpty()) {
            for (int i = dataList.size() - 1; i >= 0; i--) {
                MsgEntityBaseForUI data = (MsgEntityBaseForUI) dataList.get(i);
                if (data != null && data.isSendSuccss() && data.msgid > 0 && data.errorCode == 0) {
                    return (T) data;
                }
            }
        }
        return null;
    }

    public T getFirstItem() {
        return !dataList.isEmpty() ? (T) dataList.get(0) : null;
    }

    /** Adds messages after the last one. */
    public void appendData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The size is read before addAll, so the notified range covers only the new rows. For
        // example, 10 rows plus 3 new ones notify (10, 3).
        int start = dataList.size();
        dataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** Adds messages from position index on. */
    public void insertData(int index, List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The index is clamped to [0, size], so -2 inserts at the front and 50 on a 10-row list
        // appends at 10 instead of throwing.
        int at = Math.max(0, Math.min(index, dataList.size()));
        dataList.addAll(at, list);
        notifyItemRangeInserted(at, list.size());
    }

    public void insertItem(int index, T item) {
        if (item == null) {
            return;
        }
        // The same clamp as insertData, applied to a single item; a null item is ignored so the
        // list never holds a null added here.
        int at = Math.max(0, Math.min(index, dataList.size()));
        dataList.add(at, item);
        notifyItemInserted(at);
    }

    /** Redraws the row of a message changed in place; a message not in the list is ignored. */
    public void updateItem(T item) {
        // indexOf uses equals and finds the first match only, so a duplicate later in the list is
        // not redrawn.
        int index = dataList.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Same test as getLastSentSuccess, but scans from index 0 and returns the first match.
     */
    public T findFirstSuccess() {
        if (!dataList.isEmpty()) {
            for (int i = 0, size = dataList.size(); i < size; i++) {
                MsgEntityBaseForUI data = (MsgEntityBaseForUI) dataList.get(i);
                if (data != null && data.isSendSuccss() && data.msgid > 0 && data.errorCode == 0) {
                    return (T) data;
                }
            }
        }
        return null;
    }

    /**
     * Walks from the end of the list toward index 0 and passes each message the last one that was
     * chosen to show a time. Only messages with msgid > 0 are checked, so unsent items neither
     * show a time nor reset the reference.
     */
    public void updateShowTime() {
        List<T> temp = getItems();
        int size = temp.size();
        MsgEntityBaseForUI last = null;
        if (size < 1) {
            return;
        }
        for (int i = size - 1; i >= 0; i--) {
            MsgEntityBaseForUI msg = temp.get(i);
            if (msg != null && msg.msgid > 0 && msg.judgeShowTime(last)) {
                last = msg;
            }
        }
    }

    // 点击头像, startActivity(userinfo)
    public void onProfilePhotoClick(MsgEntity msgEntity) {
        // Nothing happens without a message or an activity, since the profile page needs both.
        if (msgEntity == null || activity == null) {
            return;
        }
        // The user-source flag is set before the profile page opens.
        UserSourceHelper.setUserSourceFlag(true);

        // A positive group id sends the user to the group-chat profile path; otherwise the
        // one-to-one call is used.
        if (msgEntity.groupIdLong > 0) {
            //群聊
            AppFacade.showUserInfoByKugouId(activity, msgEntity.uid, 2, 6);

            // Only type 38 chat messages that carry a LiveStatusBusinessExt log the extra event,
            // which includes the group id and the ext's star id.
            if (msgEntity.msgtype == 38 && msgEntity instanceof ChatMsgEntityForUI) {
                ChatMsgEntityForUI chatMsg = (ChatMsgEntityForUI) msgEntity;
                if (chatMsg.getExtBusinessData() instanceof LiveStatusBusinessExt) {
                    LiveStatusBusinessExt ext = (LiveStatusBusinessExt) chatMsg.getExtBusinessData();
                    StatisticsEvents.onEvent(activity, "fx_fansgroup_chatstartlive_click", "2", String.valueOf(msgEntity.groupIdLong), String.valueOf(ext.getStarKugouId()));
                }
            }
        } else {
            //单聊
            AppFacade.showUserInfoByKugouId(activity, msgEntity.uid, 2, 1);
        }

        // Both of these events are logged on every click, whichever branch ran above.
        StatisticsEvents.onEvent(activity, "fx_message_profile_photo_click", String.valueOf(msgEntity.uid));

        // The 1 or 2 here follows the adapter's groupChat flag, not the message's own group id.
        StatisticsEvents.onEvent(activity, "fx_message_profile_photo_all_click",
                "4", String.valueOf(groupChat ? 1 : 2), "1");
    }

    /**
     * Each forwarder below calls the callback method its body names, which is not always the one
     * its own name suggests; for example, onStopScroll calls onTopReached and onMsgListReady calls
     * onPullRefresh.
     */
    public void onPullRefresh() {
        if (callback != null) {
            callback.onLoadMore();
        }
    }

    public void onStopScroll() {
        if (callback != null) {
            callback.onTopReached();
        }
    }

    public void onStartLoad() {
        if (callback != null) {
            callback.onBottomReached();
        }
    }

    public void onRetryLoad() {
        if (callback != null) {
            callback.onRetryLoad();
        }
    }

    public void setUnreadCount(int count) {
        if (callback != null) {
            callback.setUnreadCount(count);
        }
    }

    public void onListChanged() {
        if (callback != null) {
            callback.onListChanged();
        }
    }

    public void acceptVoiceCall() {
        if (callback != null) {
            // The accept event is logged only when a callback exists, and before the callback
            // handles the accept.
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_msgcenter_voicecall_accept_invitation_btn_click.getKey(), String.valueOf(callback.getGroupId()));
            callback.onVoiceCallAccepted();
        }
    }

    public void onMsgListReady() {
        if (callback != null) {
            callback.onPullRefresh();
        }
    }

    /**
     * Without a callback, every type is reported as unsupported.
     */
    public boolean isTypeSupported(int type) {
        if (callback != null) {
            return callback.isTypeSupported(type);
        }
        return false;
    }

    /**
     * @param view 点击的视图，需要以它为基准点展示出来；若需某些Adapter不展示，传NULL即可
     * @param msg  点击的MsgEntity信息
     */
    public void showChatPopup(final View view, final T msg) {
        // Despite the javadoc, a null view returns at once, so no popup is shown for it.
        if (msg == null || view == null) {
            return;
        }
        // Only one popup lives at a time; the old one is dismissed and dropped before a new one is
        // built.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        View layout = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.chat_msg_popup, null);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored, so one action cannot fire twice.
                if (!ClickThrottle.canClick()) {
                    return;
                }
                popup.dismiss();

                try {
                    // The copy and delete actions use the message stored on the popup's content
                    // view tag, which is set after build.
                    T temp = (T) popup.getContentView().getTag();
                    if (temp == null) {
                        return;
                    }
                    if (v.getId() == AppResources.ResourceIds.IdRes.chat_msg_popup_copy) {
                        ClipboardUtil.copy(activity, temp.getTextContent());
                    } else if (v.getId() == AppResources.ResourceIds.IdRes.chat_msg_popup_delete) {
                        confirmDelete(temp);
                    } else if (v.getId() == AppResources.ResourceIds.IdRes.chat_msg_popup_junk) {
                        showJunkDialog(msg);
                    }

                } catch (Exception e) {
                    // Any exception from an action is printed and swallowed, so a failing action
                    // does not crash the screen.
                    e.printStackTrace();
                }
            }

        };
        // A message counts as the user's own only if its uid is positive and equals the logged-in
        // user's id.
        boolean isSelf = msg.uid > 0 && msg.uid == GlobalUser.getUserId();
        TextView copy = (TextView) layout.findViewById(AppResources.ResourceIds.IdRes.chat_msg_popup_copy);
        TextView delete = (TextView) layout.findViewById(AppResources.ResourceIds.IdRes.chat_msg_popup_delete);
        TextView junk = (TextView) layout.findViewById(AppResources.ResourceIds.IdRes.chat_msg_popup_junk);

        View vDivider = layout.findViewById(AppResources.ResourceIds.IdRes.chat_msg_popup_junk_divider);
        copy.setText("复制");
        delete.setText("删除");
        junk.setText("标记垃圾消息");

        // 以下类型的消息不显示复制
        if (msg.getFxMsgType() == 4 || msg.getFxMsgType() == 1
                || msg.getFxMsgType() == 11 || MsgFilterHelper.isSpecialMsg(msg)
                || msg.getFxMsgType() == 18
                || msg.getFxMsgType() == 2
                || msg.getFxMsgType() == 15
                || msg.getFxMsgType() == 36) {
            // Copy stays visible only for types not listed above and not special according to
            // MsgFilterHelper, for example type 0.
            copy.setVisibility(View.GONE);
        } else {
            copy.setVisibility(View.VISIBLE);
        }
        // 如果是发送过程中的消息，那么删除不显示
        if (msg.sendState == 1) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }
        // Junk starts hidden, and the branches below decide whether it appears.
        junk.setVisibility(View.GONE);

        // 文本、图片、视频、语音消息可标记为垃圾消息
        int junkMsgShowFlag = 0;
        // The flag is 1 only for types 0, 1, 2 and 4.
        if (msg.getFxMsgType() == 0 || msg.getFxMsgType() == 1 || msg.getFxMsgType() == 2 || msg.getFxMsgType() == 4) {
            junkMsgShowFlag = 1;
        }

        // 自己的消息不显示标记垃圾消息
        if (copy.getVisibility() == View.VISIBLE || delete.getVisibility() == View.VISIBLE) {
            // Here copy or delete is visible. For example, another user's type 0 message that is
            // not sending shows copy, delete and junk together.
            layout.findViewById(AppResources.ResourceIds.IdRes.chat_msg_popup_divider).setVisibility(View.VISIBLE);
            copy.setOnClickListener(listener);
            delete.setOnClickListener(listener);
            junk.setOnClickListener(listener);
            if (isSelf || junkMsgShowFlag == 0) {
                vDivider.setVisibility(View.GONE);
                junk.setVisibility(View.GONE);
            } else {
                vDivider.setVisibility(View.VISIBLE);
                junk.setVisibility(View.VISIBLE);
            }
        } else {
            // Here both copy and delete are hidden, so junk is the only possible action. An own
            // type 4 message with sendState 1 ends with all three hidden.
            vDivider.setVisibility(View.VISIBLE);
            if (!isSelf && junkMsgShowFlag != 0) {
                junk.setVisibility(View.VISIBLE);
                junk.setOnClickListener(listener);
            } else {
                junk.setVisibility(View.GONE);
            }
        }
        // Chat type 1 never offers junk, whatever the branches above chose.
        if (msg.fxChatType == 1) {
            junk.setVisibility(View.GONE);
        }

        if (!isSelf) {
            // Exposure is reported only when the popup is for another user's message.
            reportExposure();
        }
        if (DeviceUtils.supportsElevation()) {
            View vContent = layout.findViewById(AppResources.ResourceIds.IdRes.chat_msg_popup_content);
            vContent.setElevation(DisplayUtils.dp2px(activity, 3.0f));
        }

        // The 140dp width matches the exact width used for measuring below, so the measured height
        // fits the popup that is shown.
        popup = PopupBuilder.create(activity).setContentView(layout).setWidth(DisplayUtils.dp2px(activity, 140.0f))
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setFocusable(true).setClippingEnabled(false).setDimValue(0.05f).setOutsideTouchable(true).build();
        if (popup.getContentView() != null) {
            popup.getContentView().setTag(msg);
        }
        int anchorX;
        boolean leftView = msg.isLeftView();
        anchorX = leftView ? 3 : 4;
        // The gap starts at 5dp, and the branches below only ever increase it.
        int yOffset = DisplayUtils.dp2px(activity, 5.0f);
        if (callback != null) {
            int contentOffset = callback.getContentOffset();
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // group chat
            if (groupChat) {
                // If the anchor's top is above the content offset, the popup moves down by the
                // gap. For example, offset 200 with the anchor at y 150 adds 50.
                if (location[1] < contentOffset) {
                    yOffset += contentOffset - location[1];
                }
            } else {// one-to-one chat
                // The room is the anchor's distance below the content offset plus 50dp. If
                // dp2px(50) is 100, the anchor is at 260 and the offset is 200, then the threshold
                // is 160, and a 220-pixel popup adds 60 to yOffset.
                int offset = location[1] - contentOffset;
                int threashold = offset + DisplayUtils.dp2px(activity, 50.0f);
                // 测量Popup的高度，获取measuredHeight
                layout.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.dp2px(activity, 140.0f), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int measuredHeight = layout.getMeasuredHeight();
                AppLog.verboseFormat("im-chat", "showChatPop, measuredHeight = %s", measuredHeight);

                // measuredHeight > threashold, yOffset增加偏移量
                if (measuredHeight > threashold) {
                    yOffset += measuredHeight - threashold;
                }
            }
        }
        // The x anchor depends on which side the message is drawn on, and the y offset is the one
        // computed above.
        popup.showAtAnchorView(view, 1, anchorX, 0, yOffset);
    }

    public void startLiveController() {
        if (liveController == null) {
            // Made once and reused, so repeated calls show the same delegate, and release can
            // destroy it.
            liveController = AppFacade.createAccountSwitchDelegate(activity, 1);
        }
        liveController.showAccountSwitch();
    }

    /**
     * Builds a full-width bottom dialog with a transparent background. It has one row per reason
     * from JunkMsgTextManager; if that list is null, the dialog shows with no reasons and only the
     * cancel button.
     */
    private void showJunkDialog(final T msg) {
        junkDialog = new Dialog(activity);
        final View v = View.inflate(activity, AppResources.ResourceIds.LayoutRes.junk_msg_dialog, null);
        junkDialog.setContentView(v);
        v.findViewById(AppResources.ResourceIds.IdRes.junk_msg_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                junkDialog.dismiss();
            }
        });
        Window dialogWindow = junkDialog.getWindow();
        dialogWindow.setWindowAnimations(AppResources.ResourceIds.ResStyle.bottom_dialog_anim);
        // Removing the decor view's default padding lets the MATCH_PARENT width reach the screen
        // edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        junkDialog.setCanceledOnTouchOutside(true);

        List<String> junkMsgTextList = JunkMsgTextManager.INSTANCE.getJunkMsgTextList();
        if (junkMsgTextList != null) {
            ViewGroup viewGroup = (ViewGroup) v.findViewById(AppResources.ResourceIds.IdRes.junk_msg_reason_list);
            final int len = junkMsgTextList.size();
            for (int i = 0; i < len; i++) {
                String item = junkMsgTextList.get(i);
                View item_v = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.junk_msg_reason_item, viewGroup, false);
                // Each row keeps its reason text in its tag, and the click handler reads it back
                // from there.
                item_v.setTag(item);
                TextView textView = (TextView) item_v.findViewById(AppResources.ResourceIds.IdRes.junk_msg_reason_text);
                textView.setText(item);
                item_v.findViewById(AppResources.ResourceIds.IdRes.junk_msg_reason_item_layout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        junkDialog.dismiss();
                        String reasonStr = (String) item_v.getTag();
                        if (reasonStr != null) {
                            // What is reported depends on the type: type 0 sends the text itself,
                            // types 1, 2 and 4 send the media ext's cloud file name when present,
                            // and any other type sends an empty string.
                            String cloudFileName = "";
                            switch (msg.fxMsgType) {
                                case 0:
                                    cloudFileName = msg.getTextContent();
                                    break;
                                case 1:
                                case 2:
                                case 4:
                                    if (msg.msgExtInfo != null) {
                                        MediaMsgBusinessExt mediaMsgBusinessExt = msg.msgExtInfo.getCustomExtInfo(MediaMsgBusinessExt.class);
                                        if (mediaMsgBusinessExt != null) {
                                            cloudFileName = mediaMsgBusinessExt.cloudFileName;
                                        }
                                    }
                                    break;
                            }
                            JunkMsgApi.Companion.sendJunkMsg(msg.uid, String.valueOf(msg.msgid), reasonStr, msg.fxMsgType, cloudFileName, msg.tag, new BaseStringCallback() {
                                @Override
                                public void onSuccess(String msgJson) {
                                    // The message is flagged locally only after the server reports
                                    // success, and notifyDataSetChanged below redraws every row so
                                    // the flag shows.
                                    msg.isJunkMsg = true;
                                    AppLog.debug("setJunkMsg", "setJunkMsg onSuccess msgEntity: " + msg);
                                    FxToast.show(activity, "标记成功");
                                    MsgDao dao = MsgCenterDataStore.getMsgDao();
                                    if (dao != null) {
                                        // The flag event for the current user's conversation is
                                        // posted only when the DAO grants the spam privilege for
                                        // this message.
                                        if (dao.hasPrivilege(GlobalUser.getUserId(), msg.msgid, "fxspam")) {
                                            EventBus2.getInstance().post(new TextFlagEvent(ChatIdUtils.getChatTag(GlobalUser.getUserId(), getGroupId()), true));
                                        }
                                    }
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(Integer errorCode, String errorMsg) {
                                    // A fixed failure text is shown when the server gives no error
                                    // message.
                                    FxToast.show(activity, TextUtils.isEmpty(errorMsg) ? "标记失败" : errorMsg);
                                }

                                @Override
                                public void onNetworkError() {

                                }
                            });
                        }
                    }
                });
                viewGroup.addView(item_v);
            }
        }
        junkDialog.show();
    }

    public void updateLabels(List<LabelEntity> oldLabels, List<LabelEntity> newLabels, boolean isSecret, int index) {
        if (callback != null) {
            callback.updateLabels(oldLabels, newLabels, isSecret, index);
        }
    }

    /**
     * 确认 删除
     */
    private void confirmDelete(final T msg) {
        // The message is deleted only when OK is pressed; cancel just closes the dialog.
        DialogUtils.showConfirmDialog(activity, null, "确定删除吗？", "删除", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                deleteMessage(msg);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void reportExposure() {
        if (activity == null) {
            return;
        }
        if (reportHelper == null) {
            // The report helper is fetched through the service locator, so exposure reporting
            // quietly does nothing when no MainSdkApi service is registered.
            MainSdkApi mainService = ServiceLocator.get(MainSdkApi.class).getService();
            if (mainService != null) {
                reportHelper = mainService.createReportContentHelper();
            }
        }
        if (reportHelper != null) {
            // Each exposure is reported with the private-talk source, even when the adapter is for
            // a group chat.
            reportHelper.reportExposure(activity, ReportSource.private_talk.getSource());
        }
    }

    public SenderInfo getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(SenderInfo senderInfo) {
        this.senderInfo = senderInfo;
    }

    public boolean isGroupChat() {
        return groupChat;
    }

    /**
     * Holds the per-type item holder, so the adapter does not need to know row layouts; with a
     * null item holder, bind does nothing.
     */
    public static class ChatMsgViewHolder<DATA extends MsgEntityBaseForUI> extends AdapterListeners.BaseRecyclerViewHolder<DATA> {

        private BaseMsgHolder2<DATA> itemHolder;

        public ChatMsgViewHolder(View itemView, BaseMsgHolder2<DATA> itemHolder) {
            super(itemView);
            this.itemHolder = itemHolder;
        }

        @Override
        public void bind(DATA data) {
            if (itemHolder != null) {
                itemHolder.bindData(data);
            }
        }
    }

    /**
     * Implemented by the screen that hosts the list. It supplies user and group data, the top
     * content offset for popup placement, and handlers for loading, sending, labels and permission
     * checks.
     */
    public interface ChatCallback<T> {

        public long getGroupId();

        public SenderInfo getSenderInfoById(long uid);

        public boolean isBlocked(long uid);

        public int getStatus(long uid);

        public GroupDetailEntity getGroupDetail();

        public String getNickname(long uid);

        public int getContentOffset();

        public void onLoadMore();

        public void onTopReached();

        public void onBottomReached();

        public void onRetryLoad();

        public void setUnreadCount(int count);

        public void onVoiceCallAccepted();

        public boolean isTypeSupported(int type);

        void onListChanged();

        void onBeforeDelete();

        public void onVoiceStop();

        public void sendCard(ChatCardEntity card);

        public void updateLabels(List<LabelEntity> oldLabels, List<LabelEntity> newLabels, boolean isSecret, int index);

        public Pair<Boolean, String> checkWithFlag(int type, boolean showToast);

        public boolean canChat();

        void onPullRefresh();
    }

    /**
     * Unlike the other boolean lookups, this defaults to true when no callback is set.
     */
    public boolean canChat() {
        if (callback != null) {
            return callback.canChat();
        }
        return true;
    }

    /**
     * Returns null without a callback, so callers have to handle a null pair.
     */
    public Pair<Boolean, String> checkWithFlag(int type, boolean showToast) {
        if (callback != null) {
            return callback.checkWithFlag(type, showToast);
        }
        return null;
    }

    public int getChatType() {
        return chatType;
    }
}
