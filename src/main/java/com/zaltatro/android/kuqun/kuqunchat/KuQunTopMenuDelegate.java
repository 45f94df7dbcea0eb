/*
 * Drives the top bar of a group chat room: the title, avatar and member counter, the small
 * three-seat rank row, the play bar with its lyric and song toggles, and the guess and pk panels,
 * which share one container. The chat fragment builds it with the root view. The constructor looks
 * up the views, wires one shared click listener and does a first refresh, and releaseResources
 * tears it all down. Bus events arrive through the onEventMainThread overloads, broadcasts through
 * an inner receiver, and server fetches through Rx subscriptions kept in a subscription holder.
 * Online members live in one list that is merged, re-sorted on a debounced handler message and
 * mirrored into the three head views, whose tags carry the entry each one shows.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardUtil;
import com.zaltatro.android.kuqun.billboardfuc.BillboardPublishDialog;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.emotion.EmotionImageHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.event.PositionEvent;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.MessageBatch;
import com.zaltatro.android.kuqun.kuqunMembers.event.Notice;
import com.zaltatro.android.kuqun.kuqunMembers.event.TimedValue;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBillboardMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelHotRankEntity;
import com.zaltatro.android.kuqun.kuqunchat.channelrank.ui.ChannelRankDialog;
import com.zaltatro.android.kuqun.kuqunchat.dialog.GiftRankDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.BoolIntEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.GroupRankUpdatedEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.LiveRoomNameChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.LiveStartEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberBoolEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MessageEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.ResultEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.RoomJumpEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.RoomTitleChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.KuQunGuessInitiateFragment;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.playing.presenter.KuQunGuessGamePresenter;
import com.zaltatro.android.kuqun.kuqunchat.guess.playing.view.KuQunGuessSongPanelView;
import com.zaltatro.android.kuqun.kuqunchat.guess.result.KuQunGuessDetailFragment;
import com.zaltatro.android.kuqun.kuqunchat.headline.KuqunHeadlineDelegate;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunGlobalTipHelper;
import com.zaltatro.android.kuqun.kuqunchat.hotrank.KuqunHotRankCategoryDialog;
import com.zaltatro.android.kuqun.kuqunchat.hotrank.KuqunOnlineRankProtocol;
import com.zaltatro.android.kuqun.kuqunchat.hotrank.KuqunOnlineRankResult;
import com.zaltatro.android.kuqun.kuqunchat.hotrank.OnlineMember;
import com.zaltatro.android.kuqun.kuqunchat.hotrank.RankComparators;
import com.zaltatro.android.kuqun.kuqunchat.hotrank.RankMemberData;
import com.zaltatro.android.kuqun.kuqunchat.hotrank.RankPageData;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.ChorusDelegate;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.widget.YsKtvChorusPitchView;
import com.zaltatro.android.kuqun.kuqunchat.loader.MembersLoader;
import com.zaltatro.android.kuqun.kuqunchat.loader.MembersLoaderCallbacks;
import com.zaltatro.android.kuqun.kuqunchat.partview.IWaveCoverView;
import com.zaltatro.android.kuqun.kuqunchat.partview.KuqunPlayBarContainer;
import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkController;
import com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunPKView;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupRankProtocol;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfo;
import com.zaltatro.android.kuqun.kuqunchat.song.event.PlayStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongPauseEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongConfig;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.SongOrderUtils;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatHotRankSmallHeadView;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.android.kuqun.main.aisound.util.AiSoundViewHelper;
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.playlist.PlaybackDialog;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FavoriteUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PartyRoomEvent;
import com.zaltatro.framework.common.util.ListUtils;
import com.zaltatro.framework.lyric.LyricView;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Besides the top bar logic, the delegate is the avatar's long-click handler and the listener of
 * its own MembersLoader, whose onPrepare and onResult callbacks redraw the fragment header and
 * start the tip countdown.
 */
public class KuQunTopMenuDelegate implements View.OnLongClickListener, MembersLoaderCallbacks.MembersLoadListener {

    public static final String TAG = KuQunTopMenuDelegate.class.getSimpleName();

    /**
     * The owning fragment; nearly every dialog, network check and view action reaches the host
     * through it, which is why the constructor assigns it before doing anything else.
     */
    public KuQunChatFragment chatFragment;

    /**
     * Static, and holding the delegate only weakly, so the views it is set on do not keep the
     * delegate alive; once the delegate is collected, every click is ignored.
     */
    private static class TopMenuClickListener implements View.OnClickListener
    {
        private WeakReference<KuQunTopMenuDelegate> presenterRef;

