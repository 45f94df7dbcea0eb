/*
 * Drives the group chat message list in a RecyclerView. Each message's view type picks a
 * MsgDelegate from a map built in the constructor, and that delegate binds the row, either fully
 * or, for a ContributeChangeInfo payload, as a partial action update. Changes arrive as
 * ChangedMsgListForUI batches and are turned into insert or payload-change notifications, and
 * inserts also decide whether a row shows its time. A player listener is registered on a
 * background path and removed in release, which also unregisters the data observer that reports
 * item count changes. Delete, resend and member actions from the rows are handled here as well.
 */
package com.zaltatro.android.kuqun.kuqunchat.msglist;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.yusheng.pr.util.LoginChecker;
import com.zaltatro.android.app.msgchat.manager.MsgChatManager;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.emotion.inner.EmotionInfo;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatMsgSender;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ChatMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.EmoticonMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ImageMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunVoiceMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.BillboardDelegate;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.GroupSystemMsgRenderer;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.ImageItem;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.KuqunBubbleTextDelegate;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.KuqunChannelNoticeDelegate;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.KuqunFollowUserTipMsgDelegate;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.KuqunGiftTipDelegate;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.KuqunGroupOwnerMsgDelegate;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.KuqunImageDelegate;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.KuqunMusicItem;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.KuqunPlaceholderDelegate;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.KuqunSongMsgDelegate;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.MsgDelegate;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.PlaceholderDelegate;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.SignMsgHandler;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.SongMsgHandler;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.SysTipItem;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.SysTipMsgHandler;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.TextMsgItem;
import com.zaltatro.android.kuqun.kuqunchat.chatitem.VoiceDelegate;
import com.zaltatro.android.kuqun.kuqunchat.contribute.ContributeChangeInfo;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberBoolEvent;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.yusheng.lyric.DefaultSongPlayerLyricManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every delegate built in initHandlers is handed this adapter, often twice (as adapter and as
 * MsgListCallback), and MemberOpDialogHelper calls back into onPrimaryAction and
 * onSecondaryAction.
 */
