/*
 * Runs the lyric and countdown panel a viewer sees during a live chorus. A ChorusSongEvent hands
 * in a ChorusSongInfoEntity. setSongInfo then releases the previous playback, starts the
 * accompaniment on the ChorusController, turns the entity into a SingSongInfo, loads lyrics from
 * the local cache or downloads them, and counts down to the scheduled start on one Handler. After
 * startPlaying, syncRunnable repeats every 250 ms: it seeks the lyric view to the player position,
 * lets LyricChorusView switch chorus parts, and realigns the player against server time at least
 * every 5 s. View fields exist only after initLyricViews has inflated the stub, and many methods
 * return early while isViewInflated is false. hideChorusPanel cancels the sync, countdown, refresh
 * and start callbacks, while stopPlayer and releasePlayer tear down the player and the lyric
 * controller.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.chorus;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.network.http.KrcProtocolProxy;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicStateEvent;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.SongCollectEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RealPitchEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.LyricChorusPartInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.RoomBiReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.ChorusController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.ChorusStateListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusBaseEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusResetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusSongEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusSwitchEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol.ChorusRequestApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingSongInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.common.ChorusCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.ReportSongPlayEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event.LyricChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event.SongDownloadEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.UserHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.song.ui.SongCollectController;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricData2;
import com.zaltatro.framework.lyric.StarLyricView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Handles clicks on the collect, chorus, size, mic and order-entrance views, and receives
 * controller state, room mode, page index, chorus part loads and pitch/grade updates through the
 * implemented listener interfaces.
 */
