/*
 * Builds the song-queue panel of a group chat: host play controls, a volume bar, and a list that
 * shows either the host's playlist or the requested-song queue. loadData picks the mode from
 * KuqunSongManager and fills the adapter directly from cached songs, or asks the lazily created
 * presenter for pages that come back through onSongListLoaded. Every adapter refill goes through
 * setSongList or setSongArray and then updateListState, which toggles list versus empty page and
 * redraws the title and action buttons. Clicks dispatch by view id. EventBus-style handlers redraw
 * rows, play state and favourite flags. destroy drops the adapter and presenter subscription.
 */
package com.zaltatro.android.kuqun.playlist.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.Flags;
import com.zaltatro.android.kuqun.kuqunMembers.event.TimedValue;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.KtvControlHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.song.event.PlayStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongPauseEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongHelper;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.bean.SongQueue;
import com.zaltatro.android.kuqun.playlist.adapter.CompactPlaylistMusicAdapter;
import com.zaltatro.android.kuqun.playlist.bean.PlaylistState;
import com.zaltatro.android.kuqun.playlist.event.QueueReloadEvent;
import com.zaltatro.android.kuqun.playlist.bean.QueueUpdateEvent;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.android.kuqun.playlist.presenter.IQueuePresenter;
import com.zaltatro.android.kuqun.playlist.presenter.PlaylistPresenter;
import com.zaltatro.android.kuqun.songlist.KuQunSonglistFragment;
import com.zaltatro.android.kuqun.songlist.protocol.SongEditProtocol;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Song queue panel: play controls plus the host's playlist or the requested-song queue.
 */
public class NewQueueLayout extends KqSongPlayLayout implements SongQueueView {

    /**
     * playMode starts at 0 until loadData runs, so isPlaylistMode() is false before that and
     * page results are ignored.
     */
    private int playMode;     // 1: playlist mode, 2: DJ mode

    /**
     * Both icons are loaded once in bindView so that updatePlayButton only has to swap between
     * them.
     */
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    private TextView titleText;
    /**
     * Takes the list's place whenever the adapter has no rows; it starts in the loading state
     * until updateListState or a failure result replaces that.
     */
    private KuqunCommonPageView emptyPageView;
    /**
     * Range 0 to 100; user drags set the volume through KtvControlHelper rather than seeking in
     * the song.
     */
    private KGSeekBar progressSeekBar;
    /**
     * Its visibility is decided only by updateControlVisibility, on loadData and on every onShow.
     */
    private View hostControlView;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private KuqunTransTextView chooseButton;
    private KuqunTransTextView sendButton;
    /**
     * Its Integer tag (2 or 1, set in updateTitleAndButtons) picks which action onClick runs for
     * it.
     */
    private KuqunTransTextView addSongButton;
    /**
     * Inner view of the list footer, shown only while a follow-up playlist page is being
     * requested.
     */
    private View footerView;
    /**
     * Set to null by destroy, which is why most callers check it for null first.
     */
    protected CompactPlaylistMusicAdapter adapter;
    /**
     * Created on demand by getPresenter; code that reads this field directly must call
     * getPresenter first.
     */
    private IQueuePresenter presenter;
    /**
     * Used only as the denominator in the requested-queue title, e.g. 3 rows gives "(3/10)".
     */
    private final int maxQueueSize = 10;

    /**
     * Written by onStateChanged and by the Flags event; for a non-host it sets the add button's
     * active alpha.
     */
    private boolean canManage;

    /**
     * Shown or hidden only through showEditButton.
     */
    private View toolbarView;

    public NewQueueLayout(Context context) {
        super(context);
    }

