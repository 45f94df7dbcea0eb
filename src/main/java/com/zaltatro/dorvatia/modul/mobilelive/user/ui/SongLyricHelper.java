package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState;
import com.zaltatro.common.player.ChargeSongPlayer;
import com.zaltatro.common.player.fxplayer.PusherUtil;
import com.zaltatro.common.player.fxplayer.player.music.AudioExtParam;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IRecorderStatusCallback;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.NetCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.FxLog;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.SingConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickHelper;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ConfirmDialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ScreenUtil;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.network.callback.JsonCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.SimpleStringCallback;
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback;
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AISongDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.aisong.a.AiSongDetailApi;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudQuerySongEntity;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.CloudMusicApi;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicListFile;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicStateEvent;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.GlobalLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pitch.SongPitchProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.songlist.AddSingListProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.pitch.PitchView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.RoomBiReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.MakeMusicListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.MakeMusicResult;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.anim.MusicNoteAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.lyric.LyricOffsetCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pitch.ChorusSongPitchProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.history.SongHistoryManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.SongListBaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.util.SongFileVerifier;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.ReportSongPlayEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event.SingingSongEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.UserHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveSongHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.SongStateData;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.DelegateHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLiveDelegate;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.VideoPlayEvent;
import com.zaltatro.dorvatia.allinone.watch.report.helper.ReportHelper;
import com.zaltatro.dorvatia.allinone.watch.report.helper.ReportSongParams;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.KrcProtocolProxy;
import com.zaltatro.dorvatia.core.protocol.sing.SingEndProtocol;
import com.zaltatro.dorvatia.core.protocol.sing.SingScoreProtocol;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2.DownloadListener;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.ReportStarBehaviorProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.entity.PlayedSongEntity;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.played.PlayedSongManager;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SongMode;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.LyricVisibilityChangeEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongModeEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongPauseEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongStopEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SwitchSongEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.TogglePlayEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SingCheckManager;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SingTaskTimer;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SingTimeReporter;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SongProgressReporter;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.StarTaskNewManTipHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.VocalTrackHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.AiSongStateProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.NextSongProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SingListQueryProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2.GroupSongManager;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricData2;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.SingleRowAllLyricView;
import com.zaltatro.framework.lyric.StarLyricView;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SongLyricHelper extends BaseLiveDelegate implements View.OnClickListener, LiveRoomModeListener {
	private static boolean cacheChecked;
	private IFAStreamPusherManager pusher;
	private ViewStub lyricStub;
	private boolean lyricInflated;
	private View lyricLayout;
	private View lyricCommonRoot;
	private View lyricAutoRoot;
	private ImageView coverImage;
	private MarqueeTextView autoSongNameText;
	private ImageView autoFavoriteBtn;
	private SingleRowAllLyricView autoLyricView;
	private TextView autoLoadingErrorText;
	private StarLyricView starLyricView;
	private TextView songListSizeText;
	private MarqueeTextView songNameText;
	private ImageView collectButton;
	private ImageView pauseBtn;
	private ImageView closeBtn;
	private ImageView lastBtn;
	private ImageView nextButton;
	private TextView modeText;
	private ProgressBar progressBar;
	private TextView scoreLabel;
	private TextView scoreText;
	private PitchView pitchView;
	private ImageView gradeImage;
	private View headsetTip;
	private View songActionLayout;
	private View lyricHandleLayout;
	private View lyricBgLayout;
	private AnimatorSet scoreLevelAnim;
	private AnimatorSet headsetTipAnim;
	private AnimatorSet songActionAnim;
	private Runnable songActionRunnable;
	private ChorusSongPitchProtocol pitchLoader;
	private String currentSongHash;
	private float volume = -100.0F;
	private String durationText;
	private int songIndex = -1;
	private SongInfo currentSong;

	private LiveRoomMode liveRoomMode = LiveRoomMode.NORMAL;

	private boolean reportPaused = false;
	private boolean lyricSmall;
	private String streamName;

	private boolean isPlayerPaused;
	private TextView musicNumText;
	private TextView goldenTipText;
	private LinearLayout titleLayout;
	private CountDownTimer numberTimer;
	private MusicNoteAnimHelper numberAnimHelper;
	private RelativeLayout enterTipLayout;
	private ImageView statusImage;
	private ImageView scanLightImage;
	private volatile long musicNum;
	private AnimatorSet numberAnimSet;
	private AnimatorSet playAnimSet;
	private AnimatorSet goldenAnimSet;
	private LinearLayout goldenInfoLayout;
	private LinearLayout resultLayout;
	private TextView rankText;
	private TextView resultRankText;
	private Dialog rankDialog;
	private View rankDialogView;
	private CountDownTimer dialogTimer;
	private boolean goldenMelodyOn = false;
	private boolean goldenMelodyPrev = false;
	private boolean hasPrevSong = false;
	private boolean hideSwitch;
	private int songMode = 1;
	private String goldenSongId = "";
	private int playListMode = 2;// 点歌播放模式
	private String nextSongId = "";
	private int goldenRank = 0;
	private String goldenSongName = "";

	private LyricController lyricEngine;

	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// 进度和歌词
			IFAStreamPusherManager player = pusher;
			if (player != null) {
				if (!isPlayerPaused) {
					updateLyricByPosition(player.getPlayDurationMs(), player.getPlayPositionMs());
					reportLyricState(1);
					scheduleProgress(500);
				}
			} else
				hideLyric();
		}
	};

	private Runnable reportRunnable = new Runnable() {
		@Override
		public void run() {
			reportSongProgress();
			scheduleScoreReport(10000);
		}
	};

	private Runnable statusRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isPlayerPaused)
				reportPlayState(1);
			else
				reportPlayState(2);
			scheduleStatusPoll(4000);
		}
	};

	private String lyricPath;
	private int lyricTimeOffset;
	private KrcProtocolProxy krcProtocol;
	private ChorusSongPitchProtocol pitchProtocol;
	private Set<Long> pitchLoadingIds;
	private SongPitchProtocol pitchProtocolLegacy;
	private Set<String> loadingSongs;
	private Set<Long> favoriteLoadingIds;
	private HashMap<String, Boolean> pitchImageLoaded;
	private boolean lyricLoaded;
	private String reportedNextSongHash;

	private Runnable delayedReport3 = new Runnable() {
		@Override
		public void run() {
			reportPlayState(3);
		}
	};

	private Runnable hideResultRunnable = new Runnable() {
		@Override
		public void run() {
			if (resultLayout != null) {// 移除结算结果显示
				resultLayout.setVisibility(View.GONE);
			}
		}
	};

	private Runnable refreshMusicRunnable = new Runnable() {
		@Override
		public void run() {
			requestMusicInfo();
		}
	};

	private Runnable refreshResultRunnable = new Runnable() {
		@Override
		public void run() {
			requestMusicResult();
		}
	};

	private DownloadManager downloadManager;
	private VocalTrackHelper vocalHelper;// 专责管理原唱/伴奏
	private boolean needRestore;
	private PendingSong pendingSong;

	private int vocalMode;// 音轨类型
	private final SpannableString vocalOriginalText;
	private final SpannableString vocalAccText;
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadFail(String hash) {
		}

		@Override
		public void onDownloadSuccess(DownloadItem item) {
			onDownloadState(item);
		}
	};

	private ChargeSongPlayer.DownloadCallback playerListener = new ChargeSongPlayer.DownloadCallback() {
		@Override
		public void onProgress(ChargeSongPlayer.SongTask item, int currentDuration) {
			handleReceiveProgress(item, currentDuration);
		}

		@Override
		public void onStateChanged(ChargeSongPlayer.SongTask item, int status) {
			handleUpdateDownloadState(item, status);
		}

	};

	/**
	 * 处理缓冲状态变更
	 */
	protected void handleUpdateDownloadState(ChargeSongPlayer.SongTask item, int status) {
		if (isHostDestroyed()) {
			return;
		}
		if (item == null || TextUtils.isEmpty(item.hash) || !item.hash.equals(pendingSongHash)) {
			return;
		}
		inflateLyricLayout();
		DownloadItem temp = new DownloadItem();
		temp.setHash(item.hash);
		temp.setDisplayName(item.displayName);
		temp.setSinger(item.singerName);
		temp.setMixSongId(item.mixSongId);
		temp.setCreateTime(item.createTime);
		temp.setFromChargeSong(true);
		if (item.paths != null && item.paths.length > 0) {
			temp.setPath(item.paths[0]);
		}
		temp.setBitRate(item.bitRate);
		if (status == FileDownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED.ordinal()) {
			temp.setStatus(1);
		} else if (status == FileDownloadState.FILE_DOWNLOAD_STATE_STOP.ordinal()) {
			temp.setStatus(3);
		} else if (status == FileDownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING.ordinal()) {
			temp.setStatus(5);
		} else if (status == FileDownloadState.FILE_DOWNLOAD_STATE_FAILED.ordinal()) {
			temp.setStatus(4);
		} else {
			temp.setStatus(-1);
		}
		onDownloadState(temp);
	}

	/**
	 * 处理临时下载进度
	 */
	protected void handleReceiveProgress(ChargeSongPlayer.SongTask item, int currentDuration) {
		if (isHostDestroyed()) {
			return;
		}
		if (item == null || TextUtils.isEmpty(item.hash) || !item.hash.equals(pendingSongHash)) {
			return;
		}
		DownloadItem temp = new DownloadItem();
		temp.setHash(item.hash);
		temp.setDisplayName(item.displayName);
		temp.setSinger(item.singerName);
		if (item.paths != null && item.paths.length > 0) {
			temp.setPath(item.paths[0]);
		}
		temp.setStatus(5);
		temp.setProgress(currentDuration);
		temp.setMixSongId(item.mixSongId);
		temp.setCreateTime(item.createTime);
		temp.setFromChargeSong(true);
		onDownloadState(temp);
	}

	private int scoreCount;
	private int playCount;
	private Handler handler = new Handler();
	private int lastRowIndex = -1;
	private long lastListTime = -1;
	private SingScoreProtocol lyricStatProtocol;
	private SingEndProtocol scoreStatProtocol;
	private long singStartTime;
	private long singStartTicks;
	private StringBuilder titleBuilder;
	private int scoreSum;
	private CloudSongListener cloudCallback;
	private final int scoreCheckIntervalMs;
	private final int trueSingScore;// 达标分数

	private long lastInteractionTime;// 最后一次触摸屏幕的时间
	private ValueAnimator expandAnim;// 展开动画
	private ValueAnimator collapseAnim;
	private int animHeight;
	private int animEndHeight;
	private int animStartHeight;
	private int handleHeight;
	private Runnable hideLyricRunnable;

	private Runnable scoreLoopRunnable;
	private boolean scoreLoopStarted;
	private Runnable scoreCheckRunnable;
	private boolean trueSingStarted;
	private int lastScore;
	private List<String> lyricRowList;
	private Map<Long, Boolean> aiSongStates;
	private final String titleSeparator;
	private boolean visibleFlag;
	private View songLoadingView;
	private View songLoadFailView;
	private TextView loadingTipText;
	private String pendingSongHash;
	private boolean pendingSongFlag;
	private boolean reportPausedFlag;
	private boolean hasStartedSinging;
	private long uuidCache;
	private int scoreReportRetry;
	private long lastLyricSecond = 0;

	public SongLyricHelper(Activity activity, DelegateHost host) {
		super(activity, host);
		titleSeparator = " - ";
		visibleFlag = false;
		vocalHelper = new VocalTrackHelper(activity, host);
		SingCheckManager.INSTANCE.init(activity);
		downloadManager = DownloadManager.getInstance(getActivity());
		downloadManager.addListener(downloadListener);
		ChargeSongPlayer.getInstance().addCallback(playerListener);

		String stringOriginal = activity.getString(R.string.fa_live_song_sound_channels);
		int colorSelectPos = stringOriginal.indexOf("/");
		vocalOriginalText = new SpannableString(stringOriginal);
		int highlightColor = activity.getResources().getColor(R.color.fa_star_live_lyric_color);
		vocalOriginalText.setSpan(new ForegroundColorSpan(highlightColor), 0, colorSelectPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		vocalAccText = new SpannableString(stringOriginal);
		vocalAccText.setSpan(new ForegroundColorSpan(highlightColor), colorSelectPos + 1, stringOriginal.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		scoreCheckIntervalMs = SingConfig.getTrueSingInterval() * 1000;
		trueSingScore = SingConfig.getTrueSingScore();

		cloudCallback = new CloudSongListener(this);
	}

	@Override
	public void attachView(View view) {
		super.attachView(view);
		lyricStub = (ViewStub)view;
	}

	private void inflateLyricLayout() {
		if (lyricStub != null && !lyricInflated) {
			View contentView = lyricStub.inflate();
			lyricInflated = true;
			lyricLayout = contentView.findViewById(R.id.fa_lyric_layout);
			lyricCommonRoot = contentView.findViewById(R.id.fa_lyric_layout_common_root);
			lyricAutoRoot = contentView.findViewById(R.id.fa_lyric_layout_auto_play_root);
			coverImage = (ImageView)contentView.findViewById(R.id.fa_liveroom_lyric_cover);
			autoSongNameText = (MarqueeTextView)contentView.findViewById(R.id.fa_auto_song_name);
			autoFavoriteBtn = (ImageView)contentView.findViewById(R.id.fa_auto_song_favorivte);
			autoFavoriteBtn.setOnClickListener(this);
			autoLyricView = (SingleRowAllLyricView)contentView.findViewById(R.id.fa_auto_lyric_view);
			autoLoadingErrorText = (TextView)contentView.findViewById(R.id.fa_auto_loading_error);
			starLyricView = (StarLyricView)contentView.findViewById(R.id.fa_song_lyric);
			songListSizeText = (TextView)contentView.findViewById(R.id.fa_song_list_size_lyric);
			songNameText = (MarqueeTextView)contentView.findViewById(R.id.fa_song_name);
			collectButton = (ImageView)contentView.findViewById(R.id.fx_collect_song_btn);
			collectButton.setOnClickListener(this);

			pauseBtn = (ImageView)contentView.findViewById(R.id.fx_song_pause);
			closeBtn = (ImageView)contentView.findViewById(R.id.fx_song_close);
			lastBtn = (ImageView)contentView.findViewById(R.id.fx_song_last);
			nextButton = (ImageView)contentView.findViewById(R.id.fx_song_next);
			modeText = (TextView)contentView.findViewById(R.id.fa_song_mode);
			progressBar = (ProgressBar)contentView.findViewById(R.id.fa_song_progress);
			scoreLabel = (TextView)contentView.findViewById(R.id.fa_song_score_label);
			scoreText = (TextView)contentView.findViewById(R.id.fa_song_score);
			pitchView = (PitchView)contentView.findViewById(R.id.fa_song_pitch);
			pitchView.setMode(0);
			gradeImage = (ImageView)contentView.findViewById(R.id.fa_song_grade);
			headsetTip = contentView.findViewById(R.id.fa_live_headset_tip);
			songActionLayout = contentView.findViewById(R.id.fa_live_song_action_layout);
			lyricHandleLayout = findChild(contentView, R.id.fx_mobile_lyric_handle_layout);
			lyricBgLayout = findChild(contentView, R.id.fx_mobile_lyric_bg);
			modeText.setText(vocalOriginalText);
			musicNumText = (TextView)contentView.findViewById(R.id.fa_golden_melody_musical_notes_num);
			musicNumText.setText(NumberFormatUtils.formatNumber(musicNum));
			titleLayout = (LinearLayout)contentView.findViewById(R.id.fa_golden_melody_title_ll);
			titleLayout.setOnClickListener(this);
			enterTipLayout = (RelativeLayout)contentView.findViewById(R.id.golden_melody_enter_tip_rl);
			enterTipLayout.setVisibility(View.GONE);
			statusImage = (ImageView)contentView.findViewById(R.id.golden_melody_status_iv);
			Drawable statusImageDrawable = SkinResourceManager.getInstance(getContext()).getDrawable("fa_golden_melody_tip");
			if (statusImageDrawable != null) {
				statusImage.setImageDrawable(statusImageDrawable);
			}
			scanLightImage = (ImageView)contentView.findViewById(R.id.golden_melody_scan_light_iv);
			Drawable scanLightDrawable = SkinResourceManager.getInstance(getContext()).getDrawable("fa_golden_melody_scan_light");
			if (scanLightDrawable != null) {
				scanLightImage.setImageDrawable(scanLightDrawable);
			}
			ViewStub stubView = (ViewStub)contentView.findViewById(R.id.fa_real_sing_gold_song_info_stub);
			if (stubView == null) {
				goldenInfoLayout = (LinearLayout)contentView.findViewById(R.id.fa_golden_melody_info_root);
			} else {
				goldenInfoLayout = (LinearLayout)stubView.inflate();
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)goldenInfoLayout
					.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, lyricCommonRoot.getId());
			params.topMargin = ScreenUtil.dp2px(getContext(), 7.0F);
			goldenInfoLayout.setLayoutParams(params);
			goldenInfoLayout.setVisibility(View.VISIBLE);
			goldenTipText = (TextView)goldenInfoLayout.findViewById(R.id.fa_golden_melody_tips_tv);
			showGoldenTip(goldenRank, goldenSongName);
			resultLayout = (LinearLayout)goldenInfoLayout.findViewById(R.id.fa_golden_melody_result_info_ll);
			resultLayout.setOnClickListener(this);
			resultLayout.setVisibility(View.GONE);
			rankText = (TextView)goldenInfoLayout.findViewById(R.id.gold_song_result_rank_tv);
			resultRankText = (TextView)goldenInfoLayout.findViewById(R.id.gold_song_result_musical_num_tv);
			lyricLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(ClickHelper.isClickable()){
						expandLyricPanel();
						scheduleAutoCollapse();
						FxLog.d("","lyric touch");
					}
					return false;
				}
			});
			new GlobalLayoutHelper().listen(lyricHandleLayout, new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (handleHeight == 0) {
						handleHeight = lyricHandleLayout.getMeasuredHeight();
					}
				}
			});
			pauseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pusher != null) {
						lastInteractionTime = System.currentTimeMillis();
						if (pusher.isPlaying()) {
							pausePlayer();
							BiStatistics.onEvent("fx3_star_live_room_pause_sing",
									MobileLiveStaticCache.getRoomId(), UserInfoHelper.getUserId());
						} else {
							BiStatistics.onEvent("fx_star_play_songlist_click",MobileLiveStaticCache.getRoomId(),UserInfoHelper.getUserId());
							resumePlayer();
						}
					}
				}
			});

			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lastInteractionTime = System.currentTimeMillis();
					BiStatistics.onEvent("fx3_star_live_room_close_sing",
							MobileLiveStaticCache.getRoomId(), UserInfoHelper.getUserId());
					if (LiveSongHelper.hasRequestSong())
						showCloseDialog();
					else{
						stopPlayer();
						MobileLiveStaticCache.setSinging(false);
					}
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(!ClickHelper.isClickable()){
						return;
					}
					BiStatistics.onEvent("fx_star_nextsong_songlist_click",MobileLiveStaticCache.getRoomId(),UserInfoHelper.getUserId());
					EventBus.getDefault().post(new SwitchSongEvent(2, playListMode));
				}
			});

			lastBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(!ClickHelper.isClickable()){
						return;
					}
					BiStatistics.onEvent("fx_star_lastsong_songlist_click",MobileLiveStaticCache.getRoomId(),UserInfoHelper.getUserId());
					EventBus.getDefault().post(new SwitchSongEvent(1, playListMode));
				}
			});

			modeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lastInteractionTime = System.currentTimeMillis();
					if (pusher != null) {
						if (vocalMode == 512) {
							vocalMode = 256;
							SingCheckManager.INSTANCE.setAccFlag(1);
							modeText.setText(vocalOriginalText);
							pusher.enableExtendAudioTrack(false);
							BiStatistics.onEvent(getActivity(),
									"fx_liveroom_music_vocal_switch_click", "2");
						} else {
							SingCheckManager.INSTANCE.setAccFlag(0);
							vocalMode = 512;
							if (vocalHelper != null) {
								vocalHelper.setTrackMode(vocalMode);
							}
							modeText.setText(vocalAccText);
							pusher.enableExtendAudioTrack(true);
							BiStatistics.onEvent(getActivity(),
									"fx_liveroom_music_vocal_switch_click", "1");
						}
					}
				}
			});

			songListSizeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lastInteractionTime = System.currentTimeMillis();
					if (lyricSmall) {
						RelativeLayout.LayoutParams starLyricLayout = (RelativeLayout.LayoutParams)starLyricView.getLayoutParams();
						starLyricLayout.height = ScreenUtil.dp2px(activity, 36.0F);
						starLyricLayout.leftMargin = ScreenUtil.dp2px(activity, 130.0F);
						starLyricLayout.topMargin = 0;
						starLyricView.setLayoutParams(starLyricLayout);
						starLyricView.setTextSize((float)ScreenUtil.dp2px(activity, 14.0F));
						starLyricView.setHighlightTextSize(ScreenUtil.dp2px(activity, 14.0F));
						songListSizeText.setText(R.string.fa_live_song_list_size_big);
						pitchView.setExtraHeight(-1);
						lyricSmall = false;
					} else {
						RelativeLayout.LayoutParams starLyricLayout = (RelativeLayout.LayoutParams)starLyricView.getLayoutParams();
						starLyricLayout.height = ScreenUtil.dp2px(activity, 56.0F);
						starLyricLayout.topMargin = ScreenUtil.dp2px(activity, 24.0F);
						starLyricLayout.leftMargin = ScreenUtil.dp2px(activity, 0.0F);
						starLyricView.setLayoutParams(starLyricLayout);
						starLyricView.setTextSize((float)ScreenUtil.dp2px(activity, 20.0F));
						starLyricView.setHighlightTextSize(ScreenUtil.dp2px(activity, 20.0F));
						songListSizeText.setText(R.string.fx_live_song_list_size_smart);
						pitchView.setExtraHeight(-1);
						pitchView.setExtraHeight(ScreenUtil.dp2px(activity, 64.0F));
						lyricSmall = true;
					}
					BiStatistics.onEvent(getActivity(), "fx3_star_live_lyric_switch_click",
							lyricSmall ? "small" : "");
				}
			});

			starLyricView.setTextSize((float)ScreenUtil.dp2px(activity, 14.0F));
			starLyricView.setHighlightTextSize(ScreenUtil.dp2px(activity, 14.0F));
			starLyricView.setHighlightColor(0xFFF8E81C);
			starLyricView.setBackgroundColor(0xFFFFFFFF);
			starLyricView.setFadeEnabled(true);
			starLyricView.setScrollDuration(500L);
			starLyricView.setOnRowChangeListener(new StarLyricView.OnRowChangeListener() {
				@Override
				public void onRowChanged() {
					if (pusher != null && currentSong != null && currentSong.hasPitch) {
						int score = pusher.getAudioScore();
						if (score >= 0) {
							onScoreUpdate(score);
							reportLyricResult(score, true);
						}
					}
				}
			});
			autoLyricView.setTextSize(ScreenUtil.dp2px(activity, 14.0F));
			int autoLyricTitleColor = activity.getResources().getColor(R.color.fa_fx3_song_lyric_color);
			int autoLyricBgColor = activity.getResources().getColor(R.color.fa_white);
			autoLyricView.setTextColor(autoLyricTitleColor);
			autoLyricView.setBackgroundColor(autoLyricBgColor);
			autoLyricView.setShadowEnabled(false);
			autoLyricView.setSingleRow(true);
			autoLyricView.setTextAlpha(1.0f);
			autoLyricView.setCentered(true);
			autoLyricView.setFadeEnabled(true);
			autoLyricView.applyStyle();

			initLoadingViews(contentView);
			createLyricAnimators();
			updateSkipButtons();
		}
	}

	public void setAnimContainer(ViewGroup container) {
		numberAnimHelper = new MusicNoteAnimHelper(container);
	}
	
	
	private void createLyricAnimators(){
		// 歌词展开动画
		expandAnim = ValueAnimator.ofFloat(0, 100);
		expandAnim.setDuration(500);
		expandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				int height = (int) (animStartHeight+(animEndHeight-animStartHeight)*value/100.0);
				ViewGroup.LayoutParams params = lyricLayout.getLayoutParams();
				params.height = height;
				lyricLayout.setLayoutParams(params);
				lyricHandleLayout.setAlpha(value*0.01f);

			}
		});
		expandAnim.addListener(new AnimatorListenerAdapter(){

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				lyricHandleLayout.setVisibility(View.GONE);//暂停的时候隐藏
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				lyricHandleLayout.setVisibility(View.VISIBLE);//完成时展示
				lyricBgLayout.setBackgroundResource(R.drawable.fa_star_song_lyric_focus_bg);
				ViewGroup.LayoutParams params = lyricLayout.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lyricLayout.setLayoutParams(params);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				animEndHeight = lyricLayout.getHeight()+handleHeight;
				animStartHeight = lyricLayout.getHeight();
				animHeight = lyricLayout.getHeight()+handleHeight;
				lyricHandleLayout.setVisibility(View.VISIBLE);//开始时就展示
				
			}
		});

		collapseAnim = ValueAnimator.ofFloat(100, 0);
		collapseAnim.setDuration(500);
		collapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				int height = (int) (animStartHeight+(animEndHeight-animStartHeight)*value/100.0);
				ViewGroup.LayoutParams params = lyricLayout.getLayoutParams();
				params.height = height;
				lyricLayout.setLayoutParams(params);
				lyricHandleLayout.setAlpha(value*0.01f);
			}
		});
		collapseAnim.addListener(new AnimatorListenerAdapter(){

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				lyricHandleLayout.setVisibility(View.VISIBLE);//暂停的归位
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				lyricHandleLayout.setVisibility(View.GONE);
				lyricBgLayout.setBackgroundResource(R.drawable.fa_star_song_lyric_bg);
				ViewGroup.LayoutParams params = lyricLayout.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lyricLayout.setLayoutParams(params);


			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				animEndHeight = lyricLayout.getHeight();
				animStartHeight = lyricLayout.getHeight()-handleHeight;
				animHeight = lyricLayout.getHeight();
				lyricHandleLayout.setVisibility(View.VISIBLE);//开始的时候也展示
			}
		});
	}
	
	
	/****
	 * 触摸屏幕时展开歌词操作栏
	 */
	private void expandLyricPanel(){
		if(GroupSongManager.INSTANCE.isGroupSong()){
			if(lyricLayout!=null){
				ViewGroup.LayoutParams params = lyricLayout.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lyricLayout.setLayoutParams(params);
			}
			return;
		}
		if(lyricHandleLayout.getVisibility()==View.VISIBLE){//触摸时，收起动画未完成则取消
			if(collapseAnim.isRunning()){
				collapseAnim.cancel();
			}

		}else{
			if(!expandAnim.isRunning()){
				expandAnim.start();
			}
		}
		lastInteractionTime = System.currentTimeMillis();
	}
	
	private void collapseLyricPanel(){
		if(lyricHandleLayout.getVisibility()==View.GONE){//原有状态为GONE时，如果动画正在执行的话则取消动画
			if(expandAnim.isRunning()){
				expandAnim.cancel();
			}
		}else{
			if(!collapseAnim.isRunning()){
				collapseAnim.start();
			}

		}
	}

	public void scheduleMusicInfoRefresh(long time, boolean from) {
		if(goldenMelodyOn&&!from){
			handler.removeCallbacks(refreshMusicRunnable);
			handler.postDelayed(refreshMusicRunnable, 30000);
			return;
		}
		if (handler != null) {
			handler.removeCallbacks(refreshMusicRunnable);
			handler.postDelayed(refreshMusicRunnable, time);
		}
	}

	public void onMusicNumUpdate(long sentenceNum, int state, long musicNum, int settleRank) {
		if (!goldenMelodyOn)
			return;
		this.musicNum = sentenceNum;
		playNumberAnim(state);
	}

	public void showGoldenTip(int rank, String songName) {
		if (!(goldenMelodyOn) && rank > 0) {
			goldenRank = rank;
			goldenSongName = songName;
			if (goldenTipText != null) {
				goldenTipText.setText(SpannableTextBuilder.create("").append(String.valueOf(rank))
						.color(0xFFFFFF00)
						.append("" + goldenSongName + "，即可参与金曲榜").build());
				goldenTipText.setVisibility(View.VISIBLE);
			}
		} else {
			if (goldenTipText != null)
				goldenTipText.setVisibility(View.GONE);
		}
	}

	public void showGoldenResult(int rank, long musicNum) {
		if (handler != null) {
			handler.removeCallbacks(refreshResultRunnable);
			handler.postDelayed(hideResultRunnable, 5 * 1000);
		}
		if (rankText != null) {
			if (musicNum == 0) {
				rankText.setText("金曲小时榜：未上榜");
			} else {
				rankText.setText(SpannableTextBuilder.create("金曲小时榜：").append(String.valueOf(rank)).color(getResources().getColor(R.color.fa_white)).append("").build());
			}
		}

		if (resultRankText != null)
			resultRankText.setText(SpannableTextBuilder.create("").append(String.valueOf(musicNum)).color(getResources().getColor(R.color.fa_white)).append("").build());
		if (resultLayout != null && resultLayout.getVisibility() != View.VISIBLE) {
			resultLayout.setVisibility(View.VISIBLE);
			SongRankStatistics.INSTANCE.onResultShow();
		}
	}

	public void scheduleMusicResultRefresh(long delayed) {
		if (handler != null) {
			handler.removeCallbacks(refreshResultRunnable);
			handler.postDelayed(refreshResultRunnable, delayed);
		}
	}

	private Long getSessionUuid() {
		if(!FAConstant.isLocalUuidEnabled()){
			if (pusher != null)
				return pusher.getTimeMachineUUID();
			return 0L;
		}
		if(uuidCache<=0){
			try {
				uuidCache = Long.parseLong(PusherUtil.generateUuid(MobileLiveStaticCache.getRoomId(), UserInfoHelper.getKugouId()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uuidCache;
	}


	private void playNumberAnim(int state) {
		if (numberTimer != null) {
			numberTimer.cancel();
		}
		if (musicNumText != null && numberAnimHelper != null) {
			numberAnimHelper.setTargetView(musicNumText);
			if (numberAnimHelper != null)
				numberAnimHelper.emit(ScreenUtil.getScreenWidth(getContext()) * 3.0F / 4.0F, ScreenUtil.getScreenHeight(getContext()) / 2.0F, state);

			numberTimer = new CountDownTimer(1500, 150) {
				@Override
				public void onTick(long millisUntilFinished) {
					if (numberAnimHelper != null)
						numberAnimHelper.emit(ScreenUtil.getScreenWidth(getContext()) * 3.0F / 4.0F, ScreenUtil.getScreenHeight(getContext()) / 2.0F, 0);
				}

				@Override
				public void onFinish() {
					 animateMusicNum(musicNumText);
				}
			}.start();
		}
	}

	private void animateMusicNum(final TextView musicNumText) {
		if (musicNumText != null) {
			if (numberAnimSet == null) {
				ObjectAnimator fadeAnim1 = ObjectAnimator.ofFloat(musicNumText, View.SCALE_X, new float[] { 1, 2 }).setDuration(500);
				fadeAnim1.setInterpolator(new AccelerateDecelerateInterpolator());

				ObjectAnimator fadeAnim2 = ObjectAnimator.ofFloat(musicNumText, View.SCALE_Y, new float[] { 1, 2 }).setDuration(500);
				fadeAnim2.setInterpolator(new AccelerateDecelerateInterpolator());

				AnimatorSet animatorSet1 = new AnimatorSet();
				animatorSet1.playTogether(fadeAnim1, fadeAnim2);
				animatorSet1.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (isHostDestroyed())
							return;
						musicNumText.setText(NumberFormatUtils.formatNumber(musicNum));
					}

				});

				ObjectAnimator fadeAnim3 = ObjectAnimator.ofFloat(musicNumText, View.SCALE_X, new float[] { 2, 1 }).setDuration(500);
				fadeAnim3.setInterpolator(new AccelerateDecelerateInterpolator());
				ObjectAnimator fadeAnim4 = ObjectAnimator.ofFloat(musicNumText, View.SCALE_Y, new float[] { 2, 1 }).setDuration(500);
				fadeAnim4.setInterpolator(new AccelerateDecelerateInterpolator());

				AnimatorSet animatorSet2 = new AnimatorSet();
				animatorSet2.setStartDelay(500);
				animatorSet2.playTogether(fadeAnim3, fadeAnim4);

				numberAnimSet = new AnimatorSet();
				numberAnimSet.playSequentially(animatorSet1, animatorSet2);
				numberAnimSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (isHostDestroyed())
							return;
						musicNumText.setText(NumberFormatUtils.formatNumber(musicNum));
					}
				});
			}
			if (!numberAnimSet.isRunning()) {
				numberAnimSet.start();
			}
		}
	}

	private void updateGoldenMelody() {
		if(!goldenMelodyOn){
			if(titleLayout != null)
				titleLayout.setVisibility(View.GONE);
			scheduleAutoCollapse();
			return;
		}
		
		if (statusImage == null || scanLightImage == null || enterTipLayout == null || titleLayout == null) {
			return;
		}
		Drawable statusDrawable = statusImage.getDrawable();
		Drawable scanDrawable = scanLightImage.getDrawable();
		if (statusDrawable == null || scanDrawable == null) {
			if (musicNumText != null) {
				musicNumText.setText(NumberFormatUtils.formatNumber(musicNum));
			}
			titleLayout.setVisibility(View.VISIBLE);
			return;
		}
		if (playAnimSet != null && playAnimSet.isRunning()) {
			return;
		}
		if (goldenAnimSet == null) {
			ObjectAnimator fadeAnim1 = ObjectAnimator.ofFloat(statusImage, View.SCALE_X, new float[] { 0, 1.1f, 1.0f })
					.setDuration(300);
			ObjectAnimator fadeAnim2 = ObjectAnimator.ofFloat(statusImage, View.SCALE_Y, new float[] { 0, 1.1f, 1.0f })
					.setDuration(300);
			AnimatorSet animatorSet1 = new AnimatorSet();
			animatorSet1.playTogether(fadeAnim1, fadeAnim2);
			animatorSet1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (isHostDestroyed())
						return;
					if (enterTipLayout != null) {
						enterTipLayout.setVisibility(View.VISIBLE);
					}
					if (scanLightImage != null) {
						scanLightImage.setVisibility(View.INVISIBLE);
					}
				}
			});

			int distance = statusDrawable.getIntrinsicWidth() - scanDrawable.getIntrinsicWidth();

			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scanLightImage,
					View.TRANSLATION_X, new float[] { 0, distance }).setDuration(1000);
			objectAnimator.setRepeatCount(1);

			AnimatorSet animatorSet2 = new AnimatorSet();
			animatorSet2.play(objectAnimator);
			animatorSet2.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					if (isHostDestroyed())
						return;
					if (scanLightImage != null) {
						scanLightImage.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (isHostDestroyed())
						return;
					if (scanLightImage != null) {
						scanLightImage.setVisibility(View.INVISIBLE);
						scanLightImage.setTranslationX(0);
					}
				}

			});

			ObjectAnimator fadeOutAnim1 = ObjectAnimator.ofFloat(statusImage, View.SCALE_X, new float[] { 1.0f, 0.6f })
					.setDuration(300);
			ObjectAnimator fadeOutAnim2 = ObjectAnimator.ofFloat(statusImage, View.SCALE_Y, new float[] { 1.0f, 0.6f })
					.setDuration(300);
			ObjectAnimator fadeOutAnim3 = ObjectAnimator.ofFloat(statusImage, View.ALPHA, new float[] { 1.0f, 0.6f })
					.setDuration(300);
			AnimatorSet animatorSet3 = new AnimatorSet();
			animatorSet3.playTogether(fadeOutAnim1, fadeOutAnim2, fadeOutAnim3);

			int changeXDistance = -ScreenUtil.dp2px(getContext(), 42.0F);
			int changeYDistance = -ScreenUtil.dp2px(getContext(), 45.0F);
			ObjectAnimator fadeOutAnim4 = ObjectAnimator.ofFloat(statusImage, View.TRANSLATION_X, new float[] { 0,
					changeXDistance }).setDuration(300);
			fadeOutAnim4.setInterpolator(new LinearInterpolator());
			ObjectAnimator fadeOutAnim5 = ObjectAnimator.ofFloat(statusImage, View.TRANSLATION_Y, new float[] { 0,
					changeYDistance }).setDuration(300);
			fadeOutAnim5.setInterpolator(new AccelerateDecelerateInterpolator());

			AnimatorSet animatorSet4 = new AnimatorSet();
			animatorSet4.setStartDelay(200);
			animatorSet4.playTogether(fadeOutAnim4, fadeOutAnim5);
			animatorSet4.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (isHostDestroyed())
						return;
					if (enterTipLayout != null) {
						enterTipLayout.setVisibility(View.GONE);
					}
					if (statusImage != null) {
						statusImage.setTranslationX(0);
						statusImage.setTranslationY(0);
						statusImage.setAlpha(1);
					}
				}

			});

			ObjectAnimator animator = ObjectAnimator.ofFloat(titleLayout, View.ALPHA, new float[] { 0, 1 })
					.setDuration(100);
			AnimatorSet animatorSet5 = new AnimatorSet();
			animatorSet5.setStartDelay(400);
			animatorSet5.play(animator);

			AnimatorSet fadeOutSet = new AnimatorSet();
			fadeOutSet.playTogether(animatorSet3, animatorSet4, animatorSet5);
			fadeOutSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (isHostDestroyed())
						return;
					if (musicNumText != null) {
						musicNumText.setText(NumberFormatUtils.formatNumber(musicNum));
					}
					if (titleLayout != null) {
						titleLayout.setAlpha(0);
						titleLayout.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					expandLyricPanel();
				}

			});

			goldenAnimSet = new AnimatorSet();
			goldenAnimSet.playSequentially(animatorSet1, animatorSet2, fadeOutSet);
		}
		enterTipLayout.setVisibility(View.VISIBLE);
		scanLightImage.setVisibility(View.INVISIBLE);
		playAnimSet = new AnimatorSet();
		playAnimSet.play(goldenAnimSet);
		playAnimSet.start();

	}

	private void requestMusicInfo() {
		if (!FAConstant.isGoldenMelodyEnabled()) {
			return;
		}
		final long sessionId = MobileLiveStaticCache.getSessionId();
		SongRankApi.INSTANCE.loadCheckInRank(String.valueOf(sessionId), new ObjectCallback<MakeMusicListInfo>() {

			@Override
			public void onNetworkError() {
			}

			@Override
			public void onSuccess(MakeMusicListInfo data) {
				handleResult(data);
			}

			public void handleResult(MakeMusicListInfo data) {
				if(sessionId!=MobileLiveStaticCache.getSessionId()||isHostDestroyed())
					return;
				if (data == null) {
					return;
				}
				goldenMelodyOn = (data.getState() == 1L);
				musicNum = data.getNum();
				goldenSongId = data.getSongId();
				if (!TextUtils.isEmpty(goldenSongId)) {
					nextSongId = goldenSongId;
				}
				if(goldenMelodyOn){
					LiveRoomInOneStaticCache.setGoldenSongName(data.getSongName());
				}else{
					LiveRoomInOneStaticCache.setGoldenSongName(null);
				}
				if (goldenMelodyPrev != goldenMelodyOn) {
					updateGoldenMelody();
					goldenMelodyPrev = goldenMelodyOn;
				}

				showGoldenTip(data.getSentenceNum(), data.getSentenceLevel());
				if (handler != null) {
					handler.removeCallbacks(refreshMusicRunnable);
					if (goldenMelodyOn) {
						handler.postDelayed(refreshMusicRunnable, 30000);
					}
				}
			}

			@Override
			public void onFail(Integer errorCode, String errorMsg) {
			}
		});

	}

	private void requestMusicResult() {
		if(!FAConstant.isGoldenMelodyEnabled()){
			return;
		}
		if(TextUtils.isEmpty(nextSongId)){
			return;
		}
		final long sessionId = MobileLiveStaticCache.getSessionId();
		SongRankApi.INSTANCE.querySong(String.valueOf(sessionId), nextSongId, new ObjectCallback<MakeMusicResult>() {

			@Override
			public void onNetworkError() {
			}

			@Override
			public void onSuccess(MakeMusicResult data) {
				handleResult(data);
			}

			public void handleResult(MakeMusicResult data) {
				if(sessionId!=MobileLiveStaticCache.getSessionId()||isHostDestroyed())
					return;
				if (data == null)
					return;
				if (data.getState() != 2L) {
					return;
				}
				showGoldenResult(data.getSettleRank(), data.getSettleNum());
			}

			@Override
			public void onFail(Integer errorCode, String errorMsg) {
			}
		});
	}

	public void showRankDialog(long seconds, final String songId) {
		if (rankDialog == null) {
			rankDialogView = LayoutInflater.from(getContext()).inflate(R.layout.fx_mobile_live_music_rank_dialog_layout, null,false);
			TextView rankTitleText = (TextView)rankDialogView.findViewById(R.id.fa_hint_dialog_tv_title);
			rankTitleText.setText("");
			TextView rankContentText = (TextView)rankDialogView.findViewById(R.id.fa_hint_dialog_tv_content);
			rankContentText.setText("接下来演唱的片段是否参与繁星金曲榜？有机会赢得音符哦~");
			CheckBox closeCb = (CheckBox)rankDialogView.findViewById(R.id.fa_close_push_cb);
			ImageView closeView = (ImageView)rankDialogView.findViewById(R.id.fa_hint_dialog_iv_close);
			TextView cancelText = (TextView)rankDialogView.findViewById(R.id.fa_hint_dialog_tv_cancel);
			TextView confirmText = (TextView)rankDialogView.findViewById(R.id.fa_hint_dialog_tv_confirm);
			confirmText.setText("");
			rankDialog = DialogUtils2.createDialog(activity, rankDialogView);
			closeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					SongRankApi.INSTANCE.uploadAutoAck(checked ? 1 : 0, new StringCallback() {

						@Override
						public void onNetworkError() {
						}

						@Override
						public void onSuccess(String data) {
						}

						@Override
						public void onFail(Integer errorCode, String errorMsg) {
						}
					});
				}
			});
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rankDialog.dismiss();
				}
			});
			cancelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rankDialog.dismiss();
				}
			});
			confirmText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rankDialog.dismiss();
					SongRankApi.INSTANCE.uploadAck(1, songId, new StringCallback() {

						@Override
						public void onNetworkError() {
						}

						@Override
						public void onSuccess(String data) {
						}

						@Override
						public void onFail(Integer errorCode, String errorMsg) {
						}
					});
				}
			});
		}
		if (!rankDialog.isShowing()) {	
			startDialogCountdown((TextView)rankDialogView.findViewById(R.id.fa_hint_dialog_tv_cancel), 1000L * seconds, 1000L);
		}

	}

	private void startDialogCountdown(final TextView textView, long millisInFuture, long countDownInterval) {
		if (dialogTimer != null) {
			dialogTimer.cancel();
		}
		if (rankDialog != null) {
			rankDialog.show();
		}
		dialogTimer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (textView != null) {
					textView.setText("" + (millisUntilFinished + 500) / 1000 + "");
				}
			}

			@Override
			public void onFinish() {
				if (rankDialog != null) {
					rankDialog.dismiss();
				}
			}
		}.start();
	}

	private void resetGoldenAnims() {
		if (numberAnimSet != null && numberAnimSet.isRunning()) {
			numberAnimSet.removeAllListeners();
			numberAnimSet.cancel();
			numberAnimSet.end();
		}

		if (playAnimSet != null && playAnimSet.isRunning()) {
			playAnimSet.removeAllListeners();
			playAnimSet.cancel();
			playAnimSet.end();
			if (scanLightImage != null) {
				scanLightImage.setVisibility(View.INVISIBLE);
				scanLightImage.setTranslationX(0);
			}
			if (enterTipLayout != null) {
				enterTipLayout.setVisibility(View.GONE);
			}
			if (statusImage != null) {
				statusImage.setTranslationX(0);
				statusImage.setTranslationY(0);
				statusImage.setAlpha(1);
			}
		}
	}

	private void cancelTimers() {
		if (dialogTimer != null) {
			dialogTimer.cancel();
			dialogTimer = null;
		}
		if (numberTimer != null) {
			numberTimer.cancel();
			numberTimer = null;
		}
	}

	@Override
	public void onDestroy() {
		downloadManager.removeListener(downloadListener);
		ChargeSongPlayer.getInstance().removeCallback(playerListener);
		stopPlayer();
		if (scoreLevelAnim != null)
			scoreLevelAnim.cancel();
		if (vocalHelper != null) {
			vocalHelper.onDestroy();
		}
		cancelHeadsetTipAnim();
		if (pitchImageLoaded != null) {
			pitchImageLoaded.clear();
		}
		handler.removeCallbacksAndMessages(null);
		
		if(expandAnim!=null&&expandAnim.isRunning()){
			expandAnim.cancel();
		}
		if(collapseAnim!=null&&collapseAnim.isRunning()){
			collapseAnim.cancel();
		}
		resetGoldenAnims();
		if (numberAnimHelper != null) {
			numberAnimHelper.cancel();
			numberAnimHelper.release();
		}
		cancelTimers();
		SingCheckManager.INSTANCE.release();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MobileLiveStaticCache.isLiving() || MobileLiveStaticCache.isPushing()) {
			restorePlay();
		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	public void onEventMainThread(UserHelper.HeadsetEvent event) {
		if (event.connected) {
			cancelHeadsetTipAnim();
		} else {
			playHeadsetTipAnim();
		}
	}

	/**
	 * A song the star picked (SongPlayHelper): played now when it is on the device, else shown as
	 * pending until its download is done.
	 */
	public void onEventMainThread(com.zaltatro.dorvatia.modul.mobilelive.user.event.StarSongPlayEvent event) {
		if (event == null || TextUtils.isEmpty(event.hash)) {
			return;
		}
		playOrDownloadSong(event.singerName, event.songName, event.hash, event.bitRate, event.songId, event.force,
				event.mixSongId, event.createTime, event.isChargeSong, event.filePath, event.fileSize, event.isAiSong);
	}

	public void onEventMainThread(SongModeEvent event) {
		hasPrevSong = event.hasPrevSong();
		songMode = event.getSongMode();
		hideSwitch = event.isHideSwitch();
		playListMode = event.getPlayListMode();
		updateSkipButtons();
	}
	
	private void updateSkipButtons(){
		if (lastBtn == null || nextButton == null) {
			return;
		}
		if (songMode == SongMode.NONE || hideSwitch) {
			lastBtn.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		} else if (songMode == 1 || songMode == 2) {
			lastBtn.setVisibility(hasPrevSong ? View.VISIBLE : View.GONE);
			nextButton.setVisibility(View.VISIBLE);
		} else if (songMode == 3) {
			lastBtn.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	private void scheduleProgress(long delay) {
		handler.removeCallbacks(progressRunnable);
		if (delay != 0)
			handler.postDelayed(progressRunnable, delay);
		else
			handler.post(progressRunnable);
	}

	private void scheduleScoreReport(long delay) {
		handler.removeCallbacks(reportRunnable);
		if (delay != 0)
			handler.postDelayed(reportRunnable, delay);
		else
			handler.post(reportRunnable);
	}

	private void scheduleStatusPoll(long delay) {
		handler.removeCallbacks(statusRunnable);
		handler.postDelayed(statusRunnable, delay);
	}


	private void scheduleAutoCollapse(){
		if(!GroupSongManager.INSTANCE.isGroupSong()&&!goldenMelodyOn){
			if(hideLyricRunnable==null){
				hideLyricRunnable = new Runnable() {
					@Override
					public void run() {
						if(lyricInflated && System.currentTimeMillis()-lastInteractionTime >= 2000){
							if(isLyricVisible()){
								collapseLyricPanel();
							}
						}else{
							handler.removeCallbacks(hideLyricRunnable);
							handler.postDelayed(hideLyricRunnable, 1000);
						}
					}
				};
			}
			handler.removeCallbacks(hideLyricRunnable);
			handler.postDelayed(hideLyricRunnable, 1500);
		}
	}
	
	private void reportSongProgress() {
		if (currentSong != null && (reportPaused || (lyricLoaded && lyricEngine != null))) {
			if (!MobileLiveStaticCache.isWatchMode()) {
				streamName = MobileLiveStaticCache.getStreamInfo().streamName;
			}
			if (TextUtils.isEmpty(streamName)) {
				return;
			}
			String singerName = null;
			if (!TextUtils.isEmpty(currentSong.singerName)) {
				singerName = currentSong.singerName.replaceAll("-", "");
			}
			String songName = null;
			if (!TextUtils.isEmpty(currentSong.songName)) {
				songName = currentSong.songName.replace("-", "").replace("(", "").replace(")", "");
			}
			if (titleBuilder == null) {
				titleBuilder = new StringBuilder();
			} else {
				titleBuilder.delete(0, titleBuilder.length());
			}
			if (singerName != null) {
				titleBuilder.append(singerName);
			}
			if (songName != null) {
				titleBuilder.append(" - ").append(songName);
			}
			if (reportPaused) {
				titleBuilder.delete(0, titleBuilder.length());
				handler.removeCallbacks(reportRunnable);
				reportPaused = false;
			}
			long position = pusher == null ? 0 : pusher.getPlayPositionMs();
			SongProgressReporter.getInstance(getActivity()).report(streamName, SongNameFormatter.format(titleBuilder.toString()), "fxadr",
					currentSong.hash, currentSong.mixSongId, currentSong.songLength, position, currentSong.fileSize, currentSong.bitRate,
					MobileLiveStaticCache.getRoomId(), new StringCallback() {

				@Override
				public void onSuccess(String data) {
				}

				@Override
				public void onNetworkError() {
				}

				@Override
				public void onFail(Integer errorCode, String errorMsg) {
				}
			});
		}
	}

	private void reportPlayState(int state) {
		if (currentSong == null)
			return;
		SongStateData.PlayState temp = new SongStateData.PlayState();
		temp.songName = SongNameFormatter.format(currentSong.songName);
		temp.singerName = currentSong.singerName;
		temp.hash = currentSong.hash;
		temp.duration = currentSong.songLength;
		temp.mixSongId = currentSong.mixSongId;
		if (currentSong.aiSong) {
			temp.songId = currentSong.songId;
			temp.songType = 5;
		}
		temp.position = pusher == null ? 0 : pusher.getPlayPositionMs();
		temp.state = state;
		temp.platform = 4;
		temp.userId = UserInfoHelper.getUserId();
		if (state != 3) {
			scoreReportRetry = 0;
			handler.removeCallbacks(delayedReport3);
		} else if (scoreReportRetry++ < 2) {
			handler.postDelayed(delayedReport3, 2000);
		}

		sendMessage(obtainMessage(44, temp));
	}

	private void updateLyricByPosition(long duration, long position) {
		updateLyricPosition(false, duration, position);
	}

	private void updateLyricPosition(boolean resume, long duration, long position) {
		if (!(lyricInflated))
			return;
		if (pusher == null)
			return;
		if(MobileLiveStaticCache.isAutoPlay() && (position / 1000) >= 30){
			reportNextSong();
		}
		if (inBackground)
			return;
		int currentSecond = (int)(position / 1000);
		if (lastLyricSecond == 0 || lastLyricSecond != currentSecond) {
			if (TextUtils.isEmpty(durationText)) {
				durationText = TimeUtils.formatTime(duration, false);
			}
			updateProgressBar(position, duration);
		}
		lastLyricSecond = currentSecond;
		if (!lyricLoaded)
			return;
		if (lyricEngine == null)
			return;
		if (resume)
			lyricEngine.resume();
		try {
			long lyricTime = FAConstant.isLyricOffsetEnabled() ? lyricTimeOffset + position : position;
			lyricEngine.seekTo(lyricTime);
		} catch (Exception e) {
			StringBuilder builder = new StringBuilder();
			if (currentSong != null) {
				builder.append("{position:" + position + "" + UserInfoHelper.getKugouId()
						+ ", userId:" + UserInfoHelper.getUserId() + ", songName:" + currentSong.songName
						+ ", bitRate:" + currentSong.bitRate + ", songFileSize:" + currentSong.fileSize
						+ ", singerName:" + currentSong.singerName + "}, ");
			} else if (pendingSong != null) {
				builder.append("{position:" + position + "" + UserInfoHelper.getKugouId()
						+ ", userId:" + UserInfoHelper.getUserId() + ", songName:" + pendingSong.songName
						+ ", bitRate:" + pendingSong.bitRate + ", songFileSize:" + pendingSong.fileSize
						+ ", singerName:" + pendingSong.singerName + "}, ");
			}
			builder.append(e.getClass().getName());
			AppLogger.reportEvent("star_lyric", "starLyric", builder.toString());
			e.printStackTrace();
			CrashReport.postCatchedException(new Exception("starLyric:" + builder.toString(), e), Thread.currentThread());
		}
		lyricEngine.refresh();
	}

	private void updateProgressBar(long position, long duration) {
		if (progressBar != null) {
			int currentProgress = (int)(position * 100f / duration + 0.5f);
			progressBar.setProgress(currentProgress);
		}
	}

	public void playSong(final String path, final String singerName, final String songName, final String hash, final int bitRate,
			final long songId, final long mixSongId, final long createTime, long streamPtr, final long songFileSize,
			final boolean isChargeSong, final boolean isAiSong) {
		pendingSongHash = null;
		pendingSongFlag = false;
		resetPlayer(false);

		BiStatistics.onEvent("fx3_star_live_room_show_song", MobileLiveStaticCache.getRoomId(), UserInfoHelper.getUserId());
		try {
			pusher = getPusherManager();
			SingCheckManager.INSTANCE.setStreamPusher(pusher);
			if (volume != -100.0F) {
				pusher.setPlayVolume(volume);
			}
			pusher.setOnAccompanyCompletionListener(new IRecorderStatusCallback.OnAccompanyCompletionListener() {
				@Override
				public void onAccompanyCompletion(IFAStreamPusherManager recorderManager) {
					if (pusher != null && currentSong != null) {
						if (scoreCount != 0) {
							float grade = scoreSum * 1.0f / scoreCount;
							SongInfo tempInfo = currentSong;
							if(grade >= 50.0F){
								addToSingList(true, tempInfo.mixSongId, tempInfo.songName, tempInfo.hash, tempInfo.songLength, tempInfo.singerName);
							}
							BiStatistics.onEvent("fx3_star_live_room_sing_grade", "" + grade, MobileLiveStaticCache.getRoomId(), UserInfoHelper.getUserId());
						}
						stopSongIfNeeded(false);
						// 重置
						publishCurrentSong((SongInfo)null);
						resetPlayer(true);
						reportPausedFlag = true;
					}
					SingTaskTimer.stop();
					hideLyric();
					// 发送通知清除歌词
					EventBus.getDefault().post(new SongStopEvent(1, true));
					if (MobileLiveStaticCache.isAutoPlay()) {
						reportNextSong();
					}
					//通知下一首
					if (MobileLiveStaticCache.isAutoPlay() && !GroupSongManager.INSTANCE.isGroupSong()) {
						EventBus.getDefault().post(new SwitchSongEvent(3, playListMode));
					}
				}
			});
			pusher.setOnAccompanyPreparedListener(new IRecorderStatusCallback.OnAccompanyPreparedListener() {
				@Override
				public void onAccompanyPrepared(IFAStreamPusherManager recorderManager) {
					if (pusher == null)
						return;
					setupVocalTrack(hash, songName);
					applyPlayVolume(recorderManager);
					startPlayback(path, singerName, songName, hash, bitRate, songId, mixSongId, createTime, songFileSize, isChargeSong, isAiSong);
					reportSongPlayed();
					if (GroupSongManager.INSTANCE.isGroupSong()) {
						EventBus.getDefault().post(new SongStopEvent(3));
					}
					if (isAiSong) {
						queryAiSongState(songId);
					}
					Log.d("REQ_5412", "mRecorderManager onPrepared=" + songName);
					reportPausedFlag = false;
				}
			});
			pusher.setHeadsetMode(0);
			AudioExtParam param = new AudioExtParam();
			param.path = path;
			param.playType = AudioExtParam.MPT_Accompany;
			param.userID = UserInfoHelper.getUserId();
			param.roomID = MobileLiveStaticCache.getRoomId();
			param.streamID = MobileLiveStaticCache.getStreamId();
			param.songHash = hash;
			param.songName = songName;
			if (isChargeSong) {
				param.playType = AudioExtParam.MPT_Vip;
				param.streamPtr = streamPtr;
			}
			pusher.playAccompany(param);
			currentSongHash = hash;
			SongHistoryManager.getInstance().addHistory(getActivity(), songId, songName, singerName, hash);
			if (!GroupSongManager.INSTANCE.isGroupSong()) {
				PlayedSongEntity entity = new PlayedSongEntity(songName, singerName, hash, mixSongId, bitRate,
						songFileSize, 0L);
				PlayedSongManager.getInstance().add(entity);
			}
			SingTaskTimer.start();
			if(StarTaskNewManTipHelper.getInstance().isTipShown(2102)){
				new ReportStarBehaviorProtocol().report(3, new SimpleStringCallback() {
					@Override
					public void onSuccess(String data) {
						StarTaskNewManTipHelper.getInstance().setTipShown(2102, false);
						FxToast.showToast(AppContextHolder.getContext(), "", 0, 1);
					}

					@Override
					public void onFail(Integer errorCode, String errorMsg) {
						StarTaskNewManTipHelper.getInstance().setTipShown(2102, false);
					}

					@Override
					public void onNetworkError() {
						StarTaskNewManTipHelper.getInstance().setTipShown(2102, false);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			resetPlayer(true);
			stopSongIfNeeded(true);
		}
		scheduleAutoCollapse();
	}

	/***
	 * 获取音轨信息
	 */
	public void updateAudioTrack() {
		if (vocalHelper == null)
			return;
		vocalHelper.updateTracks(pusher.getAudioTrackCount(), vocalMode);

	}
	
	public void reportSongStart(String singerName, String songName, String hash, long mixSongId) {
		SingCheckManager.INSTANCE.startDetect(pusher.getPlayPositionMs(), MobileLiveStaticCache.getRoomId(), LiveRoomInOneStaticCache.getMaxServerTime(),
				songName, hash, String.valueOf(mixSongId), singerName, pusher.getPlayDurationMs(), String.valueOf(getSessionUuid()));
	}
	
	public void reportSongStop(){
		SingCheckManager.INSTANCE.stopDetect(String.valueOf(getSessionUuid()));
	}
	
	public void refreshAudioTrackIfPlaying(){
		if(vocalHelper==null||!isPlaying()){
			return;
		}
		vocalHelper.updateTracks(pusher.getAudioTrackCount(), vocalMode);
	}
	
	public void resetAudioTrack(){
		if(vocalHelper==null){
			return;
		}
		vocalHelper.hideTracks();
	}

	private void startPlayback(String path, String singerName, String songName, String hash, int bitRate, long songId,
			long mixSongId, long createTime, long songFileSize, boolean isChargeSong, boolean isAiSong) {
		if (pusher == null) {
			return;
		}
		playCount++;
		if (!TextUtils.isEmpty(hash)) {
			downloadManager.updatePlayTime(hash, System.currentTimeMillis());
		}
		int timeLenght = (int) pusher.getPlayDurationMs() / 1000 * 1000;

		SingTimeReporter.INSTANCE.onPrepared(getSessionUuid(), hash, Long.valueOf(mixSongId));
		long from;
		boolean paused;
		if (LiveSongHelper.hasRequestSong()) {
			SongStateData.SongState req = LiveSongHelper.getSongState();
			from = req.singingSong.currDuration;
			FxLog.d("SongLyricHelper", "恢复观众点歌播放时长位置：" + from);
			if (from > -1) {
				pusher.seekTo((int)req.singingSong.currDuration);
			} else {
				from = 0;
			}
			if (TextUtils.isEmpty(durationText)) {
				durationText = TimeUtils.formatTime(timeLenght, false);
			}
			updateProgressBar(req.singingSong.currDuration, timeLenght);
			if (!req.singingSong.isPause) {
				pauseBtn.setImageResource(R.drawable.fx_ic_star_live_song_pause);
				pusher.startPlay();
				updateAudioTrack();
				reportSongStart(singerName, songName, hash, mixSongId);
				if(hasStartedSinging){
					SingTimeReporter.INSTANCE.onRestart(reportPausedFlag);
				}else{
					SingTimeReporter.INSTANCE.onStart();
				}
				if (from == 0) {
					singStartTime = System.currentTimeMillis();// 从0开始才算
					singStartTicks = LiveRoomInOneStaticCache.getMaxServerTime();
				}
				paused = false;
			} else {
				paused = true;
			}
		} else {
			from = 0;
			paused = true;
		}

		if (!LiveSongHelper.hasRequestSong()) {
			if (pendingSong != null && needRestore) {
				FxLog.d("SongLyricHelper", "恢复伴奏播放时长位置：" + pendingSong.position);
				if (pendingSong.position > -1) {
					pusher.seekTo((int)pendingSong.position);
					from = pendingSong.position;
				}
				if (TextUtils.isEmpty(durationText) && pusher != null) {
					durationText = TimeUtils.formatTime(timeLenght, false);
				}
				updateProgressBar(pendingSong.position, timeLenght);
				needRestore = false;
				if (!pendingSong.paused) {
					setPendingSong(path, singerName, songName, hash, bitRate, songId, 0L, false, mixSongId, createTime,
							pendingSong != null ? pendingSong.streamPtr : 0L, songFileSize, isChargeSong, isAiSong);
					pauseBtn.setImageResource(R.drawable.fx_ic_star_live_song_pause);
					pusher.startPlay();
					updateAudioTrack();
					reportSongStart(singerName, songName, hash, mixSongId);
					if(hasStartedSinging){
						SingTimeReporter.INSTANCE.onRestart(reportPausedFlag);
					}else{
						SingTimeReporter.INSTANCE.onStart();
					}
					if (from == 0) {
						singStartTime = System.currentTimeMillis();// 从0开始才算
						singStartTicks = LiveRoomInOneStaticCache.getMaxServerTime();
					}
					paused = false;
				}
			} else {
				setPendingSong(path, singerName, songName, hash, bitRate, songId, 0L, false, mixSongId, createTime,
						pendingSong != null ? pendingSong.streamPtr : 0L, songFileSize, isChargeSong, isAiSong);
				pauseBtn.setImageResource(R.drawable.fx_ic_star_live_song_pause);
				pusher.startPlay();
				updateAudioTrack();
				reportSongStart(singerName, songName, hash, mixSongId);
				if(hasStartedSinging){
					SingTimeReporter.INSTANCE.onRestart(reportPausedFlag);
				}else{
					SingTimeReporter.INSTANCE.onStart();
				}
				singStartTime = System.currentTimeMillis();// 从0开始才算
				singStartTicks = LiveRoomInOneStaticCache.getMaxServerTime();
				paused = false;
			}
		}
		isPlayerPaused = paused;
		pusher.setHeadsetMode(UserHelper.isHeadsetConnected() ? 1 : 0);
		SingCheckManager.INSTANCE.setSingMode(0);

		SongInfo entity = new SongInfo();
		entity.songId = songId;
		entity.singerName = singerName;
		entity.songName = songName;
		entity.hash = hash;
		long songLength = timeLenght;
		entity.songLength = songLength;
		entity.position = 0;
		entity.fileSize = FileUtils.getFileSize(path);
		entity.bitRate = bitRate;
		entity.mixSongId = mixSongId;
		entity.createTime = createTime;
		entity.aiSong = isAiSong;
		showLyric();
		updateSongTitle(singerName,songName);

		publishCurrentSong(entity);
		if (entity.isEmpty()) {
			FxLog.d("SongLyricHelper", "entity is empty,hideLyricView");
			return;
		}
		if(currentSong!=null&&!TextUtils.isEmpty(currentSong.hash)&&currentSong.hash.equals(entity.hash)){
			entity.collected = currentSong.collected;
		}
		currentSong = entity;
		sendMessage(Delegate.obtainMessage(5213, 1, 0, entity));
		SingCheckManager.INSTANCE.setIdentifyResult(currentSong);
		hasStartedSinging = true;
		if(collectButton!=null&&FAConstant.isSongCollectEnabled()&&!isAiSong){
			collectButton.setVisibility(View.VISIBLE);
			if(autoFavoriteBtn!=null){
				autoFavoriteBtn.setVisibility(View.VISIBLE);
			}
			BiStatistics.onEvent(getContext(), "fx_collect_button_room_show",currentSong!=null?currentSong.hash:"");
			if(!TextUtils.equals(AppConfig.getCollectHideFlag(), "1"))
				queryCloudSong();
		}
		querySongInSingList(entity.hash, entity.songName, entity.singerName);
		loadLyric(paused, songLength, from, isAiSong);

		if (GroupSongManager.INSTANCE.isGroupSong()) {
			return;
		}
		FxLog.print("LiveSongHelper.getSongFromType() = " + LiveSongHelper.getSongFromType());
		if (FAConstant.isAudiencePitchEnabled() && LiveSongHelper.getSongFromType() == 2) {
			loadPitchForSong(entity);
			LiveSongHelper.setSongFromType(0);
		} else if (FAConstant.isPitchByHashEnabled()) {
			loadPitchByHash(hash);
		} else {
			loadPitchByMixId(songId, hash);
		}
	}
	
	private void loadPitchForSong(final SongInfo info) {
		if (info == null || TextUtils.isEmpty(info.hash)) {
			return;
		}
		if (pitchLoader == null) {
			pitchLoader = new ChorusSongPitchProtocol();
		}
		if (loadingSongs == null) {
			loadingSongs = new HashSet<String>(3);
		}
		if (loadingSongs.contains(info.hash)) {
			return;
		}
		loadingSongs.add(info.hash);
		pitchLoader.fetchPitch(info.songId, info.hash, new ChorusSongPitchProtocol.ChorusPitchCallback() {
			@Override
			public void onNoNetwork() {
				loadingSongs.remove(info.hash);
			}

			@Override
			public void onResult(List<StandardPitchEntity> pitches) {
				loadingSongs.remove(info.hash);
				if (currentSong == null || !TextUtils.equals(currentSong.hash, info.hash)) {
					return;
				}
				FxLog.d("SongLyricHelper", pitches.toString());
				currentSong.hasPitch = true;
				applyPitchData(pitches);
			}

			@Override
			public void onError(int code, String errorMessage) {
				loadingSongs.remove(info.hash);
				if (FAConstant.isPitchByHashEnabled()) {
					loadPitchByHash(info.hash);
				} else {
					loadPitchByMixId(info.songId, info.hash);
				}
			}
		}, null);
	}

	private void setupVocalTrack(String hash, String songName) {
		inflateLyricLayout();
		if (pusher.getAudioTrackCount() == 2) {
			pusher.enableExtendAudioTrack(false);
			vocalMode = 256;
			SingCheckManager.INSTANCE.setAccFlag(1);
			modeText.setText(vocalOriginalText);
			modeText.setVisibility(View.VISIBLE);
			DownloadItem item = downloadManager.getDownloadItem(hash);
			if (item != null) {
				if (item.getMultiTrack() == 0) {
					downloadManager.updateItem(item.getHash(), null, 0, null, 0, 0, null, null, 0, 1);
				}
				BiStatistics.onEvent("fx3_star_live_room_song_double_track_available");
			}
		} else {
			if (!TextUtils.isEmpty((CharSequence)songName)&&songName.contains("")) {
				SingCheckManager.INSTANCE.setAccFlag(1);
			} else {
				SingCheckManager.INSTANCE.setAccFlag(0);
			}
			modeText.setVisibility(View.GONE);
		}
	}

	private void applyPlayVolume(IFAStreamPusherManager recorderManager) {
		if (pusher != null && volume != -100.0F) {
			pusher.setPlayVolume(volume);
		}
	}
	
	public void setPlayVolume(float volume) {
		this.volume = volume;
		if (pusher != null)
			pusher.setPlayVolume(volume);
	}

	private void publishCurrentSong(SongInfo entity) {
		if (entity == null) {
			MobileLiveStaticCache.setSingingSongHash(null);
			MobileLiveStaticCache.setSingingSongName(null);
			EventBus.getDefault().post(new SingingSongEvent("", "", ""));
		} else {
			MobileLiveStaticCache.setSingingSongHash(entity.hash);
			MobileLiveStaticCache.setSingingSongName(entity.songName);
			EventBus.getDefault().post(new SingingSongEvent(entity.hash, entity.songName, entity.singerName));
		}
	}

	public void stopPlayer() {
		stopSong(true);
	}

	public void stopSong(boolean stopSongFromType) {
		sendMessage(Delegate.obtainMessage(5213, 0, 0, currentSong));//音轨选择改版 默认结束音轨选择
		pendingSongFlag = false;
		if(stopSongFromType&&GroupSongManager.INSTANCE.isGroupSong()){//关闭组团点歌状态
			GroupSongManager.INSTANCE.stopGroupSong();
		}
		if (pusher == null)
			return;
		FxLog.d("SongLyricHelper", "stopPlayer");
		if (isPlaying() || MobileLiveStaticCache.getSingingSongHash() != null) {
			publishCurrentSong((SongInfo)null);
		}
		if (LiveSongHelper.hasRequestSong() && !LiveSongHelper.waitingDownload && pusher != null) {
			SongStateData.SongState req = LiveSongHelper.getSongState();
			long position = pusher.getPlayPositionMs();
			req.singingSong.currDuration = position;
			FxLog.d("SongLyricHelper", "停止伴奏前保存播放时长：" + position);
		}

		if (!LiveSongHelper.hasRequestSong() && pusher != null && pendingSong != null && TextUtils.isEmpty(pendingSongHash)) {
			long position = pusher.getPlayPositionMs();
			pendingSong.position = position;
			FxLog.d("SongLyricHelper", "停止伴奏前保存播放时长：" + position);
		}
		stopReport();
		reportSongEnd();
		resetPlayer(true);
		hideLyric();
		PlayedSongManager.getInstance().onSongStopped();
		if (lyricEngine != null)
			lyricEngine.release();
		currentSong = null;
		lyricEngine = null;
		lastListTime = -1;
		lastRowIndex = -1;
		lyricRowList = null;
		if (stopSongFromType)
			hasStartedSinging = false;

	}

	public void onEventMainThread(TogglePlayEvent event) {
		if (pusher == null || event == null) {
			return;
		}
		lastInteractionTime = System.currentTimeMillis();
		if (pusher.isPlaying()) {
			pausePlayer();
		} else {
			resumePlayer();
		}
	}

	public void onEventMainThread(SongStopEvent event) {
		if (event == null) {
			return;
		}
		if (event.type == 2) {
			stopSong(false);
		}
	}
	
	public void onEventMainThread(RoomSilentEvent event) {
		FxLog.d("",
				"StarSongLyricDelegate: onEventMainThread: RoomSilentEvent");
		if (event != null && !isHostDestroyed()) {
			if (event.state == 1) {
				FxLog.d("",
						"");
				if (!isPlayerPaused) {
					pausePlayer();
				}
			} else {
				FxLog.d("",
						"");
				if (isPlayerPaused) {
					resumePlayer();
				}
			}
		}
	}

	public void onEventMainThread(VideoPlayEvent event) {
		FxLog.d("",
				"StarSongLyricDelegate: onEventMainThread: VideoPlayEvent");
		if (event != null && !isHostDestroyed()) {
			if (event.state == 5) {
				FxLog.d("",
						"");
				if (!isPlayerPaused) {
					pausePlayer();
				}
			} else if (event.state == 6) {
				FxLog.d("",
						"");
				if (isPlayerPaused) {
					resumePlayer();
				}
			}
		}
	}

	public void pausePlayer() {
		sendMessage(Delegate.obtainMessage(5213, 0, 0, currentSong));//音轨选择改版 暂停播放的时候也结束音轨选择
		FxLog.d("SongLyricHelper", "pausePlayer");
		if (pusher != null) {
			handler.removeCallbacks(progressRunnable);
			handler.removeCallbacks(reportRunnable);
			reportPaused = true;
			reportSongProgress();
			reportSongSheetPlayTime(pusher.getPlayPositionMs());
			pusher.pausePlay();
			resetAudioTrack();
			if (pitchView.getVisibility() == View.VISIBLE) {
				pitchView.setPause(true);
			}
			if (pauseBtn != null)
				pauseBtn.setImageResource(R.drawable.fx_ic_star_live_song_play);
			if (pendingSong != null) {
				pendingSong.paused = true;
			}
			if (LiveSongHelper.hasRequestSong()) {
				LiveSongHelper.getSongState().singingSong.isPause = true;
			}
			SingTimeReporter.INSTANCE.onPause();
			isPlayerPaused = true;
			scheduleStatusPoll(4000);
			reportPlayState(2);
			EventBus.getDefault().post(new SongPauseEvent(true));
			stopReport();
		}
	}

	public void resumePlayer() {
		sendMessage(Delegate.obtainMessage(5213, 1, 0, currentSong));
		FxLog.d("SongLyricHelper", "resumePlayer");
		if (pusher != null && currentSongHash != null) {
			publishCurrentSong(currentSong);
			pusher.startPlay();
			updateAudioTrack();
			if(currentSong!=null){
				reportSongStart(currentSong.singerName,currentSong.songName,currentSong.hash,currentSong.mixSongId);
			}
			if (pitchView.getVisibility() == View.VISIBLE) {
				pitchView.setResume(true);
			}
			if (scoreLoopStarted) {
				scoreLoopStarted = false;
				startScoreLoop();
			}
			if (trueSingStarted) {
				trueSingStarted = false;
				startTrueSingCheck(true);
			}
			if (pauseBtn != null)
				pauseBtn.setImageResource(R.drawable.fx_ic_star_live_song_pause);
			scheduleProgress(0);
			scheduleScoreReport(0);
			isPlayerPaused = false;
			reportPlayState(1);
			scheduleStatusPoll(4000);
			if (pendingSong != null) {
				pendingSong.paused = false;
			}
			if (LiveSongHelper.hasRequestSong()) {
				LiveSongHelper.getSongState().singingSong.isPause = false;
			}
			SingTimeReporter.INSTANCE.onResume();
			EventBus.getDefault().post(new SongPauseEvent(false));
			reportSongPlayed();
		}
	}

	private void resetPlayer(boolean stopTimerFast) {
		FxLog.d("SongLyricHelper", "resetPlayer");
		if (!TextUtils.isEmpty(currentSongHash) && currentSong != null) {
			reportPaused = true;
			reportSongProgress();
			reportPlayState(3);// 上报结束
			reportLyricState(0);
			float grade = scoreSum * 1.0f / scoreCount;
			if (!needRestore)
				reportScoreResult((int)grade,currentSong.hasPitch);
			handler.removeCallbacks(statusRunnable);

		}
		if (!needRestore) {
			pendingSong = null;
		}
		onPlayerReset();

		if (pusher != null) {
			reportSongSheetPlayTime(pusher.getPlayPositionMs());
			pusher.stopPlay();
			resetAudioTrack();
			if (!needRestore) {
				reportSongStop();
			}
			isPlayerPaused = true;
		}
		pusher = null;
		currentSongHash = null;
		lastLyricSecond = 0;
		durationText = "";

		if (this.scoreLoopRunnable != null) {
			handler.removeCallbacks(scoreLoopRunnable);
		}
		if(collectButton!=null){
			collectButton.setVisibility(View.GONE);
		}
		if(autoFavoriteBtn!=null){
			autoFavoriteBtn.setVisibility(View.GONE);
		}
		if (scoreCheckRunnable != null) {
			handler.removeCallbacks(scoreCheckRunnable);
		}
		if (pauseBtn != null)
			pauseBtn.setImageResource(R.drawable.fx_ic_star_live_song_play);
		if (modeText != null) {
			modeText.setVisibility(View.GONE);
		}
		if (lyricInflated) {
			hideLoading();
			hidePitchViews();
		}
		scoreSum = 0;
		scoreCount = 0;
		SingTimeReporter.INSTANCE.onReset();
		uuidCache = 0;
	}

	private void loadPitchByMixId(final long songId, final String processedFilePath) {
		if (0 == songId) {
			return;
		}
		if (pitchProtocol == null) {
			pitchProtocol = new ChorusSongPitchProtocol();
		}
		if (pitchLoadingIds == null) {
			pitchLoadingIds = new HashSet<Long>(3);
		}
		if (pitchLoadingIds.contains(songId)) {
			return;
		}
		pitchLoadingIds.add(songId);
		pitchProtocol.fetchPitch(songId, processedFilePath, new ChorusSongPitchProtocol.ChorusPitchCallback() {
			@Override
			public void onNoNetwork() {
				pitchLoadingIds.remove(songId);
			}

			@Override
			public void onResult(List<StandardPitchEntity> pitches) {
				pitchLoadingIds.remove(songId);
				if (currentSong == null || !TextUtils.equals(currentSong.hash, processedFilePath)) {
					return;
				}
				FxLog.d("SongLyricHelper", pitches.toString());
				currentSong.hasPitch = true;
				applyPitchData(pitches);
			}

			@Override
			public void onError(int code, String errorMessage) {
				pitchLoadingIds.remove(songId);
				if (!isHostDestroyed()) {
					startTrueSingCheck(false);
				}
			}
		}, null);
	}

	private void applyPitchData(List<StandardPitchEntity> pitches) {
		if (isHostDestroyed() || pitchView == null || pusher == null) {
			return;
		}
		pitchView.setStandardPitch(pitches, false);
		pitchView.setPlayPosition(pusher.getPlayPositionMs());
		showPitchViews();
		if (isPlayerPaused)
			pitchView.setPause(true);
		int len = pitches.size();
		int[] duration = new int[len * 3];
		for (int i = 0; i < len; i++) {
			int pos = i * 3;
			StandardPitchEntity entity = pitches.get(i);
			duration[pos] = entity.getStartTime();
			duration[pos + 1] = entity.getDuration();
			duration[pos + 2] = entity.getPitchSo();
		}
		pusher.initGetScore(duration, duration.length);
		pusher.enableScoring(true);
		startScoreLoop();
		BiStatistics.onEvent("fx3_star_live_room_song_pitch_available", MobileLiveStaticCache.getRoomId(), UserInfoHelper.getUserId());
	}

	private void loadPitchByHash(final String hash) {
		if (pitchProtocolLegacy == null) {
			pitchProtocolLegacy = new SongPitchProtocol();
		}
		if (loadingSongs == null) {
			loadingSongs = new HashSet<String>(3);
		}
		if (loadingSongs.contains(hash)) {
			return;
		}
		loadingSongs.add(hash);
		pitchProtocolLegacy.fetchPitch(hash, new SongPitchProtocol.SongPitchCallback() {
			@Override
			public void onNoNetwork() {
				loadingSongs.remove(hash);
			}

			@Override
			public void onResult(List<StandardPitchEntity> pitches) {
				loadingSongs.remove(hash);
				if (currentSong == null || !TextUtils.equals(currentSong.hash, hash)) {
					return;
				}
				FxLog.d("SongLyricHelper", pitches.toString());
				currentSong.hasPitch = true;
				applyPitchData(pitches);
			}

			@Override
			public void onError(int code, String errorMessage) {
				loadingSongs.remove(hash);
				if (!isHostDestroyed()) {
					startTrueSingCheck(false);
				}
			}
		}, null);
	}

	private void startScoreLoop() {
		if (scoreLoopRunnable == null) {
			scoreLoopRunnable = new Runnable() {
				@Override
				public void run() {
					if (pusher == null || currentSong == null) {
						handler.removeCallbacks(this);
					} else {
						if (isPlayerPaused)
							return;
						scoreLoopStarted = true;
						int count = pusher.immediatelyDisplay();
						FxLog.d("SongLyricHelper", "" + count);
						if (pitchView != null) {
							pitchView.updatePitch(pusher.getPlayPositionMs(), count);
						}
						handler.postDelayed(this, 50);
					}
				}
			};
		}
		handler.postDelayed(scoreLoopRunnable, 50);
	}

	private void onScoreUpdate(int score) {
		FxLog.d("SongLyricHelper", "" + score);
		String level;
		int grade = score * 2;// 先转为面板的显示分数，后面的判断按照这个进行
		if (grade < 50) {
			level = "";
		} else if (grade < 70) {
			level = "";
		} else if (grade < 80) {
			level = "";
		} else if (grade < 90) {
			updateScoreLevel(grade);
			level = "";
		} else if (grade < 95) {
			updateScoreLevel(grade);
			level = "SS";
		} else {
			updateScoreLevel(grade);
			level = "SSS";
		}
		this.scoreCount = scoreCount + 1;
		if(FAConstant.isRawScoreEnabled()){
			this.scoreSum += score;
		}else{
			this.scoreSum += grade;
		}
		scoreText.setText(level);
		lastScore = score;

		Message msg = emptyMessage(3405);
		msg.arg1 = score;
		sendMessage(msg);
	}

	private void updateScoreLevel(int grade) {
		if (gradeImage == null)
			return;
		if (grade < 90) {
			gradeImage.setImageResource(R.drawable.fa_sing_level_good_bg);
		} else if (grade < 95) {
			gradeImage.setImageResource(R.drawable.fa_sing_level_great_bg);
		} else {
			gradeImage.setImageResource(R.drawable.fa_sing_level_perfect_bg);
		}
		if (scoreLevelAnim == null) {
			int distance = ScreenUtil.dp2px(getActivity(), 10.0F);
			int half = distance / 2;

			Animator anim11 = ObjectAnimator.ofFloat(gradeImage, "translationY", new float[] { distance, half });
			anim11.setDuration(500);
			Animator anim12 = ObjectAnimator.ofFloat(gradeImage, "alpha", new float[] { 0, 1 });
			anim12.setDuration(500);
			AnimatorSet animSet1 = new AnimatorSet();
			animSet1.playTogether(anim11, anim12);
			Animator anim21 = ObjectAnimator.ofFloat(gradeImage, "translationY", new float[] { half, 0 });
			anim21.setDuration(500);
			Animator anim22 = ObjectAnimator.ofFloat(gradeImage, "alpha", new float[] { 1, 0 });
			anim22.setDuration(500);
			AnimatorSet animSet2 = new AnimatorSet();
			animSet2.playTogether(anim21, anim22);
			animSet2.setStartDelay(1 * 1000);
			scoreLevelAnim = new AnimatorSet();
			scoreLevelAnim.playSequentially(animSet1, animSet2);
			scoreLevelAnim.addListener(new AnimUtils.SimpleAnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					gradeImage.setVisibility(View.INVISIBLE);
				}
			});
		}
		gradeImage.setVisibility(View.VISIBLE);
		if (scoreLevelAnim.isStarted()) {
			scoreLevelAnim.cancel();
		}
		scoreLevelAnim.start();

	}

	private void loadLyric(final boolean paused, final long duration, final long position, boolean isAiSong) {
		if (autoLyricView != null)
			autoLyricView.reset();
		if (starLyricView != null) {
			starLyricView.reset();
			lastListTime = -1;
			lastRowIndex = -1;
			lyricRowList = null;
		}
		final SongInfo songEntity = currentSong;
		if (songEntity == null || songEntity.from == 2) {
			FxLog.d("SongLyricHelper", "playLyric, but is 繁星伴奏, back.");
			return;
		}
		if (isAiSong) {
			if (findCachedLrc(songEntity.hash))
				applyLyricFile(paused, duration, position, true);
			else {
				AiSongDetailApi.INSTANCE.fetchAiSongDetail(songEntity.songId, new ObjectCallback<AISongDetailEntity>() {
					@Override
					public void onNetworkError() {
						onFail(Integer.valueOf(600001),
								"当前没有网络,请检查网络设置");
					}

					@Override
					public void onFail(Integer errorCode, String errorMsg) {
						if (isHostDestroyed())
							return;
						onLyricLoaded(false, paused, duration, position);
					}

					@Override
					public void onSuccess(AISongDetailEntity data) {
						handleDetail(data);
					}

					public void handleDetail(final AISongDetailEntity data) {
						if (isHostDestroyed()) {
							return;
						}
						if (data == null || TextUtils.isEmpty(data.getLyricsUrl())) {
							onLyricLoaded(false, paused, duration, position);
							return;
						}
						HttpClientFactory.getInstance().url(data.getLyricsUrl()).asBytes().enqueue(new NetCallback<byte[]>() {
							@Override
							public void onSuccess(NetResponse<byte[]> result) {
								if (isHostDestroyed()) {
									return;
								}
								if (saveLyricFile(songEntity.hash, result.data, IFAKrcProtocol.ContentType.lrc, 0))
									applyLyricFile(paused, duration, position, true);
								else
									onLyricLoaded(false, paused, duration, position);
							}

							@Override
							public void onFailure(NetResponse<byte[]> result) {
								if (isHostDestroyed()) {
									return;
								}
								onLyricLoaded(false, paused, duration, position);
							}
						});
					}
				});
			}
		} else {
			if (findCachedKrc(songEntity.hash)) {
				lyricTimeOffset = LyricOffsetCache.getOffset(lyricPath);
				applyLyricFile(paused, duration, position, false);
			} else {
				String songName = !TextUtils.isEmpty(songEntity.singerName)
						? String.format("", songEntity.singerName, songEntity.songName) : songEntity.songName;

				if (krcProtocol == null)
					krcProtocol = new KrcProtocolProxy();
				krcProtocol.requestKrc(songName, songEntity.songLength, songEntity.hash, new IFAKrcProtocol.KrcCallback() {
					@Override
					public void onSuccess(byte[] data, IFAKrcProtocol.ContentType type, String charSet, int timeOffset) {
						if (isHostDestroyed()) {
							return;
						}
						if (saveLyricFile(songEntity.hash, data, type, timeOffset))
							applyLyricFile(paused, duration, position, false);
						else
							onLyricLoaded(false, paused, duration, position);
					}

					@Override
					public void onError(int errorCode, String msg) {
						if (isHostDestroyed()) {
							return;
						}
						onLyricLoaded(false, paused, duration, position);
					}
				});
			}
		}
	}

	private boolean saveLyricFile(String songFileFileHash, byte[] data, IFAKrcProtocol.ContentType type, int timeOffset) {
		File korcPath = new File(getLyricDir(activity), songFileFileHash + type.getSuffix());
		String name = korcPath.getAbsolutePath();
		File tempFile = new File(name + ".temp");
		if (tempFile.exists()) {
			tempFile.delete();
		}
		if (FileUtils.writeBytes(tempFile.getAbsolutePath(), data)) {
			tempFile.renameTo(korcPath);
			if (timeOffset != 0)
				LyricOffsetCache.saveOffset(name, timeOffset);
			lyricPath = name;
			lyricTimeOffset = timeOffset;
			return true;
		}
		tempFile.delete();
		return false;
	}

	private void onLyricLoaded(boolean hitCache, boolean paused, long duration, long position) {
		if (pusher == null)
			return;
		long currentPosition = pusher.getPlayPositionMs();
		updateLyricPosition(true, duration, position < currentPosition ? currentPosition : position);
		if (!paused) {
			scheduleScoreReport(0);
			reportPlayState(0);
			scheduleStatusPoll(4000);
			scheduleProgress(500);
		}
		if (hitCache)
			BiStatistics.onEvent("fx3_star_live_room_song_lyric_available", MobileLiveStaticCache.getRoomId(), UserInfoHelper.getUserId());
	}

	private File getLyricDir(Context context) {
		File dir = CacheDirUtils.getDir(context, "");
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	private boolean findCachedKrc(String songFileFileHash) {
		File dir = getLyricDir(activity);
		File[] files = {new File(dir, songFileFileHash + IFAKrcProtocol.ContentType.krc.getSuffix()),
				new File(dir, songFileFileHash + IFAKrcProtocol.ContentType.lrc.getSuffix())};
		boolean hitted = false;
		lyricPath = null;
		for (File tempFile : files) {
			if (tempFile.exists()) {
				if (tempFile.length() > 0) {
					if (LyricOffsetCache.isValid(tempFile.getAbsolutePath())) {
						lyricPath = tempFile.getAbsolutePath();
						hitted = true;
						break;
					}
				} else {
					tempFile.delete();
				}
			}
		}
		if (!cacheChecked) {
			cacheChecked = true;
			trimLyricCache();
		}
		return hitted;
	}

	private boolean findCachedLrc(String songFileFileHash) {
		boolean exists = false;
		try {
			File dir = getLyricDir(activity);
			File tempFile = new File(dir, songFileFileHash + IFAKrcProtocol.ContentType.lrc.getSuffix());
			exists = tempFile.exists();
			if (exists) {
				lyricPath = tempFile.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!cacheChecked) {
			cacheChecked = true;
			trimLyricCache();
		}
		return exists;
	}

	private void trimLyricCache() {
		long totalLength = 0;
		File dir = getLyricDir(activity);
		File[] files = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(IFAKrcProtocol.ContentType.krc.getSuffix()) || filename.endsWith(IFAKrcProtocol.ContentType.lrc.getSuffix());
			}
		});
		if (files == null)
			return;
		for (final File tempFile : files) {
			if (tempFile == null || !tempFile.isFile()) {
				continue;
			}
			totalLength += tempFile.length();
		}
		String trimExpection = lyricPath;
		if (totalLength > 5 * 1024 * 1024) {
			for (final File tempFile : files) {
				if (tempFile.isFile() && !tempFile.getAbsolutePath().equals(trimExpection)) {
					LyricOffsetCache.remove(tempFile.getAbsolutePath());
					tempFile.delete();
				}
			}
		}
	}

	private boolean applyLyricFile(boolean paused, long duration, long position, boolean isAiSong) {
		if (pusher == null)
			return false;
		inflateLyricLayout();
		if (lyricEngine == null) {
			lyricEngine = LyricController.getInstance();
			lyricEngine.addLyricView(starLyricView);
			lyricEngine.addLyricView(autoLyricView);
		}
		if (FileUtils.exists(lyricPath)) {
			LyricData2 loadResult;
			try {
				loadResult = lyricEngine.loadLyric(lyricPath);
				lyricLoaded = true;
			} catch (Exception e) {
				FxLog.d("SongLyricHelper", Log.getStackTraceString(e));
				loadResult = null;
			}
			if (loadResult != null && loadResult.lyricData != null) {
				if (!isAiSong) {
					insertLeadInRows(loadResult);
				}
				lyricEngine.setLyricData(loadResult.lyricData);
				starLyricView.setLyricData(loadResult.lyricData);
				autoLyricView.setLyricData(loadResult.lyricData);
				buildLyricRows(loadResult.lyricData);
				onLyricLoaded(true, paused, duration, position);
				return true;
			}
		}
		onLyricLoaded(false, paused, duration, position);
		return false;
	}

	private void insertLeadInRows(LyricData2 loadResult) {
		long[] beginTimes = loadResult.lyricData.getRowBeginTime();
		if (beginTimes[0] <= 3000)
			return;
		String[][] oldWords = loadResult.lyricData.getWords();
		String[][] newWords = new String[oldWords.length][];
		for (int i = 0; i < oldWords.length; i++) {
			if (i == 0) {
				newWords[i] = new String[oldWords[i].length + 6];
				for (int j = 0; j < newWords[i].length; j++) {
					if (j < 6) {
						newWords[i][j] = (j % 2 == 0) ? "" : " ";
					} else {
						newWords[i][j] = oldWords[i][j - 6];
					}
				}
			} else {
				newWords[i] = oldWords[i];
			}
		}
		loadResult.lyricData.setWords(newWords);
		long[][] oldWordTimes = loadResult.lyricData.getWordBeginTime();
		long[][] newWordTimes = new long[oldWordTimes.length][];
		for (int i = 0; i < oldWordTimes.length; i++) {
			if (i == 0) {
				newWordTimes[i] = new long[oldWordTimes[i].length + 6];
				for (int j = 0; j < newWordTimes[i].length; j++) {
					if (j < 6) {
						int second = 1 + j;
						second = second / 2;
						newWordTimes[i][j] = second * 1000;
					} else {
						newWordTimes[i][j] = oldWordTimes[i][j - 6] + 3000;
					}
				}
			} else {
				newWordTimes[i] = oldWordTimes[i];
			}
		}
		loadResult.lyricData.setWordBeginTime(newWordTimes);
		long[][] oldWordDelays = loadResult.lyricData.getWordDelayTime();
		long[][] newWordDelays = new long[oldWordDelays.length][];
		for (int i = 0; i < oldWordDelays.length; i++) {
			if (i == 0) {
				newWordDelays[i] = new long[oldWordDelays[i].length + 6];
				for (int j = 0; j < newWordDelays[i].length; j++) {
					if (j < 6) {
						newWordDelays[i][j] = (j % 2 == 0) ? 1000 : 0;
					} else {
						newWordDelays[i][j] = oldWordDelays[i][j - 6];
					}
				}
			} else {
				newWordDelays[i] = oldWordDelays[i];
			}
		}
		loadResult.lyricData.setWordDelayTime(newWordDelays);

		beginTimes[0] = beginTimes[0] - 3000;
		long[] durations = loadResult.lyricData.getRowDelayTime();
		durations[0] = durations[0] + 3000;
	}

	private void showLyric() {
		FxLog.d("SongLyricHelper", "show");
		inflateLyricLayout();
		if (lyricLayout != null) {
			lyricLayout.setVisibility(View.VISIBLE);
			updateLyricRoot();
			EventBus.getDefault().post(new LyricVisibilityChangeEvent(true));
		}
		pauseBtn.setVisibility(View.VISIBLE);
		
		lyricHandleLayout.setVisibility(View.VISIBLE);
		lyricHandleLayout.setAlpha(1f);
		lyricBgLayout.setBackgroundResource(R.drawable.fa_star_song_lyric_focus_bg);
		if (!UserHelper.isHeadsetConnected()) {
			playHeadsetTipAnim();
		}
		lastInteractionTime = System.currentTimeMillis();
		scheduleAutoCollapse();
	}

	private void hideLyric() {
		FxLog.d("SongLyricHelper", "hide");
		handler.removeCallbacks(progressRunnable);
		handler.removeCallbacks(reportRunnable);
		handler.removeCallbacks(hideLyricRunnable);
		if (lyricLayout != null) {
			lyricLayout.setVisibility(View.GONE);
			EventBus.getDefault().post(new LyricVisibilityChangeEvent(false));
		}
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
		GroupSongManager.INSTANCE.setLastHideTime(SystemClock.elapsedRealtime());
	}

	private void playHeadsetTipAnim() {
		if (!lyricInflated)
			return;
		if (headsetTipAnim == null) {
			Animator fadeAnim1 = ObjectAnimator.ofFloat(headsetTip, "translationX", new float[] { ScreenUtil.dp2px(getActivity(), -70.0F), 0 });
			fadeAnim1.setDuration(500);
			Animator fadeAnim2 = ObjectAnimator.ofFloat(headsetTip, "alpha", new float[] { 0, 1 });
			fadeAnim2.setDuration(500);
			AnimatorSet animatorSet1 = new AnimatorSet();
			animatorSet1.playTogether(fadeAnim1, fadeAnim2);

			Animator fadeOutAnim1 = ObjectAnimator.ofFloat(headsetTip, "translationX", new float[] { 0, ScreenUtil.dp2px(getActivity(), 35.0F) });
			fadeOutAnim1.setDuration(500);
			Animator fadeOutAnim2 = ObjectAnimator.ofFloat(headsetTip, "alpha", new float[] { 1, 0 });
			fadeOutAnim2.setDuration(500);
			AnimatorSet animatorSet2 = new AnimatorSet();
			animatorSet2.playTogether(fadeOutAnim1, fadeOutAnim2);
			animatorSet2.setStartDelay(3000);
			headsetTipAnim = new AnimatorSet();
			headsetTipAnim.playSequentially(animatorSet1, animatorSet2);
			animatorSet2.addListener(new AnimUtils.SimpleAnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (isHostDestroyed())
						return;
					if (songActionAnim == null) {
						Animator fadeAnim3 = ObjectAnimator.ofFloat(songActionLayout, "translationX",
								new float[] { ScreenUtil.dp2px(getActivity(), -60.0F), 0 });
						fadeAnim3.setDuration(500);
						Animator fadeAnim4 = ObjectAnimator.ofFloat(songActionLayout, "alpha", new float[] { 0, 1 });
						fadeAnim4.setDuration(500);
						songActionAnim = new AnimatorSet();
						songActionAnim.playTogether(fadeAnim3, fadeAnim4);
						songActionAnim.setStartDelay(3000);
						songActionRunnable = new Runnable() {
							@Override
							public void run() {
								if (!isHostDestroyed()) {
									songActionLayout.setVisibility(View.VISIBLE);
								}
							}
						};
					}
					if (songActionAnim.isStarted()) {
						songActionAnim.cancel();
					}
					songActionLayout.postDelayed(songActionRunnable, 3000);
					songActionAnim.start();
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (!isHostDestroyed()) {
						headsetTip.setVisibility(View.INVISIBLE);
					}
				}

			});
			headsetTipAnim.addListener(new AnimUtils.SimpleAnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {
					if (!isHostDestroyed()) {
						songActionLayout.removeCallbacks(songActionRunnable);
						songActionLayout.setVisibility(View.VISIBLE);
						headsetTip.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
		if (headsetTipAnim.isStarted()) {
			headsetTipAnim.cancel();
		}
		headsetTip.setVisibility(View.VISIBLE);
		songActionLayout.setVisibility(View.INVISIBLE);
		headsetTipAnim.start();
	}

	private void cancelHeadsetTipAnim() {
		if (headsetTipAnim != null && headsetTipAnim.isStarted()) {
			headsetTipAnim.cancel();
		}

		if (songActionAnim != null && songActionAnim.isStarted()) {
			songActionAnim.cancel();
		}
	}

	/**
	 * 是否在点歌播放
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		return pusher != null && pusher.isPlaying();
	}
	
	public void updateSongTitle(String singerName, String songName){
		if(coverImage!=null&&GroupSongManager.INSTANCE.isGroupSong()&&GroupSongManager.INSTANCE.getCurrentSong()!=null
				&&TextUtils.equals(GroupSongManager.INSTANCE.getCurrentSong().getSongHash(), pendingSongHash)){
			ImageLoader.with(getContext()).load(ImageUrlUtils.getFullUrl(getContext(), GroupSongManager.INSTANCE.getCurrentSong().getSongPic()))
					.placeholder(R.drawable.fa_song_detail_album_def).error(R.drawable.fa_song_detail_album_def).into(coverImage);
		}
		if(songNameText!=null&&!TextUtils.isEmpty(songName)){
			String txt;
			if (TextUtils.isEmpty(singerName)) {
				txt = songName;
			} else {
				txt = singerName + " - " + songName;
			}
			if(songNameText!=null&&!TextUtils.equals(songNameText.getText(),SongNameFormatter.format(txt))){
				songNameText.setText(SongNameFormatter.format(txt));
				songNameText.setMarquee(true);
			}
			if(autoSongNameText!=null&&!TextUtils.equals(autoSongNameText.getText(),SongNameFormatter.format(songName))){
				autoSongNameText.setText(SongNameFormatter.format(songName));
				autoSongNameText.setMarquee(true);
			}
		} else {
			clearSongTitle();
		}
	}
	public void clearSongTitle(){
		if(songNameText!=null){
			songNameText.setText("");
			songNameText.setMarquee(false);
			songNameText.setVisibility(View.INVISIBLE);
		}
		if(autoSongNameText!=null){
			autoSongNameText.setText("");
			autoSongNameText.setMarquee(false);
			autoSongNameText.setVisibility(View.INVISIBLE);
		}
	}

	// 在onTrimBackground时，回收活跃窗口应停掉歌曲
	public void onTrimBackground() {
		FxLog.d("SongLyricHelper", "onTrimBackground");
		LiveSongHelper.waitingDownload = false;
		needRestore = true;
		stopPlayer();
	}

	public void setPendingSong(String filePath, String singerName, String songName, String hash, int bitRate, long songId, long position,
			boolean paused, long mixSongId, long createTime, long streamPtr, long fileSize, boolean isChargeSong, boolean isAiSong) {
		pendingSong = new PendingSong(filePath, singerName, songName, hash, bitRate, songId, position, paused,
				mixSongId, createTime, streamPtr, fileSize, isChargeSong, isAiSong);
	}

	public void restorePlay() {
		if (inBackground)
			return;
		if (!needRestore)
			return;
		if (lyricLayout == null)
			inflateLyricLayout();
		if (GroupSongManager.INSTANCE.isGroupSong()) {
			EventBus.getDefault().post(new SongStopEvent(1, false));
			return;
		}
		if (LiveSongHelper.hasRequestSong())
			return;
		if (pendingSong == null)
			return;
		if (!needRestore)
			return;
		if (pendingSong.chargeSong) {
			if (!TextUtils.isEmpty(pendingSongHash)) {
				showPendingSong(pendingSong.hash, pendingSong.songName, pendingSong.singerName);
			} else {
				playSong(pendingSong.filePath, pendingSong.singerName, pendingSong.songName, pendingSong.hash, pendingSong.bitRate,
						pendingSong.songId, pendingSong.mixSongId, pendingSong.createTime, pendingSong.streamPtr, pendingSong.fileSize,
						pendingSong.chargeSong, pendingSong.aiSong);
			}
		} else {
			DownloadItem item = downloadManager.getDownloadItem(pendingSong.hash);
			if (item != null && item.getStatus() == 1) {
				setPendingSong(item.getPath(), item.getSinger(), pendingSong.songName, item.getHash(), item.getBitRate(),
						item.getSongId(), pendingSong.position, pendingSong.paused, pendingSong.mixSongId, pendingSong.createTime,
						pendingSong.streamPtr, pendingSong.fileSize, pendingSong.chargeSong, pendingSong.aiSong);
				playOrDownloadSong(pendingSong.singerName, pendingSong.songName, pendingSong.hash, pendingSong.bitRate,
						pendingSong.songId, false, pendingSong.mixSongId, pendingSong.createTime, pendingSong.chargeSong,
						pendingSong.filePath, pendingSong.fileSize, pendingSong.aiSong);
			} else {
				showPendingSong(pendingSong.hash, pendingSong.songName, pendingSong.singerName);
			}
		}
	}

	@Override
	public void onRoomModeChanged(LiveRoomMode mode) {
		if (mode == liveRoomMode)
			return;
		if (isPlaying()) {
			if (pendingSong != null) {
				needRestore = true;
				pendingSong.position = pusher.getPlayPositionMs();
				resetPlayer(true);
			}
		}
		liveRoomMode = mode;
	}

	public void resumePendingSong() {
		if (!needRestore)
			return;
		if (pendingSong == null)
			return;
		if (isPlayerPaused)
			return;
		playSong(pendingSong.filePath, pendingSong.singerName, pendingSong.songName, pendingSong.hash, pendingSong.bitRate,
				pendingSong.songId, pendingSong.mixSongId, pendingSong.createTime, pendingSong.streamPtr, pendingSong.fileSize,
				pendingSong.chargeSong, pendingSong.aiSong);
	}

	public void registerAiSong(long songId) {
		updateAiSongState(songId, false);
	}

	private boolean switchPlayerIfNeeded() {
		IFAStreamPusherManager push = pusher;
		if (push != null && push != getPusherManager()) {
			needRestore = true;
			stopPlayer();
			return true;
		}
		return false;
	}

	public void onVisibilityChanged(boolean visibility) {
		if (visibleFlag != visibility) {
			visibleFlag = visibility;
			if (switchPlayerIfNeeded() && visibility) {
				restorePlay();
			}
		}
	}

	/**
	 * 设置收藏状态图标
	 * @param isCollected
	 */
	private void updateCollectIcon(boolean isCollected) {
		if(collectButton != null && !TextUtils.equals(AppConfig.getCollectHideFlag(), "1")) {
			collectButton.setImageResource(isCollected ? R.drawable.fa_icon_collect_l:R.drawable.fa_icon_collect);
		}
		if(autoFavoriteBtn != null && !TextUtils.equals(AppConfig.getCollectHideFlag(), "1")) {
			autoFavoriteBtn.setImageResource(isCollected ? R.drawable.fa_icon_collect_l_v2:R.drawable.fa_icon_collect_v2);
		}
	}

	private void queryCloudSong(){
		if(cloudCallback == null||currentSong==null||TextUtils.isEmpty(currentSong.hash)||TextUtils.equals(AppConfig.getCollectHideFlag(), "1")){
			return;
		}
		CloudMusicApi.getInstance().querySongCollect(getContext(), new CloudQuerySongEntity(currentSong.hash, currentSong.mixSongId), cloudCallback);
	}

	public void onEventMainThread(CloudMusicStateEvent event) {
		if(isHostDestroyed()){
			return;
		}
		if(event==null||TextUtils.isEmpty(event.hash)||currentSong==null||!event.hash.equals(currentSong.hash)){
			return;
		}
		updateCollectIcon(event.collected);
	}
	/**
	 * 收藏歌曲回调
	 * @param event
	 */
	public void onEventMainThread(CloudMusicEvent event) {
		if(event==null||TextUtils.isEmpty(event.hash)||currentSong==null||currentSong.hash==null||!currentSong.hash.equalsIgnoreCase(event.hash)){
			return;
		}
		String message = "";
		if(event.isCollect){
			if(event.success){
				updateCollectIcon(true);
				currentSong.collected =true;
				message = "已收藏到酷狗音乐-我的收藏";
			}else{
				if(!NetworkUtils.isNetworkAvailable(getContext())){
					message = "网络似乎不太好哦";
				}
			}
		}else{
			if(event.success){
				updateCollectIcon(false);
				currentSong.collected =false;
			}else{
				updateCollectIcon(true);
			}
		}
		if(AppFacade.getTopActivity() == getActivity()&&!TextUtils.equals(AppConfig.getCollectHideFlag(), "1")){
			FxToast.showCenter(AppFacade.getContext(), message);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.fx_collect_song_btn||id ==R.id.fa_auto_song_favorivte){
			BiStatistics.onEvent(getContext(), "fx_collect_button_room_click",currentSong!=null?currentSong.hash:"");
			if (!UserInfoHelper.isLogin()) {
				AppFacade.startLogin(getContext());
				return;
			}
			if(currentSong == null || TextUtils.isEmpty(currentSong.hash)) {
				return;
			}
			String fileName = currentSong.singerName+" - "+currentSong.songName;
			CloudMusicListFile object = new CloudMusicListFile(fileName, currentSong.songName, currentSong.singerName, currentSong.hash,
					(int)currentSong.fileSize, 1, (int)currentSong.songLength, (short)currentSong.bitRate, "", currentSong.mixSongId);
			if(!TextUtils.equals(AppConfig.getCollectHideFlag(), "1")){
				object.isFromFavorivteIcon = true;
				object.isCollect = currentSong.collected;
				if(currentSong.collected){
					HashMap<String, String> billMap = new HashMap<String, String>();
					billMap.put("", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
					billMap.put("", String.valueOf(LiveRoomInOneStaticCache.getKugouId()));
					CloudMusicApi.getInstance().cancelCollect(new CloudQuerySongEntity(currentSong.hash,currentSong.mixSongId));
					BiStatistics.onEvent(getContext(), "fx_collect_originalsong_cancle_popup_click", object.getmFileHash(),"","",billMap);
					return;
				}
			}
			sendMessage(obtainMessage(5203, object));
		}
	}


	private void onDownloadState(DownloadItem item) {
		if (!isHostDestroyed() && pendingSongFlag && LiveSongHelper.waitingDownload) {
			if (!item.getHash().equals(pendingSongHash)) {
				return;
			}
			inflateLyricLayout();
			pauseBtn.setVisibility(View.GONE);
			int status = item.getStatus();
			if (status != 1) {
				if (status != 3 && status != 4) {
					updateDownloadProgress(item);
				} else {
					showDownloadFailed(item, false);
				}
			} else {
				long streamPtr = pendingSong != null ? pendingSong.streamPtr : 0L;
				boolean isChargeSong = pendingSong != null && pendingSong.chargeSong;
				startLocalSong(item, streamPtr, isChargeSong, pendingSong != null && pendingSong.aiSong);
			}
			return;
		}

		if (item.getStatus() != 1 && (!pendingSongFlag || !LiveSongHelper.waitingDownload)) {
			hideLyric();
		}
	}

	private void startLocalSong(DownloadItem item, long streamPtr, boolean isChargeSong, boolean isAiSong) {
		if (this.lyricLayout.getVisibility() != View.VISIBLE) {
			return;
		}

		if (!isAiSong && !isChargeSong && !SongFileVerifier.isValid(item.getPath(), item.getHash())) {
			showDownloadFailed(item, isChargeSong);
			return;
		}
		hideLoading();
		String displayName = item.getDisplayName();
		String fileName = item.getName();
		String singerName = item.getSinger();
		String songName;
		if (TextUtils.isEmpty(displayName)) {
			if (fileName != null && singerName != null) {
				songName = fileName.replace(singerName, "");
			} else {
				songName = fileName;
			}
		} else {
			songName = displayName;
		}
		pendingSongHash = null;
		pendingSongFlag = false;
		if (!LiveSongHelper.hasRequestSong()) {
			playSong(item.getPath(), singerName, songName, item.getHash(), item.getBitRate(), item.getSongId(), item.getMixSongId(),
					item.getCreateTime(), streamPtr, item.getSize(), isChargeSong, item.getTaskType() == 4);
		}
	}

	private void updateDownloadProgress(DownloadItem item) {
		int progress = 100;
		if (item.isFromChargeSong()) {
			progress = item.getProgress();
		} else {
			int percent = (int)(item.getProgress() * 1.0f / item.getSize() * 100.0f);
			if (percent < 0) {
				progress = 0;
			} else if (percent <= 100) {
				progress = percent;
			}
		}

		FxLog.d("SongLyricHelper", "updateProgressBar：" + progress);
		showLoading();
		loadingTipText.setText(getActivity().getString(R.string.fa_mobile_live_song_lyric_loading_tips, progress + "%"));
		autoLoadingErrorText.setText(
				getActivity().getString(R.string.fa_mobile_live_auto_play_song_loading_tips, progress + "%"));
		updateSongTitle(item.getSinger(),item.getDisplayName());
	}

	private void showDownloadFailed(final DownloadItem item, boolean isChargeSong) {
		if (lyricLayout == null) {
			return;
		}
		if (lyricLayout.getVisibility() != View.VISIBLE) {
			lyricLayout.setVisibility(View.VISIBLE);
			updateLyricRoot();
			EventBus.getDefault().post(new LyricVisibilityChangeEvent(true));
		}
		showLoadFailed();

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadManager.download(item.getHash(), item.getSinger(), item.getDisplayName(), item.getSongId(),
						item.getAlbumId(), item.getMultiTrack() == 1, item.getMixSongId(), item.getCreateTime(), item.getTaskType());
			}
		};
		autoLoadingErrorText.setOnClickListener(l);
		songLoadFailView.setOnClickListener(l);
	}

	private void initLoadingViews(View container) {
		songLoadingView = container.findViewById(R.id.fa_song_loading);
		songLoadFailView = container.findViewById(R.id.fa_song_loading_fail);
		loadingTipText = (TextView)container.findViewById(R.id.fa_lyric_song_loading_tips_text);
	}

	private void showLoading() {
		if (lyricLayout.getVisibility() != View.VISIBLE) {
			lyricLayout.setVisibility(View.VISIBLE);
			updateLyricRoot();
			EventBus.getDefault().post(new LyricVisibilityChangeEvent(true));
		}

		if (songLoadingView.getVisibility() == View.VISIBLE || autoLoadingErrorText.getVisibility() == View.VISIBLE) {
			return;
		}
		songLoadFailView.setVisibility(View.GONE);
		songLoadingView.setVisibility(View.VISIBLE);
		autoLoadingErrorText.setVisibility(View.VISIBLE);
		autoLoadingErrorText.setText("正在加载歌曲...");
		autoLoadingErrorText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		autoLoadingErrorText.setOnClickListener(null);
		hideLyricControls();
		hidePitchViews();
		expandLyricPanel();
	}

	private void updateLyricRoot() {
		if(GroupSongManager.INSTANCE.isGroupSong()){
			lyricCommonRoot.setVisibility(View.GONE);
			lyricAutoRoot.setVisibility(View.VISIBLE);
		}else{
			lyricCommonRoot.setVisibility(View.VISIBLE);
			lyricAutoRoot.setVisibility(View.GONE);
		}
	}

	private void hideLoading() {
		songLoadFailView.setVisibility(View.GONE);
		songLoadingView.setVisibility(View.GONE);
		autoLoadingErrorText.setVisibility(View.GONE);
		showLyricControls();
	}

	private void showLoadFailed() {
		songLoadingView.setVisibility(View.GONE);
		songLoadFailView.setVisibility(View.VISIBLE);
		autoLoadingErrorText.setVisibility(View.VISIBLE);
		autoLoadingErrorText.setText("下载失败，点击重新下载");
		Drawable refreshDrawable = getResources().getDrawable(R.drawable.fa_auto_play_refresh);
		autoLoadingErrorText.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshDrawable, null);
		hideLyricControls();
		hidePitchViews();
	}

	private boolean isLyricVisible() {
		if (starLyricView != null && starLyricView.getVisibility() == View.VISIBLE)
			return true;
		else if (autoLyricView != null && autoLyricView.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	private void showLyricControls() {
		if (!lyricInflated)
			return;
		starLyricView.setVisibility(View.VISIBLE);
		autoLyricView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		songListSizeText.setVisibility(View.VISIBLE);
		pauseBtn.setVisibility(View.VISIBLE);
		closeBtn.setVisibility(View.VISIBLE);
		updateSkipButtons();
	}

	private void hideLyricControls() {
		if (!lyricInflated)
			return;
		starLyricView.setVisibility(View.INVISIBLE);
		autoLyricView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		songListSizeText.setVisibility(View.INVISIBLE);
		pauseBtn.setVisibility(View.INVISIBLE);
		closeBtn.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
		lastBtn.setVisibility(View.INVISIBLE);
		modeText.setVisibility(View.INVISIBLE);
		headsetTip.setVisibility(View.INVISIBLE);
	}

	private void showPitchViews() {
		if (!lyricInflated)
			return;
		scoreText.setVisibility(View.VISIBLE);
		scoreLabel.setVisibility(View.VISIBLE);
		pitchView.setVisibility(View.VISIBLE);
	}

	private void hidePitchViews() {
		if (!lyricInflated)
			return;
		scoreText.setVisibility(View.GONE);
		scoreLabel.setVisibility(View.GONE);
		pitchView.setVisibility(View.GONE);

		scoreText.setText("");
		starLyricView.getVisibility();
		pitchView.reset();
	}

	public void playOrDownloadSong(String singerName, String songName, String hash, int bitRate, long songId, boolean force,
			long mixSongId, long createTime, boolean isChargeSong, String filePath, long fileSize, boolean isAiSong) {
		if (isChargeSong) {
			long streamPtr = ChargeSongPlayer.getInstance().prepareSong(filePath, songName, singerName, bitRate, fileSize, hash, mixSongId, createTime);
			showPendingSong(hash, songName, singerName);
			setPendingSong("", singerName, songName, hash, bitRate, songId, 0L, false, mixSongId, createTime, streamPtr, fileSize, isChargeSong, isAiSong);
			return;
		}
		DownloadItem item = downloadManager.getDownloadItem(hash);
		if (item != null && !TextUtils.isEmpty(item.getPath()) && item.getStatus() == 1) {
			if (hash.equals(currentSongHash) && !force)
				return;
			playSong(item.getPath(), singerName, songName, hash, bitRate, songId, item.getMixSongId(), item.getCreateTime(), 0L, 0L, false, isAiSong);
		} else {
			showPendingSong(hash, songName, singerName);
			setPendingSong("", singerName, songName, hash, bitRate, songId, 0L, false, mixSongId, createTime, 0L, fileSize, false, isAiSong);
		}
	}

	/**
	 * UI显示, 都包含下载成功和失败, 进度条(缓冲状态)
	 * 
	 * @param songFileFileHash
	 * @param songName
	 * @param singerName
	 */
	public void showPendingSong(String songFileFileHash, String songName, String singerName) {
		if (lyricInflated && lyricLayout != null && songFileFileHash != null && songFileFileHash.equals(pendingSongHash)) {
			lyricLayout.setVisibility(View.VISIBLE);
			updateLyricRoot();
			EventBus.getDefault().post(new LyricVisibilityChangeEvent(true));
		} else {
			stopSong(false);
		}
		pendingSongHash = songFileFileHash;
		updateSongTitle(singerName,songName);
		pendingSongFlag = true;
	}

	private void addToSingList(final boolean silent, final long mixSongId, String songName, String hash, long duration,
			String singerName) {
		if (mixSongId == 0) {
			return;
		}
		if (!UserInfoHelper.isLogin()) {
			return;
		}
		if (favoriteLoadingIds == null) {
			favoriteLoadingIds = new HashSet<Long>(3);
		}
		if (favoriteLoadingIds.contains(mixSongId)) {
			return;
		}
		favoriteLoadingIds.add(mixSongId);
		SongListBaseEntity songEntity = new SongListBaseEntity();
		songEntity.duration = (duration / 1000);
		songEntity.songName = songName;
		songEntity.singerName = singerName;
		songEntity.mixSongId = mixSongId;
		songEntity.hash = hash;
		songEntity.sourceType = 2;
		songEntity.sourceId = 0;
		List<SongListBaseEntity> entities = new ArrayList<SongListBaseEntity>();
		entities.add(songEntity);
		new AddSingListProtocol(getContext()).request(getContext(), entities, new StringCallback() {
			@Override
			public void onSuccess(String content) {
				favoriteLoadingIds.remove(mixSongId);
				if (isHostDestroyed() || silent) {
					return;
				}
				FxToast.showMessage(getActivity(), "成功添加至会唱歌单", 0);
			}

			@Override
			public void onNetworkError() {
				favoriteLoadingIds.remove(mixSongId);
				if (isHostDestroyed() || silent) {
					return;
				}
				FxToast.showMessage(getActivity(), "网络似乎不太好哦", 0);
			}

			@Override
			public void onFail(Integer errorCode, String errorMsg) {
				favoriteLoadingIds.remove(mixSongId);
				if (isHostDestroyed() || silent) {
					return;
				}
				FxToast.showMessage(getActivity(), TextUtils.isEmpty(errorMsg) ? "" : errorMsg, 0);
			}
		});
	}

	private void querySongInSingList(final String hash, final String songName, final String singerName) {
		if (!UserInfoHelper.isLogin()) {
			return;
		}
		SingListQueryProtocol protocol = new SingListQueryProtocol(getActivity());
		protocol.request(MobileLiveStaticCache.getRoomId(), UserInfoHelper.getKugouId(), songName, singerName,
				new JsonCallback() {
					@Override
					public void onSuccess(JSONObject data) {
						if (isHostDestroyed()) {
							return;
						}
						if (data == null) {
							return;
						}
						if (currentSong == null || TextUtils.isEmpty(hash) || !hash.equals(currentSong.hash)) {
							return;// 只对当前歌曲有效
						}
						int exists = data.optInt("exists");
						currentSong.inSingList = (exists == 1);
					}

					@Override
					public void onNetworkError() {
					}

					@Override
					public void onFail(Integer errorCode, String errorMsg) {
					}
				});
	}

	private void reportLyricResult(int totalScore, boolean force) {
		if (lyricStatProtocol == null) {
			lyricStatProtocol = new SingScoreProtocol();
		}
		SongInfo entity = currentSong;
		if (entity == null)
			return;
		if (pusher == null) {
			return;
		}

		if (SingCheckManager.INSTANCE.isUnavailable()) {
			lyricStatProtocol.reportProgress(entity.songName, entity.singerName, entity.hash, entity.mixSongId, MobileLiveStaticCache.getStreamId(),
					MobileLiveStaticCache.getRoomId(), singStartTicks, totalScore, force, entity.songLength, pusher.getPlayPositionMs(),
					System.currentTimeMillis() - singStartTime, getSessionUuid().longValue(), null);
		} else {
			SingCheckManager.INSTANCE.reportOldScore(getSessionUuid(), Long.valueOf(entity.mixSongId), entity.hash, entity.singerName,
					entity.songName, Long.valueOf(entity.songLength), force ? 102 : 101,
					totalScore, System.currentTimeMillis() - singStartTime, pusher.getPlayPositionMs());
		}
		if (SingTimeReporter.INSTANCE.isPending(currentSong.hash)) {
			SingTimeReporter.INSTANCE.report(currentSong.hash);
		}
	}

	private void reportScoreResult(int totalScore, boolean force) {
		if (lyricStatProtocol == null)
			return;
		SongInfo entity = currentSong;
		if (entity == null)
			return;
		if (SingCheckManager.INSTANCE.isUnavailable()) {
			lyricStatProtocol.reportFinish(entity.songName, entity.singerName, entity.hash, entity.mixSongId, MobileLiveStaticCache.getStreamId(),
					MobileLiveStaticCache.getRoomId(), singStartTicks, totalScore, force, System.currentTimeMillis() - singStartTime,
					getSessionUuid().longValue(), null);
		}
		IFAStreamPusherManager pusher = this.pusher;
		if (pusher != null) {
			pusher.setScoreStatistics(starLyricView.getWordCount(), starLyricView.getCurrentRow() + 1,
					totalScore, 2.0f);
		}
		SingTimeReporter.INSTANCE.onFinish();
		SingCheckManager.INSTANCE.saveOldScore(currentSong, Integer.valueOf(totalScore), force ? 102 : 101);
	}

	private void reportSongEnd() {
		if (currentSong == null) {
			return;
		}
		if (scoreStatProtocol == null) {
			scoreStatProtocol = new SingEndProtocol();
		}
		SongInfo entity = currentSong;
		scoreStatProtocol.report(MobileLiveStaticCache.getRoomId(), entity.songName, entity.hash, String.valueOf(getSessionUuid()), entity.singerName,
				(int)entity.songLength, (int)pusher.getPlayPositionMs(), (int)(System.currentTimeMillis() - singStartTime));
	}

	private void startTrueSingCheck(boolean force) {
		FxLog.d("SongLyricHelper", force ? "" : "下载标准音高失败开始真唱判断");
		if (scoreCheckRunnable == null) {
			scoreCheckRunnable = new Runnable() {
				@Override
				public void run() {
					if (pusher != null && currentSong != null) {
						if (isPlayerPaused)
							return;
						if (!trueSingStarted) {
							trueSingStarted = true;
						}
						handler.postDelayed(this, scoreCheckIntervalMs);
						boolean isTrue = pusher.judgeTrueSing();
						FxLog.d("SongLyricHelper", "" + isTrue);
						int grade = 0;
						if (isTrue) {
							grade = trueSingScore;
						}
						scoreCount += 1;
						scoreSum += grade;
						reportLyricResult(grade, false);
					}
				}
			};
		}
		handler.postDelayed(scoreCheckRunnable, scoreCheckIntervalMs);
	}

	private void showCloseDialog() {
		ConfirmDialogUtils.showConfirmDialog(getActivity(), "", getActivity().getString(R.string.fx_mobile_live_song_request_dialog_singing_close), "", "",
				new DialogHelper.ClickListener() {
					@Override
					public void onOKClick(DialogInterface dialog) {
						dialog.dismiss();
						BiStatistics.onEvent("fx3_star_live_room_confirm_close_sing", MobileLiveStaticCache.getRoomId(), UserInfoHelper.getUserId());
					}

					@Override
					public void onCancelClick(DialogInterface dialog) {
						dialog.dismiss();
						FxToast.showText(getContext(), "演唱服务已结束");
						stopSongIfNeeded(true);
						stopPlayer();
					}
				});
	}

	private void stopSongIfNeeded(boolean isChargeSong) {
		if (isChargeSong) {
			sendMessage(emptyMessage(803));
			return;
		}
		if (LiveSongHelper.hasRequestSong() && LiveSongHelper.isSinging()
				&& LiveSongHelper.getSongState().singingSong.hash.equals(currentSongHash)) {
			sendMessage(emptyMessage(803));
		}
	}

	public boolean hasPitch() {
		if (currentSong == null || inBackground)
			return false;
		return currentSong.hasPitch;
	}

	private void reportNextSong() {
		if (!TextUtils.isEmpty(reportedNextSongHash) && reportedNextSongHash.equals(currentSongHash)) {
			return;
		}
		reportedNextSongHash = currentSongHash;
		if (currentSong != null) {
			new NextSongProtocol(getContext()).report(currentSong.hash, currentSong.songName, currentSong.singerName);
		}
	}

	private void reportSongPlayed() {
		stopReport();
		if (currentSong != null) {
			ReportSongParams detail = new ReportSongParams();
			detail.songName = currentSong.songName;
			detail.singerName = currentSong.singerName;
			detail.hashValue = currentSong.hash;
			detail.sessionId = ReportHelper.getSessionId();
			detail.mixSongId = currentSong.mixSongId;
			detail.duration = (int)(currentSong.songLength / 1000);
			detail.createTime = currentSong.createTime;
			ReportHelper.report(detail);
		}
	}

	private void stopReport() {
		ReportHelper.report();
	}

	public void updateLyricVisibility(int delay) {
		FxLog.d("SongLyricHelper", "stopPlayer hide visibility：");
		if (isHostDestroyed())
			return;
		if (delay == 0 && lyricEngine != null)
			showLyric();
		else
			hideLyric();
	}

	private void recordRowState(LyricData rows) {
		if (!SingCheckManager.INSTANCE.isEnabled()){
			return;
		}
		if (rows == null) {
			return;
		}
		List<String> cacheList = lyricRowList;
		int curIndex = rows.getRowIndex();
		long curTime = pusher.getPlayPositionMs();
		long startTime = rows.getRowBeginTime()[0];
		long endTime = rows.getRowBeginTime()[rows.getRowBeginTime().length - 1] + rows.getRowDelayTime()[rows.getRowBeginTime().length - 1];
		FxLog.isDebug();
		if (curTime >= startTime && curTime <= endTime){
			long curRowStartTime = rows.getRowBeginTime()[curIndex];
			long curRowEndTime = rows.getRowDelayTime()[curIndex] + curRowStartTime;
			if(curTime >= curRowStartTime && curTime <= curRowEndTime){
				SingCheckManager.INSTANCE.setSingMode(0);
			}else if(curTime < curRowStartTime){
				int preIndex = curIndex - 1;
				if (preIndex >= 0) {
					if (curRowStartTime - (rows.getRowBeginTime()[preIndex] + rows.getRowDelayTime()[preIndex]) > 5000) {
						SingCheckManager.INSTANCE.setSingMode(1);
					} else {
						SingCheckManager.INSTANCE.setSingMode(0);
					}
				} else {
					SingCheckManager.INSTANCE.setSingMode(1);
				}
				
			}else if(curTime > curRowEndTime){
				int nextIndex = curIndex + 1;
				if (nextIndex < cacheList.size()) {
					long nextIndexStartTime = rows.getRowBeginTime()[nextIndex];
					long nextIndexDelayTime = rows.getRowDelayTime()[nextIndex];
					if (nextIndexStartTime - curRowEndTime > 5000) {
						SingCheckManager.INSTANCE.setSingMode(1);
					} else {
						SingCheckManager.INSTANCE.setSingMode(0);
					}
				} else {
					SingCheckManager.INSTANCE.setSingMode(1);
				}
			}
		}else{
			SingCheckManager.INSTANCE.setSingMode(1);
		}
	}

	private void reportLyricState(int lyricTag) {
		SongInfo song = currentSong;
		if (song == null)
			return;
		if (starLyricView == null)
			return;
		LyricData rows = starLyricView.getLyricData();
		final List<String> cacheList = lyricRowList;

		List<String> list = new LinkedList<String>();
		int count = 5;
		try{
			recordRowState(rows);
		}catch(Exception e){
			if(FxLog.isDebug()){
				FxLog.d("SingCheckManager","");
			}
		}
		
		int curIndex;
		if (rows != null) {
			curIndex = rows.getRowIndex();
			if (cacheList == null || (lyricTag == 1 && rows.getRowIndex() == lastRowIndex)) {
				return;
			}
			if (lyricTag == 1) {
				for (int i = 0; i < count; i++) {
					int index = curIndex + i;
					if (index >= cacheList.size()) {
						break;
					}
					list.add(cacheList.get(index));
				}
			}
		} else {
			long now = System.currentTimeMillis();
			if (now - lastListTime < 4000) {
				return;
			}
			lastListTime = now;
			curIndex = 0;
		}
		final SongStateData.LyricState temp = new SongStateData.LyricState();
		temp.lyricTag = lyricTag;
		temp.singerName = song.singerName;
		temp.songName = song.songName;
		temp.userId = UserInfoHelper.getUserId();
		temp.position = pusher == null ? 0 : pusher.getPlayPositionMs();
		temp.duration = song.songLength;
		temp.lines = list;
		temp.rowIndex = curIndex;
		if (rows == null)// 无
			temp.lyricType = 2;
		else
			temp.lyricType = rows.getLyricType() == 2 ? 1 : 0;
		sendMessage(obtainMessage(12242, temp));
		lastRowIndex = curIndex;

		if (lyricTag == 0) {
			final int[] tag = {2};
			final SongInfo songEntity = currentSong;//避免切歌后 请求歌词结束后刷新currentSong
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (songEntity == currentSong || currentSong == null) {//确保更换currentSong之后不会刷新歌词信息
						sendMessage(Delegate.obtainMessage(12242, temp));
						if (tag[0]-- > 0) {
							handler.postDelayed(this, 2000);
						}
					}
				}
			}, 2000);
		}
	}

	private void buildLyricRows(final LyricData rows) {
		Observable.just(rows).subscribeOn(Schedulers.io()).map(new Func1<LyricData, List<String>>() {
			@Override
			public List<String> call(LyricData data) {
				LinkedList<String> rowList = new LinkedList<String>();
				int words = data.getWords().length;
				for (int row = 0; row < words; row++) {
					rowList.add(buildRowText(row, data));
				}
				return rowList;
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<String>>() {
			@Override // 此处表示与rows一致
			public void call(List<String> t) {
				if (starLyricView != null && starLyricView.getLyricData() == rows) {
					lyricRowList = t;
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable t) {
				t.printStackTrace();
			}
		});
	}

	private String buildRowText(int row, LyricData rows) {
		StringBuilder text = new StringBuilder();
		if (rows.getLyricType() == 2) {
			
			long startTime  = rows.getRowBeginTime()[row];// 开始时间
			long hundredths = startTime % 1000 / 10;
			long startSecs = startTime / 1000;
			long seconds = startSecs % 60;
			long startMinute = startSecs / 60;// 分

			text.append('[');
			text.append(String.format("", Long.valueOf(startMinute), Long.valueOf(seconds), Long.valueOf(hundredths)));
			text.append(']');
			String[] chars = rows.getWords()[row];
			for (String c : chars) {
				text.append(c);
			}
			return text.toString();
		}
		text.append('[');
		text.append(rows.getRowBeginTime()[row]);
		text.append(',');
		text.append(rows.getRowDelayTime()[row]);
		text.append(']');
		long[] wordTimes = rows.getWordBeginTime()[row];
		long[] wordDelays = rows.getWordDelayTime()[row];
		String[] words = rows.getWords()[row];
		for (int i = 0; i < words.length; i++) {
			text.append('<');
			text.append(wordTimes[i]);
			text.append(',');
			text.append(wordDelays[i]);
			text.append(',');
			text.append(0);
			text.append('>');
			text.append(words[i]);
		}
		return text.toString();
	}
	
	private synchronized void reportSongSheetPlayTime(long totalDuration) {
		ReportSongPlayEntity curEntity = MobileLiveStaticCache.getReportSongPlay();
		if (curEntity != null) {
			JsonObject jPlayD = new JsonObject();
			jPlayD.addProperty("songsheetId", curEntity.mSongListId);
			jPlayD.addProperty("", Long.valueOf(totalDuration));
			jPlayD.addProperty("hash",curEntity.mHash);
			jPlayD.addProperty("mixSongId",Long.valueOf(curEntity.mMixSongId));
			jPlayD.addProperty("playTime",Integer.valueOf(curEntity.mTimelen));
			
			long starKugouId = LiveRoomInOneStaticCache.getStarKugouId();
			long kugouId = starKugouId == 0 ? UserInfoHelper.getKugouId() : starKugouId;
			
			BiStatistics.onEvent(getContext(), FAStatisticsKey.fx_liveroom_SongsheetPlayTime.getKey(),
					String.valueOf(kugouId), RoomBiReporter.encodeParam(FAStatisticsKey.fx_liveroom_SongsheetPlayTime.getKey(), jPlayD.toString()),
					String.valueOf(curEntity.mSongListType));
			MobileLiveStaticCache.setReportSongPlay((ReportSongPlayEntity)null);
		}
	}

	private void queryAiSongState(final long songId) {
		Map<Long, Boolean> states = aiSongStates;
		if (states != null) {
			Boolean state = states.get(songId);
			if (state != null && !state) {
				AiSongStateProtocol.INSTANCE.query(songId, new NetCallback<String>() {
					@Override
					public void onSuccess(NetResponse<String> response) {
						if (response != null && response.data != null) {
							FxLog.d("AISong", response.data);
							try {
								if (new JSONObject(response.data).optBoolean("data", false)) {
									updateAiSongState(songId, true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(NetResponse<String> response) {
					}
				});
			}
		}
	}

	private void updateAiSongState(long songId, boolean collected) {
		if (aiSongStates == null) {
			aiSongStates = new HashMap<Long, Boolean>();
		}
		if (collected && aiSongStates.containsKey(songId)) {
			aiSongStates.put(songId, true);
		} else if (!collected && !aiSongStates.containsKey(songId)) {
			aiSongStates.put(songId, false);
		}
	}

	private void onPlayerReset() {
	}

	public int getErrorIndex(int errorCode) {
		return -1;
	}

	private static class CloudSongListener implements CloudMusicApi.SongSelectCallback {
		private WeakReference<SongLyricHelper> helperRef;
		public CloudSongListener(SongLyricHelper helper){
			helperRef = new WeakReference<SongLyricHelper>(helper);
		}
		@Override
		public void onQueryResult(CloudQuerySongEntity entity, boolean result) {
			if(helperRef==null||entity==null){
				return;
			}
			SongLyricHelper helper = helperRef.get();
			if(helper==null||helper.isHostDestroyed()||helper.currentSong==null||TextUtils.isEmpty(helper.currentSong.hash)){
				return;
			}
			if(helper.currentSong.hash.equals(entity.getSongHash())){
				helper.currentSong.collected = result;
				helper.updateCollectIcon(result);
			}
		}
	}

	public static class SongInfo {
		public boolean hasPitch;
		private long songId;
		private String songName;
		private String singerName;
		private String hash;
		private long songLength;
		private long position;
		private int from;
		private long fileSize;
		private int bitRate;
		private boolean inSingList;
		private long mixSongId;
		private long createTime;
		private boolean aiSong;
		public boolean collected = false;

		@Override
		public String toString() {
			return "songId:" + songId + ",songName:" + songName + ",singerName:" + singerName + ",songHash:" + hash
					+ ",mixSongId:" + mixSongId + ",songLength:" + songLength + ",position:" + position
					+ ",songFileSize:" + fileSize + ",bitRate:" + bitRate + ",from:" + from;
		}

		/**
		 * 歌名和hash,必需有,播放要用
		 * 
		 * @return
		 */
		public boolean isEmpty() {
			return TextUtils.isEmpty(songName) || TextUtils.isEmpty(hash);
		}

		public long getMixSongId() {
			return mixSongId;
		}
	}

	private static class PendingSong {
		private long position = -1L;
		private String filePath;
		private String singerName;
		private String songName;
		private String hash;
		private int bitRate;
		private long songId;
		private boolean paused;
		private long mixSongId;
		private long createTime;
		private long streamPtr;
		private boolean chargeSong;
		private long fileSize;
		private boolean aiSong;

		public PendingSong(String filePath, String singerName, String songName, String hash, int bitRate, long songId,
				long position, boolean paused, long mixSongId, long createTime, long streamPtr, long fileSize,
				boolean chargeSong, boolean aiSong) {
			this.filePath = filePath;
			this.singerName = singerName;
			this.songName = songName;
			this.hash = hash;
			this.bitRate = bitRate;
			this.songId = songId;
			this.position = position;
			this.paused = paused;
			this.mixSongId = mixSongId;
			this.createTime = createTime;
			this.streamPtr = streamPtr;
			this.chargeSong = chargeSong;
			this.fileSize = fileSize;
			this.aiSong = aiSong;
		}
	}
}
