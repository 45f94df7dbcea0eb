/*
 * Renders song-request chat messages with a cover, song and singer names, an optional description,
 * a play/pause button and, for managers or the official channel, pass/refuse audit buttons. One
 * shared clickListener handles every button. Audit clicks go to submitMusicShare, which sends an
 * AuditThroughRequest on a background thread and then writes the new audit state into the message
 * on the UI thread. Play clicks either stop the song already playing or ask KuqunVipMusicHelper to
 * check it; the helper's result is handled on the UI thread with this item as its PlayCallback.
 * bindAction re-runs bindState when a state change arrives for a row.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunRequestSongMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.contribute.ContributeChangeInfo;
import com.zaltatro.android.kuqun.kuqunchat.contribute.ContributeChangeItem;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager.OfficialChannelChecker;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.privilege.PrivilegeCallbacks;
import com.zaltatro.android.kuqun.protocol.AuditThroughRequest;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.transform.ColorFilterTransform;
import com.zaltatro.transform.RoundRectTransform;

/**
 * 音乐点歌
 *
 */
public class KuqunMusicItem extends BaseMsgItem implements PrivilegeCallbacks.PlayCallback {
    /**
     * Host fragment, used for toasts, resources, UI-thread posting, image loading and the
     * processing/progress state that the PlayCallback methods expose.
     */
    private DelegateFragment fragment;
    /**
     * Rounded-corner transform with an 8 dp radius, built in the constructor.
     */
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation cornerTransform;
    private Drawable placeholder;
    /**
     * Player handed back through getPlayer to whoever receives this item as its PlayCallback.
     */
    private PlayerListenerStub player;
    private ColorFilterTransform coverFilter;
    /**
     * Shared by the play button and both audit buttons, and told apart by view id. Every view it
     * serves carries the message under TAG_MSG; the play button and the pass button also carry the
     * KGMusic as their plain tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KuqunMsgEntityForUI ui = (KuqunMsgEntityForUI) v.getTag(TAG_MSG);
            if (ui == null) {
                return;
            }
            final KuqunRequestSongMsgContent msgContent = (KuqunRequestSongMsgContent) ui
                    .getMsgContent();
            if (v.getId() == KuqunResources.IdRes.kuqun_song_audit_refuse_btn) {
                // Type 0 is the refuse path and passes no music, so submitMusicShare skips its
                // duplicate and member checks.
                submitMusicShare(0, null, msgContent, ui);
                BiTraceSender.sendBiEvent(new IndexedEvent(fragment.getHostContext(), StatisticsKeys.CLICK_SONG_AUDIT_REFUSE));

            } else if (v.getId() == KuqunResources.IdRes.kuqun_song_audit_pass_btn) {
                final KGMusic music = (KGMusic) v.getTag();
                // Type 1 is the pass path; the KGMusic comes from the plain tag that bindState set
                // on this button.
                submitMusicShare(1, music, msgContent, ui);
                BiTraceSender.sendBiEvent(new IndexedEvent(fragment.getHostContext(), StatisticsKeys.CLICK_SONG_AUDIT_PASS));
            } else if (v.getId() == KuqunResources.IdRes.kuqun_music_play_btn) {
                if (KuqunUtils.isLiveBlocked(context)) {
                    return;
                }
                final KGMusic music = (KGMusic) v.getTag();
                if (music == null) {
                    return;
                }
                //主动播放当前歌曲  判断网络
                if (!PlaybackServiceUtil.isServiceAvailable()) {
                    // Network is checked only when the playback service is not running.
                    if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
                        return;
                    }
                }
                // Playback is blocked while PlayerCommander reports order 12 active or the group
                // already has songs. The same rule is applied to passing an audit in
                // submitMusicShare.
                boolean canPlaySong = !PlayerCommander.isOrder12Active() && !GroupStatusManager.getInstance().hasSongs();
                if (!canPlaySong) {
                    AppContext.showToast("\u5f53\u524d\u6d3b\u52a8\u6a21\u5f0f\u4e0b\u4e0d\u80fd\u63a7\u5236\u6b4c\u66f2");
                    return;
                }
                // The rest runs off the UI thread: the playing-state query, the login check and
                // the instant song check happen there, and only the helper's result is posted
                // back.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Acts as a toggle: tapping the button for the song already playing stops
                        // it rather than restarting it.
                        if (PlaybackServiceUtil.isServiceAvailable() && PlaybackServiceUtil.isPlayingSong(music.getHashValue())) {
                            // 当前歌曲已被播放
                            PlaybackServiceUtil.stopPlayback();
                        } else {
                            // The Dorvatia app never starts playback here; MusicItemHolder also
                            // hides the button there.
                            if (checkNetworkAndLogin(fragment.getHostContext())
                                    &&!AppRuntime.isDorvatiaApp()) {
                                final KuqunVipMusicHelper musicHelper = new KuqunVipMusicHelper(music);
                                // This check runs on the background thread before the result is
                                // read on the UI thread below.
                                musicHelper.checkSongInstantly(false);
                                fragment.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This item is passed as the PlayCallback, so the helper
                                        // can use isProcessing, getPlayer and onPlayCancelled.
                                        musicHelper.handleResultForPlay(KuqunMusicItem.this, musicHelper.getResultCode(), fragment.getHostContext());
                                    }
                                });
                            }

                        }
                    }
                });

            }
        }
    };

    public KuqunMusicItem(MsgListCallback msgListAdapter, DelegateFragment fragment, MemberOpDialogHelper.MemberActionCallback memberactionCallback, PlayerListenerStub player) {
        super(fragment, msgListAdapter, memberactionCallback);
        this.fragment = fragment;

        this.player = player;
        // Pixel sizes are converted once here. The cover placeholder uses a 6 dp radius, and the
        // Glide corner transform uses 8 dp.
        final int cornerPx = SystemUtils.dpToPx(8.0F);
        cornerTransform = new RoundRectTransform(context, cornerPx, cornerPx);
        placeholder = LevelStyleHelper.getContextDrawable(context, KuqunResources.DrawableRes.kuqun_music_cover_default, SystemUtils.dpToPx(6.0F));
        coverFilter = new ColorFilterTransform(context, 0x33000000);
    }

    /**
     * Current user's role in the group. submitMusicShare sends its role field with the audit
     * request and does nothing when it is null.
     */
    private static KuQunRoles getGroupMemberInfo() {
        return KuQunGroupMembersManager.getInstance().getRoleInfo();
    }

