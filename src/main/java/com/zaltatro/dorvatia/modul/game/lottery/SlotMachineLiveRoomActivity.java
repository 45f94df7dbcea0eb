/*
 * Hosts a slot machine room driven by an H5 page. It checks the intent extras, sizes the video
 * area from query parameters in the page URL, loads the page into a web container, opens the
 * machine's video feed, and fetches the anchor room's stream for a draggable preview. Commands
 * from the page reach the CommandHandler set in initWebView, and replies go back through sendToH5
 * and sendToH5WithFlag. Every delegate is registered with one DelegateManager, which receives the
 * lifecycle calls forwarded from this activity. The streamInfoRequesting flag is shared by
 * updateStreamRoom, fetchStreamInfo and its callbacks.
 */
package com.zaltatro.dorvatia.modul.game.lottery;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.EmptyCastlePkNoticeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.H5PageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.DecodeMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;
import com.zaltatro.dorvatia.allinone.watch.minigame.delegate.GameMicDelegate;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.CloseCallback;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.GameLowLatencyVideoDelegate;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.OfflineGameDelegate;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.RtcDelegate;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.StreamPreviewDelegate;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener.WebContainerDelegate;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebCrashHandler;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.game.GameStarter;
import com.zaltatro.dorvatia.modul.game.GiftPanelDialog;
import com.tencent.smtt.sdk.QbSdk;