public class KuqunMsgRecyclerAdapter extends BaseMultiItemQuickAdapter<KuqunMsgEntityForUI, BaseViewHolder>
        implements MsgChatManager.MsgChatListener, MemberOpDialogHelper.MemberActionCallback, MsgListCallback {
    private final KuQunChatFragment fragment;
    private final MsgChatManager chatManager;
    /**
     * Keyed by item view type: -1 is the placeholder type, and 0 and 8 share the TextMsgItem class
     * with its last flag false and true. The map is cleared in release, after which bindItem and
     * bindWithPayloads find no delegate and leave rows unbound.
     */
    private Map<Integer, MsgDelegate<KuqunMsgEntityForUI>> handlers = new HashMap<>();

    private Context context;
    /**
     * Item count seen at the last observer callback; onCountChanged compares against it to tell
     * growth from shrinkage.
     */
    private int lastItemCount;
    private OnCountChangedListener countListener;
    private RecyclerView.AdapterDataObserver dataObserver;
    private MsgListCallback3 playerListener;
    /**
     * Volatile because release writes it while the runnable that startPlayerListening hands to
     * PlayerCommander reads it.
     */
    private volatile boolean released;

    public KuqunMsgRecyclerAdapter(List<KuqunMsgEntityForUI> objects, KuQunChatFragment fragment) {
        super(objects);
        this.fragment = fragment;
        this.context = fragment.getActivity();
        // mContext is the base adapter's own context field; checkNetworkAndLogin and
        // onSecondaryAction read it, so it is set to the fragment's activity here.
        this.mContext = context;
        // Created before initHandlers because the music and voice delegates take it in their
        // constructors.
        playerListener = new MsgListCallback3(this);
        chatManager = new MsgChatManager(context);
        initHandlers();
        // Must follow initHandlers: it registers one layout per map entry, so a type put into the
        // map afterwards would have no layout.
        attachHandlers();
        startPlayerListening();
        // Registered last; release unregisters this same observer instance.
        registerDataObserver();
    }

    private void attachHandlers() {
        for (Map.Entry<Integer, MsgDelegate<KuqunMsgEntityForUI>> entry : handlers.entrySet()) {
            // Maps each view type to the layout resource its delegate reports, so the base
            // multi-item adapter inflates the right row for that type.
            addItemType(entry.getKey().intValue(), entry.getValue().getLayoutRes());
        }
    }

    private void startPlayerListening() {
        // Moves to a background thread and from there posts to PlayerCommander, so listener
        // registration does not run inside the constructor.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PlayerCommander.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Skips registration if release already ran, otherwise listeners would be
                        // added after release removed them and would stay registered.
                        if (!released) {
                            KuqunMsgRecyclerAdapter.this.startPlayback();
                        }
                    }
                });
            }
        });
    }

    private void initHandlers() {
        // This single music item serves type 1; it is built first but put into the map further
        // down, and getChangeObj uses it for change type 1.
        KuqunMusicItem musicItem = new KuqunMusicItem(this, fragment, this, playerListener);
        GroupSystemMsgRenderer groupSystemRenderer = new GroupSystemMsgRenderer(this, fragment, this);
        //place holder
        handlers.put(-1, new KuqunPlaceholderDelegate(context, this));

        // getChangeObj uses this type 0 instance for change type 2; type 8 below is the same class
        // built with the flag true.
        TextMsgItem textMsgItem = new TextMsgItem(fragment, this, this, false);
        handlers.put(0, textMsgItem);

        KuqunImageDelegate imageDelegate = new KuqunImageDelegate(fragment, this, this);
        handlers.put(3, imageDelegate);

        VoiceDelegate voiceDelegate = new VoiceDelegate(fragment, this, this, playerListener);
        handlers.put(2, voiceDelegate);

        handlers.put(1, musicItem);

        BillboardDelegate billboardDelegate = new BillboardDelegate(context, this);
        handlers.put(4, billboardDelegate);

        handlers.put(6, new PlaceholderDelegate(context, this));

        handlers.put(5, groupSystemRenderer);

        handlers.put(7, new ImageItem(fragment, this, this));
        handlers.put(9, new KuqunBubbleTextDelegate(fragment, this, this));
        handlers.put(10, new KuqunGiftTipDelegate(fragment, this, this));
        handlers.put(11, new SysTipItem(this, fragment, this));
        handlers.put(12, new KuqunChannelNoticeDelegate(this, fragment));
        handlers.put(13, new SignMsgHandler(this, fragment));
        handlers.put(15, new SongMsgHandler(this, fragment));
        handlers.put(14, new KuqunFollowUserTipMsgDelegate(this, fragment));
        handlers.put(16, new SysTipMsgHandler(this, fragment));
        handlers.put(17, new KuqunSongMsgDelegate(fragment, this, this));

        handlers.put(18, new KuqunGroupOwnerMsgDelegate(this, fragment));

        TextMsgItem bigTextMsgItem = new TextMsgItem(fragment, this, this, true);
        handlers.put(8, bigTextMsgItem);
    }

    /**
     * Runs from the runnable posted in startPlayerListening. It recreates the listener if it is
     * missing, registers it with both PlaybackServiceUtil and PlayerCommander, and turns the lyric
     * callback on; release undoes each of these steps.
     */
    public void startPlayback() {
        if (playerListener == null) {
            playerListener = new MsgListCallback3(this);
        }
        PlaybackServiceUtil.addListener(playerListener);
        PlayerCommander.addListener(playerListener);
        PlayerCommander.sendLyricCallback(true, 1, DefaultSongPlayerLyricManager.INSTANCE);
    }

    public void setCallback(MsgListCallback2 callback) {
        // Only forwards to the player listener, which relays player events to this callback;
        // release sets it back to null.
        playerListener.setListener(callback);
    }

    public void release() {
        // Set first so that a startPlayerListening runnable still pending sees it and does not
        // register the listener again.
        released = true;
        unregisterAdapterDataObserver(dataObserver);

        PlaybackServiceUtil.removeListener(playerListener);
        PlayerCommander.removeListener(playerListener);
        playerListener.setListener((MsgListCallback2) null);
        PlayerCommander.sendLyricCallback(false, 1, null);
        handlers.clear();
    }


    /**
     * Both lookups go to singleton managers. Every caller here treats a null result as no role or
     * no group and does nothing: deleteMsg returns false, and resendMsg and onPrimaryAction return
     * early.
     */
    public KuQunRoles getSelfMember() {
        return KuQunGroupMembersManager.getInstance().getRoleInfo();
    }

    public KunQunChatGroupInfo getGroupInfo() {
        return GroupStatusManager.getInstance().getGroupInfo();
    }


    /**
     * Full bind path: the base adapter reaches convert when bindWithPayloads falls through to
     * super.
     */
    @Override
    protected void convert(BaseViewHolder helper, KuqunMsgEntityForUI item) {
        bindItem(helper, item);
    }

    /**
     * Every bind goes through bindWithPayloads, so partial updates can skip the full rebind.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    protected void bindItem(BaseViewHolder helper, KuqunMsgEntityForUI entity) {
        //place holder数据不应该被添加到界面
        if (helper.getItemViewType() == -1 && KgLog.isLogEnabled()) {
            KgLog.logWarn("devlog KuqunMsgRecyclerAdapter", "不应该添加到界面的消息:" + entity);
        }
        // No delegate for the view type, as after release, leaves the row as it was.
        MsgDelegate<KuqunMsgEntityForUI> delegate = handlers.get(helper.getItemViewType());
        if (delegate != null && helper.itemView != null) {
            if (entity != null) {
                // The delegate wraps itemView in its own holder type and also receives the row's
                // layout position.
                delegate.bindView(delegate.getViewHolder(helper.itemView), entity, helper.getLayoutPosition());
            }
        }
    }

    public void bindWithPayloads(BaseViewHolder helper, int position, List<Object> payloads) {
        // Only the first payload is looked at. A ContributeChangeInfo with reason 1 or 2 is
        // applied through bindAction without rebinding the row, and any other reason is logged and
        // the row is left untouched. Empty payloads, null, or other payload types fall through to
        // a full bind.
        if (ListUtils.isNotEmpty(payloads)) {
            Object changeObj = payloads.get(0);
            MsgDelegate<KuqunMsgEntityForUI> delegate = handlers.get(helper.getItemViewType());
            if (changeObj != null && (changeObj instanceof ContributeChangeInfo) && delegate != null) {
                ContributeChangeInfo changeInfo = (ContributeChangeInfo) changeObj;
                int changeReason = changeInfo.getChangeReason();
                if (changeReason == 1 || changeReason == 2) {
                    delegate.bindAction(changeInfo, delegate.getViewHolder(helper.itemView));
                } else {
                    KgLog.logWarn("devlog KuqunMsgRecyclerAdapter", "onBindViewHolder --- 不支持:" + changeInfo);
                }
                return;
            }
        }
        super.onBindViewHolder(helper, position, payloads);
    }


    @Override
    public boolean deleteMsg(MsgEntityBaseForUI entity) {
        // Returns false and does nothing when the entity is null or no group is loaded.
        KunQunChatGroupInfo groupInfo = getGroupInfo();
        if (entity != null && groupInfo != null) {
            // The index is taken before removal because notifyItemRemoved needs it. If the entity
            // is not in the list, indexOf gives -1 and remove fails, so nothing is notified, but
            // the id still goes to the fragment, is marked read, and the method returns true.
            int adapterPos = getData().indexOf(entity);
            if (getData().remove(entity)) {
                notifyItemRemoved(adapterPos);
            }
            fragment.setMsgPresenterId(entity.msgid);
            MsgCenterApi.markRead(UserInfoHelper.getUserId(), MsgHelper.fromGroupId(groupInfo.getGroupId()), entity.msgid);
            return true;
        }

        return false;
    }

    @Override
    public void resendMsg(final MsgEntityBaseForUI entity) {
        // Returns silently when the entity, group or self role is missing, or when the network is
        // down; in those cases the row keeps its old send status.
        final KunQunChatGroupInfo info = getGroupInfo();
        KuQunRoles self = getSelfMember();
        if (entity == null || info == null || self == null) {
            return;
        }

        if (!NetMusicNetworkChecker.isNetworkAvailable(fragment.getActivity())) {
            return;
        }

        // The resend reuses the row's fake message id instead of creating a new one.
        final long fakeMsgId = entity.getFakeMsgId();
        final long groupId = info.getGroupId();

        // 设置发送状态
        entity.setSendStatus(1);
        // Redraws the whole list rather than looking up this row's position.
        notifyDataSetChanged();

        boolean isAdmin = false;
        if (KuQunRoles.isAdmin(self.role)) {
            isAdmin = true;
        }

        // Starts true, so a msgtype outside 201 to 205 sends nothing, shows no failure dialog and
        // leaves the row at status 1.
        boolean isSuccess = true;
        // Each branch parses entity.message into its content class and hands the parsed fields to
        // KuqunChatMsgSender, with the group id narrowed to int. Types 203 and 204 differ only in
        // the boolean passed to sendVoiceMsg: false for 203, true for 204.
        if (entity.msgtype == 201) {
            ChatMessage textMessage = new ChatMessage(entity.message);
            isSuccess = KuqunChatMsgSender.sendRequestMsg(textMessage.getAlert(), textMessage.getEchoIds(),
                    (int) groupId, fakeMsgId, isAdmin, true);
        } else if (entity.msgtype == 202) {
            ImageMessage imageMessage = new ImageMessage(entity.message);
            isSuccess = KuqunChatMsgSender.sendSongMsg(imageMessage.getLocPath(), imageMessage.isOriginal(),
                    imageMessage.getOriginalSize(), (int) groupId, fakeMsgId, isAdmin, true);
        } else if (entity.msgtype == 203) {
            KuqunVoiceMsgContent audioMessage = new KuqunVoiceMsgContent(entity.message);
            isSuccess = KuqunChatMsgSender.sendVoiceMsg(audioMessage.getLocPath(), (int) groupId,
                    audioMessage.getTimelen(), false, fakeMsgId, isAdmin);
        } else if (entity.msgtype == 204) {
            KuqunVoiceMsgContent audioMessage = new KuqunVoiceMsgContent(entity.message);
            isSuccess = KuqunChatMsgSender.sendVoiceMsg(audioMessage.getLocPath(), (int) groupId,
                    audioMessage.getTimelen(), true, fakeMsgId, isAdmin);
        } else if (entity.msgtype == 205) {
            EmoticonMessage eMessage = new EmoticonMessage(entity.message);
            // The emoticon's id, tab id and url are copied into an EmotionInfo, the form
            // sendEmotionMsg takes.
            EmotionInfo extras = new EmotionInfo();
            extras.setEmoId(eMessage.getEmoId());
            extras.setType(eMessage.getTabId());
            extras.setSrc(eMessage.getUrl());
            isSuccess = KuqunChatMsgSender.sendEmotionMsg(extras, (int) groupId, fakeMsgId, isAdmin);
        }

        // A false return from the sender opens a dialog. Confirming removes the row, notifies its
        // old position and marks the message read, the same steps as deleteMsg without
        // setMsgPresenterId.
        if (!isSuccess) {
            KuqunChatMsgSender.showResendFailedDialog(fragment,
                    new DialogActionListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            int adapterPos = KuqunMsgRecyclerAdapter.this.getData().indexOf(entity);
                            if (KuqunMsgRecyclerAdapter.this.getData().remove(entity)) {
                                KuqunMsgRecyclerAdapter.this.notifyItemRemoved(adapterPos);
                            }
                            MsgCenterApi.markRead(UserInfoHelper.getUserId(),
                                    MsgHelper.fromGroupId(info.getGroupId()), entity.msgid);
                        }

                        @Override
                        public void onItemClick(DialogItem item) {
                        }

                    });
        }
    }

    @Override
    public void onMsgInserted(MsgEntityBaseForUI msg) {
        // Insert and remove events are handed to the chat manager, with this adapter as the
        // target.
        chatManager.handleInserted(msg, this);
    }

    @Override
    public void onMsgRemoved(MsgEntityBaseForUI msg) {
        chatManager.handleRemoved(msg, this);
    }

    /**
     * Nothing happens without a member, group info and self role. After those, network and login
     * are checked with feedback before the member card is shown.
     */
    @Override
    public void onPrimaryAction(KuQunMember member) {
        if (member == null) {
            return;
        }
        KunQunChatGroupInfo groupInfo = getGroupInfo();
        KuQunRoles selfRole = getSelfMember();
        if (selfRole != null && groupInfo != null) {
            if (!checkNetworkAndLogin(true)) {
                return;
            }
            KuqunUtils.showMemberCard(fragment, member, false, fragment);
        }
    }

    /**
     * Returns false when offline or not logged in. With toast true, the offline case shows a toast
     * and the logged-out case calls SystemUtils.muteAudio; with false, both fail with no side
     * effect.
     */
    protected boolean checkNetworkAndLogin(boolean toast) {
        if (!NetworkUtils.isNetworkAvailableWithContext(mContext)) {
            if (toast) {
                ToastUtils.showToastById(mContext, KuqunResources.StringRes.hz);
            }
            return false;
        }
        if (!LoginChecker.isLoggedIn()) {
            if (toast) {
                SystemUtils.muteAudio(mContext);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onSecondaryAction(KuQunMember member) {
        // Blocked state is checked first, so no event is posted in that case even for a valid
        // member.
        if (KuqunUtils.isBlocked(mContext)) {
            return;
        }
        if (member != null) {
            // Posted on the default EventBus for whichever subscriber handles MemberBoolEvent.
            EventBus.getDefault().post(new MemberBoolEvent(member, true, true));
        }
    }


    /**
     * Lets delegates run work through the fragment's postTask.
     */
    public void postToFragment(Runnable r) {
        fragment.postTask(r);
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void disableLoadMore() {
        setEnableLoadMore(false);
    }

    public void enableLoadMore() {
        setEnableLoadMore(true);
    }

    public List<KuqunMsgEntityForUI> getMessages() {
        return getData();
    }

    public void clearMessages() {
        // getData is the list the adapter renders, so clearing it in place empties the view once
        // notifyDataSetChanged runs.
        getData().clear();
        notifyDataSetChanged();
    }

    /**
     * Kept only as an alias of resetShowTimes.
     */
    @Deprecated
    public void updateShowTimes() {
        resetShowTimes();
    }

    @Deprecated
    public void resetShowTimes() {
        // Passes getData(), as markFirstShowTime requires, then redraws every row so the new time
        // flags appear.
        markFirstShowTime(getData());
        notifyDataSetChanged();
    }

    /**
     * Size of the data list alone; onCountChanged reports this value.
     */
    public int getCount() {
        return getData().size();
    }

    /**
     * Asks a delegate to build the payload for a change: type 1 goes to the type 1 music item and
     * type 2 to the type 0 text item. Other types are logged and give null, and bindWithPayloads
     * then falls through to a full rebind.
     */
    private ContributeChangeInfo getChangeObj(int type, KuqunMsgEntityForUI data) {
        switch (type) {
            case 1:
                return handlers.get(1)
                        .createActionView(type, data);
            case 2:
                return handlers.get(0)
                        .createActionView(type, data);
            default:
                KgLog.logWarn("devlog KuqunMsgRecyclerAdapter", "getChangeObj --- 不支持:");
                return null;
        }
    }

    /**
     * Applies each batch in order; an empty list does nothing.
     */
    public void notifyChangedList(List<ChangedMsgListForUI> changes) {
        if (changes.size() > 0) {
            for (ChangedMsgListForUI changed : changes) {
                notifyItemDataChanged(changed);
            }
        }
    }

    /**
     * Reason 1 announces messages already in the data list as inserts, and each insert first
     * decides whether the row shows its time. Reason 2 announces changes with a payload that
     * getChangeObj builds from the batch type. Positions come from indexOf, so each message must
     * already be in getData(). Other reasons are logged and ignored.
     */
    public void notifyItemDataChanged(ChangedMsgListForUI changed) {
        if (changed.getMessages().size() > 0) {
            int reason = changed.getReason();

            List<KuqunMsgEntityForUI> data = getData();
            switch (reason) {
                case 1: {
                    for (KuqunMsgEntityForUI aData : changed.getMessages()) {
                        int changedPos = data.indexOf(aData);
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("devlog KuqunMsgRecyclerAdapter", "notifyItemInserted :" + changedPos + " count:" + getItemCount());
                        }
                        // Runs before notifyItemInserted, so the time flag is set before the row
                        // is bound.
                        judgeMsgShowTime(aData, changedPos);
                        notifyItemInserted(changedPos);
                    }
                    break;
                }
                case 2: {
                    for (KuqunMsgEntityForUI aData : changed.getMessages()) {
                        int changedPos = data.indexOf(aData);
                        ContributeChangeInfo changeObj = getChangeObj(changed.getType(), aData);

                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("devlog KuqunMsgRecyclerAdapter",
                                    "notifyItemChanged --- changed:" + changedPos + "\nchangeObj:" + changeObj);
                        }

                        notifyItemChanged(changedPos, changeObj);
                    }
                    break;
                }
                default: {
                    KgLog.logWarn("devlog KuqunMsgRecyclerAdapter", "notifyItemDataChanged --- 不支持" + reason);
                    break;
                }
            }
        }
    }

    /**
     * Only onChanged, range inserts and range removes are overridden, since those are the
     * callbacks that can change the count; range changes and moves never reach onCountChanged.
     */
    private void registerDataObserver() {
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onCountChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onCountChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onCountChanged();
            }
        };
        registerAdapterDataObserver(dataObserver);
    }

    /**
     * Example: last count 3 and now 5 gives onCountChanged(true, 5); then 5 to 4 gives (false, 4);
     * an equal count calls nothing. lastItemCount is updated even with no listener, so a listener
     * set later compares against the current count.
     */
    private void onCountChanged() {
        int current = getCount();
        if (this.lastItemCount != current) {
            OnCountChangedListener countListener = this.countListener;
            if (countListener != null) {
                countListener.onCountChanged(current > this.lastItemCount, current);
            }
        }
        this.lastItemCount = current;
    }

    public void setCountListener(OnCountChangedListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Newest appended message that showed its time; updateLastShowTimeMsg compares new tail
     * messages against it.
     */
    private KuqunMsgEntityForUI lastTimeMsg = null;

    /**
     * A message at the last position is compared against lastTimeMsg. At position 0, a
     * non-placeholder always shows its time. Elsewhere it is compared with the item just before
     * it: with 5 items and pos 2, prev is the item at 1. prev is null only for a placeholder at 0
     * or a pos of -1.
     */
    private void judgeMsgShowTime(KuqunMsgEntityForUI msg, int pos) {
        if (pos == getItemCount() - 1) {
            updateLastShowTimeMsg(msg);
        } else {
            if (pos == 0 && msg.getItemType() != -1) {
                msg.setShowTime(true);
                return;
            }
            int lastPos = pos - 1;
            KuqunMsgEntityForUI prev = lastPos >= 0 && lastPos < getItemCount() - 1 ? getData().get(lastPos) : null;
            msg.judgeShowTime(prev);
        }
    }

    /**
     * The first non-placeholder tail message shows its time and becomes the anchor; placeholders
     * never do. A later message becomes the anchor only when judgeShowTime against the current
     * anchor returns true.
     */
    private void updateLastShowTimeMsg(KuqunMsgEntityForUI msg) {
        if (msg == null) {
            return;
        }
        if (lastTimeMsg == null) {
            if (msg.getItemType() != -1) {
                msg.setShowTime(true);//第一个消息设置显示时间
                lastTimeMsg = msg;
            }
        } else {
            if (lastTimeMsg != null && msg.judgeShowTime(lastTimeMsg)) {
                lastTimeMsg = msg;
            }
        }
    }

    /**
     * Starts from the first item and walks from the second, comparing each item with the last one
     * whose judgeShowTime returned true. The local variable shadows the field, so the lastTimeMsg
     * field is not updated here.
     */
    private void findLatestMsg(List<KuqunMsgEntityForUI> messages) {
        if (messages.size() < 1) {
            return;
        }

        KuqunMsgEntityForUI lastTimeMsg = messages.get(0);
        for (int i = 1; i < messages.size(); i++) {
            KuqunMsgEntityForUI msg = messages.get(i);
            boolean show = msg.judgeShowTime(lastTimeMsg);
            if (show) {
                lastTimeMsg = msg;
            }
        }
    }

    /**
     * The view types and the item come from the adapter's own data, while the size comes from
     * messages. That is why callers pass getData(). The first non-placeholder item is forced to show its
     * time. For example, with types [-1, -1, 0, 3], item 2 shows it.
     */
    public void markFirstShowTime(List<KuqunMsgEntityForUI> messages) {

        if (!ListUtils.isNotEmpty(messages)) {
            // message empty returns
            return;
        }

        final int dataSize = messages.size();
        // Runs this pass over all messages before the first non-placeholder is forced to show its
        // time.
        findLatestMsg(messages);
        int pos = -1;
        for (int i = 0; i < dataSize; ++i) {
            int type = getItemViewType(i);
            if (type != -1) {
                pos = i;
                break;
            }
        }
        if (pos >= 0 && pos < dataSize) {
            KuqunMsgEntityForUI msg = getItem(pos);
            if (msg != null) {
                msg.setShowTime(true);
            }

        }

    }

    /**
     * Receives count changes from the data observer: increased tells whether the count rose, and
     * count is the new data size.
     */
    public interface OnCountChangedListener {

        void onCountChanged(boolean increased, int count);
    }

}
