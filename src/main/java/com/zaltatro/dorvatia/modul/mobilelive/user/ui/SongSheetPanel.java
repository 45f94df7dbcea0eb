/*
 * Shows one song sheet inside a live room panel and lets the star play its songs into the live
 * stream. openSongSheet stores the sheet's identity and opens the dialog, then SongSheetLoader
 * fetches pages from the song sheet service. The first page fills the header (cover, blurred
 * background, intro, counts) and every page is appended to the adapter's song list. A tap or "play
 * all" copies the loaded songs into playQueue and starts playback through SongPlayHelper, or
 * through a fetched URL for songs at privilege level 3. Later SongPlayRequestEvent posts walk that
 * queue. Download callbacks and posted song events repaint row states, and play actions are
 * reported to statistics. openSongSheet uses scrollView and songSheetLoader, which are set only
 * once createView has run initViews.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.GlobalLayoutHelper;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.refresh.TwoThirdsRefreshStrategy;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.RoomBiReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomNoticeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.ReportSongPlayEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event.SongDownloadEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveSongHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.SongPrivilegeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import androidx.core.widget.NestedScrollView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SmartScrollView;
import com.zaltatro.dorvatia.allinone.watch.report.helper.ReportHelper;
import com.zaltatro.dorvatia.allinone.watch.yinsuda.YinsudaManager;
import com.zaltatro.dorvatia.allinone.watch.yinsuda.YinsudaTipView;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2.DownloadListener;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.event.SongSheetRefreshEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.SongSheetAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SongSheetItemViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SongSheetInfoEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SongSheetItemEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SongSheetPlayQueue;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarSongSheetEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.PlayAISongEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongPlayRequestEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongQueueUpdateEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongStateEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongStopEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SongPlayHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongProtocolRequest;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2.StarSingAndPlaySongHelper;
import com.zaltatro.shortvideo.common.executor.ThreadExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The panel registers itself as playQueue's listener and receives bus events through its
 * onEventMainThread overloads.
 */
@PageInfoAnnotation(id = 347446047)
public class SongSheetPanel extends BaseViewerPanel implements View.OnClickListener, SongSheetPlayQueue.SongSheetPlayQueueListener {
    private ImageView coverImage;
    private TextView descText;
    private ImageView userIcon;
    private TextView userNameText;
    private RecyclerView songListView;
    private TextView introText;
    private SmartScrollView scrollView;
    private ImageView introMoreIcon;
    private GlobalLayoutHelper layoutHelper;
    private TextView songCountText;
    private View headerView;
    private TextView titleText;
    private View titleBar;
    private TextView playCountText;
    /**
     * Created in initViews, so it is null until the view exists; the scroll listener and loadMore
     * check for that.
     */
    private SongSheetLoader songSheetLoader;
    /**
     * listId, type, listCreateGid and globalCollectionId identify the open sheet and are sent with
     * each page request. openSongSheet compares all four to decide whether the header must be
     * reset.
     */
    private long listId;
    private View playAllButton;
    /**
     * Starts as an empty string so the equals call in openSongSheet has a non-null receiver on the
     * first open.
     */
    private String listCreateGid = "";
    private int type;
    private String globalCollectionId = "";
    private SongSheetAdapter adapter;
    /**
     * Hash of the song most recently handed to playback. Download callbacks for any other hash are
     * ignored, and it is cleared to an empty string once that download reaches a finished status.
     */
    private String pendingHash;
    /**
     * Built lazily by the first watchDownload call and registered with the DownloadManager
     * singleton; destroy removes it.
     */
    private DownloadListener downloadListener;
    /**
     * Inflated once and cached, so createView returns the same view tree on every call.
     */
    private View rootView;
    private YinsudaTipView tipView;

    /**
     * Does two jobs on each scroll state change: it asks the loader for the next page, and it
     * shows a "no more data" toast once the list stops at its bottom.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Keeps the toast from repeating while the list stays at the bottom; it is cleared as soon
        // as the list can scroll down again.
        private boolean emptyTipShown;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The cast holds because initViews gives this RecyclerView a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // TwoThirdsRefreshStrategy decides from the last visible position, the item count and
            // whether the loader still has pages. The check runs on every state change, not only
            // on idle.
            if (songSheetLoader != null && TwoThirdsRefreshStrategy.INSTANCE.canRefreshToNextPage(lastVisibleItemPosition,
                    itemCount, songSheetLoader.hasMore())) {
                songSheetLoader.loadMore(true);
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically(1) is false when nothing more can scroll down, meaning the
                // last row is fully shown.
                if (!recyclerView.canScrollVertically(1)) {
                    if (songSheetLoader != null && !songSheetLoader.hasMore() && !emptyTipShown) {
                        emptyTipShown = true;
                        FxToast.showResWithDuration(getContext2(), R.string.sv_common_has_no_data, Toast.LENGTH_SHORT);
                    }
                } else {
                    emptyTipShown = false;
                }
            }

        }
    };

    /**
     * Pages through the songs of the sheet named by the panel's fields. It writes into the
     * adapter's list directly and shows or hides the play-all button to match whether any songs
     * are loaded.
     */
    private class SongSheetLoader extends ListPageBase {