    public NewQueueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewQueueLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
    }

    @Override
    public View createView(Context context) {
        // Inflated with no parent; the base class receives the returned root and hands it back to
        // bindView.
        return LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.fK, null);
    }

    @Override
    public void bindView(Context context, View rootView) {
        // Binding order matters: the three buttons and the seek bar must be found before
        // updateColors runs, and listView must exist before the adapter and the scroll listener
        // are attached.
        titleText = (TextView) rootView.findViewById(KuqunResources.IdRes.Pj);
        sendButton = (KuqunTransTextView) rootView.findViewById(KuqunResources.IdRes.Pi);
        chooseButton = (KuqunTransTextView) rootView.findViewById(KuqunResources.IdRes.Ph);
        hostControlView = rootView.findViewById(KuqunResources.IdRes.Pd);

        playPauseButton = (ImageView) rootView.findViewById(KuqunResources.IdRes.hd);
        playPauseButton.setOnClickListener(this);
        playDrawable = getContext().getResources().getDrawable(KuqunResources.DrawableRes.cY);
        pauseDrawable = getContext().getResources().getDrawable(KuqunResources.DrawableRes.cZ);

        nextButton = (ImageView) rootView.findViewById(KuqunResources.IdRes.hc);
        nextButton.setOnClickListener(this);

        chooseButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        progressSeekBar = (KGSeekBar) rootView.findViewById(KuqunResources.IdRes.SZ);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // With max 100, the default volume is shown as a percentage of the bar.
        progressSeekBar.setMax(100);
        progressSeekBar.setProgress(KtvControlHelper.Companion.getDefaultVolume());

        toolbarView = rootView.findViewById(KuqunResources.IdRes.Ln);

        addSongButton = (KuqunTransTextView) rootView.findViewById(KuqunResources.IdRes.gw);
        addSongButton.setOnClickListener(this);

        // updateColors checks the buttons for null but not progressSeekBar, so it has to run after
        // that bar is bound.
        updateColors();

        emptyPageView = (KuqunCommonPageView) rootView.findViewById(KuqunResources.IdRes.rv);
        listView = (ListView) rootView.findViewById(android.R.id.list);

        // Starts from the service's current playing list; loadData later replaces this data for
        // the chosen mode.
        adapter = new CompactPlaylistMusicAdapter(getContext(), PlaybackServiceUtil.getPlayingList(), player, this);
        adapter.setGroupId(getSourceType());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        emptyPageView.setRetryListener(this);
        // The failure view offers no retry button, although the retry listener is still
        // registered.
        emptyPageView.getFailureView().setRetryEnabled(false);
        emptyPageView.getFailureView().setMessageSize(14);
        emptyPageView.setTextSize(14);
        final int pageBgColor = getContext().getResources().getColor(KuqunResources.ColorIds.bk);
        emptyPageView.setFailureViewColor(pageBgColor);
        emptyPageView.setTextColor(pageBgColor);
        emptyPageView.setLoadingTextColor(pageBgColor);
        emptyPageView.showLoading();
        emptyPageView.setEmptyText("\u5f53\u524d\u6682\u65e0\u672c\u573a\u6b4c\u66f2\uff0c\u53bb\u8bf7\u4e3b\u64ad\u6dfb\u52a0\u5427\uff5e");

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("QueueLayout", "onScroll --- firstVisibleItem = " + firstVisibleItem + ", visibleItemCount = "
                            + visibleItemCount + ", totalItemCount = " + totalItemCount);
                }
                // Load the next page of the playlist when the list is scrolled near its end
                if (isPlaylistMode() && firstVisibleItem + visibleItemCount > totalItemCount - 2) {
                    // Called only so that the presenter exists; the guard below then reads the
                    // field. Worked check: with 20 rows, 13 first visible and 8 visible gives 21 >
                    // 18, so the next page loads; starting at 10 gives 18 > 18, which is false.
                    getPresenter();
                    if (presenter != null && !presenter.isLoading() && !presenter.isAtEnd()
                            && NetMusicNetworkChecker.isNetworkAvailable(getContext())) {
                        // The footer is shown before the request; updateListState or a failed
                        // result hides it again.
                        setFooterVisible(true);
                        // Pages of 20; false marks a follow-up load, while loadData passes
                        // true for the first load.
                        presenter.loadPlaylist(getSourceId(), 20, false);
                    }
                }
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View footerRootView = inflater.inflate(KuqunResources.LayoutRes.gv, null);

        footerView = footerRootView.findViewById(KuqunResources.IdRes.UA);
        TextView footerTextView = (TextView) footerRootView.findViewById(KuqunResources.IdRes.UB);
        footerTextView.setTextColor(getResources().getColor(KuqunResources.ColorIds.bk));

        // The footer stays hidden until a scroll near the end starts a page load.
        setFooterVisible(false);

        // The footer is added as not selectable, so taps on it never reach onItemClick. The count
        // check keeps a second bind from adding it twice.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerRootView, null, false);
        }

        // 1 stands for playing and 2 for not playing, matching updatePlayButton, which treats only
        // 1 as playing.
        int status = PlaybackServiceUtil.isPlaying() ? 1 : 2;
        updatePlayButton(status);
    }

    /**
     * Only drags by the user act. In anchor-console mode, when live for self or in mode one, the
     * same progress is also sent as both values to refreshLinkStatus, but only while the group is
     * enabled or live is running. Volume is applied on every user change.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (fromUser) {
                if (KuqunUtils.isAnchorConsoleEnabled() && (YSChannelManager.INSTANCE.isLiveForSelf() || GroupStatusManager.getInstance().isModeOne())) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("torahlog AnchorConsoleDialog", "onProgressChanged --- \u9891\u9053\u623f\u4e3b\u64ad:" + YSChannelManager.INSTANCE.isLiveForSelf()
                                + " or \u5728\u63a8\u6b4c:" + GroupStatusManager.getInstance().isModeOne() + ", progress = " + progress);
                    }
                    if (GroupStatusManager.getInstance().isEnabled() || PlayerCommander.isLiveRunning()) {
                        ManageLiveHelper.refreshLinkStatus(progress, progress, true);
                    }
                }

                KtvControlHelper.Companion.applyVolume(progress, true);
                AcrossBattleManager.INSTANCE.markBattleStartedIfHost();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sent once per drag when the finger lifts, not once per progress step.
            BiTraceSender.sendBiEvent(StatisticsKeys.QUEUE_SEEK_PROGRESS);
        }
    };

    @Override
    public void onPositionChanged(int position) {
        setSelectedPosition(position);
        if (adapter != null) {
            adapter.setGroupId(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after every adapter refill. It always hides the footer because any new data ends a
     * pending page load; with no adapter or zero rows it shows the empty page instead of the list.
     */
    public void updateListState() {
        updateTitleAndButtons();

        if (adapter != null && adapter.getCount() > 0) {
            listView.setVisibility(VISIBLE);
            emptyPageView.setVisibility(GONE);
        } else {
            listView.setVisibility(GONE);
            emptyPageView.showEmptyWithoutImage();
        }
        setFooterVisible(false);
        requestLayout();
    }

    @Override
    public void updateColors() {
        // The theme background is the active colour and ColorIds.bf the disabled one. All three
        // buttons get the same 11 dp rounded gradient built from these two colours with a 0.5
        // factor.
        progressSeekBar.setProgressColor(KuQunThemeColors.getBackgroundColor(getContext()));

        int cornerRadius = SystemUtils.dpToPx(11f);
        int backgroundColorActive = KuQunThemeColors.getBackgroundColor(getContext());
        int backgroundColorDisable = getContext().getResources().getColor(KuqunResources.ColorIds.bf);
        if (addSongButton != null) {
            addSongButton.applyStyleColor(KuqunResources.ColorIds.ag);
            LevelStyleHelper.setBackgroundCompat(addSongButton, LevelStyleHelper.createGradientDrawable(
                    backgroundColorDisable, cornerRadius, backgroundColorActive, 0.5f));
        }
        if (chooseButton != null) {
            chooseButton.applyStyleColor(KuqunResources.ColorIds.ag);
            LevelStyleHelper.setBackgroundCompat(chooseButton, LevelStyleHelper.createGradientDrawable(
                    backgroundColorDisable, cornerRadius, backgroundColorActive, 0.5f));
        }
        if (sendButton != null) {
            sendButton.applyStyleColor(KuqunResources.ColorIds.ag);
            LevelStyleHelper.setBackgroundCompat(sendButton, LevelStyleHelper.createGradientDrawable(
                    backgroundColorDisable, cornerRadius, backgroundColorActive, 0.5f));
        }
    }

    /**
     * Shows the host playback controls to the live host, or to a manager when not live.
     */
    public void updateControlVisibility() {
        if (YSChannelManager.INSTANCE.isLiveForSelf() || GroupStatusManager.getInstance().isModeOne()) {
            hostControlView.setVisibility(VISIBLE);
        } else {
            // When neither live for self nor in mode one, managers see the controls only while the
            // group is not live; everyone else never sees them.
            if (KuQunRoles.isManager(getSourceType()) && GroupStatusManager.getInstance().isNotLive()) {
                hostControlView.setVisibility(VISIBLE);
            } else {
                hostControlView.setVisibility(GONE);
            }
        }
    }

    /**
     * The pause icon shows only when status is 1 and the service is actually playing. For example,
     * status 1 while the service has stopped still shows the play icon. The content description
     * follows the same result.
     */
    public void updatePlayButton(int status) {
        boolean result = status == 1;
        result &= PlaybackServiceUtil.isPlaying();
        Drawable drawable = result ? pauseDrawable : playDrawable;
        playPauseButton.setImageDrawable(drawable);
        playPauseButton.setContentDescription(result ? "\u6682\u505c" : "\u64ad\u653e");
    }

    @Override
    public void loadData() {
        updateControlVisibility();

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("QueueLayout", "loadData --- isKuqunDJMode = " + KuqunSongManager.getInstance().isDjMode());
        }

        // DJ mode takes the song manager's array synchronously; no page requests are made in this
        // mode.
        if (KuqunSongManager.getInstance().isDjMode()) {
            playMode = 2;
            KGMusicFavWrapper[] mWrapperArray = KuqunSongManager.getInstance().getWrapperArray();
            setSongArray(mWrapperArray, 0);
        } else {
            playMode = 1;
            List<KGMusicFavWrapper> list = KuqunSongManager.getInstance().getAllWrappers();
            // Cached wrappers are shown at once. Otherwise the list is cleared and the first page
            // of 20 is requested.
            if (ListUtils.isNotEmpty(list)) {
                setSongList(list, 0);
            } else {
                if (adapter != null) {
                    adapter.clearData();
                }
                setSongList(null, 0);
                // Must come after setSongList(null): that call reaches updateListState, which
                // shows the empty page, and this line replaces it with loading until the first
                // page arrives.
                emptyPageView.showLoadingView();
                getPresenter().loadPlaylist(sourceId, 20, true);
            }
        }
    }

    @Override
    public void onBroadcast(Intent intent) {
        // The tag extra carries a song hash, matched against row hashes in updateFavState. A
        // missing flag extra defaults to true.
        if ("fxapp.android.intent.action.cloudmusic.success".equals(intent.getAction())) {
            String tag = intent.getStringExtra("fxapp.android.intent.action.cloudmusic.success.tag");
            boolean flag = intent.getBooleanExtra("fxapp.android.intent.action.cloudmusic.success.flag", true);
            updateFavState(tag, flag);
        }
    }

    public void reloadFavorites() {
        // Hands the current rows to the presenter's cacheSongs; an empty or null list sends
        // nothing.
        ArrayList<KGMusicFavWrapper> list = adapter.getDataList();
        if (!ListUtils.isNotEmpty(list)) {
            return;
        }
        getPresenter().cacheSongs(list);
    }

    @Override
    public void onStateChanged(boolean canManage) {
        this.canManage = canManage;
    }

    @Override
    public void onSongListLoaded(List<KGMusicFavWrapper> list, boolean success) {
        // Results are dropped in DJ mode and before loadData has set a mode.
        if (!isPlaylistMode()) {
            return;
        }
        // A null list with success true shows the failure page. A null list with success false
        // shows a toast and hides the footer, leaving any rows already shown.
        if (list == null) {
            if (success) {
                emptyPageView.showFailure();
            } else {
                KuqunUtils.showMessage("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                setFooterVisible(false);
            }
        } else {
            // Each non-null result replaces the adapter contents rather than appending to them,
            // and the selection resets to 0.
            setSongList(list, 0);
        }
    }

    @Override
    public void onDeleteSongResult(SongEditProtocol.EditResult result, boolean success, SongQueue queueInfo) {
        // The fragment's state is refreshed first, whatever the outcome, even when the adapter is
        // already gone.
        chatFragment.refreshState();

        if (adapter == null) {
            return;
        }
        // Status 1 counts as done: rows are replaced only when success is true, but the same toast
        // shows either way. Error code 6 with a message shows the server text; anything else,
        // including a null result, shows the generic failure toast.
        if (result != null && result.status == 1) {
            if (success) {
                // queueInfo is dereferenced only on this path, where success is true.
                adapter.setData(queueInfo.songList);
                adapter.notifyDataSetChanged();
            }
            ToastUtils.showMessage(context, "\u5220\u9664\u6210\u529f");
        } else if (result != null && result.errorCode == 6 && !TextUtils.isEmpty(result.errorMessage)) {
            ToastUtils.showMessage(context, result.errorMessage);
        } else {
            ToastUtils.showMessage(context, "\u5220\u9664\u5931\u8d25");
        }
        // Recomputes the title count and the empty page after the deletion.
        updateListState();
    }

    @Override
    public void onSetTopResult(SongEditProtocol.EditResult result) {
        // Uses the same status, error-code-6 and fallback rules as onDeleteSongResult, but shows
        // its messages through the chat fragment and leaves the rows unchanged.
        chatFragment.refreshState();

        if (result != null && result.status == 1) {
            chatFragment.showMessage("\u7f6e\u9876\u6210\u529f");
        } else if (result != null && result.errorCode == 6 && !TextUtils.isEmpty(result.errorMessage)) {
            chatFragment.showMessage(result.errorMessage);
        } else {
            chatFragment.showMessage("\u6682\u65e0\u6cd5\u7f6e\u9876\uff0c\u8bf7\u91cd\u8bd5");
        }
    }

    @Override
    public void notifySongChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Throttles the view, then reports stats by id before dispatching, so a stat is sent even
        // when the action below returns early.
        ClickUtils.throttleClick(view, 500L);
        reportClickStat(view.getId());
        int id = view.getId();
        if (id == KuqunResources.IdRes.Pq) {
            // Row buttons carry the row position as an Integer tag.
            deleteSong((Integer) view.getTag());
        } else if (id == KuqunResources.IdRes.Pr) {
            favoriteSong((Integer) view.getTag());
        } else if (id == KuqunResources.IdRes.Ps) {
            topSong((Integer) view.getTag());
        } else if (id == KuqunResources.IdRes.hd) {
            // While the mic is on, play/pause is ignored unless the user is live for self or in
            // mode one.
            if (chatFragment.isMicOn() && !YSChannelManager.INSTANCE.isLiveForSelf() && !GroupStatusManager.getInstance().isModeOne()) {
                return;
            }
            BiTraceSender.sendBiEvent(StatisticsKeys.QUEUE_PLAY_PAUSE);
            // The network is required only when starting playback (queue ready and not playing);
            // pausing works offline.
            if (PlaybackServiceUtil.isQueueReady() && !PlaybackServiceUtil.isPlaying()) {
                if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) {
                    return;
                }
            }
            // The toggle is sent only when the group info status is 1.
            if (chatFragment.getGroupInfo().getStatus() == 1) {
                chatFragment.togglePlay();
            }
        } else if (id == KuqunResources.IdRes.hc) {
            if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) {
                return;
            }
            boolean isMicOn = chatFragment.isMicOn();
            boolean mMicOnWithoutPermission = !isMicOn && KuQunRoles.isAdmin(getSourceType());
            boolean isOwnerOrAdmin = KuQunGroupMembersManager.getInstance().isAdminRole();
            boolean isAnchorAutoModeOne = GroupStatusManager.getInstance().isModeOne();

            // Any one grant is enough. Example: a user who is not a manager role, with the mic
            // off, but for whom KuQunRoles.isAdmin is true gets mMicOnWithoutPermission true and
            // may skip.
            boolean canStopSong = KuQunGroupMembersManager.getInstance().canManageRole(getSourceType());
            canStopSong |= mMicOnWithoutPermission || isOwnerOrAdmin || isAnchorAutoModeOne;
            if (!canStopSong) {
                chatFragment.showToastRes(KuqunResources.StringRes.ch);
                return;
            }

            // checkStopSong answers through a callback, possibly after the view is detached, so
            // both callbacks return early when detached.
            OrderSongHelper.INSTANCE.checkStopSong(chatFragment, new OrderSongHelper.StopSongCallback() {
                @Override
                public void onSuccess() {
                    if (detached) {
                        return;
                    }
                    BiTraceSender.sendBiEvent(StatisticsKeys.QUEUE_NEXT_SONG);

                    if (chatFragment.getGroupInfo().getStatus() == 1) {
                        // Owner/admin send the skip order to the group by id; others call playNext
                        // on the fragment. Both happen only when the group status is 1.
                        if (isOwnerOrAdmin) {
                            PlayerCommander.sendOrder38(GroupStatusManager.getInstance().getGroupId());
                        } else {
                            chatFragment.playNext();
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    if (detached) {
                        return;
                    }
                    KuqunUtils.showMessage(TextUtils.isEmpty(msg) ? "\u7ed3\u675f\u6f14\u5531\u5931\u8d25" : msg);
                }
            });

        } else if (id == KuqunResources.IdRes.uw) {
            loadData();
        } else if (id == KuqunResources.IdRes.UH) {
            loadData();
        } else if (id == KuqunResources.IdRes.gw) {
            // Tag 2 (non-host request mode) opens song request; tag 1 (requested queue) opens DJ
            // song selection. A refresh event is posted whatever the tag.
            Object obj = view.getTag();
            if (obj != null && obj instanceof Integer) {
                final int flag = (int) obj;
                if (flag == 2) {
                    onRequestSong();
                } else if (flag == 1) {
                    BiTraceSender.sendBiEvent(new IndexedEvent(getContext(), StatisticsKeys.QUEUE_ADD_SONG_BUTTON, "\u9009\u6b4c\u6253\u789f\u6309\u94ae"));
                    KuqunNavigationUtils.openSelectSongForDj(chatFragment, getSourceId(), getSourceType());
                }
            }
            EventBus.getDefault().post(new SongRefreshEvent());
        } else if (id == KuqunResources.IdRes.Pi) {
            KuQunRoles roles = KuQunGroupMembersManager.getInstance().getRoleInfo();
            KunQunChatGroupInfo info = GroupStatusManager.getInstance().getGroupInfo();
            // A refresh event is posted only when the settings page actually opened.
            boolean isSucess = KuqunNavigationUtils.openMemberSettings(chatFragment, info, roles);
            if (isSucess) {
                EventBus.getDefault().post(new SongRefreshEvent());
            }
        } else if (id == KuqunResources.IdRes.Ph) {
            // Network is checked against the host context before opening DJ song selection.
            if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostContext())) {
                return;
            }
            KuqunNavigationUtils.openSelectSongForDj(chatFragment, getSourceId(), getSourceType());
            EventBus.getDefault().post(new SongRefreshEvent());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderSongHelper.INSTANCE.checkStopSong(chatFragment, new OrderSongHelper.StopSongCallback() {
            @Override
            public void onSuccess() {
                if (detached) {
                    return;
                }
                onSongClicked(parent, view, position, id);
            }

            @Override
            public void onError(String msg) {
                if (detached) {
                    return;
                }
                KuqunUtils.showMessage(TextUtils.isEmpty(msg) ? "\u7ed3\u675f\u6f14\u5531\u5931\u8d25" : msg);
            }
        });
    }

    private void onSongClicked(final AdapterView<?> parent, final View view, int position, long id) {
        // Row 0 never acts, nor does a tap on an empty or released adapter.
        if (adapter == null || !ListUtils.isNotEmpty(adapter.getDataList()) || position == 0) {
            return;
        }

        // Only managers go further. Owner and admin taps are recorded separately before the
        // operation gate below.
        if (!KuQunRoles.isManager(getSourceType())) {
            return;
        }

        if (KuQunRoles.isOwner(getSourceType())) {
            int groupId = getSourceId();
            BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.QUEUE_SWITCH_SONG_OWNER)
                    .setEventLabel("\u6253\u789f\u961f\u5217-\u70b9\u6b4c\u540d\u5207\u6b4c-\u7fa4\u4e3b")
                    .setGroupId(String.valueOf(groupId)));
        } else if (KuQunRoles.isAdmin(getSourceType())) {
            int groupId = getSourceId();
            BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.QUEUE_SWITCH_SONG_ADMIN)
                    .setEventLabel("\u6253\u789f\u961f\u5217-\u70b9\u6b4c\u540d\u5207\u6b4c-\u7ba1\u7406\u5458")
                    .setGroupId(String.valueOf(groupId)));
        }

        if (!KuqunUtils.isOperationAllowed()) {
            return;
        }
        final KGMusicFavWrapper wrapper = adapter.getItem(position);
        // Playlist mode checks canPlaySong and needs a non-empty hash. Tapping the song already
        // playing does nothing (same hash "abc" as the current music returns early). DJ mode
        // instead asks the presenter to play with the session id.
        if (isPlaylistMode()) {
            if (!KuQunSonglistFragment.canPlaySong(getSourceType(), getSourceId(), wrapper)) {
                return;
            }
        }
        if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) {
            return;
        }

        if (isPlaylistMode()) {
            if (TextUtils.isEmpty(wrapper.getHashValue())) {
                return;
            }
            KGMusic music = PlaybackServiceUtil.getCurrentMusic();
            if (music != null) {
                String currentHash = music.getHashValue();
                if (!TextUtils.isEmpty(currentHash) && currentHash.equals(wrapper.getHashValue())) {
                    return;
                }
            }
            PlaybackServiceUtil.playByHash(getSourceId(), wrapper.getHashValue(), null);
        } else {
            getPresenter().requestPlay(wrapper, getSourceId(), getSessionId());
        }
    }

    @Override
    protected void onRequestSong() {
        // The base request runs first, then the request stat is sent.
        super.onRequestSong();
        BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.REQUEST_SONG).setEventLabel("\u6211\u8981\u70b9\u6b4c"));
    }

    private IQueuePresenter getPresenter() {
        // Lazy creation ties the presenter to this view and the chat fragment; destroy
        // unsubscribes it only if it was created.
        if (presenter == null) {
            presenter = new PlaylistPresenter(this, chatFragment);
        }
        return presenter;
    }

    private boolean isPlaylistMode() {
        return playMode == 1;
    }

    private boolean isHost() {
        // Host here means any manager role from KuQunRoles.
        return KuQunRoles.isManager(getSourceType());
    }

    /** Shows the queue's edit bar (true) or hides it; the song dialog shows it to those who may edit. */
    public void showEditButton(boolean editable) {
        toolbarView.setVisibility(editable ? VISIBLE : GONE);
    }

    /**
     * true hides send, choose and add; false shows all three.
     */
    private void setActionMode(boolean isDarkMode) {
        if (isDarkMode) {
            LevelStyleHelper.hideViews(new View[]{sendButton, chooseButton});
            addSongButton.setVisibility(GONE);
        } else {
            LevelStyleHelper.showViews(new View[]{sendButton, chooseButton});
            addSongButton.setVisibility(VISIBLE);
        }
    }

    /**
     * The requested-queue title counts adapter rows, e.g. 3 rows gives "(3/10)". Buttons: a
     * non-host without self group status gets request mode (tag 2, alpha from canManage). In
     * playlist mode a host gets all buttons hidden, while others get all of them shown. In the
     * requested queue the add button is enabled with tag 1.
     */
    private void updateTitleAndButtons() {
        if (isPlaylistMode()) {
            titleText.setText("\u6b63\u5728\u64ad\u653e\uff1a\u4e3b\u64ad\u6240\u9009\u66f2\u5e93");
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append("\u6b63\u5728\u64ad\u653e\uff1a\u70b9\u6b4c\u5217\u8868 (");
            int count = adapter != null ? adapter.getCount() : 0;
            builder.append(count).append("/").append(this.maxQueueSize).append(")");
            titleText.setText(builder);
        }

        if (!isHost() && !YSChannelManager.INSTANCE.isSelfGroupStatusEnabled()) {
            setActionMode(false);
            addSongButton.setText("\u70b9\u6b4c");
            addSongButton.setTag(2);
            addSongButton.setAlphaActive(canManage);
        } else if (isPlaylistMode()) {
            if (isHost()) {
                setActionMode(true);
            } else {
                LevelStyleHelper.showViews(new View[]{sendButton, addSongButton});
                chooseButton.setVisibility(VISIBLE);
            }
        } else {
            setActionMode(false);
            addSongButton.setAlphaActive(true);
            addSongButton.setEnabled(true);
            addSongButton.setText("\u6dfb\u52a0");
            addSongButton.setTag(1);
        }
    }

    private void setFooterVisible(boolean visible) {
        if (footerView != null) {
            footerView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Same steps as setSongList; the array is wrapped with Arrays.asList, a fixed-size view, and a
     * null array clears the rows.
     */
    private void setSongArray(KGMusicFavWrapper[] data, int position) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("QueueLayout", "setData --- data:" + (data != null ? data.length : null));
        }

        if (adapter != null) {
            // Playlist mode uses the adapter's simple row layout.
            adapter.setSimpleMode(isPlaylistMode());
            adapter.setData(data != null ? Arrays.asList(data) : null);
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
        updateListState();
    }

    private void setSongList(List<KGMusicFavWrapper> list, int position) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("QueueLayout", "setDataList --- data:" + (list != null ? list.size() : null));
        }
        if (adapter != null) {
            adapter.setSimpleMode(isPlaylistMode());
            adapter.setData(list);
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
        updateListState();
    }

    /**
     * Requires the operation gate and the network, sends the stat and closes the song menu, then
     * passes the tapped row's wrapper to the presenter.
     */
    private void deleteSong(int position) {
        if (!KuqunUtils.isOperationAllowed()) {
            return;
        }
        if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) {
            return;
        }
        BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.QUEUE_DELETE_SONG).setEventLabel("\u5220\u9664\u6253\u789f\u6b4c\u66f2"));
        chatFragment.closeSongMenu();

        getPresenter().refreshSongs(getSourceId(), adapter.getItem(position));
    }

    private void favoriteSong(int position) {
        // When this runtime check is true, favouriting is refused with a toast before any other
        // check.
        if (AppRuntime.isDorvatiaApp()) {
            KuqunFacade.showToast((Activity) null, (CharSequence) "\u6682\u4e0d\u652f\u6301\u8be5\u529f\u80fd");
            return;
        }
        if (adapter == null || !ListUtils.isNotEmpty(adapter.getDataList())) {
            return;
        }
        if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) {
            return;
        }
        // The bounds check keeps a stale row tag from reading past the current rows.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        KGMusicFavWrapper wrapper = adapter.getItem(position);
        // Only rows with music data are collected, with an initiator built from the fragment's
        // page path.
        if (wrapper != null && wrapper.kgMusic != null) {
            getPresenter().collectSong(wrapper,
                    Initiator.create(chatFragment.getPagePath()),
                    chatFragment.getSourcePath());
        }
    }

    private void topSong(int position) {
        // Needs the network and a positive source id. The tapped row and the currently selected
        // row are sent together to loadSongPair.
        if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostContext()) || getSourceId() <= 0) {
            return;
        }
        chatFragment.closeSongMenu();

        KGMusicFavWrapper wrapper1 = adapter.getItem(position);
        KGMusicFavWrapper wrapper2 = adapter.getItem(adapter.getSelectedPosition());
        getPresenter().loadSongPair(getSourceId(), wrapper1, wrapper2);
    }

    /**
     * Every row whose hash equals the tag gets the new flag, so duplicates all change. Rows
     * without music are skipped, and one redraw follows the loop.
     */
    private void updateFavState(String tag, boolean flag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        KGMusicFavWrapper[] wrapperList = adapter.getItems();
        if (wrapperList == null || wrapperList.length < 1) {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("torahlog HistoryLayout", "distributeBroadIntent --- wrapperList:\u7a7a");
            }
            return;
        }
        for (KGMusicFavWrapper aWrapperList : wrapperList) {
            if (aWrapperList != null && aWrapperList.kgMusic != null && aWrapperList.getHashValue().equals(tag)) {
                aWrapperList.isFav = flag;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(QueueUpdateEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(IntFlagEvent event) {
        if (event == null) {
            return;
        }
        // Only type 3 is handled: rows are redrawn and button colours reapplied; other types are
        // ignored.
        if (event.type == 3) {
            adapter.notifyDataSetChanged();
            updateColors();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PlayStateEvent event) {
        if (event == null) {
            return;
        }
        updatePlayButton(event.getPlayState());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SongPauseEvent event) {
        if (event == null) {
            return;
        }
        // A pause re-caches the current rows through reloadFavorites.
        reloadFavorites();
    }

    @SuppressWarnings("unused")
    public void onEvent(TimedValue event) {
        // EventBus calls onEvent on the posting thread, so the rows are swapped and notified on
        // the main thread.
        final KGMusicFavWrapper[] queueSongs = PlaybackServiceUtil.getQueueSongs();
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                adapter.setData(queueSongs != null ? Arrays.asList(queueSongs) : null);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Flags flags) {
        // canManage becomes true when the flags are visible or the group status is enabled; the
        // title and buttons are redrawn 100 ms later.
        this.canManage = flags.visible || YSChannelManager.INSTANCE.isGroupStatusEnabled();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTitleAndButtons();
            }
        }, 100L);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(QueueReloadEvent event) {
        if (event == null) {
            return;
        }
        // Only a clearing reload rebuilds the data; other reload events are ignored.
        if (event.clearQueue) {
            loadData();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PlaylistState event) {
        if (event == null) {
            return;
        }
        // Favourite updates also come this way: the playlist name field carries the song hash and
        // isClearQueue carries the favourite flag. Events with the DJ flag are skipped.
        boolean isDjModeFlag = event.isDjModeFlag();
        if (isDjModeFlag) {
            return;
        }
        String hash = event.getPlaylistName();
        boolean isFav = event.isClearQueue();
        updateFavState(hash, isFav);
    }

    @Override
    public void destroy() {
        sendButton.setOnClickListener(null);
        chooseButton.setOnClickListener(null);
        addSongButton.setOnClickListener(null);
        emptyPageView.setOnClickListener(null);
        adapter.setClickListener((View.OnClickListener) null);
        adapter = null;

        if (presenter != null) {
            presenter.unsubscribe();
        }

        super.destroy();
    }

    private void reportClickStat(int viewId) {
        // Delete and top are recorded separately for owner and admin, with other roles not
        // recorded; favourite is recorded for everyone. Any other id sends nothing.
        String groupId = String.valueOf(getSourceId());
        if (viewId == KuqunResources.IdRes.Pq) {
            if (KuQunRoles.isOwner(getSourceType())) {
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.QUEUE_DELETE_OWNER)
                        .setEventLabel("\u6253\u789f\u961f\u5217-\u5220\u9664-\u7fa4\u4e3b").setGroupId(groupId));
            } else if (KuQunRoles.isAdmin(getSourceType())) {
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.QUEUE_DELETE_ADMIN)
                        .setEventLabel("\u6253\u789f\u961f\u5217-\u5220\u9664-\u7ba1\u7406\u5458").setGroupId(groupId));
            }
        } else if (viewId == KuqunResources.IdRes.Pr) {
            BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.QUEUE_FAVORITE)
                    .setEventLabel("\u6253\u789f\u961f\u5217-\u6536\u85cf").setGroupId(groupId));
        } else if (viewId == KuqunResources.IdRes.Ps) {
            if (KuQunRoles.isOwner(getSourceType())) {
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.QUEUE_TOP_OWNER)
                        .setEventLabel("\u6253\u789f\u961f\u5217-\u7f6e\u9876-\u7fa4\u4e3b").setGroupId(groupId));
            } else if (KuQunRoles.isAdmin(getSourceType())) {
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.QUEUE_TOP_ADMIN)
                        .setEventLabel("\u6253\u789f\u961f\u5217-\u7f6e\u9876-\u7ba1\u7406\u5458").setGroupId(groupId));
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        updateControlVisibility();
    }
}