import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 276477263)
public class SlotMachineLiveRoomActivity extends BaseUIActivity
		implements GameLowLatencyVideoDelegate.PlayStateCallback, WebContainerDelegate.MessageCallback {
	// 直播预览
	private StreamPreviewDelegate slotMachineWidget;
	// 礼物面板
	private GiftPanelDialog lotteryGiftSender;
	// 乐透机控制器
	private OfflineGameDelegate slotMachineController;
	// 乐透机低延时收流及连麦
	private GameLowLatencyVideoDelegate slotMachineVoiceController;
	/**
	 * Every delegate is added here through getLifecycleHelper, which recreates this manager if it
	 * is null.
	 */
	private DelegateManager lifecycleHelper = new DelegateManager();
	private Handler handler;
	private WebDialog browserHelper;
	private String logTag = "SlotMachineLiveRoomActivity";
	// H5交互，JS和原生交互
	private WebContainerDelegate webViewBridge;
	private String roomId, machineId, operateH5Url;
	/**
	 * Starts at 10006, then is overwritten by the intent extra and by command 10109.
	 */
	private long videoAppId = 10006L;
	// 屏幕宽度、高度
	private int screenWidth, screenHeight;
	// 视频宽度、高度
    private int videoHeight = 0, videoWidth = 0;
    /**
     * Both are query flags read from operateH5Url, and only the value 1 turns them on.
     */
    private int setBgImg = 0, useX5 = 0;
    /**
     * isSysWebViewForced holds the QbSdk kernel state on entry so onDestroy can restore it.
     */
    private boolean isSysWebViewForced, slideEnable;

	// 主播信息
    public String starLogo;
    public String starNickName;
    public long starKugouId, starUserId;

    private GameMicDelegate gameMessageAdapter;
    /**
     * While true, updateStreamRoom only resumes preview playback instead of starting another
     * stream request.
     */
    private boolean streamInfoRequesting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarTintEnabled(false);
		super.onCreate(savedInstanceState);

		// 游戏相关初始化操作
		GameStarter.init(getApplication());
		DecodeMode.requestDecodeMode();

		WebCrashHandler.recordCrashRate();
		handler = new Handler(this);
		ContainerLayout containerLayout = new ContainerLayout(asBaseActivity());
		containerLayout.attachActivity(asBaseActivity());
		containerLayout.setFitsSystemWindows(true);
		// 设置Activity对应的界面
		setContentView(ResourceIds.LayoutRes.activity_slot_machine_live_room);

		View RelativeLayout = findViewById(ResourceIds.IdRes.top_container);
		// 以状态栏高度作为顶部间距
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) RelativeLayout.getLayoutParams();
		// A top margin equal to the status bar height keeps the top container below the status
		// bar.
		layoutParams.topMargin = DisplayUtils.getStatusBarHeight(asBaseActivity());
		RelativeLayout.setLayoutParams(layoutParams);

		// The isRegistered check prevents registering twice.
		if (!EventBus2.getDefault().isRegistered(this)) {
			EventBus2.getDefault().register(this);
		}
		// 获取屏宽、屏高
		screenWidth = DisplayUtils.getScreenWidth(this);
		screenHeight = DisplayUtils.getScreenHeight(this);

		Intent intent = getIntent();
		// Defaults to true, and is applied only when FAConstant.isWawajiSlideEnabled() is true.
		slideEnable = intent.getBooleanExtra("slideEnable", true);
		// 获取直播房间号
		roomId = intent.getStringExtra("roomId");
		// 获取机器ID
		machineId = intent.getStringExtra("machineId");
		// 游戏H5操作地址
		operateH5Url = intent.getStringExtra("operateH5Url");
		videoAppId = intent.getIntExtra("videoAppId", 10006);
        // 主播酷狗ID
		starKugouId = intent.getLongExtra("starKugouId", 0);
		// 主播用户ID
		starUserId = intent.getLongExtra("starUserId", 0);
		// 主播头像
		starLogo = intent.getStringExtra("starLogo");
		starNickName = intent.getStringExtra("starNickName");

		// Only machineId and operateH5Url are required. A missing or non-numeric roomId just skips
		// the preview stream in loadRoomStream.
		if (!TextUtils.isEmpty(machineId) && !TextUtils.isEmpty(operateH5Url)) {
			// 通知WEB进程页面开启
			notifyWebProcessOpen();

			// initWebView must run first because it creates webViewBridge and
			// slotMachineController, which the next lines dereference.
			initWebView();
			applyVideoLayout();
			// 加载H5页面
			webViewBridge.loadUrl(operateH5Url);
			slotMachineController.open(machineId, videoAppId);
			loadRoomStream();
			if (com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isWawajiSlideEnabled()) {
				setSlidingEnabled(slideEnable);
			}
		} else {
			// 非法参数
			FxToast.show(this, "非法参数");
			try {
				// The try keeps a logging failure from preventing the finish() below.
				AppLogger.e("push_coin", "enter_push_coin", "roomId:" + roomId +
						", machineId:" + machineId + ", operateH5Url: " + operateH5Url);
			} catch (Exception ignored) {}
			AppLog.error(logTag, "传入参数有问题： machineId: "
					+ machineId + ", operateH5Url: " + operateH5Url + ", mVideoAppId: " + videoAppId);
			finish();
		}
	}

	/**
	 * 通知WEB进程页面启动
	 */
	private void notifyWebProcessOpen() {
		LiveBaseManager.getInstance().getWebIPCUtil().dispatchEvent(new WebIpcFlagMessage(true));
	}

	/**
	 * 通知WEB进程页面关闭
	 */
	private void notifyWebProcessClose() {
		LiveBaseManager.getInstance().getWebIPCUtil().dispatchEvent(new WebIpcFlagMessage(false));
	}

	private void loadRoomStream() {
		try {
			// A null or non-numeric roomId throws here, and the exception is swallowed, so no
			// preview stream is requested.
			updateStreamRoom(Long.parseLong(roomId));
		} catch (Exception e) {
		}
	}

	/**
	 * 解析videoWidth、videoHeight、setBgImg数据。然后设置H5播放器的宽高和背景图片
	 */
	private void applyVideoLayout() {
		if (operateH5Url != null) {
			try {
				Uri uri = Uri.parse(operateH5Url);
				// A parse exception is swallowed, so any field not yet reached keeps its earlier
				// value, which is 0 on first entry.
				videoWidth = NumberFormatUtils.parseInt(uri.getQueryParameter("videoWidth"));
				videoHeight = NumberFormatUtils.parseInt(uri.getQueryParameter("videoHeight"));
				setBgImg = NumberFormatUtils.parseInt(uri.getQueryParameter("setBgImg"));
			} catch (Exception e) {
			}
		}
		// A zero in any dimension leaves the XML layout untouched and also avoids dividing by zero
		// below.
		if (videoHeight == 0 || videoWidth == 0 || screenHeight == 0 || screenWidth == 0) {
			return;
		}
		RelativeLayout container = findViewById(ResourceIds.IdRes.video_container);
		RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

		AppLog.debug(logTag, "screenWidth: " + screenWidth + ", screenHeight: " + screenHeight);
		float aspectRatio = videoWidth * 1.0f / videoHeight;
		float aspectRatio2 = screenWidth * 1.0f / screenHeight;
		// Example: a 720x1280 video (ratio 0.5625) on a 1080x2340 screen (ratio about 0.4615)
		// takes the else branch, so the width fills the screen and the height is 1080 / 0.5625 =
		// 1920.
		if (aspectRatio2 >= aspectRatio) {
			// 屏幕比视频宽：高度铺满，按视频比例计算宽度
			containerLayoutParams.width = (int) (screenHeight * aspectRatio);
			containerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			// 屏幕比视频窄：宽度铺满，按视频比例计算高度
			containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			containerLayoutParams.height = (int) (screenWidth / aspectRatio);
		}
		containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		AppLog.debug(logTag, "containerWidth: " + containerLayoutParams.width
				+ ", containerHeight: " + containerLayoutParams.height);
		container.setLayoutParams(containerLayoutParams);
		if (slotMachineController != null) {
			// Once this custom video box is applied, the controller's own preview is turned off.
			slotMachineController.setPreviewEnabled(false);
		}
		View contentView = findViewById(android.R.id.content);
		// The drawable is used only for setBgImg == 1; any other value, including a missing one,
		// falls back to the plain color.
		if (setBgImg == 1) {
			contentView.setBackgroundResource(ResourceIds.DrawableRes.slot_machine_bg);
		} else {
			contentView.setBackgroundColor(getResources().getColor(ResourceIds.ColorIds.slot_machine_bg_color));
		}
	}

	/**
	 * 初始化H5及各个委托
	 */
	private void initWebView() {
		// This is read before the force or unforce call below, so it reflects the state before
		// this page changed it.
		isSysWebViewForced = QbSdk.getIsSysWebViewForcedByOuter();
		AppLog.debug(logTag, "QbSdk.getTbsVersion: " + QbSdk.getTbsVersion(getApplicationContext()) + ", IsSysWebViewForced = " + isSysWebViewForced);
		if (operateH5Url != null) {
			try {
				Uri uri = Uri.parse(operateH5Url);
				useX5 = NumberFormatUtils.parseInt(uri.getQueryParameter("useX5"));
			} catch (Exception e) {
			}
		}
		// 根据useX5参数决定是否使用X5内核
		if (useX5 == 1) {
			QbSdk.unForceSysWebView();
		} else {
			QbSdk.forceSysWebView();
		}
		// 初始化Web委托
		webViewBridge = new WebContainerDelegate(this, this);
		webViewBridge.bindView(findViewById(ResourceIds.IdRes.web_container));
		webViewBridge.setExternalListener(new CommandHandler() {
			@Override
			public void onCommand(H5Command command) {
				// The base handler runs first, and the switch then adds the commands specific to
				// this page.
				super.onCommand(command);
				JSONObject content = command.getContent();
				if (command == null || content == null) {
					return;
				}
				switch (command.getCmd()) {
					case 421:
						// 设置是否可滑动
						if (content != null) {
							boolean enableSlide = content.optBoolean("enableSlide", true);
							// Replies on command 421 with a success result.
							applySlideEnable(enableSlide);
						}
						break;
					case 628:
						int giftId = content.optInt("giftId", 0);
						sendGiftToGame(giftId);
						break;
					case 10109:
						// 切换机器
						String machineId = content.optString("machineId", null);
						long appId = content.optLong("videoAppId", 10006L);
						if (!TextUtils.isEmpty(machineId)) {
							if (slotMachineController != null) {
								SlotMachineLiveRoomActivity.this.machineId = machineId;
								SlotMachineLiveRoomActivity.this.videoAppId = appId;
								slotMachineController.switchMachine(SlotMachineLiveRoomActivity.this.machineId, SlotMachineLiveRoomActivity.this.videoAppId);
							}
						}
						break;
					case 10135:
						// 声音开关
						boolean isVoice = content.has("openAudio");
						if (!isVoice) {
							break;
						}
						int openAudio = content.optInt("openAudio", 0);
						boolean mute = openAudio != 1;
						if (slotMachineController != null) {
							slotMachineController.setMute(mute);
						}
						if (slotMachineVoiceController != null) {
							slotMachineVoiceController.setMute(mute);
						}
						break;
					case 10169:
						if (!com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isWawajiSlideEnabled()) {
							return;
						}
						if (!content.has("slideEnable")) {
							return;
						}
						// Only a value of 1 disables sliding. For example, {"slideEnable":1} gives
						// false, while 0 or any other value gives true.
						boolean slideEnable = content.optInt("slideEnable", 0) != 1;
						setSlidingEnabled(slideEnable);
						break;
					case 10204:
						// 连麦开关
						int isOpen = content.optInt("isOpen");
						int appId1 = content.optInt("appId");
						long kugouId = content.optLong("kugouId");
						int micType = content.optInt("micType");
						long channelId = content.optLong("channelId");
						String token = content.optString("accessKey");
						long tokenTime = content.optLong("expireTime");
						boolean micResult = true;
						AppLog.debug(logTag, "CMD_GAME_VOICE_MIC_CONNECT_PULL_STREAM: isOpen=" + isOpen
								+ ", micType=" + micType + ", channelId=" + channelId);
						// The mic connects only if channelId > 0, micType > 0 and isOpen == 1. Any
						// other combination disconnects and marks the controller as not connected.
						// The reply is 1 unless connectMic returned false or the voice controller
						// was null.
						if (channelId > 0 && micType > 0 && isOpen == 1) {
							if (slotMachineVoiceController != null) {
								micResult = slotMachineVoiceController.connectMic(kugouId, appId1, micType, channelId, token, tokenTime, "");
							} else {
								micResult = false;
							}
						} else {
							if (slotMachineController != null) {
								slotMachineController.setMicConnected(false);
							}
							if (slotMachineVoiceController != null) {
								slotMachineVoiceController.disconnectMic();
							}
						}
						sendToH5(10204, "{\"result\":" + (micResult ? 1 : 0) + "}");
						break;
					case 10215:
						int isPush = content.optInt("isOpen");
						String machineIdForPush = content.optString("machineId", null);
						long videoAppIdForPush = content.optLong("videoAppId", 10006L);
						// isOpen == 1 with a non-empty machineId opens that machine without
						// changing the machineId or videoAppId fields, while any other isOpen
						// value closes the feed.
						if (isPush == 1) {
							if (!TextUtils.isEmpty(machineIdForPush)) {
								if (slotMachineController != null) {
									slotMachineController.open(machineIdForPush, videoAppIdForPush);
								}
							}
						} else {
							if (slotMachineController != null) {
								slotMachineController.close();
							}
						}
						break;
				}
			}
		});
		getLifecycleHelper().addDelegate(webViewBridge);

		// The preview widget is created here unless the URL contains displayLive=0.
		// fetchStreamInfo can call this again later.
		initSlotMachineWidget();

		gameMessageAdapter = new GameMicDelegate(SlotMachineLiveRoomActivity.this, null,
				AdapterRegistry.getInstance().createMiniGame(asBaseActivity()));

		getLifecycleHelper().addDelegate(gameMessageAdapter);

		if (!isInBlacklist(FAConstantKey.fx_webrtc_device_name_blacklist, Build.MODEL)
				&& !isInBlacklist(FAConstantKey.fx_webrtc_kgid_blacklist, String.valueOf(LiveBaseManager.getInstance().getWebIPCUtil().getKugouId()))) {
			// 仅做黑名单检查，结果未使用
		}
		// The controller is created after the web listener, which is safe because commands check
		// it for null.
		slotMachineController = new RtcDelegate(this);
		slotMachineController.bindView(getContentLayout());

		getLifecycleHelper().addDelegate(slotMachineController);

		// 乐透机低延时收流
		slotMachineVoiceController = new GameLowLatencyVideoDelegate(this, webViewBridge);
		slotMachineVoiceController.bindView(getContentLayout());
		getLifecycleHelper().addDelegate(slotMachineVoiceController);
		slotMachineVoiceController.setPlayStateCallback(this);
	}

	// 控制左滑右滑
	private void applySlideEnable(boolean slideEnable) {
		Boolean enable = Boolean.valueOf(slideEnable);
		// The boxing round trip leaves the value unchanged, so this is the same as
		// setSlidingEnabled(slideEnable).
		setSlidingEnabled(Boolean.TRUE.equals(enable));
		sendH5Result(true);
	}

	/**
	 * Success sends msg SUCCESS with errcode 2, and failure sends APP_ERR with errcode 1.
	 */
	private void sendH5Result(boolean isSuc) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("msg", isSuc ? "SUCCESS" : "APP_ERR");
			jsonObject.put("errcode", isSuc ? 2 : 1);
			sendToH5WithFlag(421, jsonObject.toString(), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 此方法会弹出赠送礼物面板
	 *
	 * @param giftId 礼物ID
	 */
	private void sendGiftToGame(int giftId) {
		// 礼物面板开关
		boolean giftOn = FAConstant.isGameGiftEnabled();
		// The server config switch FAConstant.isGameGiftEnabled() gates the whole panel.
		if (!giftOn) {
			return;
		}

		// The dialog is built once and reused. Its listener reports every send to the page on
		// command 10298, with code 0 for success and 1 for failure.
		if (lotteryGiftSender == null) {
			lotteryGiftSender = new GiftPanelDialog(asBaseActivity(), new GiftPanelDialog.OnGiftSentListener() {
				@Override
				public void onGiftSent(int giftId, int count, boolean success) {
					// 回调参数为 giftId, num, code，code: 赠送成功返回0，失败返回1
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.putOpt("giftId", giftId);
						jsonObject.putOpt("num", count);
						jsonObject.putOpt("code", success ? 0 : 1);
						sendToH5WithFlag(10298, jsonObject.toString(), true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		// A new GiftInfo is built on every call, so it picks up the current anchor fields and any
		// machineId switched by command 10109.
		GiftPanelDialog.GiftInfo giftInfo = new GiftPanelDialog.GiftInfo();
		try {
			// roomId is parsed last. A parse failure leaves only roomId unset, and the panel
			// still opens.
			giftInfo.receiverId = starKugouId;
			giftInfo.ownerId = starUserId;
			giftInfo.imageUrl = starLogo;
			giftInfo.title = starNickName;
			giftInfo.extraParam = machineId;
			giftInfo.giftId = giftId;
			giftInfo.roomId = Long.parseLong(roomId);
		} catch (Exception e) {
		}
		lotteryGiftSender.showGift(giftInfo);
	}

	/**
	 * 查询是否在黑名单中
	 * 将配置项中对应的配置用","分开后，一个个比较是否和dtype相同
	 */
	private boolean isInBlacklist(FAConstantKey key, String dtype) {
		// Entries are split on commas, trimmed and compared case-insensitively. For example, a
		// config of "A, b" matches a dtype of "B ". Empty entries and an empty dtype never match.
		String dtypeString = FAConstant.getStringConfig(key);
		if (!TextUtils.isEmpty(dtypeString)) {
			String[] dtypes = dtypeString.split(",");
			for (String s : dtypes) {
				if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(dtype) && s.trim().equalsIgnoreCase(dtype.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	private void sendToH5(int cmd, String body) {
		if (webViewBridge != null) {
			webViewBridge.sendToJs(cmd, body);
		}
	}

	private void sendToH5WithFlag(int cmd, String body, boolean concatApi) {
		if (webViewBridge != null) {
			webViewBridge.sendToJsWithFlag(cmd, body, concatApi);
		}
	}

	/**
	 * 地址中带 displayLive=0 时不初始化直播预览
	 */
	private void initSlotMachineWidget() {
		// This is a plain substring test on the whole URL.
		boolean hideStream = operateH5Url != null && operateH5Url.contains("displayLive=0");
		// The widget is created only once, so repeated calls from fetchStreamInfo reuse it.
		if (slotMachineWidget == null && !hideStream) {
			slotMachineWidget = new StreamPreviewDelegate(asBaseActivity(), new CloseCallback() {
				@Override
				public void onClose() {
					LiveBaseManager.getInstance().getWebIPCUtil().dispatchEvent(new EmptyCastlePkNoticeEvent());
				}
			});
			View attachView = findViewById(ResourceIds.IdRes.stream_preview_container);
			// The fallback container is used when the layout has no stream_preview_container.
			if (attachView == null) {
				attachView = findViewById(ResourceIds.IdRes.stream_preview_fallback_container);
			}
			slotMachineWidget.attachView(attachView);
			// 给预览窗口设置位置
			if (operateH5Url != null && operateH5Url.contains("align=")) {
				try {
					Uri uri = Uri.parse(operateH5Url);
					// Any align value other than "left" passes false.
					boolean alignLeft = "left".equals(uri.getQueryParameter("align"));
					int paddingTop = NumberFormatUtils.parseInt(uri.getQueryParameter("top"));
					int horizonalSpace = NumberFormatUtils.parseInt(uri.getQueryParameter("horizontalSpace"));
					slotMachineWidget.setPreviewPosition(alignLeft, paddingTop, horizonalSpace);
				} catch (Exception e) {
				}
			}
			slotMachineWidget.enableDrag();
			getLifecycleHelper().addDelegate(slotMachineWidget);
		}
	}

	/**
	 * 收到官方频道主播切换通知时响应
	 *
	 * @param event
	 */
	public void onEventMainThread(OfficialChannelEvent event) {
		// Events that arrive after finishing are ignored.
		if (isActivityFinishing()) {
			return;
		}
		if (LiveRoomInOneStaticCache.isOfficialChannel()) {
			if (OfficialChannelHelper.getCurrentChannel() == null) {
				return;
			}
			if (slotMachineWidget != null && slotMachineWidget.isPlaying()) {
				slotMachineWidget.stopPlayback();
			}
			// Uses the current channel's anchor room id when it is positive, and otherwise the
			// cached room id.
			long starRoomId = (OfficialChannelHelper.getCurrentChannel().getStarInfo() != null
					&& OfficialChannelHelper.getCurrentChannel().getStarInfo().getRoomId() > 0L) ?
					OfficialChannelHelper.getCurrentChannel().getStarInfo().getRoomId() : LiveRoomInOneStaticCache.getRoomId();
			// Clearing the flag forces a fresh fetch for the new anchor even if an earlier request
			// is still pending.
			streamInfoRequesting = false;
			updateStreamRoom(starRoomId);
		}
	}


	private void updateStreamRoom(long roomId) {
		// With no request pending, a fresh stream info fetch starts. Otherwise a stopped preview
		// is just restarted.
		if (!streamInfoRequesting) {
			fetchStreamInfo(roomId);
		} else if (slotMachineWidget != null && !slotMachineWidget.isPlaying()) {
			slotMachineWidget.play();
		}
	}

	private boolean isActivityFinishing() {
		return isFinishing();
	}

	private void fetchStreamInfo(long roomId) {
		// The flag is set before the request and cleared in each of the three callbacks below.
		streamInfoRequesting = true;
		AgentManager.getInstance().getRoomService().requestStreamInfo(roomId, true, true, 2, new StreamRoomService.RoomEventAdapter() {
			@Override
			public void onStreamChanged(long roomId, int version, @StreamLayout int streamLayout, boolean onlyAudio) {
				if (isActivityFinishing()) {
					return;
				}
				// A preview starts only for a valid layout (not -1) with a positive version. The
				// widget can still be null if displayLive=0 is present.
				if (streamLayout != -1 && version > 0) {
					initSlotMachineWidget();
					if (slotMachineWidget != null) {
						slotMachineWidget.startPreview(roomId, streamLayout);
					}
				}
				streamInfoRequesting = false;
				AppLog.debug("karate", "onGetStreamInfoSuccess: " + streamLayout);
			}

			@Override
			public void onEnter(long roomId) {
				// This clears the flag without starting a preview, and is logged as a network
				// error.
				streamInfoRequesting = false;
				AppLog.debug("karate", "onGetStreamInfoNetworkError");
			}

			@Override
			public void onFailed(long roomId, Integer statusCode, String errMsg) {
				streamInfoRequesting = false;
				AppLog.debug("karate", "onGetStreamInfoFail: " + errMsg);
			}
		});
	}

	/**********************************************************/

	@Override
	protected void onStart() {
		super.onStart();
		if (lifecycleHelper != null) {
			// Each lifecycle override forwards to every registered delegate after calling super.
			lifecycleHelper.dispatchStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (lifecycleHelper != null) {
			lifecycleHelper.dispatchStop();
		}
	}

	@Override
	protected void onResumeCompat2() {
		super.onResumeCompat2();
		if (lifecycleHelper != null) {
			lifecycleHelper.dispatchResume();
		}
	}

	@Override
	protected void onPauseCompat2() {
		super.onPauseCompat2();
		if (lifecycleHelper != null) {
			lifecycleHelper.dispatchPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 通知WEB进程页面关闭
		notifyWebProcessClose();
		if (EventBus2.getDefault().isRegistered(this)) {
			EventBus2.getDefault().unregister(this);
		}
		if (browserHelper != null) {
			browserHelper.release();
		}
		if (lifecycleHelper != null) {
			lifecycleHelper.dispatchDestroy();
			lifecycleHelper.clearDelegates();
		}
		if (handler != null) {
			// Drops any pending close message so finish() is not requested after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		// 恢复进入页面前的内核设置
		if (QbSdk.getIsSysWebViewForcedByOuter() != isSysWebViewForced) {
			if (isSysWebViewForced) {
				QbSdk.forceSysWebView();
			} else {
				QbSdk.unForceSysWebView();
			}
		}
		// 销毁礼物面板
		if (lotteryGiftSender != null) {
			lotteryGiftSender.onDestroy();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (lifecycleHelper != null) {
			lifecycleHelper.dispatchStateChange(level);
		}
	}

	/**
	 * Lazily recreates the manager so delegates can always be added.
	 */
	public DelegateManager getLifecycleHelper() {
		if (lifecycleHelper == null) {
			lifecycleHelper = new DelegateManager();
		}
		return lifecycleHelper;
	}

	/**
	 * 在主线程中调用 handleMessage(Message message)
	 */
	@Override
	public void onMessage(Message message) {
		// Messages from off the main thread are posted to the handler, which calls handleMessage
		// on the main looper.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			handleMessage(message);
		} else if (handler != null) {
			handler.sendMessage(message);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message what == 1 closes the page, unless it is already finishing.
		if (msg.what == 1) {
			// 收到关闭通知
			if (!isFinishing()) {
				finish();
			}
		}

		return super.handleMessage(msg);
	}

	/**********************************************************/

	@Override
	protected boolean shouldInitSession() {
		// Runs the extra web-process setup only when AppRuntime.isKuwoApp() is false, and always
		// returns false.
		if (!AppRuntime.isKuwoApp()) {
			LiveBaseManager.getInstance().initBugly();
			LiveBaseManager.getInstance().onCreateForWebProcess();
			LiveBaseManager.getInstance().setupPluginDownloader();
		}
		return false;
	}

	/******************************************************/

	public void onEventMainThread(H5PageEvent event) {
		// Only an enabled event that carries an h5Page reaches the mic delegate.
		if (event != null && event.h5Page != null && event.enabled && !isActivityFinishing()) {
			if (gameMessageAdapter != null) {
				gameMessageAdapter.notifyVideoReady(event.h5Page);
			}
		}
	}

	@Override
	public void onPlayStateChanged(boolean isPushDone) {
		if (!isActivityFinishing() && slotMachineController != null) {
			AppLog.debug(logTag, "onGameMicConnectStatusChange: " + isPushDone);
			// The push state from the low-latency player becomes the controller's mic-connected
			// state.
			slotMachineController.setMicConnected(isPushDone);
		}
	}
}