        SongSheetLoader(Activity activity) {
            super(activity, 20);
        }

        @Override
        protected void requestPage(PageRequest request) {
            // An empty device fingerprint is sent as "-" so the dfid parameter is never blank.
            String dfid = DeviceFingerprint.getFingerprint();
            if (TextUtils.isEmpty(dfid)) {
                dfid = "-";
            }

            // Sends pid, appid and token as headers, and sends the page, the sheet identity and
            // the device identifiers as parameters. The parsed entity goes to handleSongSheet.
            HttpClientFactory.newRequest().url("https://songsheet.service.example/songsheet/link/songlist/info")
                    .header(new BasicHeader("pid", String.valueOf(GlobalUser.getPid())))
                    .header(new BasicHeader("appid", String.valueOf(AppConstants.APP_ID)))
                    .header(new BasicHeader("token", GlobalUser.getToken()))
                    .param("page", request.getPage())
                    .param("pageSize", request.getPageSize())
                    .param("listId", listId)
                    .param("type", type)
                    .param("listCreateGid", listCreateGid)
                    .param("globalCollectionId", globalCollectionId)
                    .param("appid", String.valueOf(AppConstants.APP_ID))
                    .param("dfid", dfid)
                    .param("mid", DorvatiaRouter.getMid())
                    .param("uuid", DorvatiaRouter.getUuid())
                    .param("clientver", String.valueOf(ApplicationController.getAppVersion()))
                    .configKey(ApiUrls.SONG_SHEET_INFO)
                    .request(new ObjectCallback<SongSheetInfoEntity>() {
                        @Override
                        public void onSuccess(SongSheetInfoEntity entity) {
                            handleSongSheet(entity);
                        }


                        void handleSongSheet(SongSheetInfoEntity songSheetInfoEntity) {
                            // The response can arrive after the loader has been destroyed;
                            // touching views then is skipped.
                            if (isDestroyed()) {
                                return;
                            }
                            // A null body ends paging and hides the play-all button, leaving any
                            // songs already shown in place.
                            if (songSheetInfoEntity == null) {
                                setHasMoreData(false);
                                onLoadFinished();
                                playAllButton.setVisibility(View.INVISIBLE);
                                return;
                            }
                            List<SongSheetItemEntity> songs = adapter.getSongs();
                            // Only a refresh (first page) clears the old songs and rebinds the
                            // header; later pages just append. For example, a refresh returning 20
                            // songs leaves exactly those 20 in the list.
                            if (request.isRefresh()) {
                                songs.clear();
                                bindSongSheetInfo(songSheetInfoEntity);
                            }
                            // The page's data list is appended as is; the adapter is redrawn once,
                            // after the append.
                            songs.addAll(songSheetInfoEntity.data);
                            adapter.notifyDataSetChanged();
                            // The list is checked after merging, so an empty later page still
                            // counts as success when earlier songs exist. onLoadSuccess gets this
                            // page's size, not the total.
                            if (songs.isEmpty()) {
                                setHasMoreData(false);
                                onLoadFinished();
                                playAllButton.setVisibility(View.INVISIBLE);
                            } else {
                                playAllButton.setVisibility(View.VISIBLE);
                                onLoadSuccess(songSheetInfoEntity.data.size(), isFromCache(), getLastUpdateTime());
                            }
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMsg) {
                            if (isDestroyed()) {
                                return;
                            }
                            // On failure the button follows whatever songs earlier pages left in
                            // the list.
                            if (adapter.getSongs().isEmpty()) {
                                playAllButton.setVisibility(View.INVISIBLE);
                            } else {
                                playAllButton.setVisibility(View.VISIBLE);
                            }
                            onLoadFail(isFromCache(), errorCode, errorMsg);
                        }

                        @Override
                        public void onNetworkError() {
                            if (isDestroyed()) {
                                return;
                            }
                            if (adapter.getSongs().isEmpty()) {
                                playAllButton.setVisibility(View.INVISIBLE);
                            } else {
                                playAllButton.setVisibility(View.VISIBLE);
                            }
                            showNetworkError();
                        }
                    });

        }

        @Override
        protected boolean isDataEmpty() {
            // Reports empty before the adapter exists, as well as when it has no items.
            return adapter == null || adapter.getItemCount() == 0;
        }
    }

    public SongSheetPanel(Activity activity, LiveViewerHelper liveViewerHelper) {
        // playQueue is declared below, but field initializers run before the constructor body, so
        // it is non-null here.
        super(activity, liveViewerHelper);
        playQueue.setListener(this);
    }