        TopMenuClickListener(KuQunTopMenuDelegate presenter)
        {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onClick(View iv)
        {
            final KuQunTopMenuDelegate delegate = this.presenterRef.get();
            if (delegate == null) {
                return;
            }
            int id = iv.getId();
            // Every id except the guild tip label is dropped while the host context is blocked, so
            // the tip carousel can still be stepped in that state.
            if ((id != R.id.livechat_entrance_guild_tip_label) && (KuqunUtils.isBlocked(delegate.chatFragment.getHostContext()))) {
                return;
            }
            if (id == R.id.livechat_fav_start)
            {
                // When the room has songs and an ordered-song wrapper is set, favoriting is
                // refused with a toast; otherwise the delegate is handed to the business adapter
                // as its listener.
                if ((GroupStatusManager.getInstance().hasSongs()) && (delegate.getOrderedSongFav() != null))
                {
                    AppContext.showToast("该歌曲暂不支持收藏");
                    return;
                }
                AdapterManager.getInstance().getBussinessAdapter().setListener(delegate);
            }
            else if (id == R.id.livechat_menu_rank_hot) {
                // Without a network the rank button does nothing at all, not even throttling.
                if (!NetMusicNetworkChecker.isNetworkAvailable(delegate.chatFragment.getHostContext())) {
                    return;
                }
                // Throttled for 500 ms, so a quick double tap cannot build two dialogs.
                ClickUtils.throttle(iv, 500L);
                // In official channel rank mode the channel dialog opens. Otherwise any earlier
                // online-rank dialog is recycled before a fresh one replaces it, so only one is
                // referenced at a time.
                if (delegate.isOfficialChannelRank()) {
                    delegate.showChannelRankDialog();
                }
                else {
                    if (delegate.onlineRankDialog != null) {
                        delegate.onlineRankDialog.recycle();
                    }
                    delegate.onlineRankDialog = new KuqunHotRankCategoryDialog(delegate.chatFragment);
                    final KuqunHotRankCategoryDialog dialog = delegate.onlineRankDialog;
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface di)
                        {
                            // A dialog that reports keep-alive stays referenced after it is
                            // dismissed, so a later PositionEvent can show it again; any other
                            // dismissal drops it through dismissHotRankDialog.
                            if ((dialog != null) && (!dialog.getKeepAlive())) {
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag(KuQunTopMenuDelegate.TAG, "热榜弹窗置空");
                                }
                                delegate.dismissHotRankDialog();
                            }
                        }
                    });
                    dialog.show();
                }
            }
            else if (id == R.id.livechat_top_menu_gift_rank) {
                if ( !NetMusicNetworkChecker.isNetworkAvailable(delegate.chatFragment.getHostContext())) {
                    return;
                }

                // The gift dialog opens first, then a non-initial member fetch runs with the host
                // mode stored by the constructor, and a statistics event is sent.
                new GiftRankDialog(delegate.chatFragment).showRankDialog();
                delegate.chatPresenter.fetch(false, delegate.hostMode);
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12443);
            }
            else if ((id == R.id.livechat_avatar) ||
                    (id == R.id.livechat_fav_nologin)) {
                // Both the avatar and the entry view open the card of the admin member found by
                // KuQunMemberHelper, and only when roles and group info are known and the network
                // is up; with no admin the click is ignored.
                KuQunMember member = KuQunMemberHelper.findAdminMember();
                if ((member != null) &&
                        (delegate.getGroupInfo() != null) &&
                        (delegate.playlistInfo != null)) {
                    if (!NetMusicNetworkChecker.isNetworkAvailable(delegate.chatFragment.getHostContext())) {
                        return;
                    }
                    KuqunUtils.showMemberCard(delegate.chatFragment, member,  false, delegate.chatFragment);
                }
            } else if (id == R.id.livechat_live_header_playbar_listentogether) {
                // The listen-together toggle opens the billboard by calling the MessageEvent
                // handler directly, with a fixed label string as the event's argument.
                delegate.onEventMainThread(new MessageEvent("直播间左上角"));
            } else if(id == R.id.livechat_entrance_guild_tip_label) {
                // The tip label steps to the next tip and the tip text runs the current tip's
                // action, both in the global tip helper that also owns the floating countdown.
                delegate.playerHelper.showNextTip();
            } else if(id == R.id.livechat_entrance_guild_tip_text) {
                delegate.playerHelper.handleTipAction();
            }
        }
    }

    @Deprecated
    private KuQunGuessGamePresenter guessPresenter;

    @Deprecated
    @Nonnull
    private KuqunPkController pkController;

    /** The room's pk controller, made with the top bar's views. */
    public KuqunPkController getPkController() {
        return pkController;
    }
    private KuqunHeadlineDelegate headlineController;

    /**
     * Holder obtained from SubscriptionManager.getInstance(); every Rx subscription made here is
     * added to it, and releaseResources clears it.
     */
    private SubscriptionManager subscriptionHolder;

    private PlaybackDialog playlistDialog;

    /**
     * Role info holding the user's role and the playlist id, set by updatePlaylistInfo; member
     * cards and the queue dialog stay closed while it is null.
     */
    private KuQunRoles playlistInfo;

    // bit mask of the header toggles' visibility saved before a party room "set" event
    private int playStateFlags = -1;

    /**
     * Fav wrapper of the music now playing, set by setCurrentFav; the cloud-music receiver matches
     * incoming hashes against it.
     */
    private KGMusicFavWrapper currentFavWrapper;

    /**
     * Set when a cloud-music success broadcast names a hash other than the current song's;
     * applyPendingFav consumes it and re-reads the favorite state.
     */
    private boolean pendingFavRefresh;

    /**
     * Fav wrapper built from the ordered song; refreshFavState reads it instead of
     * currentFavWrapper whenever the room has songs.
     */
    private KGMusicFavWrapper orderedSongFavWrapper;

    private CloudMusicReceiver cloudMusicReceiver;

    /**
     * Exactly three head views, built in initRankHeadViews; their count caps how many ranked
     * entries are drawn and decides which removals trigger a redraw.
     */
    private KuqunChatHotRankSmallHeadView[] smallHeadViews = new KuqunChatHotRankSmallHeadView[3];

    /**
     * Main-looper handler holding the delegate weakly. Message 1 sorts and redraws the online
     * members; message 2 re-reads the play state, posted ten seconds after onResumePlay.
     */
    private static class RankRefreshHandler
            extends Handler {
        private WeakReference<KuQunTopMenuDelegate> activityRef;

        public RankRefreshHandler(KuQunTopMenuDelegate activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KuQunTopMenuDelegate activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.sortOnlineMembers();
                    break;
                case 2:
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("zhangsan", "延迟的刷新播放状态");
                    }
                    activity.updatePlayState();
                    break;
            }
        }
    }

    /**
     * Receives the two actions registered in registerReceiver. A success carries a song hash and
     * the new favorite flag; a delete triggers a full re-read of the favorite state.
     */
    private class CloudMusicReceiver extends BroadcastReceiver {
        private final WeakReference<KuQunTopMenuDelegate> delegateRef;

        public CloudMusicReceiver(KuQunTopMenuDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            KuQunTopMenuDelegate delegate = this.delegateRef.get();
            if (delegate == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("fxapp.android.intent.action.cloudmusic.success".equals(action)) {
                String hash = intent.getStringExtra("fxapp.android.intent.action.cloudmusic.success.tag");
                // A broadcast without the flag extra counts as favorited.
                boolean isFav = intent.getBooleanExtra("fxapp.android.intent.action.cloudmusic.success.flag",
                        true);
                if (TextUtils.isEmpty(hash)) {
                    return;
                }
                KGMusicFavWrapper wrapper = delegate.currentFavWrapper;
                if (wrapper == null) {
                    return;
                }
                // Hashes compare case-insensitively; a broadcast for another song only marks a
                // pending refresh, which applyPendingFav runs later.
                if (!hash.equalsIgnoreCase(wrapper.getHashValue())) {
                    KuQunTopMenuDelegate.this.pendingFavRefresh = true;
                    return;
                }
                // The wrapper is changed in place, so later reads of currentFavWrapper see the new
                // flag; the cover visibility then follows it.
                wrapper.isFav = isFav;
                delegate.setPlayBarVisible(isFav);
            } else if ("com.zaltatro.android.fxapp.cloud_music_delete_success".equals(action)) {
                delegate.refreshFavState();
            }
        }
    }

    /**
     * Online members in rank order; the first three appear in the head views. Null until the first
     * fill; clearOnlineMembers empties it but never nulls it.
     */
    private List<OnlineMember> onlineMembers;
    private RankRefreshHandler uiHandler;
    /**
     * Comparator from RankComparators, applied by sortOnlineMembers on every debounced re-sort.
     */
    private Comparator<Member> rankComparator;
    /**
     * Set by setPaused; while true the play state is forced to not playing, whatever the playback
     * service reports.
     */
    private boolean paused = false;
    private boolean interactive = false;
    /**
     * Member loader with this delegate as its listener. fetch takes a first-load flag and the host
     * mode, and cancel is called on release.
     */
    private final MembersLoader chatPresenter;

    /**
     * Referenced while open or kept alive after dismissal; PositionEvent either shows it again or
     * recycles and drops it.
     */
    private KuqunHotRankCategoryDialog onlineRankDialog;
    private ChannelRankDialog channelRankDialog;

    /**
     * Mask background created on the first updateDjMode call and reused afterwards.
     */
    private Drawable djModeBackground = null;

    /**
     * Title max widths in pixels: index 0 is the screen width minus 304 dp, and index 1 is 32 dp
     * wider; both are fixed in the constructor.
     */
    private int[] maxWidthValues = new int[2];
    /**
     * Right margins of the rank entry: index 0 is 5 dp for the compact title, index 1 is 9 dp
     * otherwise.
     */
    private int[] rightMarginValues = new int[2];
    /**
     * The entry's own layout params object, which setHeadlineEnabled changes in place.
     */
    private LinearLayout.LayoutParams rankEntryParams;
    private int hiddenCount = 0;
    /**
     * True between registerReceiver and unregisterReceiver; releaseResources unregisters only when
     * it is set.
     */
    private boolean receiverRegistered = false;
    private KuqunGlobalTipHelper playerHelper;
    private boolean hidden = false;

    private ViewGroup rankContainer;
    private View topLayout;
    private View rankEntry;
    private View rankIconView;

    private ImageView headImageView;
    private ImageView emotionView;
    private ImageView aiSoundView;

    private ImageView djModeMask;

    private ImageView liveCoverView;
    private TextView titleView;
    private TextView memberCountView;
    private TextView memberCountBadge;
    private View toggleView;
    private View rankButton;
    private TextView rankCountView;
    private LinearLayout rankListContainer;

    private KuqunPlayBarContainer playBarContainer;

    private View lyricToggle;
    private View songToggle;
    private View bannerToggle;
    private View pkToggle;

    private ImageView djModeIcon;

    private FrameLayout guessContainer;

    @Deprecated
    private KuQunGuessSongPanelView guessSongPanel;

    /**
     * Taken from the constructor's isPortrait argument and passed to every member fetch.
     */
    private boolean hostMode;

    /**
     * A TimedValue closes the playlist dialog and redraws the play bar buttons; a null event is
     * ignored.
     */
    public void onEventMainThread(TimedValue cancelNum) {
        if (cancelNum == null) {
            return;
        }
        dismissPlaylistDialog();
        this.playBarContainer.refreshButtons();
    }

    public void onEventMainThread(IntFlagEvent applyPlaylistNotice) {
        if (applyPlaylistNotice == null) {
            return;
        }
        // Only type 3 is handled: the open playlist dialog and the play bar re-apply their theme,
        // a visible guess panel resets, and the tip animation pauses. Other types are ignored.
        if (applyPlaylistNotice.type == 3) {
            if ((this.playlistDialog != null) && (this.playlistDialog.isShowing())) {
                this.playlistDialog.applyTheme();
            }
            this.playBarContainer.refreshTheme();
            if ((this.guessSongPanel != null) && (this.guessSongPanel.isShown())) {
                this.guessSongPanel.reset();
            }
            this.playerHelper.pauseAnimation();
        }
    }

    public void onEventMainThread(LiveStartEvent event) {
        if (event == null) {
            return;
        }
        this.playBarContainer.refreshButtons();
    }


    public void onEventMainThread(Notice event) {
        if (event == null) {
            return;
        }

        // The self member is read first, so type 4 can reload its head wear. Type 7 updates a
        // shown avatar, and type 10 merges the target's values, using the cached member's active
        // time as the enter time.
        final KuQunMember member = KuQunGroupMembersManager.getInstance().getSelfMember();
        if ((event.type == 4) && (member != null))
        {
            updateHeadWear(member.getHeadWear());
        }
        if (event.type == 7) {
            updateMemberAvatar(event.targetId, event.content);
        } else if (event.type == 10) {
            KuQunMember kuQunMember = KuQunMemberHelper.getMember(event.targetId);
            if (kuQunMember != null) {
                updateOnlineMember(event.targetId, event.amount, event.quantity, kuQunMember.getActive_time_long());
            }
        }
    }

    public void onEventMainThread(RankPageData event) {
        if (event == null) {
            return;
        }
        // Events for other groups are dropped by comparing page with the current group id.
        if (event.page != GroupStatusManager.getInstance().getGroupId()) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "KuqunHotValueChangeEvent " +
                    "是否需要调用接口重置热榜:" + event.showValue +
                    " \n是否更新members:" + event.hasMore +
                    " \n是否只更新热度值:" + (!event.showValue && !event.hasMore) + "\n热度值:" + event.pageSize);
        }
        // Without showValue the event carries data. The counter shows the formatted pageSize, or a
        // fixed label in official channel mode, and when hasMore is set a non-empty member list
        // replaces onlineMembers and redraws the heads.
        if (!event.showValue)
        {
            if (this.rankCountView != null) {
                if (!YSChannelManager.OfficialChannelChecker.isEnabled()) {
                    this.rankCountView.setText(KuqunUtils.formatCount((long) event.pageSize));
                } else {
                    this.rankCountView.setText(KuqunUtils.isHotRankEnabled() ? "热力榜" : "在线榜");
                }
            }
            if (!event.hasMore) {
                return;
            }
            ArrayList<OnlineMember> moreOnlineMembers = event.members;
            if (ListUtils.isNotEmpty(moreOnlineMembers)) {
                this.onlineMembers = moreOnlineMembers;
                refreshRankViews();
            } else if (!isOfficialChannelRank()) {
                this.rankListContainer.setVisibility(View.GONE);
            }
        }
        else {
            // With showValue the rank is fetched again after a random whole-second delay whose
            // range grows with hotValue. For 150, maxDelay is 2 and the delay is 0 or 1 s. For
            // 650, it is floor(650/200)+1 = 4, so 0 to 3 s. At 100 or less the refetch runs at
            // once.
            int hotValue = event.hotValue;
            if (hotValue > 100) {
                int maxDelay = 2;
                if (hotValue > 200) {
                    maxDelay = (int) (Math.floor(hotValue * 1.0F / 200.0F) * 1.0) + 1;
                }

                // nextInt returns 0 to maxDelay-1, so even above 100 the delay can be zero.
                int finalDelay= new Random().nextInt(maxDelay);
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "需要延迟刷新热榜:" + finalDelay + "s");
                }

                // The refetch is delivered on the main thread, and the subscription goes into the
                // holder so releaseResources cancels a pending one.
                Subscription kobj = Observable.just("")
                        .delay(finalDelay, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String result) {
                                if (KgLog.isLogEnabled())
                                    KgLog.logDebugWithTag(TAG, "延迟完毕，刷新热榜");
                                refreshRank();
                            }
                        }, new ErrorLoggingAction());
                this.subscriptionHolder.add(kobj);
            } else {
                refreshRank();
            }
        }
    }

    /**
     * The list is cleared and the heads redrawn empty before the fetch, and the fetch also
     * refreshes an open rank dialog.
     */
    private void refreshRank()
    {
        clearOnlineMembers();
        refreshHotRank(true);
    }

    /**
     * Offline members are removed. Online ones are merged through updateOnlineMember with the
     * event's rank, coins and enter time.
     */
    public void onEventMainThread(RankMemberData event) {
        if (event == null) {
            return;
        }
        long memberId = event.getUserId();
        if (!event.isOnline()) {
            removeOnlineMember(memberId);
        } else if (event.isOnline()) {
            updateOnlineMember(memberId, event.getRank(), event.getCoins(), event.getEnterTime());
        }
    }

    /**
     * Removes every entry with the id, then redraws only if the last removed entry sat at a shown
     * seat. Removing a member at index 4 shortens the list without touching the heads; removing
     * one at index 1 redraws all three.
     */
    private void removeOnlineMember(long memberId) {
        if (ListUtils.isNotEmpty(this.onlineMembers)) {
            Iterator<OnlineMember> iterator = this.onlineMembers.iterator();
            boolean needRemove = false;
            int index = -1;
            int removeIndex = -1;
            while (iterator.hasNext()) {
                index++;
                if (iterator.next().getMember_id() == memberId) {
                    iterator.remove();
                    removeIndex = index;
                    needRemove = true;
                }
            }
            // Nothing found, or a removed index past the three heads, leaves the views unchanged.
            if ((!needRemove) || (removeIndex >= this.smallHeadViews.length)) {
                return;
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, "下线不会暴力的直接刷UI，要命中变化的member是在前三的座位的，才refresh");
            }
            refreshRankViews();
        }
    }

    /**
     * The batch is scanned on an io thread, and the first message of type 123 decides the result:
     * its evictee id when its groupid matches the current group, and -1 otherwise. The main thread
     * then removes that member.
     */
    public void onEventMainThread(MessageBatch batch) {
        Subscription subscription = Observable.just(batch).subscribeOn(Schedulers.io()).map(new Func1<MessageBatch, Long>() {
            @Override
            public Long call(MessageBatch batch) {
                if ((batch.messages == null) || (batch.messages.length == 0)) {
                    return Long.valueOf(-1L);
                }
                for (MsgEntity msg : batch.messages) {
                    if (msg == null) {
                        continue;
                    }
                    if (123 == msg.msgtype) {
                        // A message whose JSON fails to parse is skipped, and the scan goes on to
                        // the next message.
                        try {
                            JSONObject obj = new JSONObject(msg.message);
                            if (obj.optInt("groupid") != GroupStatusManager.getInstance().getGroupId()) {
                                return Long.valueOf(-1L);
                            }
                            // A missing evictee field yields -1, which the subscriber ignores,
                            // along with zero.
                            return Long.valueOf(obj.optLong("evictee", -1L));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return Long.valueOf(-1L);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long evicteeId) {
                if ((evicteeId == null) || (evicteeId.longValue() <= 0L)) {
                    return;
                }
                KuQunTopMenuDelegate.this.removeOnlineMember(evicteeId.longValue());
            }
        }, new ErrorLoggingAction());
        this.subscriptionHolder.add(subscription);
    }

    /**
     * Only head views already showing this member change. The new image is written into the tag as
     * well, so the tag stays in step with the view. An empty or unchanged image, or official
     * channel rank mode, leaves everything as is.
     */
    private void updateMemberAvatar(long uid, String img) {
        if (isOfficialChannelRank()) {
            return;
        }
        if (this.smallHeadViews == null) {
            return;
        }
        for (KuqunChatHotRankSmallHeadView headView : this.smallHeadViews) {
            if ((headView != null) &&
                    ((headView.getTag() instanceof OnlineMember))) {
                OnlineMember member = (OnlineMember) headView.getTag();
                if ((member.getMember_id() == uid) &&
                        (!TextUtils.isEmpty(img)) &&
                        (!img.equals(member.getImg()))) {
                    member.setImg(img);
                    headView.setAvatar(img);
                }
            }
        }
    }

    /**
     * An id of 0, or a member unknown to KuQunMemberHelper, is ignored. With no list yet, a new
     * list holding only this member is drawn at once, unsorted. Otherwise the member is updated or
     * appended and a sort is scheduled.
     */
    private void updateOnlineMember(long memberId, int coins, int richPoint, long enterTime) {
        if (memberId == 0L) {
            return;
        }
        KuQunMember member = KuQunMemberHelper.getMember(memberId);
        if (member == null) {
            return;
        }
        if (!ListUtils.isNotEmpty(this.onlineMembers)) {
            this.onlineMembers = new ArrayList<>();
            OnlineMember onlineMember = new OnlineMember(memberId, member.getNick_name(),
                    member.getImg(), coins, richPoint, enterTime);

            this.onlineMembers.add(onlineMember);
            refreshRankViews();
        } else {
            boolean memberExists = false;
            long lastCoin = 0L;
            for (OnlineMember onlineMember : this.onlineMembers) {
                if (onlineMember.getMember_id() == memberId) {
                    long count = onlineMember.getCoins();
                    // Coins only grow, except from zero: stored 500 and new 300 keeps 500, while
                    // stored 0 and new 300 sets 300. Rich point and enter time are always
                    // overwritten.
                    if ((count == 0L) || (coins >= count)) {
                        onlineMember.setCoins(coins);
                    }
                    onlineMember.setRichPoint(richPoint);
                    onlineMember.setEnterTime(enterTime);
                    memberExists = true;
                }
                if (lastCoin == 0L) {
                    lastCoin = onlineMember.getCoins();
                } else {
                    lastCoin = Math.min(lastCoin, onlineMember.getCoins());
                }
            }
            if (!memberExists) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "memberId:" + memberId + " 要加入到列表中进行排序");
                }
                // Members appended here take the display name from KuQunMemberHelper, while the
                // first-member branch above uses the nick name.
                OnlineMember onlineMember = new OnlineMember(memberId, KuQunMemberHelper.getDisplayName(member),
                        member.getImg(), coins, richPoint, enterTime);

                this.onlineMembers.add(onlineMember);
            } else if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, "memberId:" + memberId + "之前已经存在，刷新信息重新排序");
            }
            // Any pending sort is cancelled and re-posted 10 ms later, so a burst of updates ends
            // in a single sort and redraw.
            this.uiHandler.removeMessages(1);
            Message message1 = this.uiHandler.obtainMessage(1);
            this.uiHandler.sendMessageDelayed(message1, 10L);
        }
    }

    /**
     * Runs only from handler message 1, which is posted after the list was filled, so the list is
     * non-null here.
     */
    private void sortOnlineMembers() {
        Collections.sort(this.onlineMembers, this.rankComparator);
        refreshRankViews();
    }

    /**
     * Seat i shows entry i with rank number i+1, its coins, and the entry itself as the tag. Seats
     * past the list end, or holding null, are hidden and their tag cleared. A null or empty list
     * hides the whole row.
     */
    private void refreshRankViews() {
        if (isOfficialChannelRank()) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "执行热榜的UI刷新");
        }
        if (ListUtils.isNotEmpty(this.onlineMembers)) {
            this.rankListContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.smallHeadViews.length; i++) {
                if (i < this.onlineMembers.size()) {
                    OnlineMember onlineMember = this.onlineMembers.get(i);
                    if (onlineMember != null) {
                        if (this.smallHeadViews[i].getVisibility() != View.VISIBLE) {
                            this.smallHeadViews[i].setVisibility(View.VISIBLE);
                        }
                        this.smallHeadViews[i].setAvatar(onlineMember.getImg());
                        this.smallHeadViews[i].setRankNumber(i + 1);
                        this.smallHeadViews[i].setCoins(onlineMember.getCoins());
                        this.smallHeadViews[i].setTag(onlineMember);
                    } else {
                        this.smallHeadViews[i].setVisibility(View.GONE);
                        this.smallHeadViews[i].setTag(null);
                    }
                } else {
                    this.smallHeadViews[i].setVisibility(View.GONE);
                    this.smallHeadViews[i].setTag(null);
                }
            }
        } else {
            this.rankListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a member, known roles, group info and a network; if any is missing, nothing happens.
     */
    private void openMemberCard(final KuQunMember member)
    {
        final KunQunChatGroupInfo groupInfo = getGroupInfo();
        if ((member == null) || (this.playlistInfo == null) || (groupInfo == null)) {
            return;
        }
        if (!NetMusicNetworkChecker.isNetworkAvailable(this.chatFragment.getHostContext())) {
            return;
        }
        KuqunUtils.showMemberCard(this.chatFragment, member, false, this.chatFragment);
    }

    /**
     * The long click is always consumed, even while blocked; an unrestricted self member is then
     * posted on the bus as a MemberBoolEvent carrying true.
     */
    @Override
    public boolean onLongClick(View v) {
        if (KuqunUtils.isBlocked(this.chatFragment.getHostContext())) {
            return true;
        }
        if (!KuQunGroupMembersManager.getInstance().isSelfRestricted()) {
            postMemberEvent(KuQunGroupMembersManager.getInstance().getSelfMember());
        }
        return true;
    }

    public void postMemberEvent(KuQunMember member) {
        if (member != null) {
            EventBus.getDefault().post(new MemberBoolEvent(member, true));
        }
    }

    /**
     * Dismisses the playlist dialog but keeps the reference, so the isShowing checks elsewhere
     * still run against it.
     */
    void dismissPlaylistDialog() {
        if (this.playlistDialog != null) {
            this.playlistDialog.dismiss();
        }
    }

    /**
     * Loader callback before loading: the fragment redraws its header.
     */
    @Override
    public void onPrepare() {
        this.chatFragment.refreshHeader();
    }

    /**
     * setFloatingVisible starts the tip countdown without animation; a result for another user
     * also posts GroupRankUpdatedEvent.
     */
    @Override
    public void onResult(GroupRankProtocol.GroupRankResult result, boolean isSelf) {
        setFloatingVisible(result.ranking, false);
        if (!isSelf) {
            EventBus.getDefault().post(new GroupRankUpdatedEvent());
        }
    }

    public void resetPlayBar() {
        dismissPlaylistDialog();
        this.playBarContainer.refreshButtons();
    }

    public void setFloatingVisible(int ranking, boolean animate) {
        this.playerHelper.startCountdown(animate);
    }

    /**
     * The play state is read now, and once more ten seconds later through handler message 2.
     */
    public void onResumePlay() {
        updatePlayState();
        this.uiHandler.sendEmptyMessageDelayed(2, 10000L);
    }

    /**
     * Pausing hides the play bar wave and, when a chorus panel exists, marks it not playing;
     * onPlayResume below does the reverse.
     */
    public void onPlayPause() {
        this.playBarContainer.hideWaveAnimation();
        ChorusDelegate panel = this.chatFragment.getKtvChorusPanel();
        if (panel != null) {
            panel.setPlayingIfEnabled(false);
        }
    }

    public void onPlayResume() {
        this.playBarContainer.showWaveAnimation();
        ChorusDelegate panel = this.chatFragment.getKtvChorusPanel();
        if (panel != null) {
            panel.setPlayingIfEnabled(true);
        }
    }

    /**
     * Returns the top bar to a blank room: tips cleared, avatar reset, headline reset, guess panel
     * closed, pk left with its state refreshed, rank state dropped and the ordered song cleared.
     */
    public void restoreState(Bundle info) {
        KuqunTipManager.getInstance().clearTips();
        resetHeadImage();

        if (this.headlineController != null) {
            this.headlineController.reset();
        }
        toggleGuessPanel(false);
        setPkMode(false, true);
        resetRankState();
        updateOrderSongInfo(null, true);
    }

    /**
     * Official channel rank counterpart of refreshRankViews. Seats show the server's rank number
     * rather than the position, show no coins, and carry the Rank as their tag. Outside that mode,
     * or before the row exists, it does nothing.
     */
    public void refreshChannelRank(List<YsChannelHotRankEntity.Rank> list) {
        if (!isOfficialChannelRank()) {
            return;
        }
        if (this.rankListContainer == null) {
            return;
        }
        if (ListUtils.isNotEmpty(list)) {
            this.rankListContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.smallHeadViews.length; i++) {
                if (i < list.size()) {
                    YsChannelHotRankEntity.Rank rank = list.get(i);
                    if (rank != null) {
                        if (this.smallHeadViews[i].getVisibility() != View.VISIBLE) {
                            this.smallHeadViews[i].setVisibility(View.VISIBLE);
                        }
                        this.smallHeadViews[i].setAvatar(rank.getUserLogo());
                        this.smallHeadViews[i].setRankNumber((int) rank.getNum());
                        this.smallHeadViews[i].setTag(rank);
                    } else {
                        this.smallHeadViews[i].setVisibility(View.GONE);
                        this.smallHeadViews[i].setTag(null);
                    }
                } else {
                    this.smallHeadViews[i].setVisibility(View.GONE);
                    this.smallHeadViews[i].setTag(null);
                }
            }
        } else {
            this.rankListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Any earlier dialog's content is destroyed before a new dialog is made. The new dialog's
     * dismiss listener drops the reference unless the dialog was hidden; PositionEvent relies on
     * that to keep it for re-showing.
     */
    private void showChannelRankDialog() {
        if ((this.chatFragment == null) || (this.chatFragment.getActivity() == null)) {
            return;
        }
        if (this.channelRankDialog != null) {
            this.channelRankDialog.destroyDialog();
        }
        if ((this.channelRankDialog != null) && (this.channelRankDialog.isDialogShowing())) {
            return;
        }
        this.channelRankDialog = new ChannelRankDialog(this.chatFragment);

        this.channelRankDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if ((KuQunTopMenuDelegate.this.channelRankDialog != null) &&
                        (!KuQunTopMenuDelegate.this.channelRankDialog.isHidden())) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG, "频道房热榜弹窗置空");
                    }
                    KuQunTopMenuDelegate.this.dismissChannelRank();
                }
            }
        });
        this.channelRankDialog.show(this.chatFragment.getActivity().getSupportFragmentManager(), "channel_rank_dialog_tag");
    }

    void showQueueDialog() {
        // Both statistics events are sent before the checks, so they are counted even when no
        // dialog opens.
        BiTraceSender.sendBiEvent(new IndexedEvent(this.chatFragment.getHostContext(), StatisticsKeys.QUEUE_BUTTON, "打碟队列按钮"));
        BiTraceSender.sendBiEvent(new IndexedEvent(this.chatFragment.getHostContext(), StatisticsKeys.QUEUE_VIEW, "查看打碟队列"));
        if (this.playlistInfo == null) {
            return;
        }
        if (!NetMusicNetworkChecker.isNetworkAvailable(this.chatFragment.getHostContext())) {
            return;
        }
        int mode = this.playlistInfo.role;
        // A special role held by a room admin is sent to the dialog as mode -2; any other role is
        // passed through as is.
        if (KuQunRoles.isSpecialRole(mode))
        {
            if (this.chatFragment.isRoomAdmin()) {
                mode = -2;
            }
        }
        this.playlistDialog = new PlaybackDialog(this.chatFragment, mode,
                getGroupInfo().getGroupId(), this.playlistInfo.playlistId,
                this.chatFragment.getGroupInfo().isDJOnline());
        this.playlistDialog.setChatFragment(this.chatFragment);
        this.playlistDialog.setMode(mode);
        this.playlistDialog.show();
    }

    /**
     * The room's info arrived: the top bar's rank, header and member count are drawn again, on the
     * main thread (the presenter calls it from the bus's background thread) while the room is still
     * attached.
     */
    public void refreshView() {
        this.chatFragment.runOnUi(() -> {
            if (this.chatFragment.isAttachedSafe()) {
                refreshTopBar(false);
            }
        });
    }

    /** The room's ui is restored (e.g. after a group battle): the top bar is drawn again from its start state. */
    public void resetView() {
        refreshTopBar(true);
    }

    void refreshTopBar(boolean fullRefresh) {
        // Members are always refetched and the title and counter redrawn. A full refresh also
        // resets the tips, hides the cover, restores the compact title width through
        // setHeadlineEnabled(true, false) and resets the play bar.
        this.chatPresenter.fetch(true, this.hostMode);
        updateHeaderViews();
        updateMemberCounter();
        if (fullRefresh) {
            this.playerHelper.reset();
            this.liveCoverView.setVisibility(View.GONE);
            setChatEnabled(true);
            this.playBarContainer.resetPlayBar();
        }
    }

    /**
     * An empty url, or official channel mode, leaves the avatar unchanged; otherwise the image
     * loads with the default avatar as placeholder.
     */
    void loadHeadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (YSChannelManager.OfficialChannelChecker.isEnabled()) {
            return;
        }
        KuqunUtils.loadImage(this.headImageView, url, Integer.valueOf(R.drawable.kuqun_default_avatar));
    }

    /**
     * When the member total and the short id are positive, the short id is shown in the
     * highlighted bold style with the badge. Otherwise the member total is shown in the normal
     * style and the badge is hidden. The badge background is created once and then kept.
     */
    void updateMemberCounter() {
        int displayCount = KuQunGroupMembersManager.getInstance().getMemberTotal();
        int channelNum= GroupStatusManager.getInstance().getShortGroupId();
        // For example, 12 members with short id 8001 show 8001 through the online-count string
        // (the channel string in official mode), while 12 members with short id 0 show 12.
        if ( displayCount > 0 && channelNum > 0) {
            int textRes = YSChannelManager.OfficialChannelChecker.isEnabled() ? R.string.kuqun_channel_online_count
                    : R.string.kuqun_online_count;

            this.memberCountView.setText(this.chatFragment.getResources().getString(textRes,
                    Integer.valueOf(channelNum)));
            // The same color int is used for the text and for the badge background below.
            this.memberCountView.setTextColor(-25600);
            this.memberCountView.setTypeface(Typeface.defaultFromStyle(1));
            if (this.memberCountBadge.getBackground() == null) {
                LevelStyleHelper.setBackgroundSolid(this.memberCountBadge, -25600, 2.0F);
            }
            this.memberCountBadge.setVisibility(View.VISIBLE);
        }else {
            this.memberCountView.setText(this.chatFragment.getResources().getString(R.string.kuqun_online_count,
                    Integer.valueOf(displayCount)));
            this.memberCountView.setTextColor(this.chatFragment.getResources().getColor(R.color.kuqun_member_count_normal));
            this.memberCountView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            this.memberCountBadge.setVisibility(View.GONE);
        }
    }


    void updateHeadWear(String imgUrl) {
        // Head wear is loaded into the cover view, then the fragment is asked to redraw its live
        // cover.
        LevelStyleHelper.loadImage(this.chatFragment.getHostContext(), this.liveCoverView, imgUrl);
        this.chatFragment.refreshLiveCover();
    }

    void resetHeadImage() {
        KuqunUtils.loadImage(this.headImageView, "", Integer.valueOf(R.drawable.kuqun_default_avatar));
    }

    void setTitleText(String name) {
        // In official channel mode the shown title is kept.
        if (YSChannelManager.OfficialChannelChecker.isEnabled()) {
            return;
        }
        this.titleView.setText(name);
    }

    public void onEventMainThread(LiveRoomNameChangedEvent event) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("lisilog KunQunTopMenuDelegate", "onEventMainThread --- event:" + event);
        }
        // Image and name changes are applied independently, each by its own flag.
        if (event.isImageChanged()) {
            loadHeadImage(event.getImageUrl());
        }
        if (event.isNameChanged()) {
            setTitleText(event.getName());
        }
    }

    public void onEventMainThread(RoomTitleChangedEvent event) {
        if (event == null) {
            return;
        }
        // Both the title and the playback notification use the group name held by the members
        // manager, not anything carried by the event.
        setTitleText(KuQunGroupMembersManager.getInstance().getGroupName());
        PlaybackServiceUtil.updateNotificationTitle(KuQunGroupMembersManager.getInstance().getGroupName());
    }

    public void onEventMainThread(BoolIntEvent event) {
        if ((event != null) && (this.headlineController != null)) {
            this.headlineController.show(event.getIndex());
        }
    }

    public void onEventMainThread(PositionEvent event) {
        if (event == null)
        {
            return;
        }
        // Position 2 governs the online rank dialog and position 5 the channel rank dialog.
        // Selecting re-shows a kept dialog that is not showing. Deselecting recycles or destroys
        // one that is not showing and drops it. A dialog still showing is left alone either way.
        if (event.position == 2) {
            if (event.selected) {
                if ((this.onlineRankDialog != null) && (!this.onlineRankDialog.isShowing())) {
                    this.onlineRankDialog.show();
                }
            } else if ((this.onlineRankDialog != null) && (!this.onlineRankDialog.isShowing())) {
                this.onlineRankDialog.recycle();
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "热榜弹窗置空");
                }
                this.onlineRankDialog = null;
            }
        } else if (event.position == 5) {
            if (event.selected) {
                if ((this.channelRankDialog != null) && (!this.channelRankDialog.isDialogShowing()) &&
                        (this.chatFragment != null) && (this.chatFragment.getActivity() != null) &&
                        (this.channelRankDialog.getDialog() != null)) {
                    // Clearing hidden before showing lets the dismiss listener drop the dialog the
                    // next time it closes.
                    this.channelRankDialog.setHidden(false);
                    this.channelRankDialog.getDialog().show();
                }
            } else if ((this.channelRankDialog != null) && (!this.channelRankDialog.isDialogShowing())) {
                this.channelRankDialog.destroyDialog();
                this.channelRankDialog.dismissAllowingStateLoss();
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "热榜弹窗置空");
                }
                this.channelRankDialog = null;
            }
        }
    }

    public void onEventMainThread(MessageEvent event) {
        KuqunBillboardMsgContent msgContent = event.getMessage();

        // The content comes from the event first, then from the status manager's callback, then,
        // when the message presenter is blocked, from the billboard saved for this group. An event
        // with no content that is not enabled stops at once.
        if (msgContent == null) {

            if (!event.isEnabled()) {
                return;
            }

            msgContent = GroupStatusManager.getInstance().getMessageCallback();

            if ((msgContent == null) && (this.chatFragment.getMsgPresenter().isBlocked())) {
                msgContent = BillBoardUtil.loadBillBoard(GroupStatusManager.getInstance().getGroupId());
            }
        }
        // Publishing needs permission or admin status, never happens in official channel mode, and
        // also needs an unblocked presenter. Billboard-type content shows no title and cannot be
        // republished. Without content, the detail text depends on whether the user may publish.
        boolean canPublish = (KuQunGroupMembersManager.getInstance().hasPermission())
                || (KuQunGroupMembersManager.getInstance().isAdmin(UserInfoHelper.getUserId()));
        if (YSChannelManager.OfficialChannelChecker.isEnabled()) {
            canPublish = false;
        }
        String title;
        String detail;
        if (msgContent == null) {
            canPublish &= !this.chatFragment.getMsgPresenter().isBlocked();
            title = this.chatFragment.getString(R.string.kuqun_billboard_title);
            detail = this.chatFragment.getString(canPublish ? R.string.kuqun_billboard_empty_publish : R.string.kuqun_billboard_empty);
        }
        else {
            if (msgContent.isBillboardType()) {
                title = "";
                canPublish = false;
            }
            else {
                title = msgContent.getTitle();
                canPublish &= !this.chatFragment.getMsgPresenter().isBlocked();
            }
            detail = KuqunUtils.formatCount(msgContent.getContent());
        }
        // When the dialog reports its state, the fragment's callback holder, if present, is told
        // the result.
        BillboardPublishDialog dialog = new BillboardPublishDialog(this.chatFragment, new BillboardPublishDialog.CloseListener() {
            @Override
            public void onStateChanged(boolean result) {
                ChatCallbackHolder presenter = KuQunTopMenuDelegate.this.chatFragment.getChatCallbackHolder();
                if (presenter != null) {
                    presenter.notifyBillboardState(result);
                }
            }
        });
        dialog.setCanPublish(canPublish && !YSChannelManager.OfficialChannelChecker.isEnabled());
        // Pinned events open in edit mode, and setDetail's second argument marks whether any
        // content was found.
        dialog.setEditMode(event.isPinned());
        dialog.setTitle(title).setDetail(detail,msgContent != null).show();
        dialog.showEditorFocus();
        // Statistics go out only for events that name a source, carrying the online count and that
        // source.
        if (!TextUtils.isEmpty(event.getSource())) {
            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent15452).setCount(String.valueOf(this.chatFragment.getOnlineCount())).setExtra(event.getSource()));
        }
    }

    public void onEventMainThread(PartyRoomEvent event) {
        if (event == null) {
            return;
        }
        // State 1 makes the flagged toggles visible; any other state hides them. A "set" applies
        // this to the toggles whose bits are in the event's flags, and "recover" restores the
        // saved mask.
        int visibility = event.getState() == 1 ? View.VISIBLE : View.GONE;
        if ("set".equals(event.getAction())) {
            // Only the first set after a recover takes a snapshot, with lyric 4, song 8, banner 16
            // and pk 32; lyric and pk visible save 36. Later sets keep that snapshot, so a recover
            // returns to the state before the first set.
            if (this.playStateFlags == -1) {
                this.playStateFlags = 0;
                if (this.lyricToggle != null) {
                    this.playStateFlags = (this.lyricToggle.getVisibility() == View.VISIBLE ? 4 : 0) + 0;
                }
                if (this.songToggle != null) {
                    this.playStateFlags += this.songToggle.getVisibility() == View.VISIBLE ? 8 : 0;
                }
                if (this.bannerToggle != null) {
                    this.playStateFlags += this.bannerToggle.getVisibility() == View.VISIBLE ? 16 : 0;
                }
                if (this.pkToggle != null) {
                    this.playStateFlags += this.pkToggle.getVisibility() == View.VISIBLE ? 32 : 0;
                }
            }
            if ((event.getViewFlags() & 4) == 4) {
                if (this.lyricToggle != null) {
                    this.lyricToggle.setVisibility(visibility);
                }
            }
            if ((event.getViewFlags() & 8) == 8) {
                if (this.songToggle != null) {
                    this.songToggle.setVisibility(visibility);
                }
            }
            if ((event.getViewFlags() & 0x10) == 16) {
                if (this.bannerToggle != null) {
                    this.bannerToggle.setVisibility(visibility);
                }
            }
            if ((event.getViewFlags() & 0x20) == 32) {
                if (this.pkToggle != null) {
                    this.pkToggle.setVisibility(visibility);
                }
            }
        } else if ("recover".equals(event.getAction())) {
            // A recover with no prior set is ignored. After restoring, the mask goes back to -1,
            // so the next set takes a fresh snapshot.
            if (this.playStateFlags == -1) {
                return;
            }
            if (this.lyricToggle != null) {
                this.lyricToggle.setVisibility((this.playStateFlags & 4) == 4 ? View.VISIBLE : View.GONE);
            }
            if (this.songToggle != null) {
                this.songToggle.setVisibility((this.playStateFlags & 8) == 8 ? View.VISIBLE : View.GONE);
            }
            if (this.bannerToggle != null) {
                this.bannerToggle.setVisibility((this.playStateFlags & 0x10) == 16 ? View.VISIBLE : View.GONE);
            }
            if (this.pkToggle != null) {
                this.pkToggle.setVisibility((this.playStateFlags & 0x20) != 32 ? View.GONE : View.VISIBLE);
            }
            this.playStateFlags = -1;
        }
    }

    public void onEventMainThread(ResultEvent event) {
        updatePlayBar();
    }

    public void registerHeadline() {
        this.headlineController.register();
    }

    void setChatEnabled(boolean enabled) {
        setHeadlineEnabled(enabled, false);
    }

    /**
     * At density 3 on a 1080 px screen, index 0 is 1080 - 912 = 168 px and index 1 is 264 px.
     * Compact gives 168 px, or 144 px with the icon, and a 15 px margin. Not compact gives 264 px
     * and a 27 px margin.
     */
    void setHeadlineEnabled(boolean compact, boolean withIcon) {
        int effectiveWidth = withIcon ? this.maxWidthValues[0] - DisplayUtils.dpToPxGlobal(8.0F) : this.maxWidthValues[0];
        this.titleView.setMaxWidth(!compact ? this.maxWidthValues[1] : effectiveWidth);
        this.rankEntryParams.rightMargin = (compact ? this.rightMarginValues[0] : this.rightMarginValues[1]);
    }

    void updateDjMode() {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("updateDJMode",
                    "isOwnerOnline:" + GroupStatusManager.getInstance().getGroupInfo().isOwnerOnline() +
                            " isUiLiving:" + (GroupStatusManager.getInstance().isLiveOn()));
        }

        // DJ mode means the owner is online or live is on. Live mode 2 or higher always hides the
        // mask; below that, the mask shows only outside DJ mode. The toggle is hidden while
        // isLiveMode3 holds and is selected in DJ mode.
        boolean djMode = GroupStatusManager.getInstance().getGroupInfo().isOwnerOnline() ||
                GroupStatusManager.getInstance().isLiveOn();

        if (this.djModeBackground == null) {
            // Half-transparent black with 28 dp corners, built once and kept.
            this.djModeBackground = LevelStyleHelper.createSolidDrawableDp(Color.argb(127, 0, 0, 0), 28.0F);
            this.djModeMask.setBackgroundDrawable(this.djModeBackground);
        }

        if (GroupStatusManager.getInstance().getLiveMode() >= 2) {
            this.djModeMask.setVisibility(View.GONE);
        } else {
            this.djModeMask.setVisibility(djMode ? View.GONE : View.VISIBLE);
        }
        setToggleState(!GroupStatusManager.getInstance().isLiveMode3(), djMode);
    }

    public void setToggleState(boolean visible, boolean selected) {
        if (this.toggleView != null) {
            this.toggleView.setVisibility(visible ? View.VISIBLE : View.GONE);
            this.toggleView.setSelected(selected);
        }
    }

    /**
     * Builds the three 28 by 30 dp heads with 5 dp gaps between them, hidden until a refresh fills
     * them. The click handler tells the two rank modes apart by the type of tag that
     * refreshRankViews or refreshChannelRank stored.
     */
    private void initRankHeadViews() {
        Context context = this.rankListContainer.getContext();
        this.rankListContainer.removeAllViews();
        for (int i = 0; i < this.smallHeadViews.length; i++) {
            this.smallHeadViews[i] = new KuqunChatHotRankSmallHeadView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPxGlobal(28.0F), DisplayUtils.dpToPxGlobal(30.0F));
            if (i != this.smallHeadViews.length - 1) {
                params.rightMargin = DisplayUtils.dpToPxGlobal(5.0F);
            }
            this.smallHeadViews[i].setLayoutParams(params);
            this.smallHeadViews[i].setRankNumber(i + 1);
            this.rankListContainer.addView(this.smallHeadViews[i]);
            this.smallHeadViews[i].setVisibility(View.GONE);
            this.smallHeadViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    if ((obj instanceof OnlineMember)) {
                        OnlineMember member = (OnlineMember) obj;
                        long memberId = member.getMember_id();
                        // A member missing from the cache gets a KuQunMember built from the tag's
                        // id, image, name and wealth level.
                        KuQunMember kuQunMember = KuQunMemberHelper.getMember(memberId);
                        if (kuQunMember == null) {
                            kuQunMember = new KuQunMember(memberId);
                            kuQunMember.setImg(member.getImg());
                            kuQunMember.setName(member.getName());
                            kuQunMember.setWealthLevel(member.getWealthLevel());
                        }
                        // Mystical nobles open the mystical card only when that feature is
                        // enabled, and otherwise nothing opens. Everyone else goes through
                        // openMemberCard and its checks.
                        if ((member.nobleLevelBean != null) && (member.nobleLevelBean.getMystical() == 1)) {
                            if (KuqunUtils.isMysticalEnabled()) {
                                KuqunUtils.openMysticalCard(KuQunTopMenuDelegate.this.chatFragment, kuQunMember);
                            } else {
                                return;
                            }
                        } else {
                            KuQunTopMenuDelegate.this.openMemberCard(kuQunMember);
                        }
                    }
                    else if ((obj instanceof YsChannelHotRankEntity.Rank)) {
                        YsChannelHotRankEntity.Rank rank = (YsChannelHotRankEntity.Rank) obj;
                        long memberId = rank.getKugouId();
                        // Rank entries without a positive id open nothing.
                        if (memberId <= 0L) {
                            return;
                        }
                        KuQunMember kuQunMember = KuQunMemberHelper.getMember(memberId);
                        if (kuQunMember == null) {
                            kuQunMember = new KuQunMember(memberId);
                            kuQunMember.setImg(rank.getUserLogo());
                            kuQunMember.setName(rank.getNickName());
                        }
                        if (rank.getMystical() == 1)
                        {
                            if (KuqunUtils.isMysticalEnabled()) {
                                KuqunUtils.openMysticalCard(KuQunTopMenuDelegate.this.chatFragment, kuQunMember);
                            }
                        }
                        else {
                            KuQunTopMenuDelegate.this.openMemberCard(kuQunMember);
                        }
                    }
                }
            });
        }
    }

    /**
     * The online rank is fetched on an io thread and handled on the main thread. Success posts a
     * RankPageData for this group with the hot value and the members, which the RankPageData
     * handler above receives. A failed or erroring fetch hides the rank views.
     */
    void refreshHotRank(final boolean needRefreshDialog) {
        if (isOfficialChannelRank()) {
            return;
        }
        final int groupId = GroupStatusManager.getInstance().getGroupId();
        Subscription subscription = KuqunOnlineRankProtocol.fetchOnlineRank(groupId, UserInfoHelper.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunOnlineRankResult>() {
                    public void handleResult(KuqunOnlineRankResult result) {
                        if (result != null) {
                            if (result.isNetSucceed()) {
                                EventBus.getDefault().post(new RankPageData(groupId, result.getHotValue(), true, result.getMembers()));
                            } else {
                                KuQunTopMenuDelegate.this.hideRankViews();
                            }
                        }
                        // When asked, an open dialog is reset with the result, even a null one;
                        // the error path below resets it with null.
                        if ((needRefreshDialog) && (KuQunTopMenuDelegate.this.onlineRankDialog != null)) {
                            KuQunTopMenuDelegate.this.onlineRankDialog.resetHotRank(result);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        KuQunTopMenuDelegate.this.hideRankViews();
                        if ((needRefreshDialog) && (KuQunTopMenuDelegate.this.onlineRankDialog != null)) {
                            KuQunTopMenuDelegate.this.onlineRankDialog.resetHotRank(null);
                        }
                    }

                    @Override
                    public void onNext(KuqunOnlineRankResult kuqunOnlineRankResult) {
                        handleResult(kuqunOnlineRankResult);
                    }
                });
        this.subscriptionHolder.add(subscription);
    }

    /**
     * Hides the head row outside official rank mode, and shows 0 as the count outside official
     * channel mode.
     */
    private void hideRankViews() {
        if ((this.rankListContainer != null) && (!isOfficialChannelRank())) {
            this.rankListContainer.setVisibility(View.GONE);
        }
        if ((this.rankCountView != null) && (!YSChannelManager.OfficialChannelChecker.isEnabled())) {
            this.rankCountView.setText("0");
        }
    }

    public void registerReceiver() {
        // The receiver is created once and reused across registrations; after registering, the
        // favorite state is read right away.
        if (this.cloudMusicReceiver == null) {
            this.cloudMusicReceiver = new CloudMusicReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.fxapp.cloud_music_delete_success");
        intentFilter.addAction("fxapp.android.intent.action.cloudmusic.success");
        BroadcastRegistry.register(this.cloudMusicReceiver, intentFilter);
        this.receiverRegistered = true;
        refreshFavState();
    }

    void updatePlayState() {
        if (PlaybackServiceUtil.isServiceReady()) {
            // Lyrics switch on when the service is playing or a seat is open. Otherwise they
            // switch off only when the player is busy, and are left alone if not.
            if ((!PlaybackServiceUtil.isPlaying()) && (!PlayerCommander.isSeatOpen())) {
                if (PlayerCommander.isPlayerBusy()) {
                    updateLyricState(false);
                }
            } else {
                updateLyricState(true);
            }
            // The playing state is true only when unpaused and either playing or with an open
            // seat; both busy branches below set false. With the service not ready, the state is
            // false and lyrics are untouched.
            if (!this.paused) {
                if ((!PlaybackServiceUtil.isPlaying()) && (!PlayerCommander.isSeatOpen())) {
                    if (PlayerCommander.isPlayerBusy()) {
                        setPlayingState(false);
                    } else {
                        setPlayingState(false);
                    }
                } else {
                    setPlayingState(true);
                }
            } else {
                setPlayingState(false);
            }
        } else {
            setPlayingState(false);
        }
    }

    public void updateOrderSongInfo(YsOrderSongRoomInfo info, boolean isFullRefresh) {
        if (this.playBarContainer == null) {
            return;
        }
        // A null info clears both the ordered-song wrapper and the play bar's order song.
        // Otherwise the wrapper is built from the song, and the bar gets the sender, the target
        // star and the song.
        if (info == null) {
            this.orderedSongFavWrapper = null;
            this.playBarContainer.updateOrderSong(null, null, null);
        } else {
            this.orderedSongFavWrapper = SongOrderUtils.toFavWrapper(info.getSong());
            this.playBarContainer.updateOrderSong(info.getFromUser(), info.getToStar(), info.getSong());
        }
    }

    public void setSongViewState(boolean visible, boolean songRequestEnable) {
        if (this.playBarContainer != null) {
            this.playBarContainer.setSongViewState(visible, songRequestEnable);
        }
    }

    public LyricView getLyricView() {
        return this.playBarContainer.getCurrentLyric();
    }

    public KtvThreePointView getPitchView() {
        return this.playBarContainer.getThreePointView();
    }

    public YsKtvChorusPitchView getChorusPitchView() {
        return this.playBarContainer.getChorusPitchView();
    }

    public void setSongText(String text) {
        this.playBarContainer.setSongText(text);
    }

    public void updateLyricState(boolean initFetch) {
        this.playBarContainer.updateLyricState(initFetch);
    }

    public void registerWaveView(int seat, IWaveCoverView view) {
        this.playBarContainer.registerWaveView(seat, view);
    }

    public void updateWaveView(int seat, boolean stop) {
        this.playBarContainer.updateWaveView(seat, stop);
    }

    public void unregisterReceiver() {
        // Unlike releaseResources, this unregisters without checking the flag.
        BroadcastRegistry.unregister(this.cloudMusicReceiver);
        this.receiverRegistered = false;
    }

    public void stopPlayBarAnim() {
        this.playBarContainer.hideSongPanelIfShown();
    }

    void setCurrentFav(KGMusicFavWrapper wrapper) {
        // Both setting and clearing bind with type 0.
        this.currentFavWrapper = wrapper;
        bindFavWrapper(wrapper, 0);
    }

    void clearFavWrapper() {
        currentFavWrapper = null;
        bindFavWrapper(null, 0);
    }

    public KGMusicFavWrapper getOrderedSongFav() {
        return orderedSongFavWrapper;
    }

    void releaseResources() {
        // Tears down in order: the guess game, the loader, the play bar, the rank row children,
        // pk, the headline, the subscriptions, the tip countdown, rank state with its handler
        // messages, bus registration, and finally the receiver if registered.
        releaseGuess();
        chatPresenter.cancel();
        playBarContainer.release();
        this.rankContainer.removeAllViews();
        pkController.release();
        if (this.headlineController != null) {
            this.headlineController.release();
        }
        if (this.subscriptionHolder != null) {
            this.subscriptionHolder.clear();
        }
        if (this.playerHelper != null) {
            this.playerHelper.cancelCountdown();
        }
        resetRankState();
        BusRegistry.unregister2(this);

        if (this.receiverRegistered) {
            BroadcastRegistry.unregister(this.cloudMusicReceiver);
        }
    }

    private void resetRankState() {
        // Empties and redraws the list, drops both rank dialogs, hides the row in official mode,
        // and removes every pending handler message, both sorts and play-state reads.
        clearOnlineMembers();
        dismissHotRankDialog();
        hideRankContainer();
        dismissChannelRank();
        this.uiHandler.removeCallbacksAndMessages(null);
    }

    private void hideRankContainer() {
        if (isOfficialChannelRank()) {
            if (this.rankListContainer != null) {
                this.rankListContainer.setVisibility(View.GONE);
            }
        }
    }

    private void dismissHotRankDialog() {
        if (this.onlineRankDialog != null) {
            if (this.onlineRankDialog.isShowing()) {
                this.onlineRankDialog.dismiss();
            }
            // The listener is cleared before the reference is dropped, so a later dismiss callback
            // from this dialog no longer reaches the delegate.
            this.onlineRankDialog.setOnDismissListener(null);
            this.onlineRankDialog = null;
        }
    }

    public void dismissChannelRank() {
        // Any exception while closing is printed and swallowed.
        try {
            if (this.channelRankDialog != null) {
                if (this.channelRankDialog.isDialogShowing()) {
                    this.channelRankDialog.dismiss();
                }
                this.channelRankDialog.setDismissListener(null);
                this.channelRankDialog = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    void releaseGuess() {
        if (this.guessPresenter != null) {
            this.guessPresenter.release();
        }
    }

    private boolean isOfficialChannelRank() {
        // True only when both the official channel and the hot rank are enabled; in that mode the
        // online-member drawing returns early and refreshChannelRank fills the heads.
        return (YSChannelManager.OfficialChannelChecker.isEnabled()) && (KuqunUtils.isHotRankEnabled());
    }

    public void setPlayingStatus(boolean isPlaying) {
        // True refreshes an open playlist dialog through pausePlaylist, false closes it; either
        // way the play bar panel is toggled.
        if (isPlaying) {
            pausePlaylist();
        } else {
            dismissPlaylistDialog();
        }
        this.playBarContainer.togglePanel(isPlaying);
    }

    void pausePlaylist() {
        if (this.playlistInfo != null)
        {
            if ((this.playlistDialog != null) && (this.playlistDialog.isShowing())) {
                this.playlistDialog.refresh();
            }
        }
    }

    void setPlayingState(boolean isPlaying) {
        // State 1 when playing and not paused, otherwise state 2.
        if ((isPlaying) && (!this.paused)) {
            updatePlayStateViews(1);
        } else {
            updatePlayStateViews(2);
        }
    }

    private void updatePlayStateViews(int state) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual(TAG, "updatePlayStateViews ---" + state);
        }
        // In a room with songs the play bar always gets 1, while the dialog and PlayStateEvent get
        // the real state; paused in such a room gives bar 1 and dialog 2.
        this.playBarContainer.setPlayState(GroupStatusManager.getInstance().hasSongs() ? 1 : state);

        if ((this.playlistDialog != null) && (this.playlistDialog.isShowing())) {
            this.playlistDialog.updatePlayButton(state);
        }
        if (OrderSongConfig.INSTANCE.isConfigEnabled()) {
            EventBus.getDefault().post(new PlayStateEvent(state));
        }
    }

    void updatePlaylistInfo(KuQunRoles roleInfo, int playlistMode) {
        // A null role is ignored. Otherwise it is stored and the open dialog is told the new role;
        // mode 2 also reloads the self member's head wear.
        if (roleInfo == null) {
            return;
        }
        this.playlistInfo = roleInfo;
        if (this.playlistDialog != null) {
            this.playlistDialog.onModeChanged(roleInfo.role);
        }
        if (playlistMode == 2) {
            KuQunMember user = KuQunGroupMembersManager.getInstance().getSelfMember();
            if (user != null) {
                updateHeadWear(user.getHeadWear());
            }
        }
    }

    void bindFavWrapper(KGMusicFavWrapper favWrapper, int type) {
        this.playBarContainer.showFavResult(favWrapper, type);
    }

    void setPlayingMusic(KGMusic music) {
        this.playBarContainer.setMusicInfo(music);
    }

    private void setPlayBarVisible(boolean isFav) {
        if (this.playBarContainer != null) {
            this.playBarContainer.setCoverVisible(isFav);
        }
    }

    public boolean hasActivePlayer() {
        // True when the play bar panel, the guess panel or pk is showing.
        return (this.playBarContainer.isPanelShowing()) || (hasActivePanel());
    }

    public boolean hasActivePanel() {
        return (isGuessPanelShowing()) || (isPkShowing());
    }

    public boolean isGuessPanelShowing() {
        // The panel counts only while attached to the container and reporting itself active.
        if ((this.guessSongPanel == null) || (this.guessContainer.indexOfChild(this.guessSongPanel) == -1)) {
            return false;
        }
        return this.guessSongPanel.isActive();
    }

    public void setFloatingVisibleOverlay(int type, boolean animate, boolean animatePk) {
        // Type 1 updates an attached guess panel. Type 2 shows or hides an attached pk view and,
        // when animate is set, also tells the fragment the pk state. Other types are ignored.
        if (type == 1) {
            if ((this.guessSongPanel != null) && (this.guessContainer.indexOfChild(this.guessSongPanel) != -1)) {
                this.guessSongPanel.updateState(animate, animatePk);
            }
        } else if (type == 2) {
            if (this.pkController != null) {
                KuqunPKView pkView = this.pkController.getPkView();
                if ((pkView != null) && (this.guessContainer.indexOfChild(pkView) != -1)) {
                    this.pkController.setPkVisible(animate);
                    if (animate) {
                        this.chatFragment.updatePkState(GroupStatusManager.getInstance().isLiveOrPage(), isPkVisible());
                    }
                }
            }
        }
    }

    /**
     * Runs on the background executor: it picks the ordered wrapper when the room has songs and
     * the current one otherwise, and skips wrappers without a hash. The favorite lookup and the
     * header refresh run on that thread; the cover update is posted through the fragment.
     */
    void refreshFavState() { BackgroundExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
            final  KGMusicFavWrapper favWrapper;
            if (GroupStatusManager.getInstance().hasSongs()) {
                favWrapper = KuQunTopMenuDelegate.this.orderedSongFavWrapper;
            } else {
                favWrapper = KuQunTopMenuDelegate.this.currentFavWrapper;
            }
            if ((favWrapper == null) || (favWrapper.kgMusic == null) ||
                    (TextUtils.isEmpty(favWrapper.kgMusic.getHashValue()))) {
                return;
            }
            favWrapper.isFav = FavoriteUtils.isFavorite(favWrapper.kgMusic);
            KuQunTopMenuDelegate.this.chatFragment.refreshHeader();
            KuQunTopMenuDelegate.this.chatFragment.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if ((favWrapper == null) || (favWrapper.kgMusic == null) ||
                            (TextUtils.isEmpty(favWrapper.kgMusic.getHashValue()))) {
                        return;
                    }
                    KuQunTopMenuDelegate.this.setPlayBarVisible(favWrapper.isFav);
                }
            });
        }
    });
    }

    void applyPendingFav() {
        // Acts only when the receiver set the flag, clearing it first so repeated calls do
        // nothing. It then re-reads the favorite state, pauses an open dialog's adapter, and posts
        // SongPauseEvent when the order-song config is enabled.
        if (this.pendingFavRefresh) {
            this.pendingFavRefresh = false;
            refreshFavState();
            if ((this.playlistDialog != null) && (this.playlistDialog.isShowing())) {
                this.playlistDialog.pauseAdapter();
            }
            if (OrderSongConfig.INSTANCE.isConfigEnabled()) {
                EventBus.getDefault().post(new SongPauseEvent());
            }
        }
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    public KunQunChatGroupInfo getGroupInfo() {
        return GroupStatusManager.getInstance().getGroupInfo();
    }

    void updatePlayBar() {
        this.playBarContainer.refreshLinkLiveState();
    }

    public void setPlayBarEnabled(boolean enabled) {
        this.playBarContainer.setPanelVisible(enabled);
    }

    void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    void hideHeadlineDetail() {
        this.playerHelper.dismissTip();
    }

    public boolean isHeadlineShowing() {
        return this.playerHelper.isTipVisible();
    }

    public void clearOnlineMembers() {
        if (this.onlineMembers != null) {
            this.onlineMembers.clear();
        }
        refreshRankViews();
    }

    /**
     * The room's question bank arrived: a guess game of these questions is played in the guess
     * panel, hosted by this user in this room.
     */
    public void setGuessData(com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessQuestionList questionList) {
        GuessGameInfo info = new GuessGameInfo();
        info.setRoomId(this.chatFragment.getGroupId());
        info.setHostId(UserInfoHelper.getUserId());
        info.setQuestions(questionList.getQuestions());
        info.setTotalCount(questionList.getQuestionCount());
        startGuessGame(info);
    }

    public void startGuessGame(GuessGameInfo info) {
        if (info == null) {
            return;
        }
        // The panel is opened first because toggleGuessPanel creates the presenter; when the
        // container is missing the presenter stays null and no game starts.
        toggleGuessPanel(true);
        if (this.guessPresenter != null) {
            this.guessPresenter.startGame(info);
        }
    }

    void toggleGuessPanel(boolean show) {
        if (this.guessContainer == null) {
            return;
        }
        if (show) {
            // Showing hides the top bar and leaves pk without reset, since both panels live in
            // guessContainer. The panel is built once and added once; the presenter is created, or
            // rebound and released to clear a previous game. Then the host flag is set, the panel
            // expanded, the bottom buttons hidden, the play bar panel disabled and the link-live
            // position moved.
            this.chatFragment.hideTopBarForGuess();
            setPkMode(false, false);
            createGuessSongPanel();

            if (this.guessContainer.indexOfChild(this.guessSongPanel) == -1) {
                this.guessContainer.addView(this.guessSongPanel);
            }
            if (this.guessPresenter == null) {
                this.guessPresenter = new KuQunGuessGamePresenter(this.guessSongPanel);
            } else {
                this.guessPresenter.setView(this.guessSongPanel);
                this.guessPresenter.release();
            }
            this.guessPresenter.setHost(this.chatFragment.isManager());
            this.guessSongPanel.setExpanded(true);

            if (this.chatFragment.bottomBarDelegate != null) {
                this.chatFragment.bottomBarDelegate.setButtonVisible(false);
            }
            setHeadlineDisplay(false);
            this.chatFragment.updateLinkLivePosition(true);

        } else {
            // Attachment is read before removal, so the link-live position is restored only when a
            // panel was actually shown; the screen is refreshed either way.
            boolean wasAttached = isGuessPanelAttached();
            removeGuessPanel();
            this.chatFragment.refreshScreen(true);

            if (wasAttached) {
                this.chatFragment.updateLinkLivePosition(false);
            }
        }
    }

    boolean isGuessPanelAttached() {
        return (this.guessSongPanel != null) && (this.guessContainer.indexOfChild(this.guessSongPanel) != -1);
    }

    void hideGuessPanelIfShown() {
        if (isGuessPanelAttached()) {
            toggleGuessPanel(false);
        }
    }

    void removeGuessPanel() {
        // Both the panel and the presenter are nulled, so the next show builds fresh ones; the
        // bottom buttons reappear.
        if (this.guessSongPanel != null) {
            this.guessContainer.removeView(this.guessSongPanel);
        }
        this.guessSongPanel = null;
        if (this.guessPresenter != null) {
            this.guessPresenter.release();
        }
        this.guessPresenter = null;

        if (this.chatFragment.bottomBarDelegate != null) {
            this.chatFragment.bottomBarDelegate.setButtonVisible(true);
        }
    }

    private void createGuessSongPanel() {
        // Built only when absent, so removeGuessPanel's null reset decides when a new panel and
        // listener are made.
        if (this.guessSongPanel == null) {
            this.guessSongPanel = new KuQunGuessSongPanelView(this.chatFragment.getHostContext());
            this.guessSongPanel.setPanelListener(new KuQunGuessSongPanelView.PanelListener() {
                @Override
                public void onExpandChanged(boolean expanded) {
                    // Collapsing the panel refreshes the screen with true, expanding it with
                    // false.
                    KuQunTopMenuDelegate.this.chatFragment.refreshScreen(!expanded);
                }

                @Override
                public void onClose() {
                    KuQunTopMenuDelegate.this.toggleGuessPanel(false);
                }

                @Override
                public void onStartGuess() {
                    // Non-managers can start only while the owner is online; managers always can.
                    if ((!KuQunTopMenuDelegate.this.chatFragment.isManager()) &&
                            (!GroupStatusManager.getInstance().getGroupInfo().isOwnerOnline())) {
                        AppContext.showToast("主播不在线，不能发起猜歌红包");
                    } else {
                        KuQunTopMenuDelegate.this.chatFragment.startFragment(KuQunGuessInitiateFragment.class, null);
                    }
                }

                @Override
                public void onDetailClick() {
                    if (KuQunTopMenuDelegate.this.guessPresenter != null) {
                        Bundle args = new Bundle();
                        // The detail page gets the presenter's game id and the current group id.
                        args.putString("params_game_id", KuQunTopMenuDelegate.this.guessPresenter.getGameId());
                        args.putInt("params_room_id", GroupStatusManager.getInstance().getGroupId());
                        KuQunTopMenuDelegate.this.chatFragment.startFragment(KuQunGuessDetailFragment.class, args);
                    }
                }

                @Override
                public void onMemberClick(KuQunMember member) {
                    // Member cards from the panel open only when the members manager finds a
                    // manager.
                    if (KuQunGroupMembersManager.getInstance().findManager() != null) {
                        KuqunUtils.showMemberCard(KuQunTopMenuDelegate.this.chatFragment, member,  KuQunTopMenuDelegate.this.chatFragment);
                    }
                }
            });
        }
    }

    public void onGuessEvent(int event) {
        if (this.guessPresenter != null) {
            this.guessPresenter.onHandleEvent(event);
        }
    }

    public void handleGuessMessages(MsgEntity[] messages) {
        // Only the first message of type 190, 191 or 193 is handled; the rest of the batch is
        // ignored. On the fragment's posted runnable, type 190 first opens the panel so a
        // presenter exists, then the presenter receives the message.
        for (final MsgEntity entity : messages) {
            if ((entity.msgtype == 190) || (entity.msgtype == 191) || (entity.msgtype == 193)) {
                this.chatFragment.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (entity.msgtype == 190) {
                            KuQunTopMenuDelegate.this.toggleGuessPanel(true);
                        }
                        if (KuQunTopMenuDelegate.this.guessPresenter != null) {
                            KuQunTopMenuDelegate.this.guessPresenter.onMessage(entity);
                        }
                    }
                });
                return;
            }
        }
    }

    public ImageView getHeadImageView() {
        return this.headImageView;
    }

    public boolean isPkShowing() {
        // Showing requires an attached view and the controller's showing flag; isPkVisible below
        // instead requires the view to be VISIBLE.
        if ((this.pkController.getPkView() == null) || (this.guessContainer.indexOfChild(this.pkController.getPkView()) == -1)) {
            return false;
        }
        return this.pkController.isPkShowing();
    }

    public boolean isPkVisible() {
        return (this.pkController.getPkView() != null) && (this.guessContainer.indexOfChild(this.pkController.getPkView()) != -1) &&
                (this.pkController.getPkView().getVisibility() == View.VISIBLE);
    }

    public void setPkMode(boolean isPkMode, boolean reset) {
        // Entering closes the guess panel first, then inserts the pk view at index 0, behind other
        // children. Its visible flag stays off while the fragment animates; the song panel is
        // hidden, link live paused, the top bar hidden and the screen refreshed.
        if (isPkMode) {
            toggleGuessPanel(false);
            this.pkController.ensurePkView();
            KuqunPKView view = this.pkController.getPkView();
            if (this.guessContainer.indexOfChild(view) == -1) {
                this.guessContainer.addView(view, 0);
            }
            this.pkController.setPkVisibleFlag(!this.chatFragment.isAnimating);
            this.pkController.updatePkVisibility();
            this.playBarContainer.hideSongPanelIfShown();
            this.chatFragment.linkLiveDelegate.setLinkPaused(true);
            this.chatFragment.hideTopBarForGuess();
            this.chatFragment.refreshScreen(!isPkShowing());

        } else {
            // Leaving does nothing unless the view is attached. It clears the flag, sets the pk
            // state, removes the view, hides and resumes link live, refreshes the layout outside
            // live or page, refreshes the screen, and with reset refreshes the pk state.
            KuqunPKView view = this.pkController.getPkView();
            if ((view == null) || (this.guessContainer.indexOfChild(view) == -1)) {
                return;
            }
            this.pkController.setPkVisibleFlag(false);
            this.pkController.setPkState(true);
            this.guessContainer.removeView(view);
            this.chatFragment.hideLinkPanel();
            this.chatFragment.linkLiveDelegate.setLinkPaused(false);
            if (!GroupStatusManager.getInstance().isLiveOrPage()) {
                this.chatFragment.refreshLayout(false);
            }
            this.chatFragment.refreshScreen(true);
            if (reset) {
                this.pkController.refreshPkState();
            }
        }
    }

    /**
     * While collapsed the top bar keeps its title row only: the rank list is hidden until the bar
     * is expanded again.
     */
    public void setCollapsed(boolean collapsed) {
        if (this.rankContainer != null) {
            this.rankContainer.setVisibility(collapsed ? View.GONE : View.VISIBLE);
        }
    }

    /** The top bar's own layout; null before the views are looked up. */
    public View getContentView() {
        return this.topLayout;
    }

    public int getRankContainerBottom() {
        // Bottom edge in the parent's coordinates; 0 when the container is missing.
        if (this.rankContainer != null) {
            return this.rankContainer.getHeight() + this.rankContainer.getTop();
        }
        return 0;
    }

    public void showEmotion(KuqunMsgEntityForUI emotion) {
        if (emotion == null) {
            return;
        }
        // Only a nonzero uid matching the anchor shows an emotion; showAiSound below uses the same
        // rule.
        if ((emotion.uid != 0L) &&
                (emotion.uid == GroupStatusManager.getInstance().getAnchorId())) {
            EmotionImageHelper.loadEmotion(this.emotionView, emotion);
        }
    }

    public void showAiSound(KuqunAiSoundChangeSyncEntity entity) {
        if (entity == null) {
            return;
        }
        if ((entity.uid != 0L) &&
                (entity.uid == GroupStatusManager.getInstance().getAnchorId())) {
            AiSoundViewHelper.updateAnimation(this.aiSoundView, entity);
        }
    }

    boolean handlePkEvent(int event, RoomJumpEvent extra) {
        // Returns the controller's answer for the event.
        return this.pkController.confirmExit(event, extra);
    }

    void reportKickedFromMatch() {
        if (this.pkController != null) {
            this.pkController.reportKickedFromMatch();
        }
    }

    void handlePkMessage(MsgEntity msg) {
        this.pkController.onChatMessage(msg);
    }

    void setHeadlineDisplay(boolean visible) {
        this.playBarContainer.setPanelEnabled(visible);
    }

    void refreshOfficialChannelLayout() {
        boolean officialChannel = YSChannelManager.OfficialChannelChecker.isEnabled();
        String url = YSChannelManager.OfficialChannelChecker.getPictureUrl();
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.topLayout.getLayoutParams();
        // With an official channel and a picture url, the icon loads and a Runnable restores the
        // default layout whenever the loader runs it. The icon is shown, the rank entry hidden,
        // the rank icon and avatar shown, the background cleared, and the left margin taken from
        // LevelStyleHelper.
        if ((officialChannel) && (!TextUtils.isEmpty(url))) {
            AdapterManager.getInstance().getAppMediaAdapter().loadImageForFragment(this.chatFragment, this.djModeIcon, url, null, new Runnable() {
                @Override
                public void run() {
                    KuQunTopMenuDelegate.this.resetLayoutParams(layoutParams);
                    KuQunTopMenuDelegate.this.topLayout.setLayoutParams(layoutParams);
                }
            });
            this.djModeIcon.setVisibility(View.VISIBLE);
            LevelStyleHelper.hideViews(new View[]{this.rankEntry});
            LevelStyleHelper.showViews(new View[]{this.rankIconView, this.headImageView});

            LevelStyleHelper.setBackgroundColor(this.topLayout, 0);
            layoutParams.leftMargin = LevelStyleHelper.getAvatarMargin();
        } else {
            resetLayoutParams(layoutParams);
        }
        this.topLayout.setLayoutParams(layoutParams);
        // Outside the official channel the pk toggle shows; inside it is hidden and the rank label
        // gets a fixed text.
        this.pkToggle.setVisibility(officialChannel ? View.GONE : View.VISIBLE);
        if (officialChannel) {
            this.rankCountView.setText(KuqunUtils.isHotRankEnabled() ? "热力榜" : "在线榜");
        }
    }

    private void resetLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
        // Default layout: icon hidden, entry, icon and avatar shown, radius 16 and a 10 dp left
        // margin. The counter is redrawn because its string depends on official mode. Callers must
        // apply the params to topLayout afterwards.
        this.djModeIcon.setVisibility(View.GONE);
        LevelStyleHelper.showViews(new View[]{this.rankEntry, this.rankIconView, this.headImageView});
        LevelStyleHelper.setRadius(this.topLayout, 16.0F);

        layoutParams.leftMargin = DisplayUtils.dpToPxGlobal(10.0F);
        updateMemberCounter();
    }

    private void applyIconMargins() {
        // Rounds the rank button and the song toggle to radius 15.
        LevelStyleHelper.setRadius(this.rankButton, 15.0F);
        LevelStyleHelper.setRadius(this.songToggle, 15.0F);
    }

    KuQunTopMenuDelegate(KuQunChatFragment fragment, View root, boolean isPortrait) {
        // The order matters. The views are looked up before initRankHeadViews needs
        // rankListContainer, and the handler exists before any member update. hostMode is set
        // before refreshTopBar, whose fetch uses it. A failed bus registration is only logged.
        this.chatFragment = fragment;
        this.chatPresenter = new MembersLoader(this);
        this.pkController = new KuqunPkController(this.chatFragment, root);
        this.headlineController = new KuqunHeadlineDelegate(this.chatFragment, root);
        this.subscriptionHolder = SubscriptionManager.getInstance();
        try {
            BusRegistry.register2(fragment.getActivity().getClassLoader(),
                    getClass().getName(), this);
        } catch (Exception e) {
            KgLog.logThrowable("musicapp kuqun", e);
        }
        this.rankContainer = ((ViewGroup) root.findViewById(R.id.livechat_menu_rank_container));
        this.topLayout = root.findViewById(R.id.livechat_top_layout);
        this.rankEntry = root.findViewById(R.id.livechat_fav_nologin);
        this.rankIconView = root.findViewById(R.id.livechat_menu_rank_pk);
        this.headImageView = ((ImageView) root.findViewById(R.id.livechat_avatar));
        this.emotionView = ((ImageView) root.findViewById(R.id.livechat_emotion));
        this.aiSoundView = ((ImageView) root.findViewById(R.id.livechat_ai_sound));
        this.djModeMask = ((ImageView) root.findViewById(R.id.livechat_dj_mode_mask));
        this.liveCoverView = ((ImageView) root.findViewById(R.id.livechat_fav_music));
        this.titleView = ((TextView) root.findViewById(R.id.livechat_title));
        this.memberCountView = ((TextView) root.findViewById(R.id.livechat_member_count));
        this.memberCountBadge = ((TextView) root.findViewById(R.id.livechat_member_count_badge));

        this.toggleView = root.findViewById(R.id.livechat_dj_mode_toggle);
        this.rankButton = root.findViewById(R.id.livechat_menu_rank_hot);
        this.rankCountView = ((TextView) root.findViewById(R.id.livechat_menu_rank_hot_count));
        this.rankListContainer = ((LinearLayout) root.findViewById(R.id.livechat_small_members_container));
        initRankHeadViews();
        this.rankComparator = RankComparators.createRankComparator();
        this.uiHandler = new RankRefreshHandler(this);
        final TopMenuClickListener listener = new TopMenuClickListener(this);
        this.rankEntry.setOnClickListener(listener);
        this.headImageView.setOnClickListener(listener);
        this.rankButton.setOnClickListener(listener);
        root.findViewById(R.id.livechat_top_menu_gift_rank).setOnClickListener(listener);
        this.headImageView.setOnLongClickListener(this);
        LevelStyleHelper.setRadius(this.topLayout, 16.0F);
        this.playerHelper = new KuqunGlobalTipHelper(this.chatFragment, root, listener);
        // Measured once from the screen width at construction; setHeadlineEnabled picks between
        // these values later.
        this.maxWidthValues[0] = ((this.chatFragment.getHostContext().getResources().getDisplayMetrics()).widthPixels
                - DisplayUtils.dpToPx(this.chatFragment.getHostContext(), 304.0F));
        this.maxWidthValues[1] = (this.maxWidthValues[0] + DisplayUtils.dpToPx(this.chatFragment.getHostContext(), 32.0F));
        this.titleView.setMaxWidth(this.maxWidthValues[0]);
        this.rightMarginValues[0] = DisplayUtils.dpToPx(this.chatFragment.getHostContext(), 5.0F);
        this.rightMarginValues[1] = DisplayUtils.dpToPx(this.chatFragment.getHostContext(), 9.0F);
        this.rankEntryParams = ((LinearLayout.LayoutParams) this.rankEntry.getLayoutParams());
        this.playBarContainer = new KuqunPlayBarContainer(this.chatFragment, root, this.chatFragment.getHostContext());
        // The play bar gets the same shared click listener as the top bar views.
        this.playBarContainer.init(listener);
        this.lyricToggle = root.findViewById(R.id.livechat_live_header_playbar_lyric_mode);
        this.songToggle = root.findViewById(R.id.livechat_live_header_playbar_listentogether);
        this.songToggle.setOnClickListener(listener);
        this.bannerToggle = root.findViewById(R.id.livechat_live_header_btn_banner);
        this.pkToggle = root.findViewById(R.id.livechat_pk_control_open);
        this.djModeIcon = ((ImageView) root.findViewById(R.id.livechat_dj_mode_icon));
        this.guessContainer = ((FrameLayout) root.findViewById(R.id.livechat_guess_container));
        this.hostMode = isPortrait;
        refreshTopBar(false);
        applyIconMargins();
    }

    void updateHeaderViews() {
        // The title is set only when group info exists.
        if (GroupStatusManager.getInstance().getGroupInfo() != null) {
            setTitleText(GroupStatusManager.getInstance().getGroupInfo().getName());
        }
    }

    void updateExtraViews() {
    }

}