    public KunQunChatGroupInfo getGroupInfo() {
        return GroupStatusManager.getInstance().getGroupInfo();
    }


    @Override
    public int getLayoutRes() {
        return KuqunResources.LayoutRes.kuqun_item_music_msg;
    }

    @Override
    public MsgHolder createHolder(View convertView) {
        MusicItemHolder holder = (MusicItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new MusicItemHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public ContributeChangeInfo createActionView(int type, KuqunMsgEntityForUI uiEntity) {
        // Delegates to newPart, so only change type 1 produces an action item.
        return newPart(type, uiEntity);
    }

    public ContributeChangeItem newPart(int changeType, KuqunMsgEntityForUI msg) {
        // Only change type 1 yields a ContributeChangeItem; any other type returns null, and
        // bindAction ignores a null change.
        if (changeType == 1) {
            return new ContributeChangeItem(changeType, msg);
        }
        return null;
    }


    @Override
    public void bindAction(ContributeChangeInfo changeInfo, MsgHolder viewHolder) {
        if (changeInfo == null) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("torahlog", "updatePartView --- kuqunViewHolder:" + viewHolder);
        }
        final int changeReason = changeInfo.getChangeReason();
        // For reason 1 only the audit state and buttons are refreshed through bindState, without a
        // full rebind.
        if (changeReason == 1) {
            ((MusicItemHolder) viewHolder).bindState(((ContributeChangeItem) changeInfo).getChangedMsg(), clickListener);
        }
    }

    @Override
    public void bindView(MsgHolder viewHolder, KuqunMsgEntityForUI msg, int position) {
        super.bindView(viewHolder, msg, position);
        MusicItemHolder holder = (MusicItemHolder) viewHolder;
        KuqunRequestSongMsgContent msgContent = (KuqunRequestSongMsgContent) msg.getMsgContent();
        // Copies the entity's audit state into the content so both hold the same value before
        // bindState reads it.
        msgContent.setState(msg.getState());
        final KGMusic music = msgContent.getMusic();
        // The icon reflects whether this song's hash is playing right now; it is only refreshed
        // when the row is bound again.
        if (PlaybackServiceUtil.isServiceAvailable() &&
                PlaybackServiceUtil.isPlayingSong(music.getHashValue())) {
            holder.playButton.setImageResource(KuqunResources.DrawableRes.kuqun_music_pause);
            holder.playButton.setContentDescription("\u6682\u505c");
        } else {
            holder.playButton.setImageResource(KuqunResources.DrawableRes.kuqun_music_play);
            holder.playButton.setContentDescription("\u64ad\u653e");
        }
        // The play button holds the KGMusic as its plain tag and the message under TAG_MSG;
        // clickListener reads both.
        holder.playButton.setTag(music);
        // Text is cleared first so a recycled row keeps no song names or description from the
        // previous message when this one has empty fields.
        holder.titleView.setText("");
        holder.subtitleView.setText("");
        holder.descView.setText("");
        holder.playButton.setOnClickListener(clickListener);
        holder.playButton.setTag(TAG_MSG, msg);
        holder.bindState(msg, clickListener);

        // Covers load only when the sender is found as a member. Otherwise the audit buttons are
        // hidden, which overrides what bindState just set.
        if (KuQunMemberHelper.getMember(msg.uid) != null) {
            try {
                if (!TextUtils.isEmpty(msgContent.getImgUrl())) {
                    // The image URL's size placeholder is replaced before loading; the filter and
                    // an 8 dp radius are applied to the cover.
                    String url = SystemUtils.replaceSizePlaceholder(context, msgContent.getImgUrl(), 1, true);
                    ImageLoader.with(fragment)
                            .load(url)
                            .placeholder(placeholder)
                            .setRadius(SystemUtils.dpToPx(8.0F))
                            .transform(new ImageTransformation[]{coverFilter})
                            .into(holder.coverImage);
                } else {
                    holder.coverImage.setImageDrawable(placeholder);
                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        } else {
            holder.auditButtons.setVisibility(View.GONE);
            holder.auditDivider.setVisibility(View.GONE);
        }
        // The footer and description show only when the message has text content.
        if (!TextUtils.isEmpty(msgContent.getContent())) {
            holder.footerView.setVisibility(View.VISIBLE);
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(msgContent.getContent());
        } else {
            holder.footerView.setVisibility(View.GONE);
            holder.descView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msgContent.getSongName())) {
            holder.titleView.setText(msgContent.getSongName());
        }
        if (!TextUtils.isEmpty(msgContent.getSingerName())) {
            holder.subtitleView.setText(msgContent.getSingerName());
        }

        // Bubble styling is applied to the cover frame on every bind.
        BubbleStyleUtils.applyBubbleBackground(holder.coverFrame);
        BubbleStyleUtils.resetTopMargin(holder.coverFrame, holder.updateVisibility());
    }

    /**
     * 判断网络和登录，未登录时在主线程调用 muteAudio
     *
     * @return true, 检查通过
     */
    private boolean checkNetworkAndLogin(final Context context) {
        // Called from the play branch's background thread. Both failure cases return false: no
        // network shows a toast, and a logged-out user gets muteAudio posted to the UI thread.
        if (!NetworkUtils.isNetworkAvailableWithContext(context)) {
            fragment.showToast(KuqunResources.StringRes.kuqun_network_unavailable);
            return false;
        } else if (!UserInfoHelper.isLoggedIn()) {
            fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SystemUtils.muteAudio(context);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Type 1 passes the audit and type 0 refuses it. Local checks run first on the calling thread
     * and can end the call with a toast. The network request then runs in the background, and its
     * result is applied on the UI thread.
     */
    private void submitMusicShare(final int type,
                                  final KGMusic music,
                                  final KuqunRequestSongMsgContent msgContent,
                                  final KuqunMsgEntityForUI ui) {
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
            return;
        }
        final KuQunRoles roles = getGroupMemberInfo();
        final KunQunChatGroupInfo group = getGroupInfo();

        // 通过点歌时，活动模式下不能控制歌曲
        boolean canPlaySong = true;
        if (type == 1 && msgContent != null && msgContent.getMusic() != null) {
            canPlaySong = !PlayerCommander.isOrder12Active() && !GroupStatusManager.getInstance().hasSongs();
        }
        if (!canPlaySong) {
            AppContext.showToast("\u5f53\u524d\u6d3b\u52a8\u6a21\u5f0f\u4e0b\u4e0d\u80fd\u63a7\u5236\u6b4c\u66f2");
            return;
        }
        // If either role or group info is missing, no request is sent and no message is shown.
        if (roles != null && group != null) {
            //判断 当前的播放任务 是否存在
            if (type == 1 && music != null) {
                // Member-count and duplicate checks apply only when the group's playback task
                // exists.
                if (PlaybackServiceUtil.isGroupPlayable(group.getGroupId())) {
                    //判断群员
                    if (KuqunUtils.getMemberCount(group.getGroupId()) == 0) {
                        ToastUtils.showMessage(fragment.getHostContext(), fragment.getResources()
                                .getString(KuqunResources.StringRes.kuqun_group_empty_tip));
                        return;
                    }
                    KGMusicFavWrapper[] favWrappers = PlaybackServiceUtil.getFavWrappers();
                    //判断歌曲是否重复点播
                    if (ListUtils.isNotEmpty(favWrappers)) {
                        for (KGMusicFavWrapper w : favWrappers) {
                            // Duplicates are matched by hash value; for example, a song whose hash
                            // is already among the fav wrappers stops here with a toast.
                            if (w != null && w.kgMusic != null && music.getHashValue().equals(w.kgMusic.getHashValue())) {
                                ToastUtils.showMessage(fragment.getHostContext(), "\u6b4c\u66f2\u5df2\u5b58\u5728\uff0c\u8bf7\u52ff\u91cd\u590d\u6dfb\u52a0");
                                return;
                            }
                        }
                    }
                }
            }
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Blocking request made on the background thread with group id, contribution
                    // id, role and type.
                    final KuqunNetResult result = new AuditThroughRequest()
                            .requestAudit(group.getGroupId(), msgContent.getContriId(), roles.role, type);
                    fragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result leaves the message state unchanged.
                            if (result == null) {
                                return;
                            }
                            // On success the state becomes 2 for a pass and 1 for a refusal, the
                            // values bindState turns into labels; notifyDataSetChanged redraws the
                            // list.
                            if (result.status == 1) {
                                if (type == 1) {
                                    ui.setState(2);
                                    msgListAdapter.notifyDataSetChanged();
                                } else {
                                    ui.setState(1);
                                    msgListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Failure resets the state to 0 without notifying the adapter,
                                // then shows the server's error text or a default message.
                                ui.setState(0);
                                if (!TextUtils.isEmpty(result.error)) {
                                    ToastUtils.showMessage(fragment.getHostContext(), result.error);
                                } else {
                                    ToastUtils.showMessage(fragment.getHostContext(), "\u5ba1\u6838\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean isProcessing() {
        return fragment.isProcessing();
    }

    @Override
    public PlayerListenerStub getPlayer() {
        return player;
    }

    @Override
    public void onPlayCancelled() {
        fragment.dismissProgressDialog();
    }

    /**
     * Holds the music row's views and is reused through the convertView tag. bindState may be
     * called on it alone for partial refreshes.
     */
    private static class MusicItemHolder extends BaseMsgItem.BaseMsgHolder {
        ImageView coverImage;
        View coverFrame;
        TextView titleView;
        TextView subtitleView;
        View footerView;
        TextView descView;
        private ImageView playButton;
        private LinearLayout auditButtons;
        private Button acceptButton;
        private Button rejectButton;
        private TextView stateText;
        private View auditDivider;

        public MusicItemHolder(View itemView) {
            super(itemView);
            auditDivider = itemView.findViewById(KuqunResources.IdRes.kuqun_music_audit_divider);
            this.coverImage = (ImageView) itemView.findViewById(KuqunResources.IdRes.kuqun_music_cover);
            this.coverFrame = itemView.findViewById(KuqunResources.IdRes.kuqun_music_bubble);
            this.playButton = (ImageView) itemView.findViewById(KuqunResources.IdRes.kuqun_music_play_btn);
            // The play button is hidden for the Dorvatia app, which matches that app skipping
            // playback in clickListener.
            if (AppRuntime.isDorvatiaApp()) {
                playButton.setVisibility(View.GONE);
            }
            this.titleView = (TextView) itemView.findViewById(KuqunResources.IdRes.kuqun_music_song_name);
            this.subtitleView = (TextView) itemView.findViewById(KuqunResources.IdRes.kuqun_music_singer_name);
            this.descView = (TextView) itemView.findViewById(KuqunResources.IdRes.kuqun_music_desc);
            this.footerView = itemView.findViewById(KuqunResources.IdRes.kuqun_music_footer);
            this.auditButtons = (LinearLayout) itemView.findViewById(KuqunResources.IdRes.kuqun_song_audit_layout);
            // Both audit buttons are looked up inside the audit layout. The field here holds the
            // view with the refuse id, and the next one holds the view with the pass id.
            this.acceptButton = (Button) auditButtons.findViewById(KuqunResources.IdRes.kuqun_song_audit_refuse_btn);
            this.rejectButton = (Button) auditButtons.findViewById(KuqunResources.IdRes.kuqun_song_audit_pass_btn);
            this.stateText = (TextView) itemView.findViewById(KuqunResources.IdRes.kuqun_song_audit_state);
        }

        /**
         * 显示音乐点歌消息当前状态：待审核、未通过、已通过
         */

        public void bindState(KuqunMsgEntityForUI msg, final View.OnClickListener clickListener) {
            // States 0, 1 and 2 map to the three audit labels; any other value leaves stateText as
            // it was.
            final int state = msg.getState();
            KuqunRequestSongMsgContent msgContent = (KuqunRequestSongMsgContent) msg.getMsgContent();
            msgContent.setState(msg.getState());
            KGMusic music = msgContent.getMusic();
            //显示当前状态
            if (state == 0) {
                stateText.setText("\u5f85\u5ba1\u6838");
            } else if (state == 1) {
                stateText.setText("\u672a\u901a\u8fc7");
            } else if (state == 2) {
                stateText.setText("\u5df2\u901a\u8fc7");
            }

            // Audit buttons appear only for group managers or the official channel, and only while
            // the state is 0.
            boolean showAuditButtons = KuQunGroupMembersManager.getInstance().isManager() ||
                    OfficialChannelChecker.isOfficialChannel();
            if (showAuditButtons && msg.getState() == 0) {
                auditButtons.setVisibility(View.VISIBLE);
                auditDivider.setVisibility(View.VISIBLE);
                acceptButton.setTag(TAG_MSG, msg);
                acceptButton.setOnClickListener(clickListener);
                // Only this button, which holds the pass-id view, gets the KGMusic tag that the
                // pass branch of clickListener reads.
                rejectButton.setTag(music);
                rejectButton.setTag(TAG_MSG, msg);
                rejectButton.setOnClickListener(clickListener);
            } else {
                auditButtons.setVisibility(View.GONE);
                auditDivider.setVisibility(View.GONE);
                // Listeners are removed along with hiding, so a recycled row's hidden buttons keep
                // no handler for an older message.
                acceptButton.setOnClickListener(null);
                rejectButton.setOnClickListener(null);
            }
        }

    }

}