    /**
     * Holds its own copy of the songs taken at click time, so later page loads do not change the
     * queue until the next tap or "play all".
     */
    private final SongSheetPlayQueue<SongSheetItemEntity> playQueue = new SongSheetPlayQueue<>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fa_songsheet_intromore) {
            // The icon's selected state is the expanded flag. Expanding rotates the arrow by 180
            // degrees and lifts the one-line limit on the intro.
            boolean expanded = !introMoreIcon.isSelected();
            if (expanded) {
                introMoreIcon.setRotation(180);
                introText.setMaxLines(Integer.MAX_VALUE);
            } else {
                introMoreIcon.setRotation(0);
                introText.setMaxLines(1);
            }
            introMoreIcon.setSelected(expanded);
        } else if (id == R.id.fa_songsheet_close) {
            dismiss();
        } else if (id == R.id.fa_songsheet_playall) {
            // "Play all" reports with an empty hash and zero id and length, since no single song
            // was chosen.
            playAll();
            reportSongPlay("", 0, 0);
        }
    }

    @Override
    protected View createView() {
        // initViews runs only on the first call; later calls reuse the cached tree.
        if (rootView == null) {
            initViews();
        }
        return rootView;
    }

    //初始化View
    private void initViews() {
        rootView = LayoutInflater.from(getContext2()).inflate(R.layout.fa_songsheet_detail_layout, null);
        coverImage = rootView.findViewById(R.id.fa_songsheet_cover);//歌单封面
        descText = rootView.findViewById(R.id.fa_songsheet_desc);//歌单描述
        userIcon = rootView.findViewById(R.id.fa_songsheet_usericon);//用户头像
        userNameText = rootView.findViewById(R.id.fa_songsheet_username);//用户昵称
        songListView = rootView.findViewById(R.id.fa_recyclerview);//歌曲列表
        introText = rootView.findViewById(R.id.fa_songsheet_intro);
        songCountText = rootView.findViewById(R.id.fa_songsheet_songnum);
        headerView = rootView.findViewById(R.id.fa_songsheet_header);
        scrollView = rootView.findViewById(R.id.fa_songsheet_scrollview);
        introMoreIcon = rootView.findViewById(R.id.fa_songsheet_intromore);
        titleText = rootView.findViewById(R.id.fa_songsheet_title);
        titleBar = rootView.findViewById(R.id.fa_songsheet_titlebar);
        playCountText = rootView.findViewById(R.id.fa_songsheet_playnum);
        playAllButton = rootView.findViewById(R.id.fa_songsheet_playall);
        tipView = rootView.findViewById(R.id.fx_yinsuda_tip);
        tipView.showTip();
        // The loader is bound to the RecyclerView id and the root view, with pull-to-refresh
        // turned off, so refreshes come only from openSongSheet.
        songSheetLoader = new SongSheetLoader(getActivity7());
        songSheetLoader.setListViewId(R.id.fa_recyclerview);
        songSheetLoader.setRefreshEnabled(false);
        songSheetLoader.attachView(rootView);
        adapter = new SongSheetAdapter();
        songListView.setLayoutManager(new LinearLayoutManager(getContext2()));
        songListView.setAdapter(adapter);
        ViewGroup.LayoutParams params = songListView.getLayoutParams();
        // The list is sized to 80% of the screen height minus 100dp, matching the dialog's 80%
        // height. For example, a 2000px screen at density 3 gives 1600 - 300 = 1300px.
        params.height = (int) (DisplayUtils.getScreenHeight(getContext2()) * 0.8f) - DisplayUtils.dipToPx(getContext2(), 100);
        songListView.setLayoutParams(params);
        layoutHelper = new GlobalLayoutHelper();
        // Runs on every layout pass because the header's height changes once the sheet info is
        // bound. The scroll view stops at the header height minus 50dp.
        layoutHelper.addOnGlobalLayoutListener(headerView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.setStopScrollY(headerView.getHeight() - DisplayUtils.dipToPx(getContext2(), 50));
            }
        });
        // The title bar starts fully transparent, and the scroll listener below fades it to opaque
        // white.
        ColorDrawable titleBackground = new ColorDrawable(Color.WHITE);
        titleBar.setBackground(titleBackground);
        titleBackground.setAlpha(0);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The fade spans half of (header height - 50dp). For example, a 600px header with
                // 50dp = 150px gives 225, so scrollY 90 yields alpha 90*255/225 = 102.
                int stopScrollY = (int) ((headerView.getHeight() - DisplayUtils.dipToPx(getContext2(), 50)) * 0.5f);
                int alpha;
                if (scrollY <= 0) {
                    alpha = 0;
                } else if (scrollY >= stopScrollY) {
                    alpha = 255;
                } else {
                    // The double literal keeps the product from being truncated before the
                    // division; results run from 0 to 255.
                    alpha = (int) (scrollY * 255d / stopScrollY);
                }
                titleBackground.setAlpha(alpha);
            }
        });
        adapter.setListener(new SongSheetAdapter.SongSheetActionListener() {
            @Override
            public void onSongClick(SongSheetItemEntity item) {
                // ReportHelper is marked as already reported before either branch runs.
                IFAStreamPusherManager manager = getStreamPusher();
                ReportHelper.setPlayReported(true);
                // Tapping the song the stream is already playing or pausing posts SongStopEvent
                // instead of restarting it. The report entity is refreshed, and the play is
                // reported only when the stream was paused.
                if (item.hash.equals(MobileLiveStaticCache.getStreamId()) && manager != null && (manager.isPlaying() || manager.isPausing())) {
                    EventBus2.getInstance().post(new SongStopEvent());
                    MobileLiveStaticCache.setReportSongPlay(new ReportSongPlayEntity(globalCollectionId, type, item.hash,item.mixSongId, item.timelen));
                    if (manager.isPausing()) {
                        reportSongPlay(item.hash, item.mixSongId, item.timelen);
                    }
                } else {
                    // Any other tap rebuilds the queue from a snapshot of the loaded songs,
                    // positioned at the tapped row, then plays it as a user action.
                    playQueue.reset();
                    ArrayList<SongSheetItemEntity> list = new ArrayList<>(adapter.getSongs());
                    playQueue.setList(list);
                    playQueue.setCurrentIndex(list.indexOf(item));
                    playSong(item, true);
                    reportSongPlay(item.hash,item.mixSongId, item.timelen);
                }
            }

            @Override
            public boolean isPlaying() {
                // Lets the adapter ask whether the stream pusher is playing; it is false when
                // there is no pusher.
                IFAStreamPusherManager manager = getStreamPusher();
                return manager != null && manager.isPlaying();
            }
        });
        introMoreIcon.setOnClickListener(this);
        rootView.findViewById(R.id.fa_songsheet_close).setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        songListView.addOnScrollListener(scrollListener);
    }


    /** The star's stream pusher, which plays the sheet's songs into the live stream; null while there is none. */
    private IFAStreamPusherManager getStreamPusher() {
        Object pusher = getViewerHelper() != null ? getViewerHelper().getPusher() : null;
        // instanceof is false for null, so a missing helper, a missing pusher and a pusher of
        // another type all give null.
        return pusher instanceof IFAStreamPusherManager ? (IFAStreamPusherManager) pusher : null;
    }

    public void onEventMainThread(RoomNoticeEvent event) {
        // Room notices only trigger a full redraw of the rows, and none happens once the activity
        // is unavailable.
        if (isActivityUnavailable()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开明星歌单
     */
    public void openStarSongSheet(StarSongSheetEntity entity, int type) {
        // Forwards the entity's identifiers unchanged; the entity must not be null.
        openSongSheet(entity.listId, type, entity.listCreateGid, entity.globalCollectionId);
    }

    public void openSongSheet(long listId, int type, String listCreateGid, String globalCollectionId) {
        // The dialog is created once with width -1 and 80% of the screen height, then reused on
        // later opens.
        if (dialog == null) {
            dialog = createDialog(-1, (int) (DisplayUtils.getScreenHeight(getContext2()) * 0.8f), true);
        }
        dialog.show();
        // Views are reset only when the identity differs. Reopening the same sheet keeps the old
        // header and songs on screen until the refresh replaces them.
        if (this.listId != listId || this.type != type ||
                !this.globalCollectionId.equals(globalCollectionId) ||
                !this.listCreateGid.equals(listCreateGid)) {
            this.listId = listId;
            this.type = type;
            this.listCreateGid = listCreateGid;
            this.globalCollectionId = globalCollectionId;
            resetViews();
        }
        scrollView.scrollTo(0, 0);
        // The first page is reloaded on every open, even for the same sheet.
        songSheetLoader.refresh(true);
        long userId = LiveRoomInOneStaticCache.getStarUserId();
        // A star user id of 0 means none is cached, so the session's user id is sent instead.
        if (userId == 0) {
            userId = SessionState.getUserId();
        }
        // The type is sent one-based; for example, type 0 is sent as "1".
        StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_liveroom_SongsheetPage.getKey(),
                String.valueOf(userId), String.valueOf(this.globalCollectionId), String.valueOf(type + 1));

        // Once VIP info arrives, all rows are redrawn. The Kotlin Function0 must return Unit, and
        // null is returned in its place.
        YinsudaManager.INSTANCE.fetchVipInfo(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return null;
            }
        },null);
    }

    //重置界面，显示默认封面
    private void resetViews() {
        introMoreIcon.setVisibility(View.GONE);
        introText.setMaxLines(1);
        // Types 0 and 1 get fixed titles; any other type leaves the title blank.
        if (type == 0) {
            titleText.setText("自建歌单");
        } else if (type == 1) {
            titleText.setText("收藏歌单");
        } else {
            titleText.setText("");
        }
        userIcon.setImageResource(R.drawable.fa_default_user_circle);
        userIcon.setVisibility(View.GONE);
        playCountText.setVisibility(View.GONE);
        playCountText.setText("");
        userNameText.setText("");
        songCountText.setText("");
        descText.setText("");
        // Loads the bundled default cover and blurs it into the header background the same way
        // bindSongSheetInfo does, but with a downsample factor of 2 instead of 15.
        ImageLoader.with2(getContext2())
                .load(R.drawable.fx_liveroom_songsheet_default_cover)
                .callback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        onBitmapLoaded((Bitmap) result);
                    }

                    void onBitmapLoaded(final Bitmap cover) {
                        coverImage.setImageBitmap(cover);
                        // Blurring runs on the IO executor. The result is posted back through
                        // headerView so the background is set on the UI thread.
                        ThreadExecutor.IO.execute(new Runnable() {
                            @Override
                            public void run() {
                                int blurRadius = 8;
                                int downsampleFactor = 2;
                                final Bitmap blurred = BitmapBlurUtils.blur(getContext2(), getResources2().getColor(R.color.fx_c_DCFFFFFF), cover, cover.getWidth(), cover.getHeight(), downsampleFactor, blurRadius);
                                if (blurred != null) {
                                    headerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            BitmapDrawable drawable = new BitmapDrawable(getResources2(), blurred);
                                            // The drawable is sized to the header's current bounds
                                            // at the moment it is applied.
                                            drawable.setBounds(0, 0, headerView.getWidth(), headerView.getHeight());
                                            headerView.setBackground(drawable);
                                        }
                                    });
                                }
                            }
                        });
                    }

                })
                .submitDirect();
        // The old sheet's songs are cleared right away, so they are not shown while the new sheet
        // loads.
        adapter.getSongs().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadMore() {
        // Requests the next page only when the loader exists and reports more pages.
        if (songSheetLoader != null && songSheetLoader.hasMore()) {
            songSheetLoader.loadMore(true);
        }
    }

    /**
     * Called only for refresh pages, from handleSongSheet.
     */
    private void bindSongSheetInfo(SongSheetInfoEntity info) {
        descText.setText(info.name);
        if (!TextUtils.isEmpty(info.intro)) {
            introText.setVisibility(View.VISIBLE);
            introText.setText(info.intro);
            // Posted so the text has been laid out first. If the last line is ellipsized, the
            // intro is cut off and the expand icon is shown. A null layout leaves the icon as it
            // was.
            introText.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = introText.getLayout();
                    if (layout != null) {
                        int lineCount = layout.getLineCount();
                        if (lineCount >= 1 && layout.getEllipsisCount(lineCount - 1) > 0) {
                            introMoreIcon.setVisibility(View.VISIBLE);
                        } else {
                            introMoreIcon.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // An empty intro is replaced by a fixed placeholder text, and the expand icon stays
            // hidden from resetViews.
            introText.setVisibility(View.VISIBLE);
            introText.setText("暂无歌单简介");
        }
        songCountText.setText(String.valueOf(info.count));
        // A non-positive play count hides the counter instead of showing 0.
        if (info.playNum > 0) {
            playCountText.setVisibility(View.VISIBLE);
            playCountText.setText(formatPlayCount(info.playNum));
        } else {
            playCountText.setVisibility(View.GONE);
            playCountText.setText("");
        }
        // When AppRuntime.isJuxingApp() is true, the creator's name and avatar are hidden;
        // otherwise the avatar is loaded as a circle over the default placeholder.
        if (!AppRuntime.isJuxingApp()) {
            userNameText.setText(info.nickname);
            userIcon.setVisibility(View.VISIBLE);
            ImageLoader.with2(getContext2()).buildRequest(info.logo).asCircle().placeholder(R.drawable.fa_default_user_circle).into(userIcon);
        } else {
            userNameText.setVisibility(View.GONE);
            userIcon.setVisibility(View.GONE);
        }
        // The raw pic value is passed through ImageUrlHelper before loading; the default cover is
        // used as the placeholder.
        String imageUrl = ImageUrlHelper.getImageUrl(info.pic);
        ImageLoader.with2(getContext2()).buildRequest(imageUrl)
                .placeholder(R.drawable.fx_liveroom_songsheet_default_cover)
                .callback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        onBitmapLoaded((Bitmap) result);
                    }

                    void onBitmapLoaded(final Bitmap cover) {
                        coverImage.setImageBitmap(cover);
                        ThreadExecutor.IO.execute(new Runnable() {
                            @Override
                            public void run() {
                                int blurRadius = 8;
                                // A downsample factor of 15 blurs the downloaded cover much more
                                // strongly than the default cover's factor of 2.
                                int downsampleFactor = 15;
                                final Bitmap blurred = BitmapBlurUtils.blur(getContext2(), getResources2().getColor(R.color.fx_c_DCFFFFFF), cover, cover.getWidth(), cover.getHeight(), downsampleFactor, blurRadius);
                                if (blurred != null) {
                                    headerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            BitmapDrawable drawable = new BitmapDrawable(getResources2(), blurred);
                                            drawable.setBounds(0, 0, headerView.getWidth(), headerView.getHeight());
                                            headerView.setBackground(drawable);
                                        }
                                    });
                                }
                            }
                        });
                    }

                })
                .submitDirect();
    }

    @Override
    public void destroy() {
        // Removes the listeners this panel registered. The download listener is held by the
        // DownloadManager singleton and would otherwise keep a reference to the panel.
        super.destroy();
        if (layoutHelper != null) {
            layoutHelper.removeListener();
        }
        if (songListView != null) {
            songListView.removeOnScrollListener(scrollListener);
        }
        if (downloadListener != null) {
            DownloadManager.getInstance(getContext2()).removeListener(downloadListener);
        }
    }

    /**
     * Sheet changes refresh only the love state of the rows on screen.
     */
    public void onEventMainThread(SongSheetRefreshEvent event) {
        refreshItemViews();
    }

    public void onEventMainThread(CloudMusicEvent event) {
        refreshItemViews();
    }

    /**
     * Walks only the attached child views instead of notifying the adapter, so off-screen rows
     * pick up the change when they are next bound. A negative adapter position marks a row with no
     * position, and that row is skipped.
     */
    private void refreshItemViews() {
        if (adapter == null) {
            return;
        }
        List<SongSheetItemEntity> songs = adapter.getSongs();
        int count = songListView.getChildCount();

        for (int i = 0; i < count; i++) {
            View v = songListView.getChildAt(i);
            RecyclerView.ViewHolder holder = songListView.getChildViewHolder(v);
            if (holder instanceof SongSheetItemViewHolder) {
                int position = holder.getAdapterPosition();
                if (position >= 0) {
                    SongSheetItemEntity entity = songs.get(position);
                    ((SongSheetItemViewHolder) holder).refreshLoveState(entity);
                }
            }
        }
    }

    /**
     * A visible row gets the given state only if its hash and name both match and the state is not
     * 3; every other visible row gets 3. For example, state 2 for hash "a" and name "x" sets row
     * a/x to 2 and the rest to 3, while state 3 sets every row to 3.
     */
    private void updateItemStates(String hash, String label, int state) {

        if (adapter == null) {
            return;
        }
        List<SongSheetItemEntity> songs = adapter.getSongs();
        int count = songListView.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = songListView.getChildAt(i);
            RecyclerView.ViewHolder holder = songListView.getChildViewHolder(v);
            if (holder instanceof SongSheetItemViewHolder) {
                int position = holder.getAdapterPosition();
                if (position >= 0) {
                    SongSheetItemEntity entity = songs.get(position);
                    if (state != 3 && entity.hash.equals(hash) && entity.name.equals(label)) {
                        ((SongSheetItemViewHolder) holder).setPlayState(state);
                    } else {
                        ((SongSheetItemViewHolder) holder).setPlayState(3);
                    }
                }
            }
        }
    }


    public void onEventMainThread(SongDownloadEvent event) {
        // A download event with a hash marks the matching row with state 2; an empty hash matches
        // nothing, and the state 3 call resets every visible row.
        if (!TextUtils.isEmpty(event.hash)) {
            updateItemStates(event.hash, event.getSongName(), 2);
        } else {
            updateItemStates(event.hash, event.getSongName(), 3);
        }
    }

    public void onEventMainThread(SongStateEvent event) {
        // Both branches use the cached stream id and CDN label as the hash and name. Detached
        // gives state 2 for the matching row; attached resets every row to 3.
        if (!event.isAttach) {
            updateItemStates(MobileLiveStaticCache.getStreamId(), MobileLiveStaticCache.getCdnLabel(), 2);
        } else {
            updateItemStates(MobileLiveStaticCache.getStreamId(), MobileLiveStaticCache.getCdnLabel(), 3);
        }
    }

    public void onEventMainThread(PlayAISongEvent event) {
        // Builds a one-off entity with type 100, then plays it as a user action with the AI flag
        // set. The flag is what passes false to setCurrent below.
        SongSheetItemEntity entity = new SongSheetItemEntity();
        entity.aiSongId = event.getSongId();
        entity.hash = event.getSongHash();
        entity.name = event.getSongName();
        entity.singerName = event.getSingerName();
        entity.type = 100;
        playEntity(entity, true, true);
    }

    private void playSong(SongSheetItemEntity entity, boolean isUserOperate) {
        // Regular sheet songs are played with the AI flag off.
        playEntity(entity, isUserOperate, false);
    }

    private void playEntity(SongSheetItemEntity entity, boolean isUserOperate, boolean isPlayAI) {
        if (entity == null) {
            return;
        }
        // The gates in this block apply only to user actions. Queue-driven replays skip the
        // song-request, empty-hash and special-PK checks.
        if (isUserOperate) {
            if (LiveSongHelper.isSongRequestEnabled()) {
                if (!LiveSongHelper.canChangeSong) {
                    String msg = getContext2().getString(R.string.fx_mobile_live_song_request_change_song_content);
                    FxToast.show(getContext2(), msg);
                    return;
                } else if (LiveSongHelper.isCountingDown) {
                    FxToast.show(getContext2(), "正在倒计时不能换歌");
                    return;
                }
            }
            if (TextUtils.isEmpty(entity.hash)) {
                FxToast.show(getContext2(), "播放失败");
                return;
            }
            if (MobileLiveStaticCache.isTaskPkSpecial()) {
                FxToast.show(getContext2(), getContext2().getString(R.string.fx_star_auto_play_song_tip));
                return;
            }
        }

        // Songs at privilege level 3 are fetched through requestSongUrl and played from the
        // returned URL. The one exception is when the free-accompaniment switch is on and the name
        // contains the keyword checked here; those fall through to normal play.
        int level = SongPrivilegeHelper.getPrivilegeLevel(entity.privilege);
        if (level == 3) {
            if (!RemoteConfig.isFreeAccompanimentSwitch() || !entity.name.contains("伴奏")) {
                requestSongUrl(entity, true, false);
                return;
            }
        }

        // Level 0 blocks only user actions with a toast; a queue-driven replay of such a song
        // still reaches SongPlayHelper.
        if (isUserOperate && level == 0) {
            FxToast.showInActivity(activity, "该资源暂无版权，我们正努力争取～");
            return;
        }
        // Marks the queue position first, then points the download watcher at this hash before
        // playback starts, so the row states track this song.
        playQueue.setCurrent(entity, !isPlayAI);
        watchDownload(entity.hash);
        // The AI song id is passed only for AI types and is 0 otherwise; the album id is narrowed
        // to int.
        SongPlayHelper.play(getContext2(), entity.name, entity.hash, entity.singerName, entity.bitrate, SongSheetItemEntity.isAISong(entity.type) ? entity.aiSongId : 0, (int) entity.albumId, false, entity.mixSongId,
                0, false, false, SongSheetItemEntity.isAISong(entity.type));
        // Posts the whole queue, its index and the looping flag so listeners can mirror the queue.
        EventBus2.getInstance().post(new SongQueueUpdateEvent(playQueue.getList(), playQueue.getIndex(), playQueue.isLooping(), 1));
        MobileLiveStaticCache.setSingerSongEnabled(true);
        MobileLiveStaticCache.setReportSongPlay(new ReportSongPlayEntity(globalCollectionId, type, entity.hash,entity.mixSongId, entity.timelen));
    }

    private void requestSongUrl(final SongSheetItemEntity entity, final boolean isUpdate, final boolean isPlayAI) {
        if (entity == null) {
            return;
        }
        // The response string is parsed as JSON. Status 1 plays the returned URL, status 2 looks
        // for a reason in fail_process, and anything else becomes a generic failure.
        new SongProtocolRequest(getContext2()).requestSongUrl(entity.hash, entity.mixSongId, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                if (isActivityUnavailable()) {
                    return;
                }
                // An empty response goes through onFail, so it gets the same default toast as
                // other failures.
                if (TextUtils.isEmpty(s)) {
                    onFail(0, "");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        String url = jsonObject.optString("url");
                        // bitRate is narrowed to short and fileSize is stored as sent; a missing
                        // key reads as 0.
                        entity.bitrate = (short) jsonObject.optInt("bitRate");
                        entity.size = jsonObject.optInt("fileSize");
                        watchDownload(entity.hash);
                        SongPlayHelper.playWithUrl(getContext2(), entity.name, entity.hash, entity.singerName, entity.bitrate, 0, entity.mixSongId, 0, false, false, url, entity.size);
                        // This post passes 2 as its first argument where playEntity passes the
                        // queue list.
                        EventBus2.getInstance().post(new SongQueueUpdateEvent(2, playQueue.getIndex(), playQueue.isLooping(), 1));
                        MobileLiveStaticCache.setReportSongPlay(new ReportSongPlayEntity(globalCollectionId, type, entity.hash,entity.mixSongId, entity.timelen));
                        MobileLiveStaticCache.setSingerSongEnabled(true);
                        // Only when isUpdate is true does the entity, now holding the fetched
                        // bitrate and size, replace the queue's current entry.
                        if (isUpdate) {
                            playQueue.setCurrentEntity(entity);
                        }
                    } else if (status == 2) {
                        JSONArray failProcess = jsonObject.optJSONArray("fail_process");
                        if (failProcess != null) {
                            // The first "vip"/"pkg" or "buy" entry decides the message; when no
                            // entry matches, the generic failure follows.
                            for (int j = 0; j < failProcess.length(); j++) {
                                String pkg = failProcess.optString(j);
                                if ("vip".equals(pkg) || "pkg".equals(pkg)) {
                                    onFail(0, "星河会员专属歌曲，可前往星河App开通VIP");
                                    return;
                                } else if ("buy".equals(pkg)) {
                                    onFail(0, "付费歌曲，可以前往星河App购买");
                                    return;
                                }
                            }
                        }
                        onFail(0, "");
                    } else {
                        onFail(0, "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(Integer integer, String s) {
                if (isActivityUnavailable()) {
                    return;
                }

                // An empty message is replaced by a default failure text. AI plays show no toast
                // at all.
                if (TextUtils.isEmpty(s)) {
                    s = "播放失败";
                }
                if (!isPlayAI) {
                    FxToast.showWithDuration(getContext2(), s, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onNetworkError() {

            }
        });
    }


    /**
     * 收到点歌队列中歌曲播放请求
     */
    public void onEventMainThread(final SongPlayRequestEvent event) {

        // Queue requests are ignored while StarSingAndPlaySongHelper's mode is on.
        if (StarSingAndPlaySongHelper.INSTANCE.isModeEnabled()){
            return;
        }

        // Acts only after this panel has enabled singer songs through a play, only for state 1,
        // and not while the queue loops.
        if (!MobileLiveStaticCache.isSingerSongEnabled() || event.getState() != 1 || playQueue.isLooping()) {
            return;
        }
        SongSheetItemEntity entity;
        // Play type 1 steps back, 3 steps forward, and any other type replays the current entry.
        // The result is played as a non-user action.
        if (event.getPlayType() == 1) {
            entity = playQueue.getPrevious();
        } else if (event.getPlayType() == 3) {
            entity = playQueue.getNext();
        } else {
            entity = playQueue.getCurrent();
        }
        if (entity == null) {
            return;
        }

        playSong(entity, false);

    }

    /**
     * Copies the loaded songs into the queue and sets the index to -1 before asking for the
     * current item. If that item is already streaming, it is stopped the same way a row tap stops
     * it. With no songs loaded, a toast is shown instead.
     */
    private void playAll() {
        if (adapter != null && adapter.getSongs().size() > 0) {
            playQueue.setList(new ArrayList<>(adapter.getSongs()));
            playQueue.reset();
            playQueue.setCurrentIndex(-1);
            SongSheetItemEntity item = playQueue.getCurrent();
            if (item != null) {
                IFAStreamPusherManager manager = getStreamPusher();
                if (item.hash.equals(MobileLiveStaticCache.getStreamId()) && manager != null && (manager.isPlaying() || manager.isPausing())) {
                    EventBus2.getInstance().post(new SongStopEvent());
                    MobileLiveStaticCache.setReportSongPlay(new ReportSongPlayEntity(globalCollectionId, type, item.hash,item.mixSongId, item.timelen));
                    if (manager.isPausing()) {
                        reportSongPlay(item.hash, item.mixSongId, item.timelen);
                    }
                } else {
                    playSong(item, true);
                }
            }
        } else {
            FxToast.show(getContext2(), "你还没有歌曲");
        }
    }

    private void watchDownload(String hash) {
        // One listener is registered for the panel's lifetime. Each call only moves pendingHash,
        // so only the latest song's download updates the rows.
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                @Override
                public void onDownloadSuccess(DownloadItem item) {
                    if (isActivityUnavailable()) {
                        return;
                    }

                    String hash = item.getHash();
                    if (!hash.equals(pendingHash)) {
                        return;
                    }
                    // Statuses 0 and 2 set the matching row to state 1. Statuses 1, 3 and 4 set it
                    // to 2 if it is the streaming song, or reset all rows to 3 otherwise, and then
                    // stop watching that hash. Other statuses are ignored.
                    switch (item.getStatus()) {
                        case 0:
                            updateItemStates(hash, item.getDisplayName(), 1);
                            break;
                        case 1:
                        case 3:
                        case 4:
                            if (hash.equals(MobileLiveStaticCache.getStreamId())) {
                                updateItemStates(hash, item.getDisplayName(), 2);
                            } else {
                                updateItemStates(hash, item.getDisplayName(), 3);
                            }
                            pendingHash = "";
                            break;
                        case 2:
                            updateItemStates(hash, item.getDisplayName(), 1);
                            break;
                    }
                }

                @Override
                public void onDownloadFail(String s) {
                }
            };
            DownloadManager.getInstance(getContext2()).addListener(downloadListener);
        }
        pendingHash = hash;
    }

    /**
     * Counts below 10000 are shown as is. Larger counts are divided by 10000 and shown with one
     * decimal plus a unit suffix, so 12345 gives "1.2" and the suffix. The decimal separator
     * follows the default locale.
     */
    private String formatPlayCount(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        } else {
            float updateNumber = (number / 10000.0f);
            return String.format(Locale.getDefault(), "%.1f万", updateNumber);
        }
    }


    /**
     * Wraps the sheet id and song details in JSON encoded by RoomBiReporter, then sends them with
     * the star or session user id and the one-based type, as in openSongSheet.
     */
    private void reportSongPlay(String hash, long mixSongId,int playTime) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("songsheetId", globalCollectionId);
        jsonObject.addProperty("hash", hash);
        jsonObject.addProperty("mixSongId", mixSongId);
        jsonObject.addProperty("playTime", playTime);
        String param = RoomBiReporter.encodeParam(FAStatisticsKey.fx_liveroom_SongsheetPlayTime.getKey(), jsonObject.toString());
        long userId = LiveRoomInOneStaticCache.getStarUserId();
        if (userId == 0) {
            userId = SessionState.getUserId();
        }
        StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_liveroom_SongsheetPlay.getKey(),
                String.valueOf(userId), param, String.valueOf(type + 1));
    }
}