public class ChorusSongLyricDelegate
      extends BaseLyricDelegate
      implements View.OnClickListener, ChorusStateListener, LiveRoomModeListener, IndexCallback, LyricChorusView.ChorusPartListener, ChorusCallback
{
  /**
   * Static, so it is shared by every instance; within this class it is only ever cleared, in
   * onHide.
   */
  public static boolean lyricShowing;
  /**
   * Static flag that makes trimLyricCache run at most once per loaded class, on the first cache
   * lookup.
   */
  private static boolean cacheCleaned;
  private final SpannableString leftTitleText;
  private final SpannableString rightTitleText;
  private View rootView;
  private RelativeLayout lyricLayout;
  private RelativeLayout lyricContainer;
  private ProgressBar progressBar;
  private StarLyricView lyricView;
  private TextView sizeToggleView;
  /**
   * Set only after the accompaniment and lyric load in setSongInfo succeed, and cleared again by
   * resetPlayer.
   */
  private String songHash;
  private ChorusController chorusPlayer;
  private TextView countdownView;
  private TextView chorusTitleView;
  private ImageView collectButton;
  private View chorusPanelView;
  private ImageView chorusButton;
  private ImageView micToggleIcon;
  private TextView micToggleText;
  private MarqueeTextView songNameView;
  /**
   * True while the larger 18 dp text and the taller container are shown; the size toggle flips it.
   */
  private boolean isSmallLyric;
  /**
   * Set by initLyricViews and cleared by onHide; view-touching methods check it so they never
   * dereference unbound view fields.
   */
  private boolean isViewInflated;
  private LyricController lyricManager;
  /**
   * seekLyric only drives lyricManager when this is true; it is set once a lyric file has been
   * handed to the controller.
   */
  private boolean hasLyric;
  private KrcProtocolProxy downloadTask;
  private SingSongInfo currentSong;
  private String lyricFilePath;
  private ChorusSongInfoEntity chorusSongInfo;
  /**
   * Timestamp of the latest user interaction with the panel (chorus, size buttons) or of the panel
   * being shown.
   */
  private long lastInteractionTime;
  /**
   * Per-song millisecond offset from getAdjust; seekLyric adds it to the seek position when
   * FAConstant.isSongLyricUsingOffset() is on.
   */
  private int adjustOffset;
  private final int syncToleranceMs = 50;
  private final int refreshIntervalMs = 250;
  private final int requestIntervalMs = 5000;
  /**
   * Start of the pending server-time request, used to measure its round trip against the 250 ms
   * limit.
   */
  private long requestStartTime = 0L;
  /**
   * Keeps at most one server-time request in flight; both response callbacks clear it.
   */
  private boolean isRequestingOffset = false;
  /**
   * Time of the last successful server-time response; syncRunnable requests again once 5000 ms
   * have passed.
   */
  private long lastSyncTime = 0L;
  /**
   * True from loadSong or resetPlayer until startPlaying; while set, syncRunnable exits without
   * rescheduling, so the loop stays stopped during the countdown.
   */
  private boolean suppressLyricSync;
  private LiveRoomMode roomMode = LiveRoomMode.NORMAL;
  /**
   * Formatted total duration, computed once per song in seekLyric and cleared by resetPlayer.
   */
  private String timeText;
  /**
   * Whole second of the last seek; the progress bar is only redrawn when this changes.
   */
  private long lastSecond = 0L;
  private float lastLevel = -100.0F;
  private int lastStatus = 2;
  /**
   * Tracks which chorus part is active and reports part loads back through onPartLoaded.
   */
  private LyricChorusView lyricSyncHelper;
  /**
   * Owns the pitch and score views; it is told to show, hide, reset or cancel work as songs and
   * grade support change.
   */
  private ChorusPitchDelegate lyricPresenter;
  private Runnable syncRunnable;
  private Runnable refreshRunnable;
  private Runnable preToPlayRunnable;
  private Runnable startRunnable;
  private SongCollectListener songCollectListener;
  private SongCollectController songCollectHelper;
  /**
   * lastRowIndex, lyricRowTexts and lastRowBeginTime are cleared together whenever the lyric view
   * is reset or the player stops; lyricRowTexts is filled asynchronously by loadLyricRows.
   */
  private int lastRowIndex = -1;
  private List<String> lyricRowTexts;
  private long lastRowBeginTime = -1L;
  /**
   * Last grade-support state seen by onChorusUpdate, kept so repeated identical reports are
   * ignored.
   */
  private String pitchSongHash;
  private boolean isSupportGrade = false;
  /**
   * Remaining countdown in ms before the chorus starts; -1 when none is pending; each countdown
   * tick subtracts 950.
   */
  private long preToPlayTime = -1L;
  /**
   * Set when a room-mode change interrupts a playing song.
   */
  private boolean pendingReset;
  private Runnable delayedCheckRunnable;
  /**
   * Created on the constructing thread's Looper; every runnable in this class is posted here, so
   * they all run on that thread.
   */
  private Handler handler;
  
  /**
   * Builds the runnables, the highlighted title spans and the helper objects; only views inside
   * the lyric stub are bound later, lazily, by initLyricViews.
   */
  public ChorusSongLyricDelegate(Activity activity, LiveViewerHelper viewerHelper)
  {
    super(activity, viewerHelper);
    // Periodic lyric-sync loop; while active it re-posts itself every 250 ms through scheduleSync.
    this.syncRunnable = new Runnable()
    {
      public void run()
      {
        // Without a controller there is nothing to follow, so the panel is hidden, which also ends
        // the loop.
        if (chorusPlayer != null)
        {
          // While suppressed the loop returns without rescheduling; startPlaying or onPartLoaded
          // starts it again.
          if (!suppressLyricSync)
          {
            // Realigns against server time when the last successful sync is 5 s or older; a failed
            // request leaves lastSyncTime unchanged, so the next tick retries.
            if (System.currentTimeMillis() - lastSyncTime >= 5000L) {
              requestServerTime();
            }
            // getStartTime is used as the current play position everywhere in this class; passing
            // it moves both the progress bar and the lyric view.
            updateLyricProgress(chorusPlayer.getTotalDuration(), chorusPlayer.getStartTime());
            scheduleSync(250L);
            if ((lyricSyncHelper != null) && (lyricView != null))
            {
              // Passes whether the current row index is even and the begin time of the next row;
              // for example, on row 4 it passes true and rowBeginTime[5]. On the last row, or when
              // no lyric data is loaded, the next begin time stays 0.
              int rowIndex = 0;
              long nextRowBeginTime = 0L;
              if (lyricView.getLyricData() != null)
              {
                rowIndex = lyricView.getLyricData().getRowIndex();
                if ((lyricView.getLyricData().getRowBeginTime() != null) && (rowIndex + 1 < lyricView.getLyricData().getRowBeginTime().length)) {
                  nextRowBeginTime = lyricView.getLyricData().getRowBeginTime()[(rowIndex + 1)];
                }
              }
              // A true result forces an extra server-time request right away, outside the 5 s
              // interval but still subject to the in-flight guard.
              if (lyricSyncHelper.updateChorusPart(chorusPlayer.getStartTime(), rowIndex % 2 == 0, nextRowBeginTime)) {
                requestServerTime();
              }
            }
            return;
          }
          return;
        }
        hideChorusPanel();
      }
    };
    this.refreshRunnable = new Runnable()
    {
      public void run()
      {
        updateLyricVisibility();
      }
    };
    // Countdown tick, posted every 950 ms. For example, 3000 becomes 2050, 1100, 150 and then
    // -800; startPreToPlay stops re-posting once the value is negative.
    this.preToPlayRunnable = new Runnable()
    {
      public void run()
      {
        if ((chorusSongInfo == null) || (chorusSongInfo.getInfoEntity() == null)) {
          return;
        }
        preToPlayTime -= 950L;
        startPreToPlay(preToPlayTime);
      }
    };
    // Posted by schedulePreToPlay to fire when the countdown reaches zero.
    this.startRunnable = new Runnable()
    {
      public void run()
      {
        startPlaying();
      }
    };
    this.delayedCheckRunnable = new Runnable()
    {
      public void run()
      {
        boolean inflated = isViewInflated;
      }
    };
    this.handler = new Handler();
    String title = activity.getString(AppResources.ResourceIds.StringIds.lyric_left_right_title);
    // The title must contain "/". The part before it is highlighted in leftTitleText and the part
    // after it in rightTitleText.
    int splitIndex = title.indexOf("/");
    this.leftTitleText = new SpannableString(title);
    int color = activity.getResources().getColor(AppResources.ResourceIds.ColorIds.title_highlight);
    this.leftTitleText.setSpan(new ForegroundColorSpan(color), 0, splitIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    this.rightTitleText = new SpannableString(title);
    this.rightTitleText.setSpan(new ForegroundColorSpan(color), splitIndex + 1, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // The listener holds this delegate only weakly and is shared by the collect-state and
    // collect-result callbacks.
    this.songCollectListener = new SongCollectListener(this);
    // This delegate becomes the part listener, so a loaded chorus part triggers an immediate sync
    // through onPartLoaded.
    this.lyricSyncHelper = new LyricChorusView(activity, viewerHelper);
    this.lyricSyncHelper.setListener(this);
    this.lyricPresenter = new ChorusPitchDelegate(this.activity, viewerHelper, this);
    this.songCollectHelper = new SongCollectController(activity, viewerHelper);
    this.songCollectHelper.setListener(this.songCollectListener);
  }
  
  /**
   * Runs through refreshRunnable after onChorusUpdate; it shows the lyric view and shows the pitch
   * view only while grading is supported.
   */
  public void updateLyricVisibility()
  {
    if (isViewInflated)
    {
      lyricView.setVisibility(View.VISIBLE);
      if (isSupportGrade)
      {
        if (lyricPresenter != null) {
          lyricPresenter.showPitchView();
        }
      }
      else if (lyricPresenter != null) {
        lyricPresenter.hidePitchView();
      }
    }
  }
  
  /**
   * Must be called before a song arrives, because setSongInfo, loadSong and the sync loop do
   * nothing without a controller; registering as a state listener is what makes onChorusEvent
   * fire.
   */
  public void setChorusPlayer(ChorusController controller)
  {
    this.chorusPlayer = controller;
    if (controller != null) {
      controller.addStateListener(this);
    }
    updateMicIcon();
  }
  
  @Override
  public void bindView(View rootView)
  {
    super.bindView(rootView);
  }
  
  /**
   * Idempotent while isViewInflated is true: it inflates the stub once, assigns every view field
   * and wires the click listeners. If no layout is found, it returns without setting the flag.
   */
  private void initLyricViews()
  {
    if ((this.view == null) || (this.isViewInflated)) {
      return;
    }
    View stubView = this.view.findViewById(AppResources.ResourceIds.IdRes.chorus_lyric_stub);
    // Once inflated, the stub is gone from the hierarchy, so after onHide clears the flag the
    // lookup falls back to the already-inflated root id.
    if ((stubView instanceof ViewStub)) {
      this.lyricLayout = ((RelativeLayout)((ViewStub)stubView).inflate());
    } else {
      this.lyricLayout = ((RelativeLayout)this.view.findViewById(AppResources.ResourceIds.IdRes.chorus_lyric_root));
    }
    if (this.lyricLayout == null) {
      return;
    }
    this.isViewInflated = true;
    // findViewById also matches the view itself, so rootView can be lyricLayout when the layout
    // carries the root id.
    this.rootView = this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.chorus_lyric_root);
    this.lyricContainer = ((RelativeLayout)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.lyric_container));
    this.lyricView = ((StarLyricView)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.lyric_view));
    this.lyricView.setTouchEnabled(true);
    this.sizeToggleView = ((TextView)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.lyric_size_toggle));
    this.songNameView = ((MarqueeTextView)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.song_name));
    this.songNameView.setMarqueeEnabled(false);
    this.collectButton = ((ImageView)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.collect_button));
    this.collectButton.setOnClickListener(this);
    this.progressBar = ((ProgressBar)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.lyric_progress));
    if (this.lyricPresenter != null) {
      this.lyricPresenter.bindView(this.lyricLayout);
    }
    this.chorusPanelView = this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.chorus_panel);
    this.micToggleIcon = ((ImageView)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.mic_toggle_icon));
    this.micToggleText = ((TextView)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.mic_toggle_text));
    this.chorusTitleView = ((TextView)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.chorus_title));
    this.countdownView = ((TextView)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.chorus_countdown));
    this.chorusButton = ((ImageView)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.chorus_button));
    TextView orderEntrance = (TextView)this.lyricLayout.findViewById(AppResources.ResourceIds.IdRes.chorus_order_entrance);
    orderEntrance.setOnClickListener(this);
    if (ViewerFeatureSwitch.isZoomAllowed()) {
      orderEntrance.setBackgroundResource(AppResources.ResourceIds.DrawableRes.chorus_order_bg);
    }
    this.micToggleIcon.setOnClickListener(this);
    this.micToggleText.setOnClickListener(this);
    this.chorusButton.setOnClickListener(this);
    updateMicIcon();
    this.sizeToggleView.setOnClickListener(this);
    int textColor = this.activity.getResources().getColor(AppResources.ResourceIds.ColorIds.lyric_text);
    int backgroundColor = this.activity.getResources().getColor(AppResources.ResourceIds.ColorIds.lyric_background);
    // These defaults (15 dp text, 12 dp spacing) match the normal branch of the size toggle, so
    // the toggle starts in normal mode.
    this.lyricView.setTextSize((float)DisplayUtils.dpToPx(this.activity, 15.0F));
    this.lyricView.setLineSpacing(DisplayUtils.dpToPx(this.activity, 12.0F));
    this.lyricView.setTextColor(textColor);
    this.lyricView.setBackgroundColor(backgroundColor);
    this.lyricView.setLineSpacingScale(1.0F);
    this.lyricView.setRowDelayMs(250L);
    this.lyricView.setCentered(true);
    // On each lyric tick, songs with scoring enabled push the controller's score to the pitch
    // presenter; negative scores are skipped.
    this.lyricView.setTickListener(new StarLyricView.LyricTickListener()
    {
      @Override
      public void onTick()
      {
        if ((chorusPlayer != null) && (currentSong != null) && (currentSong.scoreEnabled))
        {
          int score = chorusPlayer.getScore();
          if ((score >= 0) && (lyricPresenter != null)) {
            lyricPresenter.updateScoreIcon(score);
          }
        }
      }
    });
    if (this.lyricSyncHelper != null) {
      this.lyricSyncHelper.bindView(this.rootView);
    }
    // Places the panel 5 dp below the cached recommendation top margin, the same value used by
    // SelectionEvent, index 1 and onHide.
    setLyricTopMargin(LiveRoomInOneStaticCache.getRecTopMargin() + DisplayUtils.dpToPx(getContext(), 5.0F));
  }
  
  /**
   * A selection change can move the recommendation area, so the margin is recomputed from the
   * cache.
   */
  public void onEventMainThread(SelectionEvent event)
  {
    setLyricTopMargin(LiveRoomInOneStaticCache.getRecTopMargin() + DisplayUtils.dpToPx(getContext(), 5.0F));
  }
  
  /**
   * Index 1 aligns under the recommendation margin; every other index uses a fixed 15 dp top
   * margin.
   */
  @Override
  public void onIndexChanged2(int index)
  {
    if (index == 1) {
      setLyricTopMargin(LiveRoomInOneStaticCache.getRecTopMargin() + DisplayUtils.dpToPx(getContext(), 5.0F));
    } else {
      setLyricTopMargin(DisplayUtils.dpToPx(getContext(), 15.0F));
    }
  }
  
  /**
   * Edits the existing layout params object in place and always sets a 10 dp left margin; without
   * a bound rootView it does nothing.
   */
  private void setLyricTopMargin(int topMargin)
  {
    if (this.rootView != null)
    {
      ((ViewGroup.MarginLayoutParams)this.rootView.getLayoutParams()).topMargin = topMargin;
      ((ViewGroup.MarginLayoutParams)this.rootView.getLayoutParams()).leftMargin = DisplayUtils.dpToPx(getContext(), 10.0F);
    }
  }
  
  /**
   * Dispatches by view id. The final else branch handles both mic views, and the branch before it
   * handles only the order entrance.
   */
  @Override
  public void onClick(View clickedView)
  {
    int id = clickedView.getId();
    if (id == AppResources.ResourceIds.IdRes.collect_button)
    {
      // The statistic is sent before the login check, so clicks from logged-out users are counted
      // too; they are then sent to login instead of toggling.
      StatisticsEvents.onEvent(getContext(), "fx_collect_button_room_click", currentSong != null ? currentSong.hash : "");
      if (!GlobalUser.isLoggedIn())
      {
        DorvatiaRouter.startLogin(getContext());
        return;
      }
      if ((currentSong != null) && (!TextUtils.isEmpty(currentSong.hash)))
      {
        if (songCollectHelper != null) {
          songCollectHelper.toggleFavorite(currentSong, id);
        }
      }
    }
    else if (id == AppResources.ResourceIds.IdRes.chorus_button)
    {
      // The interaction time is recorded even when the throttle then drops the click.
      lastInteractionTime = System.currentTimeMillis();
      if (!ClickThrottle.canClickQuickly()) {
        return;
      }
      EventBus.getDefault().post(new ChorusBaseEvent());
    }
    else if (id == AppResources.ResourceIds.IdRes.lyric_size_toggle)
    {
      // Switches between normal (15 dp text, 12 dp spacing, normal container height) and large (18
      // dp text, 15 dp spacing, large container height); LyricChorusView is switched to compact
      // mode in the large state.
      lastInteractionTime = System.currentTimeMillis();
      if (this.isSmallLyric)
      {
        this.lyricView.setTextSize((float)DisplayUtils.dpToPx(this.activity, 15.0F));
        this.lyricView.setLineSpacing(DisplayUtils.dpToPx(this.activity, 12.0F));
        this.sizeToggleView.setText(AppResources.ResourceIds.StringIds.lyric_toggle_enlarge);
        this.isSmallLyric = false;
        if (this.lyricSyncHelper != null) {
          this.lyricSyncHelper.setCompactMode(false);
        }
        this.lyricContainer.getLayoutParams().height = this.activity.getResources().getDimensionPixelSize(AppResources.ResourceIds.DimenRes.lyric_container_height_normal);
      }
      else
      {
        this.lyricView.setTextSize((float)DisplayUtils.dpToPx(this.activity, 18.0F));
        this.lyricView.setLineSpacing(DisplayUtils.dpToPx(this.activity, 15.0F));
        this.sizeToggleView.setText(AppResources.ResourceIds.StringIds.lyric_toggle_shrink);
        this.isSmallLyric = true;
        if (this.lyricSyncHelper != null) {
          this.lyricSyncHelper.setCompactMode(true);
        }
        this.lyricContainer.getLayoutParams().height = this.activity.getResources().getDimensionPixelSize(AppResources.ResourceIds.DimenRes.lyric_container_height_large);
      }
      String str;
      // The reported label is "small" when isSmallLyric has just become true, that is, after
      // switching to the large text.
      if (this.isSmallLyric) {
        str = "small";
      } else {
        str = "big";
      }
      BiStatistics.onEvent(getActivity(), "fx3_star_live_lyric_switch_click", str);
    }
    else if ((id != AppResources.ResourceIds.IdRes.mic_toggle_icon) && (id != AppResources.ResourceIds.IdRes.mic_toggle_text))
    {
      if (id == AppResources.ResourceIds.IdRes.chorus_order_entrance)
      {
        if (!ClickThrottle.isClickAllowed()) {
          return;
        }
        // Message 9211 is sent to the live room only when ChorusHelper allows the chorus menu for
        // this context.
        if (ChorusHelper.canShowChorusMenu(getContext()))
        {
          ChorusStatistics.reportEvent(clickedView.getContext(), "fx_Chorus_order_User_Entrance_click");
          if (getLiveRoom() != null) {
            getLiveRoom().handleMessage(Delegate.createMessage(9211));
          }
        }
      }
    }
    else
    {
      if (!ClickThrottle.canClickQuickly()) {
        return;
      }
      if (this.chorusPlayer != null)
      {
        // requestPlay receives the opposite of the current ready state. Its result is reported for
        // the current order as 2 when true and 1 when false, and the icon is then redrawn from the
        // new state.
        boolean micClosed = this.chorusPlayer.requestPlay(!this.chorusPlayer.isReady());
        if ((this.chorusSongInfo != null) && (this.chorusSongInfo.getInfoEntity() != null))
        {
          ChorusRequestApi.reportMicSwitch(getContext(), this.chorusSongInfo.getInfoEntity().getOrderId(), micClosed ? 2 : 1, (ResponseCallback) null);
        }
      }
      updateMicIcon();
    }
  }
  
  /**
   * Reflects chorusPlayer.isReady() in the mic icon and label; it does nothing before inflation or
   * without a controller.
   */
  private void updateMicIcon()
  {
    if (!this.isViewInflated) {
      return;
    }
    if (this.chorusPlayer != null)
    {
      if (this.chorusPlayer.isReady())
      {
        this.micToggleIcon.setImageResource(AppResources.ResourceIds.DrawableRes.mic_open_icon);
        this.micToggleText.setText("开麦");
      }
      else
      {
        this.micToggleIcon.setImageResource(AppResources.ResourceIds.DrawableRes.mic_close_icon);
        this.micToggleText.setText("关麦");
      }
    }
  }
  
  public void onNetworkChanged(NetworkInfo networkInfo)
  {
    if (!this.alive) {
      return;
    }
  }
  
  /**
   * The margin is reset and layout requested only while views are bound. isViewInflated is cleared
   * last, after releasePlayer and hideChorusPanel have used the views, so the next initLyricViews
   * rebinds everything.
   */
  @Override
  public void onHide()
  {
    if (this.isViewInflated)
    {
      setLyricTopMargin(LiveRoomInOneStaticCache.getRecTopMargin() + DisplayUtils.dpToPx(getContext(), 5.0F));
      this.isSupportGrade = false;
      this.rootView.requestLayout();
    }
    releasePlayer();
    hideChorusPanel();
    this.isViewInflated = false;
    lyricShowing = false;
    if (this.songCollectHelper != null) {
      this.songCollectHelper.onHide();
    }
  }
  
  /**
   * stopPlayer runs first because it returns early once chorusPlayer is null; only after that are
   * the controller reference and the pending countdown dropped, and any lyric download cancelled.
   */
  private void releasePlayer()
  {
    stopPlayer();
    if (this.lyricPresenter != null) {
      this.lyricPresenter.resetPitchState();
    }
    if (this.downloadTask != null) {
      this.downloadTask.cancel();
    }
    this.chorusPlayer = null;
    this.preToPlayTime = -1L;
  }
  
  /**
   * Releases playback before destroying the helpers, so stopPlayer can still call into the pitch
   * presenter and LyricChorusView.
   */
  @Override
  public void onDestroy()
  {
    releasePlayer();
    if (this.lyricSyncHelper != null) {
      this.lyricSyncHelper.destroy();
    }
    if (this.lyricPresenter != null) {
      this.lyricPresenter.destroy();
    }
    if (this.songCollectHelper != null) {
      this.songCollectHelper.destroy();
    }
    super.onDestroy();
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
  
  /**
   * Removing the pending callback first keeps at most one sync callback queued; a delay of 0 posts
   * it for the next loop turn.
   */
  private void scheduleSync(long delay)
  {
    this.handler.removeCallbacks(this.syncRunnable);
    if (delay != 0L) {
      this.handler.postDelayed(this.syncRunnable, delay);
    } else {
      this.handler.post(this.syncRunnable);
    }
  }
  
  private void updateLyricProgress(long totalDuration, long position)
  {
    seekLyric(false, totalDuration, position);
  }
  
  /**
   * Returns early before inflation, without a controller or once stopped. With pauseFirst, the
   * lyric controller is paused before the jump; resume is always called afterwards, even if seekTo
   * threw.
   */
  private void seekLyric(boolean pauseFirst, long totalDuration, long position)
  {
    if (!this.isViewInflated) {
      return;
    }
    if (this.chorusPlayer == null) {
      return;
    }
    if (this.stopped) {
      return;
    }
    // Example: position 12345 with total 200000 gives second 12 and progress (1234500 / 200000 +
    // 0.5) = 6.67, which truncates to 6.
    int second = (int)(position / 1000L);
    // While lastSecond is still 0, during the first second of a song, the bar is redrawn on every
    // call.
    if ((this.lastSecond == 0L) || (this.lastSecond != second))
    {
      if (TextUtils.isEmpty(this.timeText)) {
        this.timeText = TimeUtils.formatDuration(totalDuration, false);
      }
      updateProgressBar(position, totalDuration);
    }
    this.lastSecond = second;
    // Without loaded lyrics only the progress bar moves.
    if (this.hasLyric)
    {
      if (this.lyricManager == null) {
        return;
      }
      if (pauseFirst) {
        this.lyricManager.pause();
      }
      try
      {
        // Example: a position of 10000 with adjustOffset 300 seeks the lyric to 10300 when the
        // offset switch is on.
        long seekPosition = FAConstant.isSongLyricUsingOffset() ? position + this.adjustOffset : position;
        this.lyricManager.seekTo(seekPosition);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      this.lyricManager.resume();
    }
  }
  
  private void updateProgressBar(long position, long totalDuration)
  {
    if (this.progressBar != null) {
      this.progressBar.setProgress((int)(position * 100.0F / totalDuration + 0.5F));
    }
  }
  
  /**
   * Event 1 inflates the views only while the controller is not singing. Event 2 clears the
   * published song, resets and hides the panel, then posts ChorusSongEvent(4), which this class's
   * own handler ignores.
   */
  @Override
  public void onChorusEvent(int event, boolean flag)
  {
    if (event == 1)
    {
      if ((this.chorusPlayer != null) && (!this.chorusPlayer.isSinging())) {
        initLyricViews();
      }
    }
    else if (event == 2)
    {
      if ((this.chorusPlayer != null) && (this.currentSong != null) && (this.lyricPresenter != null))
      {
        postLyricChange(null);
        resetPlayer(true);
      }
      hideChorusPanel();
      EventBus.getDefault().post(new ChorusSongEvent(4));
    }
  }
  
  /**
   * The order matters: the previous song is reset first, then playback is muted, the accompaniment
   * started, the song and lyrics loaded and the countdown scheduled. Any exception in those steps
   * resets the player again; a null entity is ignored.
   */
  public void setSongInfo(ChorusSongInfoEntity songInfo)
  {
    if (songInfo == null) {
      return;
    }
    this.chorusSongInfo = songInfo;
    resetPlayer(false);
    try
    {
      if (this.chorusPlayer != null)
      {
        this.chorusPlayer.mutePlayVolume();
        this.chorusPlayer.playAccompany(this.chorusSongInfo);
        loadSong(this.chorusSongInfo);
        schedulePreToPlay();
        // Stored last, so songHash is only set once every earlier step has succeeded.
        this.songHash = this.chorusSongInfo.getSongHash();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      resetPlayer(true);
    }
  }
  
  /**
   * Turns the entity into the SingSongInfo used for collection, lyrics and pitch, publishes it,
   * and starts lyric loading at position 0.
   */
  private void loadSong(ChorusSongInfoEntity songInfo)
  {
    ChorusController controller = this.chorusPlayer;
    if ((controller == null) || (songInfo == null)) {
      return;
    }
    // The cast applies before the division, so the controller duration is truncated to whole
    // seconds; for example, 215730 ms becomes 215000.
    int duration = (int)controller.getTotalDuration() / 1000 * 1000;
    // Keeps the sync loop stopped until startPlaying fires at the end of the countdown.
    this.suppressLyricSync = true;
    SingSongInfo song = new SingSongInfo();
    song.songId = songInfo.getSongId();
    song.singerName = songInfo.getSingerName();
    song.songName = songInfo.getSongName();
    song.hash = songInfo.getSongHash();
    song.duration = duration;
    song.position = 0L;
    song.fileSize = FileUtils.getFileSize(songInfo.getSongPath());
    song.status = 0;
    song.mixSongId = songInfo.getMixSongId();
    song.startTime = 0L;
    song.krcId = songInfo.getKrcId();
    song.dataFrom = songInfo.getDataFrom();
    // Published before the emptiness check, so the static cache and SongDownloadEvent always
    // reflect the latest song, even an empty one.
    postLyricChange(song);
    if (song.isEmpty())
    {
      AppLog.debug("ChorusSongLyricDelegate", "entity is empty,hideLyricView");
      return;
    }
    SingSongInfo previousSong = this.currentSong;
    // When the same hash is loaded again, the known collection state and entity carry over instead
    // of starting blank.
    if ((previousSong != null) && (!TextUtils.isEmpty(previousSong.hash)) && (previousSong.hash.equals(song.hash)))
    {
      song.collected = previousSong.collected;
      song.collectEntity = previousSong.collectEntity;
    }
    this.adjustOffset = songInfo.getAdjust();
    this.currentSong = song;
    if (this.collectButton != null)
    {
      this.collectButton.setVisibility(View.VISIBLE);
      StatisticsEvents.onEvent(getContext(), "fx_collect_button_room_show", this.currentSong != null ? this.currentSong.hash : "");
      // The collection state is only fetched while AppConfig.getZeroValue() is not "1"; the same
      // check gates icon updates and toasts.
      if (!TextUtils.equals(AppConfig.getZeroValue(), "1")) {
        requestCollectState();
      }
    }
    // fromStart is true, so onSyncReady does not start the sync loop; startPlaying does that once
    // the countdown ends.
    playLyric(true, duration, 0L);
    if ((this.lyricPresenter != null) && (!this.lyricPresenter.isViewHidden())) {
      this.lyricPresenter.updateChorusPitch(song);
    }
  }
  
  /**
   * Reads the countdown for the current order, displays it, and arms startRunnable. Example: a
   * countdown of 4000 shows "4s" and starts playback after 4000 ms.
   */
  private void schedulePreToPlay()
  {
    this.preToPlayTime = ChorusHelper.getChorusCountdown(this.chorusSongInfo.getInfoEntity());
    startPreToPlay(this.preToPlayTime);
    long delay = this.preToPlayTime;
    // Long.MAX_VALUE means no start is scheduled, so neither the countdown nor playback is
    // started.
    if (delay == Long.MAX_VALUE) {
      return;
    }
    // A start time already in the past starts playback on the next loop turn.
    if (delay <= 0L) {
      delay = 0L;
    }
    this.handler.removeCallbacks(this.startRunnable);
    this.handler.postDelayed(this.startRunnable, delay);
  }
  
  /**
   * Redraws the countdown for remainingTime and re-posts the 950 ms tick; it does nothing unless
   * the order carries a positive server start time.
   */
  private void startPreToPlay(long remainingTime)
  {
    Handler localHandler = this.handler;
    if (localHandler == null) {
      return;
    }
    localHandler.removeCallbacks(this.preToPlayRunnable);
    if ((this.chorusSongInfo != null) && (this.chorusSongInfo.getInfoEntity() != null) && (this.chorusSongInfo.getInfoEntity().getStartSingSeverTime() > 0L))
    {
      if (remainingTime == Long.MAX_VALUE) {
        return;
      }
      showChorusPanel();
      AppLog.debug("ChorusSongLyricDelegate", "preToPlay:" + remainingTime);
      // A negative remaining time still redraws the title but posts no further tick, which ends
      // the countdown.
      if (remainingTime >= 0L) {
        this.handler.postDelayed(this.preToPlayRunnable, 950L);
      }
      updateCountdown(this.chorusSongInfo.getInfoEntity().getStarNickName(), remainingTime);
    }
  }
  
  /**
   * Shows the panel, lifts sync suppression, starts the media player from the song path at
   * position 0, seeks the lyrics to the player position and starts the 250 ms loop.
   */
  private void startPlaying()
  {
    showChorusPanel();
    ChorusController controller = this.chorusPlayer;
    if (controller != null)
    {
      this.suppressLyricSync = false;
      if (this.chorusSongInfo != null) {
        controller.startMediaPlayer(this.chorusSongInfo.getSongPath(), 0L);
      }
      updateLyricProgress(this.chorusPlayer.getTotalDuration(), this.chorusPlayer.getStartTime());
      scheduleSync(250L);
    }
  }
  
  /**
   * Aligns the player with the server's clock. A response slower than 250 ms is discarded, because
   * the network delay would make the alignment inaccurate.
   */
  private void requestServerTime()
  {
    if (this.isRequestingOffset) {
      return;
    }
    this.isRequestingOffset = true;
    this.requestStartTime = System.currentTimeMillis();
    ChorusRequestApi.requestChorusTime(getActivity(), new ResponseCallback<String>()
    {
      @Override
      public void onSuccess(NetResponse<String> response)
      {
        // Cleared and stamped before the activity check, so any successful response resets the 5 s
        // interval.
        isRequestingOffset = false;
        lastSyncTime = System.currentTimeMillis();
        if (isActivityUnavailable()) {
          return;
        }
        try
        {
          long cost = System.currentTimeMillis() - requestStartTime;
          if (cost > 250L)
          {
            AppLog.debug("ChorusSongLyricDelegate", "请求对时超时");
            return;
          }
          if ((response != null) && (!TextUtils.isEmpty(response.content)))
          {
            // A missing data field yields the Long.MAX_VALUE sentinel, and nothing is aligned or
            // published.
            long serverTime = new JSONObject(response.content).optLong("data", Long.MAX_VALUE);
            AppLog.debug("ChorusSongLyricDelegate", "获取服务端时间:" + serverTime + "====" + cost);
            if ((serverTime != Long.MAX_VALUE) && (chorusSongInfo != null) && (chorusSongInfo.getInfoEntity() != null))
            {
              long startSingSeverTime = chorusSongInfo.getInfoEntity().getStartSingSeverTime();
              long playerPosition = 0L;
              // Before the server start time nothing is aligned, and the published position stays
              // 0.
              if (serverTime > startSingSeverTime)
              {
                // Example: start 100000 and server time 160000 give an expected position of 60020,
                // including a fixed 20 ms lead. A player at 59900 drifts by -120, so it is moved
                // to 60020; a player at 60000 drifts by only -20 and is left alone.
                long expectedPosition = serverTime - chorusSongInfo.getInfoEntity().getStartSingSeverTime() + 20L;
                if ((expectedPosition > 0L) && (chorusPlayer != null) && (chorusPlayer.getStartTime() > 0L))
                {
                  playerPosition = chorusPlayer.getStartTime();
                  long drift = playerPosition - expectedPosition;
                  AppLog.debug("ChorusSongLyricDelegate", "对时:" + playerPosition + "-" + expectedPosition + " = " + drift);
                  if (Math.abs(drift) > 50L)
                  {
                    ChorusController controller = chorusPlayer;
                    int alignedTime = (int)expectedPosition;
                    controller.setCurrentTime(alignedTime);
                    AppLog.debug("ChorusSongLyricDelegate", "对齐:" + alignedTime + "----" + chorusPlayer.getStartTime());
                    updateLyricProgress(chorusPlayer.getTotalDuration(), chorusPlayer.getStartTime());
                  }
                }
              }
              // The published position is the player position read before any alignment, or 0 when
              // the song has not started by server time or the player has no start time.
              LyricSyncHelper.SyncEntity syncEntity = new LyricSyncHelper.SyncEntity();
              syncEntity.mixSongId = chorusSongInfo.getMixSongId();
              syncEntity.hash = chorusSongInfo.getSongHash();
              syncEntity.singerName = chorusSongInfo.getSingerName();
              syncEntity.songName = chorusSongInfo.getSongName();
              syncEntity.songLen = chorusSongInfo.getSongLen();
              syncEntity.position = playerPosition;
              EventBus.getDefault().post(new LyricChangeEvent(syncEntity));
            }
          }
        }
        catch (Exception e) {}
      }
      
      @Override
      public void onFailure(NetResponse<String> response)
      {
        isRequestingOffset = false;
      }
    });
  }
  
  /**
   * Index 2 stops playback, and index 1 or 3 with song info loads that song; other indexes are
   * ignored.
   */
  public void onEventMainThread(ChorusSongEvent event)
  {
    if (isActivityUnavailable()) {
      return;
    }
    if (event != null) {
      if (event.getIndex() == 2)
      {
        stopPlayer();
      }
      else if (((event.getIndex() == 3) || (event.getIndex() == 1)) && (event.getSongInfo() != null))
      {
        setSongInfo(event.getSongInfo());
      }
    }
  }
  
  /**
   * null clears the cached song hash and name and posts an empty SongDownloadEvent; otherwise the
   * song's hash, name and singer are published.
   */
  private void postLyricChange(SingSongInfo song)
  {
    if (song == null)
    {
      LiveRoomInOneStaticCache.setSongHash(null);
      LiveRoomInOneStaticCache.setSongName(null);
      EventBus.getDefault().post(new SongDownloadEvent("", "", ""));
    }
    else
    {
      LiveRoomInOneStaticCache.setSongHash(song.hash);
      LiveRoomInOneStaticCache.setSongName(song.songName);
      EventBus.getDefault().post(new SongDownloadEvent(song.hash, song.songName, song.singerName));
    }
  }
  
  /**
   * The published song is cleared only when something was playing or a singing hash is cached.
   * resetPlayer then reports the play time and releases the controller, and the lyric controller
   * and row state are dropped so the next load starts from scratch.
   */
  public void stopPlayer()
  {
    if (this.chorusPlayer == null) {
      return;
    }
    AppLog.debug("ChorusSongLyricDelegate", "stopPlayer");
    if ((hasPlayingSong()) || (MobileLiveStaticCache.getSingingSongHash() != null)) {
      postLyricChange(null);
    }
    AppLog.debug("ChorusSongLyricDelegate", "停止伴奏前保存播放时长：" + this.chorusPlayer.getStartTime());
    resetPlayer(true);
    hideChorusPanel();
    if (this.lyricManager != null) {
      this.lyricManager.release();
    }
    this.currentSong = null;
    this.lyricManager = null;
    this.lastRowBeginTime = -1L;
    this.lastRowIndex = -1;
    this.lyricRowTexts = null;
  }
  
  public void onEventMainThread(RoomSilentEvent event)
  {
    AppLog.debug("demo", "StarSongLyricDelegate: onEventMainThread: RoomSilentEvent");
  }
  
  public void onEventMainThread(PlayerSilentEvent event)
  {
    AppLog.debug("demo", "StarSongLyricDelegate: onEventMainThread: VideoPlayEvent");
    if ((event != null) && (isActivityUnavailable())) {}
  }
  
  /**
   * Reports the play time before releasing the controller, because the release would lose the
   * position. The controller stays referenced so setSongInfo can start the next accompaniment on
   * it; only releasePlayer clears the reference.
   */
  private void resetPlayer(boolean force)
  {
    AppLog.debug("ChorusSongLyricDelegate", "resetPlayer");
    if (this.chorusPlayer != null)
    {
      reportPlayTime(this.chorusPlayer.getStartTime());
      this.chorusPlayer.release();
      this.suppressLyricSync = true;
    }
    this.songHash = null;
    this.lastSecond = 0L;
    this.timeText = "";
    if (this.lyricPresenter != null) {
      this.lyricPresenter.cancelPendingTasks();
    }
    if ((this.isViewInflated) && (this.lyricPresenter != null)) {
      this.lyricPresenter.hidePitchView();
    }
  }
  
  /**
   * Clears the lyric view and row state, then loads lyrics for currentSong from the cache, or
   * downloads and caches them first. A songType of 2 skips lyrics entirely.
   */
  private void playLyric(final boolean fromStart, final long totalDuration, final long position)
  {
    if (this.lyricView != null)
    {
      this.lyricView.reset();
      this.lastRowBeginTime = -1L;
      this.lastRowIndex = -1;
      this.lyricRowTexts = null;
    }
    final SingSongInfo song = this.currentSong;
    if ((song != null) && (song.songType != 2))
    {
      if (hasCachedLyric(song.hash))
      {
        loadLocalLyric(fromStart, totalDuration, position);
        if ((this.lyricSyncHelper != null) && (this.chorusSongInfo != null)) {
          this.lyricSyncHelper.loadChorusInfo(this.chorusSongInfo.getKrcId());
        }
      }
      else
      {
        // The download is searched by "singer - song", or by the song name alone when no singer is
        // known.
        String keyword;
        if (!TextUtils.isEmpty(song.singerName)) {
          keyword = String.format("%s - %s", song.singerName, song.songName);
        } else {
          keyword = song.songName;
        }
        if (this.downloadTask == null) {
          this.downloadTask = new KrcProtocolProxy();
        }
        this.downloadTask.requestKrcWithExtra(keyword, song.duration, song.hash, song.krcId, new IFAKrcProtocol.KrcCallback()
        {
          @Override
          public void onSuccess(byte[] data, IFAKrcProtocol.ContentType contentType, String message, int code)
          {
            File lyricFile = new File(getLyricDir(activity), song.hash + contentType.getSuffix());
            String absolutePath = lyricFile.getAbsolutePath();
            // The data is written to a .temp file and renamed afterwards, so hasCachedLyric never
            // sees a partly written file under the cache name.
            File tempFile = new File(absolutePath + ".temp");
            if (tempFile.exists()) {
              tempFile.delete();
            }
            if (FileUtils.writeBytes(tempFile.getAbsolutePath(), data))
            {
              tempFile.renameTo(lyricFile);
              lyricFilePath = absolutePath;
              if (!isActivityUnavailable())
              {
                loadLocalLyric(fromStart, totalDuration, position);
                if ((lyricSyncHelper != null) && (chorusSongInfo != null)) {
                  lyricSyncHelper.loadChorusInfo(chorusSongInfo.getKrcId());
                }
              }
            }
            else
            {
              tempFile.delete();
            }
          }
          
          @Override
          public void onError(int code, String message)
          {
            // A failed download still seeks and starts the sync, so playback progress continues
            // without lyrics.
            if (!isActivityUnavailable()) {
              onSyncReady(false, fromStart, totalDuration, position);
            }
          }
        });
      }
      return;
    }
    AppLog.debug("ChorusSongLyricDelegate", "playLyric, but is 示例伴奏, back.");
  }
  
  /**
   * Looks for a cached .krc file, then a .lrc file, named by hash. The first non-empty one becomes
   * lyricFilePath as a side effect; empty files are deleted. When caching is disabled it returns
   * false and leaves lyricFilePath untouched.
   */
  private boolean hasCachedLyric(String hash)
  {
    if (!FAConstant.isUseLocalLyricCacheEnabled()) {
      return false;
    }
    boolean found = false;
    File lyricDir = getLyricDir(this.activity);
    // krc is listed first, so it wins when both formats are cached.
    File[] candidates = { new File(lyricDir, hash + IFAKrcProtocol.ContentType.krc.getSuffix()), new File(lyricDir, hash + IFAKrcProtocol.ContentType.lrc.getSuffix()) };
    this.lyricFilePath = null;
    for (int i = 0; i < candidates.length; i++)
    {
      File candidate = candidates[i];
      if (candidate.exists())
      {
        if (candidate.length() > 0L)
        {
          this.lyricFilePath = candidate.getAbsolutePath();
          found = true;
          break;
        }
        candidate.delete();
      }
    }
    // The first lookup after the class loads also trims the cache.
    if (!cacheCleaned)
    {
      cacheCleaned = true;
      trimLyricCache();
    }
    return found;
  }
  
  // Deletes every cached lyric except the current one once the cache exceeds 5 MB.
  private void trimLyricCache()
  {
    // Only .krc and .lrc files are counted and deleted; a null listing, for example an unreadable
    // directory, ends the trim.
    File[] lyricFiles = getLyricDir(this.activity).listFiles(new FilenameFilter()
    {
      @Override
      public boolean accept(File dir, String name)
      {
        return (name.endsWith(IFAKrcProtocol.ContentType.krc.getSuffix())) || (name.endsWith(IFAKrcProtocol.ContentType.lrc.getSuffix()));
      }
    });
    if (lyricFiles == null) {
      return;
    }
    long totalSize = 0L;
    for (File file : lyricFiles)
    {
      if ((file != null) && (file.isFile())) {
        totalSize += file.length();
      }
    }
    // Read after hasCachedLyric has set it, so the file just found survives; when nothing was
    // found the path is null and every listed file is deleted. 5242880 bytes is 5 × 1024 × 1024.
    String currentPath = this.lyricFilePath;
    if (totalSize > 5242880L)
    {
      for (File file : lyricFiles)
      {
        if ((file.isFile()) && (!file.getAbsolutePath().equals(currentPath))) {
          file.delete();
        }
      }
    }
  }
  
  /**
   * Seeks to the later of the requested position and the player position; for example, requested 0
   * with the player at 8000 seeks to 8000. The sync loop is started here only when fromStart is
   * false.
   */
  private void onSyncReady(boolean lyricAvailable, boolean fromStart, long totalDuration, long position)
  {
    if (this.chorusPlayer == null) {
      return;
    }
    long playerPosition = this.chorusPlayer.getStartTime();
    seekLyric(true, totalDuration, position < playerPosition ? playerPosition : position);
    if (!fromStart) {
      scheduleSync(250L);
    }
    if (lyricAvailable) {
      BiStatistics.onEvent("fx3_star_live_room_song_lyric_available", MobileLiveStaticCache.getRoomId(), GlobalUser.getKugouId());
    }
  }
  
  /**
   * Creates the "krc" cache subdirectory on first use, so callers can list and write into it
   * directly.
   */
  private File getLyricDir(Context context)
  {
    File dir = CacheDirUtils.getSubDir(context, "krc");
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir;
  }
  
  /**
   * Binds the views, attaches the lyric view to the shared LyricController once, and parses
   * lyricFilePath. Returns true only when parsed data is installed; in every case it ends in
   * onSyncReady, so progress sync continues either way.
   */
  private boolean loadLocalLyric(boolean fromStart, long totalDuration, long position)
  {
    if (this.chorusPlayer == null) {
      return false;
    }
    initLyricViews();
    if (this.lyricManager == null)
    {
      this.lyricManager = LyricController.getInstance();
      this.lyricManager.addLyricView(this.lyricView);
    }
    if (FileUtils.fileExists(this.lyricFilePath))
    {
      LyricData2 parseResult;
      try
      {
        parseResult = this.lyricManager.loadLyric(this.lyricFilePath);
        // Set before the result is checked, so a parse that returns no data still enables lyric
        // seeking.
        this.hasLyric = true;
      }
      catch (Exception e)
      {
        AppLog.debug("ChorusSongLyricDelegate", Log.getStackTraceString(e));
        parseResult = null;
      }
      if ((parseResult != null) && (parseResult.lyricData != null))
      {
        // Type 2 makes buildLyricRow emit timestamped rows instead of word-timing rows.
        parseResult.lyricData.setLyricType(2);
        // The intro dots must be added before the data goes to the controller and the view,
        // because both keep the arrays they are given.
        addIntroRows(parseResult);
        this.lyricManager.setLyricData(parseResult.lyricData);
        this.lyricView.setLyricData(parseResult.lyricData);
        loadLyricRows(parseResult.lyricData);
        onSyncReady(true, fromStart, totalDuration, position);
        return true;
      }
    }
    onSyncReady(false, fromStart, totalDuration, position);
    return false;
  }
  
  // Prepends a three-second dot countdown to the first row when the song starts late enough.
  private void addIntroRows(LyricData2 parseResult)
  {
    // The row begin array is modified in place below, so the parsed data object itself is changed.
    long[] rowBeginTime = parseResult.lyricData.getRowBeginTime();
    // A first row starting at or before 3000 ms has no room for the 3 s lead-in and is left
    // unchanged.
    if (rowBeginTime[0] <= 3000L) {
      return;
    }
    String[][] words = parseResult.lyricData.getWords();
    String[][] newWords = new String[words.length][];
    for (int row = 0; row < words.length; row++)
    {
      if (row == 0)
      {
        // Six slots are added: dots in the even slots and spaces in the odd ones, ahead of the
        // original words.
        newWords[row] = new String[words[row].length + 6];
        for (int col = 0; col < newWords[row].length; col++)
        {
          if (col < 6) {
            newWords[row][col] = (col % 2 == 0 ? "•" : " ");
          } else {
            newWords[row][col] = words[row][(col - 6)];
          }
        }
      }
      else
      {
        newWords[row] = words[row];
      }
    }
    parseResult.lyricData.setWords(newWords);
    long[][] wordBeginTime = parseResult.lyricData.getWordBeginTime();
    int beginRows = wordBeginTime.length;
    long[][] newWordBeginTime = new long[beginRows][];
    for (int row = 0; row < beginRows; row++)
    {
      if (row == 0)
      {
        newWordBeginTime[row] = new long[wordBeginTime[row].length + 6];
        for (int col = 0; col < newWordBeginTime[row].length; col++)
        {
          if (col < 6)
          {
            // Dot slots begin at 0, 1000 and 2000 with a duration of 1000 each; the spacer slots
            // share those times with a duration of 0, so one dot lights per second.
            int dotIndex = (col + 1) / 2;
            newWordBeginTime[row][col] = dotIndex * 1000;
          }
          else
          {
            newWordBeginTime[row][col] = (wordBeginTime[row][(col - 6)] + 3000L);
          }
        }
      }
      else
      {
        newWordBeginTime[row] = wordBeginTime[row];
      }
    }
    parseResult.lyricData.setWordBeginTime(newWordBeginTime);
    long[][] wordDelayTime = parseResult.lyricData.getWordDelayTime();
    int delayRows = wordDelayTime.length;
    long[][] newWordDelayTime = new long[delayRows][];
    for (int row = 0; row < delayRows; row++)
    {
      if (row == 0)
      {
        newWordDelayTime[row] = new long[wordDelayTime[row].length + 6];
        for (int col = 0; col < newWordDelayTime[row].length; col++)
        {
          if (col < 6) {
            newWordDelayTime[row][col] = (col % 2 == 0 ? 1000L : 0L);
          } else {
            newWordDelayTime[row][col] = wordDelayTime[row][(col - 6)];
          }
        }
      }
      else
      {
        newWordDelayTime[row] = wordDelayTime[row];
      }
    }
    parseResult.lyricData.setWordDelayTime(newWordDelayTime);
    // Example: a first row at 8000 now begins at 5000, and its duration grows by 3000, because the
    // original word times were shifted by 3000.
    rowBeginTime[0] -= 3000L;
    parseResult.lyricData.getRowDelayTime()[0] += 3000L;
  }
  
  /**
   * Marks the chorus active and refreshes the song name on every call. The visibility event,
   * headset toast and interaction stamp happen only on the transition to visible.
   */
  private void showChorusPanel()
  {
    ChorusHelper.setChorusActive(true);
    if (this.currentSong != null) {
      updateSongName(this.currentSong.singerName, this.currentSong.songName);
    }
    if ((this.rootView != null) && (this.rootView.getVisibility() == View.VISIBLE)) {
      return;
    }
    initLyricViews();
    if (this.rootView != null)
    {
      this.rootView.setVisibility(View.VISIBLE);
      EventBus.getDefault().post(new ChorusSwitchEvent(true));
    }
    // The headset hint is shown each time the panel becomes visible without a headset.
    if (!UserHelper.isHeadsetConnected()) {
      FxToast.show(getContext(), "带耳机效果更好哦", 1);
    }
    this.lastInteractionTime = System.currentTimeMillis();
    updateMicIcon();
  }
  
  /**
   * Stops every scheduled loop and clears the published lyric position. The view is hidden and the
   * switch event posted only when views are bound.
   */
  private void hideChorusPanel()
  {
    ChorusHelper.setChorusActive(false);
    this.handler.removeCallbacks(this.syncRunnable);
    this.handler.removeCallbacks(this.preToPlayRunnable);
    this.handler.removeCallbacks(this.refreshRunnable);
    this.handler.removeCallbacks(this.startRunnable);
    EventBus.getDefault().post(new LyricChangeEvent(null));
    if (this.rootView != null)
    {
      this.rootView.setVisibility(View.GONE);
      EventBus.getDefault().post(new ChorusSwitchEvent(false));
    }
    if (this.progressBar != null) {
      this.progressBar.setProgress(0);
    }
  }
  
  /**
   * A song counts as playing once the controller reports a positive start time.
   */
  public boolean hasPlayingSong()
  {
    return (this.chorusPlayer != null) && (this.chorusPlayer.getStartTime() > 0L);
  }
  
  /**
   * Only the formatted song name is shown. An empty name clears the field, and text that is
   * unchanged (ignoring case) is not set again, so the marquee is not restarted.
   */
  public void updateSongName(String singerName, String songName)
  {
    if ((this.songNameView != null) && (!TextUtils.isEmpty(songName)))
    {
      TextUtils.isEmpty(singerName);
      String formatted = SongNameFormatter.format(songName);
      if ((!TextUtils.isEmpty(formatted)) && (!formatted.equalsIgnoreCase(this.songNameView.getText().toString())))
      {
        this.songNameView.setText(formatted);
        this.songNameView.setVisibility(View.VISIBLE);
        this.songNameView.setMarqueeEnabled(true);
        this.songNameView.setMarqueeRepeatLimit(1);
      }
    }
    else
    {
      clearSongName();
    }
  }
  
  /**
   * The seconds are truncated; for example, 2050 ms shows "2s", and anything under 1000 ms hides
   * the countdown.
   */
  public void updateCountdown(String starNickName, long remainingTime)
  {
    if (this.chorusTitleView != null)
    {
      String str = starNickName;
      if (TextUtils.isEmpty(starNickName)) {
        str = "";
      }
      this.chorusTitleView.setText("与 " + str + " 合唱");
    }
    if (this.countdownView != null)
    {
      this.countdownView.setVisibility(View.INVISIBLE);
      if (remainingTime > 0L)
      {
        int seconds = (int)(remainingTime / 1000L);
        if (seconds > 0)
        {
          this.countdownView.setVisibility(View.VISIBLE);
          this.countdownView.setText("准备 " + seconds + "s");
        }
      }
    }
  }
  
  public void clearSongName()
  {
    if (this.songNameView != null)
    {
      this.songNameView.setText("");
      this.songNameView.setVisibility(View.INVISIBLE);
    }
  }
  
  /**
   * Repeats of the current mode are ignored; switching modes mid-song resets the player and flags
   * pendingReset.
   */
  @Override
  public void onRoomModeChanged(LiveRoomMode mode)
  {
    if (mode == this.roomMode) {
      return;
    }
    if (hasPlayingSong())
    {
      this.pendingReset = true;
      resetPlayer(true);
    }
    this.roomMode = mode;
  }
  
  /**
   * Ignored while AppConfig.getZeroValue() is "1" or before the collect button exists.
   */
  private void updateCollectIcon(boolean collected)
  {
    if ((this.collectButton != null) && (!TextUtils.equals(AppConfig.getZeroValue(), "1"))) {
      this.collectButton.setImageResource(collected ? AppResources.ResourceIds.DrawableRes.collected_icon : AppResources.ResourceIds.DrawableRes.uncollected_icon);
    }
  }
  
  /**
   * Results arrive asynchronously through songCollectListener, which updates currentSong and the
   * icon.
   */
  private void requestCollectState()
  {
    if (this.songCollectListener == null) {
      return;
    }
    if ((this.currentSong != null) && (!TextUtils.isEmpty(this.currentSong.hash)))
    {
      if (TextUtils.equals(AppConfig.getZeroValue(), "1")) {
        return;
      }
      if (this.songCollectHelper != null) {
        this.songCollectHelper.resolveCollect(this.currentSong, true, this.songCollectListener);
      }
    }
  }
  
  /**
   * Matches the event's hash exactly against the collection entity's hash first, then against the
   * song hash.
   */
  public void onEventMainThread(CloudMusicStateEvent event)
  {
    if (isActivityUnavailable()) {
      return;
    }
    if ((event != null) && (!TextUtils.isEmpty(event.songHash)) && (this.currentSong != null))
    {
      if ((this.currentSong.collectEntity != null) && (event.songHash.equals(this.currentSong.collectEntity.songHash)))
      {
        updateCollectIcon(event.collected);
        return;
      }
      if (event.songHash.equals(this.currentSong.hash)) {
        updateCollectIcon(event.collected);
      }
    }
  }
  
  public void onEventMainThread(CloudMusicEvent event)
  {
    if ((event == null) || (TextUtils.isEmpty(event.hash)) || (this.currentSong == null)) {
      return;
    }
    // A match on any one of three keys is enough: the collection entity's hash or the song hash
    // (both ignoring case), or a positive mixSongId.
    boolean matched = ((this.currentSong.collectEntity != null) && (!TextUtils.isEmpty(this.currentSong.collectEntity.songHash)) && (this.currentSong.collectEntity.songHash.equalsIgnoreCase(event.hash)))
        || ((event.mixSongId > 0L) && (event.mixSongId == this.currentSong.mixSongId))
        || ((!TextUtils.isEmpty(this.currentSong.hash)) && (this.currentSong.hash.equalsIgnoreCase(event.hash)));
    if (!matched) {
      return;
    }
    String message;
    if (event.isCollect)
    {
      if (event.success)
      {
        updateCollectIcon(true);
        this.currentSong.collected = true;
        message = "已收藏到示例应用-我喜欢";
      }
      else
      {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
          message = "网络似乎不太好哦";
        } else {
          message = "收藏失败";
        }
      }
    }
    else if (event.success)
    {
      updateCollectIcon(false);
      this.currentSong.collected = false;
      message = "已取消收藏";
    }
    else
    {
      // A failed un-collect puts the collected icon back but leaves currentSong.collected
      // unchanged.
      updateCollectIcon(true);
      message = "取消失败";
    }
    // The toast appears only while this delegate's activity is the top activity.
    if ((DorvatiaRouter.getTopActivity() == getActivity()) && (!TextUtils.equals(AppConfig.getZeroValue(), "1"))) {
      FxToast.showText(DorvatiaRouter.getApplication(), message);
    }
  }
  
  /**
   * A newly loaded part restarts the sync loop immediately, instead of waiting for the next 250 ms
   * tick.
   */
  @Override
  public void onPartLoaded(LyricChorusPartInfo partInfo)
  {
    scheduleSync(0L);
  }
  
  @Override
  public ChorusController getChorusInfo()
  {
    return this.chorusPlayer;
  }
  
  @Override
  public boolean isChorusEnabled()
  {
    return this.stopped;
  }
  
  public void onPitchUpdate(RealPitchEntity pitchEntity)
  {
    if ((this.rootView != null) && (this.rootView.getVisibility() == View.VISIBLE) && (pitchEntity == null)) {
      return;
    }
  }
  
  /**
   * A report is a duplicate only when both the flag and the hash (ignoring case) match; with no
   * stored hash, every report is applied. Pending refreshes are replaced, so only the latest runs.
   */
  @Override
  public void onChorusUpdate(boolean supportGrade, String hash, int code)
  {
    AppLog.debug("Pitch_Live_Cycle", "onSupportGrade supportGrade = " + supportGrade + " old supportGrade = " + this.isSupportGrade + " songHash = " + hash + " old songHash = " + this.pitchSongHash);
    if ((this.isSupportGrade == supportGrade) && (this.pitchSongHash != null) && (this.pitchSongHash.equalsIgnoreCase(hash))) {
      return;
    }
    this.pitchSongHash = hash;
    this.isSupportGrade = supportGrade;
    this.handler.removeCallbacks(this.refreshRunnable);
    this.handler.post(this.refreshRunnable);
  }
  
  public void onEventMainThread(ChorusResetEvent event)
  {
    if (isActivityUnavailable()) {
      return;
    }
    if ((event != null) && (this.isSupportGrade))
    {
      Handler localHandler = this.handler;
      if (localHandler != null) {
        localHandler.postDelayed(this.delayedCheckRunnable, 600L);
      }
    }
  }
  
  /**
   * Builds one text line per lyric row on the io scheduler and delivers the list on the main
   * thread.
   */
  private void loadLyricRows(final LyricData lyricData)
  {
    Observable.just(lyricData).subscribeOn(Schedulers.io()).map(new Func1<LyricData, List<String>>()
    {
      @Override
      public List<String> call(LyricData data)
      {
        return buildRowTexts(data);
      }
      
      public List<String> buildRowTexts(LyricData data)
      {
        LinkedList<String> rows = new LinkedList<>();
        int rowCount = data.getWords().length;
        for (int i = 0; i < rowCount; i++) {
          rows.add(buildLyricRow(i, data));
        }
        return rows;
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<String>>()
    {
      @Override
      public void call(List<String> rows)
      {
        onRowsReady(rows);
      }
      
      public void onRowsReady(List<String> rows)
      {
        // The identity check drops the result when the view has since received different lyric
        // data, so a slow build cannot overwrite newer rows.
        if ((lyricView != null) && (lyricView.getLyricData() == lyricData)) {
          lyricRowTexts = rows;
        }
      }
    }, new Action1<Throwable>()
    {
      @Override
      public void call(Throwable throwable)
      {
        onError(throwable);
      }
      
      public void onError(Throwable throwable)
      {
        throwable.printStackTrace();
      }
    });
  }
  
  /**
   * Type 2 rows become "[mm:ss.xx]" followed by the words; for example, 83450 ms gives
   * "[01:23.45]". Other rows become "[begin,delay]" followed by "<wordBegin,wordDelay,0>word" for
   * each word.
   */
  private String buildLyricRow(int row, LyricData lyricData)
  {
    StringBuilder builder = new StringBuilder();
    if (lyricData.getLyricType() == 2)
    {
      long beginTime = lyricData.getRowBeginTime()[row];
      long hundredths = beginTime % 1000L / 10L;
      long totalSeconds = beginTime / 1000L;
      long seconds = totalSeconds % 60L;
      long minutes = totalSeconds / 60L;
      builder.append('[');
      builder.append(String.format("%02d:%02d.%02d", Long.valueOf(minutes), Long.valueOf(seconds), Long.valueOf(hundredths)));
      builder.append(']');
      String[] words = lyricData.getWords()[row];
      for (int i = 0; i < words.length; i++) {
        builder.append(words[i]);
      }
      return builder.toString();
    }
    builder.append('[');
    builder.append(lyricData.getRowBeginTime()[row]);
    builder.append(',');
    builder.append(lyricData.getRowDelayTime()[row]);
    builder.append(']');
    long[] wordBeginTime = lyricData.getWordBeginTime()[row];
    long[] wordDelayTime = lyricData.getWordDelayTime()[row];
    String[] words = lyricData.getWords()[row];
    for (int i = 0; i < words.length; i++)
    {
      builder.append('<');
      builder.append(wordBeginTime[i]);
      builder.append(',');
      builder.append(wordDelayTime[i]);
      builder.append(',');
      builder.append(0);
      builder.append('>');
      builder.append(words[i]);
    }
    return builder.toString();
  }
  
  /**
   * Sends the pending report from the static cache with playDuration as its duration, then clears
   * it, so each entry is reported at most once; synchronized so two resets cannot send it twice.
   */
  private synchronized void reportPlayTime(long playDuration)
  {
    ReportSongPlayEntity reportEntity = MobileLiveStaticCache.getReportSongPlay();
    if (reportEntity == null) {
      return;
    }
    JsonObject params = new JsonObject();
    params.addProperty("songsheetId", reportEntity.mSongListId);
    params.addProperty("DurTime", Long.valueOf(playDuration));
    params.addProperty("hash", reportEntity.mHash);
    params.addProperty("mixSongId", Long.valueOf(reportEntity.mMixSongId));
    params.addProperty("playTime", Integer.valueOf(reportEntity.mTimelen));
    long roomKugouId = LiveRoomInOneStaticCache.getKugouId();
    // Uses the room's id when it is non-zero, otherwise the current user's id.
    long reportId = roomKugouId == 0L ? GlobalUser.getUserId() : roomKugouId;
    StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_liveroom_SongsheetPlayTime.getKey(), String.valueOf(reportId), RoomBiReporter.encodeParam(FAStatisticsKey.fx_liveroom_SongsheetPlayTime.getKey(), params.toString()), String.valueOf(reportEntity.mSongListType));
    MobileLiveStaticCache.setReportSongPlay((ReportSongPlayEntity) null);
  }
  
  /**
   * Holds the delegate only weakly, so pending collect callbacks cannot keep it alive, and drops
   * callbacks once it is gone or its activity is unavailable.
   */
  private static class SongCollectListener
        implements SongCollectController.CollectStateListener, SongCollectController.CollectResultListener
  {
    private WeakReference<ChorusSongLyricDelegate> ownerRef;
    
    public SongCollectListener(ChorusSongLyricDelegate owner)
    {
      this.ownerRef = new WeakReference<>(owner);
    }
    
    /**
     * Applies a state change only when the hash matches the song's collection entity hash, which
     * onCollectResult must have stored first.
     */
    @Override
    public void onCollectStateChanged(String hash, boolean collected)
    {
      if (this.ownerRef == null) {
        return;
      }
      ChorusSongLyricDelegate owner = this.ownerRef.get();
      if ((owner != null) && (!owner.isActivityUnavailable()) && (owner.currentSong != null) && (owner.currentSong.collectEntity != null) && (!TextUtils.isEmpty(owner.currentSong.collectEntity.songHash)) && (owner.currentSong.collectEntity.songHash.equals(hash)))
      {
        owner.currentSong.collected = collected;
        owner.updateCollectIcon(collected);
      }
    }
    
    /**
     * Stores the collection entity when the hash matches the current song's hash; later state
     * events and CloudMusic events match against that entity.
     */
    @Override
    public void onCollectResult(String hash, SongCollectEntity collectEntity)
    {
      if (this.ownerRef == null) {
        return;
      }
      ChorusSongLyricDelegate owner = this.ownerRef.get();
      if ((owner != null) && (!owner.isActivityUnavailable()) && (collectEntity != null) && (owner.currentSong != null) && (!TextUtils.isEmpty(owner.currentSong.hash)) && (owner.currentSong.hash.equals(hash))) {
        owner.currentSong.collectEntity = collectEntity;
      }
    }
  }
}
