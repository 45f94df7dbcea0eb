package com.zaltatro.dorvatia.modul.doublestream.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.widget.ResizeLayout;
import com.zaltatro.dorvatia.allinone.flutter.FlutterLifecycle;
import com.zaltatro.dorvatia.allinone.sdk.user.ban.BanDialog;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.delegate.RoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.TaskFinishEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.delegate.ViewerDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatLimitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveConventionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseMobileLiveRoomActivity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatInputDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.InputDelegate;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.flutter.LiveFlutterPlugin;
import com.zaltatro.dorvatia.modul.doublestream.base.DoubleStreamActivityEnterEntity;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;
import com.zaltatro.dorvatia.modul.doublestream.entity.FaceEffectEntity;
import com.zaltatro.dorvatia.modul.doublestream.entity.FilterItem;
import com.zaltatro.dorvatia.modul.doublestream.facepic.DialogHelper;
import com.zaltatro.dorvatia.modul.doublestream.scan.ConnectController;
import com.zaltatro.dorvatia.modul.doublestream.scan.ControlPanel;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;
import com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper;
import com.zaltatro.dorvatia.modul.doublestream.scan.LiveController;
import com.zaltatro.dorvatia.modul.doublestream.scan.StreamController;
import com.zaltatro.dorvatia.modul.doublestream.scan.TitleController;
import com.zaltatro.dorvatia.modul.mobilelive.plugin.LivePluginManager;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.MessageController;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.StarChatDelegate;
import com.zaltatro.dorvatia.router.FABundleConstant;
import com.zaltatro.fx.ums.monitor.UmsManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 871367323)
public class DoubleStreamLiveStudioActivity
  extends BaseMobileLiveRoomActivity
  implements AndroidFragmentApplication.Callbacks, SocketMessageListener
{
  private final String tag = "DoubleStreamLiveStudioActivity";
  private boolean reconnecting = false;
  private boolean liveStarted = false;
  private boolean liveExited = false;
  private int roomId;
  private long startLiveTime;
  private TitleController titleController;
  private MessageController messageController;
  private StarChatDelegate starChatDelegate;
  private ControlPanel controlPanel;
  private ChatInputDelegate inputDelegate;
  private DoubleStreamDelegate doubleStreamDelegate;
  private DialogHelper dialogHelper = new DialogHelper();
  private DoubleStreamHelper doubleStreamHelper;
  private StreamController streamController;
  private LiveController liveController;
  private ConnectController connectController;
  private DoubleStreamActivityEnterEntity enterEntity;
  private ResizeLayout rootLayout;
  private View anchorLyricView;
  private LiveFlutterPlugin flutterPlugin;
  private boolean beautyEnabled = true;
  
  public FlutterLifecycle createInset()
  {
    return getInset();
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    if (!LivePluginManager.INSTANCE.checkPluginLoaded(asBaseActivity())) {
      return;
    }
    UmsManager.getInstance().setLiveState(1);
    UmsManager.getInstance().setStarMode(true);
    ApmDataEnum.APM_STAR_LIVE_NORMAL_RATE.startRate(true);
    ApmDataEnum.APM_STAR_LIVE_NORMAL_RATE.addParams("para", "1");
    ApmDataEnum.APM_STAR_LIVE_NORMAL_RATE.end();
    setContentView(R.layout.fx_double_stream_studio_activity);
    parseIntent();
    initViews();
    initDelegates();
    initConnection();
    startPushing();
  }
  
  protected void stopLive()
  {
    markStopRequested();
    this.liveExited = true;
    MobileLiveStaticCache.clearAll();
    ConnectController localConnectController = this.connectController;
    if (localConnectController != null) {
      localConnectController.reset();
    }
    DoubleStreamDelegate localDoubleStreamDelegate = this.doubleStreamDelegate;
    if (localDoubleStreamDelegate != null) {
      localDoubleStreamDelegate.release();
    }
    LiveController localLiveController = this.liveController;
    if (localLiveController != null) {
      localLiveController.destroy();
    }
    dismissNetworkDialog();
  }
  
  protected boolean isLiveExited() {
    return this.liveExited;
  }
  
  private void initDelegates()
  {
    DelegateManager localDelegateManager = getDelegates();
    this.doubleStreamDelegate = new DoubleStreamDelegate(this, this, 0);
    this.streamController = new StreamController(this, this);
    this.liveController = new LiveController(this, this.doubleStreamDelegate, this);
    this.liveController.setActive(true);
    this.connectController = new ConnectController(this, this.liveController.getStateHolder(), this);
    DoubleStreamActivityEnterEntity localDoubleStreamActivityEnterEntity = this.enterEntity;
    if ((localDoubleStreamActivityEnterEntity != null) && (localDoubleStreamActivityEnterEntity.getConnectConfig() != null)) {
      this.connectController.setConfig(this.enterEntity.getConnectConfig());
    }
    this.inputDelegate = new ChatInputDelegate(this, LiveRoomType.DOUBLE_STREAM, this);
    this.controlPanel = new ControlPanel(this, this);
    this.starChatDelegate = new StarChatDelegate(this, this);
    this.titleController = new TitleController(this, this);
    this.doubleStreamHelper = new DoubleStreamHelper(this, this, LiveRoomType.DOUBLE_STREAM);
    this.doubleStreamDelegate.bindView(findViewById(R.id.fa_player_view_2));
    this.streamController.bindView(this.rootLayout);
    this.liveController.bindView(this.rootLayout);
    this.inputDelegate.bindView(this.rootLayout);
    this.controlPanel.bindView(this.rootLayout);
    this.starChatDelegate.onViewCreated(this.rootLayout);
    this.titleController.bindView(findViewById(R.id.title_bar_layout));
    this.messageController = new MessageController(this, this);
    localDelegateManager.addDelegate(this.doubleStreamDelegate);
    localDelegateManager.addDelegate(this.streamController);
    localDelegateManager.addDelegate(this.liveController);
    localDelegateManager.addDelegate(this.controlPanel);
    localDelegateManager.addDelegate(this.starChatDelegate);
    localDelegateManager.addDelegate(this.titleController);
    localDelegateManager.addDelegate(this.inputDelegate);
    localDelegateManager.addDelegate(this.messageController);
    localDelegateManager.addDelegate(this.connectController);
    localDelegateManager.addDelegate(this.doubleStreamHelper);
  }
  
  private void initViews()
  {
    this.rootLayout = ((ResizeLayout)findViewById(R.id.fa_root_layout));
    this.anchorLyricView = findView(R.id.fx_tv_double_stream_anchor_lyric);
    this.anchorLyricView.setVisibility(View.GONE);
  }
  
  private void setStreamMode(boolean paramBoolean)
  {
    this.streamController.setStreaming(paramBoolean);
    if (paramBoolean) {
      this.controlPanel.resumeDisplay();
    } else {
      if (this.flutterPlugin != null) {
        this.flutterPlugin.openBeauty();
      }
    }
    this.controlPanel.setPanelState(0);
  }
  
  private void startPushing()
  {
    this.streamController.start();
  }
  
  private void stopPushing()
  {
    this.streamController.stop();
  }
  
  @Override
  public boolean handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1: 
      logoutOnAccountBan("由于您可能存在违规问题，被强制停播");
      break;
    case 10: 
      checkNetworkAndRetry(this.reconnecting);
      break;
    case 25: 
      showStartDialog();
      break;
    case 30: 
      this.liveController.restart();
      break;
    case 33: 
      showInterruptDialog(false);
      break;
    case 912: 
      if (this.flutterPlugin != null) {
        this.flutterPlugin.openBeautyWithType(1, paramMessage.arg1);
      }
      break;
    case 914: 
      if ((this.doubleStreamDelegate != null) && ((paramMessage.obj instanceof BeautyMakeupItem))) {
        this.doubleStreamDelegate.applyBeautyItem((BeautyMakeupItem)paramMessage.obj);
      }
      break;
    case 47: 
      if (this.streamController != null) {
        this.titleController.updateTitle(paramMessage.arg1, paramMessage.arg2);
      }
      break;
    case 48: 
      if (this.streamController != null) {
        this.titleController.refreshTitle();
      }
      break;
    case 600: 
      if (this.starChatDelegate != null) {
        this.starChatDelegate.setChatVisible(((Boolean)paramMessage.obj).booleanValue());
      }
      break;
    case 601: 
      if (paramMessage.arg1 == 1)
      {
        this.starChatDelegate.resumeDisplay();
        if ((this.streamController != null) && (this.streamController.isPushing()) && (this.streamController.canResume())) {
          this.streamController.resumePushing();
        }
        this.controlPanel.resumeDisplay();
      }
      else if (paramMessage.arg1 == 0)
      {
        this.starChatDelegate.pauseDisplay();
        if ((this.streamController != null) && (this.streamController.isPushing())) {
          this.streamController.pausePushing();
        }
        this.controlPanel.pauseDisplay();
      }
      break;
    case 100: 
      MobileLiveStaticCache.getBeginLive().roomId = this.roomId;
      startLive(paramMessage.arg2 == 0);
      this.startLiveTime = DisplayUtils.getTimeMillis();
      break;
    case 101: 
      onPushUrlError(paramMessage.arg2 == 0, paramMessage.arg1, (String)paramMessage.obj);
      break;
    case 102: 
      handleStartFailure(paramMessage.arg2 == 0);
      break;
    case 200: 
      retryStartLive();
      break;
    case 201: 
      scheduleRetry(paramMessage.arg1);
      break;
    case 202: 
      onLiveStarted(paramMessage.arg1 == 0);
      break;
    case 203: 
      showCustomDialog();
      break;
    case 611: 
      setStreamMode(false);
      break;
    case 612: 
      setStreamMode(true);
      break;
    case 613: 
      Dialog localDialog = DialogHelper.createDialog(asBaseActivity());
      this.dialogHelper.showDialog(localDialog);
      this.controlPanel.setPanelState(0);
      this.liveController.stopPreview();
      this.liveController.startPreview();
      break;
    case 614: 
      this.dialogHelper.showDialog(DialogHelper.createNetworkDialog(asBaseActivity()));
      break;
    case 616: 
      this.liveController.stopPreview();
      this.liveController.startPreview();
      break;
    case 617: 
      stopStreaming(true);
      break;
    case 618: 
      this.dialogHelper.showDialog(DialogHelper.createRetryDialog(asBaseActivity()));
      break;
    case 619: 
      this.dialogHelper.showDialog(DialogHelper.createBlockDialog(asBaseActivity()));
      break;
    case 620: 
      this.streamController.reconnect();
      break;
    case 621: 
      this.dialogHelper.showDialog(DialogHelper.createTimeoutDialog(asBaseActivity()));
      break;
    case 622: 
      stopStreaming(true);
      if (this.liveController != null) {
        this.liveController.stopPreview();
      }
      this.dialogHelper.showDialog(DialogHelper.createFinishDialog(asBaseActivity()));
      this.liveController.startPreview();
      break;
    case 623: 
      this.dialogHelper.showDialog(DialogHelper.createRetryDialog(asBaseActivity()));
      break;
    case 624: 
      this.dialogHelper.showDialog(DialogHelper.createToggleDialog(asBaseActivity(), paramMessage.arg1 == 0));
      break;
    case 625: 
      if (this.doubleStreamHelper != null) {
        this.doubleStreamHelper.reset();
      }
      if (this.flutterPlugin != null) {
        this.flutterPlugin.restoreBeauty();
      }
      break;
    case 626: 
      this.dialogHelper.showDialog(DialogHelper.createReviewDialog(asBaseActivity()));
      break;
    case 627: 
      this.dialogHelper.showDialog(DialogHelper.createSwitchDialog(asBaseActivity()));
      break;
    case 628: 
      this.dialogHelper.showDialog(DialogHelper.createCameraDialog(asBaseActivity()));
      if (this.liveController != null) {
        this.liveController.stopPreview();
      }
      break;
    case 629: 
      if ((paramMessage.obj instanceof FaceEffectEntity))
      {
        FaceEffectEntity localFaceEffectEntity = (FaceEffectEntity)paramMessage.obj;
        this.doubleStreamDelegate.applyEffectSize(localFaceEffectEntity.getId(), localFaceEffectEntity.getWidth() * localFaceEffectEntity.getHeight(), 1, null);
      }
      break;
    case 633: 
      if (this.doubleStreamDelegate != null)
      {
        this.beautyEnabled = !this.beautyEnabled;
        this.doubleStreamDelegate.setBeautyOn(this.beautyEnabled);
      }
      break;
    case 634: 
      if (this.flutterPlugin != null) {
        this.flutterPlugin.restoreBeauty();
      }
      break;
    case 635: 
      if ((this.dialogHelper != null) && (paramMessage.obj != null) && ((paramMessage.obj instanceof String)) && (!TextUtils.isEmpty(paramMessage.obj.toString()))) {
        this.dialogHelper.showDialog(DialogHelper.createTextDialog(asBaseActivity(), paramMessage.obj.toString()));
      }
      break;
    case 900: 
      if (this.flutterPlugin != null) {
        this.flutterPlugin.openBeautyWithType(0, paramMessage.arg1);
      }
      break;
    case 901: 
      if ((this.doubleStreamDelegate != null) && (paramMessage.obj != null) && ((paramMessage.obj instanceof EffectParam)))
      {
        EffectParam localEffectParam = (EffectParam)paramMessage.obj;
        if (this.doubleStreamDelegate != null) {
          this.doubleStreamDelegate.applyEffect(localEffectParam);
        }
      }
      break;
    case 902: 
      if ((this.doubleStreamDelegate != null) && (paramMessage.obj != null) && ((paramMessage.obj instanceof FilterItem)))
      {
        int filterStyle = ((FilterItem)paramMessage.obj).filterStyle;
        float filterStrength = ((FilterItem)paramMessage.obj).filterStrength;
        String model = ((FilterItem)paramMessage.obj).model;
        this.doubleStreamDelegate.applyFilter(filterStyle, model, filterStrength);
        this.doubleStreamDelegate.setFilterOn(true);
      }
      break;
    case 903: 
      if (this.doubleStreamDelegate != null) {
        this.doubleStreamDelegate.setBeautyOn(true);
      }
      break;
    case 904: 
      if (this.doubleStreamDelegate != null) {
        this.doubleStreamDelegate.setBeautyOn(false);
      }
      break;
    default: 
      break;
    }
    return super.handleMessage(paramMessage);
  }
  
  @Override
  public void handleSocketEvent(SocketMessage paramSocketMessage)
  {
    super.handleSocketEvent(paramSocketMessage);
    if ((paramSocketMessage != null) && (!isFinishing()))
    {
      int cmd = paramSocketMessage.cmd;
      boolean canShowFace = true;
      JSONObject localContent = null;
      if (cmd == 342)
      {
        ChatLimitMsg localChatLimitMsg = ChatLimitMsg.parse(paramSocketMessage.cmd, paramSocketMessage.json);
        if ((localChatLimitMsg != null) && (!localChatLimitMsg.isSendFromStar()))
        {
          DialogUtils2.showMessageDialog((Context)this, (CharSequence)null,
              (CharSequence)getString(R.string.fx_mobile_live_room_star_chat_limit_notify,
              localChatLimitMsg.getLimit() < 0 ? "" : RichLevelUtils.format(localChatLimitMsg.getLimit())),
              "", (DialogUtils.DialogClickListener)null);
        }
      }
      else if (paramSocketMessage.cmd == 613)
      {
        String localJson = paramSocketMessage.json;
        try
        {
          JSONObject localObject = new JSONObject(localJson).optJSONObject("content");
          if ((localObject != null) && (localObject.has("actionId")) && ("finishTask".equals(localObject.optString("actionId"))))
          {
            EventBus.getDefault().post(new TaskFinishEvent(1, true));
            return;
          }
        }
        catch (Exception localException) {}
      }
      else if (paramSocketMessage.cmd == 617)
      {
        FxToast.show(asBaseActivity(), R.string.fa_liveroom_privatechat_limit, 0);
      }
      else if ((paramSocketMessage.cmd == 601) || (paramSocketMessage.cmd == 302001) || (paramSocketMessage.cmd == 304116)) {
        try
        {
          int bizType;
          GiftSendMsg localGiftSendMsg;
          if (paramSocketMessage.json != null)
          {
            localContent = new JSONObject(paramSocketMessage.json).optJSONObject("content");
            if (localContent != null) {
              bizType = localContent.optInt("", 0);
            } else {
              bizType = 0;
            }
            localGiftSendMsg = null;
          }
          else
          {
            if (!(paramSocketMessage.payload instanceof GiftSendMsg)) {
              return;
            }
            localGiftSendMsg = (GiftSendMsg)paramSocketMessage.payload;
            if ((localGiftSendMsg != null) && (localGiftSendMsg.content != null)) {
              bizType = localGiftSendMsg.content.bizType;
            } else {
              bizType = 0;
            }
          }
          // 601 shows the face for any biz type but 11, the other two commands only for biz type 11
          if (((paramSocketMessage.cmd != 601) || (bizType == 11)) && ((paramSocketMessage.cmd != 302001) || (bizType != 11))
              && ((paramSocketMessage.cmd != 304116) || (bizType != 11))) {
            canShowFace = false;
          }
          AppLog.debug("DoubleStreamLiveStudioActivity",
              new StringBuilder()
              .append("hongry_face_gift 手机双流主播处理礼物socket，cmd:")
              .append(paramSocketMessage.cmd).append("").append(bizType).append(",canShowFace:")
              .append(canShowFace ? "YES" : "").toString());
          if (canShowFace)
          {
            if (localContent != null)
            {
              if ((localContent.optInt("type", 0) == 4) && (this.doubleStreamHelper != null)) {
                this.doubleStreamHelper.handleFaceGiftJson(localContent);
              }
            }
            else if ((localGiftSendMsg != null) && (localGiftSendMsg.content != null) && (localGiftSendMsg.content.type == 4) && (this.doubleStreamHelper != null)) {
              this.doubleStreamHelper.handleFaceGift(localGiftSendMsg.content);
            }
          }
        }
        catch (Exception localException)
        {
          AppLogger.logError("socket", "DoubleStreamLiveStudioActivity",
              "onMainThreadReceiveMessage, fail to process event: " + paramSocketMessage + " exception: " + localException);
        }
      }
    }
  }
  
  @Override
  public long getRoomId()
  {
    return MobileLiveStaticCache.getRoomId();
  }
  
  private void showStartDialog()
  {
    DialogHelper.showStartDialog(this);
  }
  
  @Override
  public void onDestroy()
  {
    ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.end();
    if (ApmDataEnum.APM_PREPARE_MOBILE_LIVE_RATE.isRunning()) {
      ApmDataEnum.APM_PREPARE_MOBILE_LIVE_RATE.end();
    }
    super.onDestroy();
    DialogHelper localDialogHelper = this.dialogHelper;
    if (localDialogHelper != null) {
      localDialogHelper.release();
    }
    AvatarFacade.getInstance().destroyAvatar();
    UmsManager.getInstance().setLiveState(0);
  }
  
  @Override
  protected void handleLiveStatusChange(int paramInt, String paramString1, String paramString2)
  {
    super.handleLiveStatusChange(paramInt, paramString1, paramString2);
    stopLive();
    if ((paramInt != 2) && (paramInt != 1))
    {
      if (paramInt == 3)
      {
        final String banMessage = String.format("", paramString1, paramString2);
        initLoginManager(true);
        if (this.banManager != null)
        {
          this.banManager.setResultListener(new BanDialog.ResultListener()
          {
            @Override
            public void onBanned(String paramAnonymousString)
            {
              DoubleStreamLiveStudioActivity.this.banManager.setResultListener((BanDialog.ResultListener)null);
            }
            
            @Override
            public void onNotBanned()
            {
              DoubleStreamLiveStudioActivity.this.banManager.setResultListener((BanDialog.ResultListener)null);
              if (DoubleStreamLiveStudioActivity.this.messageController != null) {
                DoubleStreamLiveStudioActivity.this.messageController.showStatus(banMessage);
              }
            }
          });
          this.banManager.checkBan(SessionState.getUserId(), false);
        }
      }
    }
    else
    {
      String str;
      if (paramInt == 1) {
        str = "您已经在网站开播";
      } else if ((paramInt == 2) && (paramString1 == null)) {
        str = "直播被迫中断，请重新开播";
      } else {
        str = paramString1;
      }
      DialogUtils2.showDialog(this, "", str, "", false, new DialogUtils.DialogClickListener()
      {
        @Override
        public void onCancelClick(DialogInterface paramAnonymousDialogInterface) {}
        
        @Override
        public void onOKClick(DialogInterface paramAnonymousDialogInterface)
        {
          paramAnonymousDialogInterface.dismiss();
          DoubleStreamLiveStudioActivity.this.finish();
        }
      });
    }
  }
  
  @Override
  protected void showStatusMessage(String paramString)
  {
    super.showStatusMessage(paramString);
    MessageController localMessageController = this.messageController;
    if (localMessageController != null) {
      localMessageController.onStatusMessage(paramString);
    }
  }
  
  protected void onRoomNotice(String paramString)
  {
    handleCmdNotice(paramString);
  }
  
  @Override
  protected void handleCmdNotice(String paramString)
  {
    super.handleCmdNotice(paramString);
    if (MobileLiveStaticCache.isBeginLiveNull()) {
      return;
    }
    try
    {
      JSONObject localObject = new JSONObject(paramString);
      JSONObject localJSONObject = localObject.optJSONObject("content");
      if ((localObject.optString("roomid", "0").equals(MobileLiveStaticCache.getRoomIdString())) && (localJSONObject != null) && (localJSONObject.optInt("type", 2) == 1)) {
        markRoomStarted(true);
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
  
  private void markRoomStarted(boolean paramBoolean)
  {
    MobileLiveStaticCache.setCensored(1);
    SessionState.setLiveStatus(1);
  }
  
  @Override
  public void logoutOnAccountBan(String paramString)
  {
    super.logoutOnAccountBan(paramString);
    stopLive();
  }
  
  private void checkNetworkAndRetry(boolean paramBoolean)
  {
    NetworkInfo localNetworkInfo = ApplicationController.getActiveNetworkInfo();
    if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable()))
    {
      stopStreaming(false);
      this.controlPanel.setPanelState(1);
      return;
    }
    FxToast.showShort(asBaseActivity(), R.string.fa_common_no_network);
  }
  
  private void startLive(boolean paramBoolean)
  {
    messageHandler.removeMessages(200);
    if (MobileLiveStaticCache.isBeginLiveNull()) {
      return;
    }
    this.liveStarted = true;
    View localView = this.anchorLyricView;
    if (localView != null) {
      localView.setVisibility(View.VISIBLE);
    }
    if (paramBoolean)
    {
      SocketManager.registerListener(this.roomId, true, this, new int[] {});
      SocketManager.connect(this.roomId, 5, 0, FAConstant.getSocketList(), LiveRoomInOneStaticCache.getRecomId(), LiveRoomInOneStaticCache.getSocketExt());
      EventBus.getDefault().post(new LiveConventionMsg(getResources().getString(R.string.fx_live_convention)));
    }
    if (this.liveController.isLive()) {
      return;
    }
    if ((paramBoolean) && (isPaused()))
    {
      showInterruptDialog(false);
      return;
    }
    this.liveController.setRoomInfo(MobileLiveStaticCache.getBeginLive());
  }
  
  private void retryStartLive()
  {
    if (this.liveController.isLive()) {
      return;
    }
    stopStreaming(true);
  }
  
  private long firstFailTime = 0L;
  
  private boolean isRetryTimeout()
  {
    long l1 = System.currentTimeMillis();
    if (this.firstFailTime == 0L)
    {
      this.firstFailTime = l1;
      return false;
    }
    return l1 - this.firstFailTime >= 60000L;
  }
  
  private void handleStartFailure(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      DialogUtils2.showDialog(this, "直播无法开始", "直播无法开始，请检查网络是否正常", "", false, new DialogUtils.DialogClickListener()
      {
        @Override
        public void onCancelClick(DialogInterface paramAnonymousDialogInterface)
        {
          paramAnonymousDialogInterface.dismiss();
        }
        
        @Override
        public void onOKClick(DialogInterface paramAnonymousDialogInterface)
        {
          paramAnonymousDialogInterface.dismiss();
        }
      });
    }
    else if (isRetryTimeout())
    {
      showInterruptDialog(true);
    }
    else
    {
      showNetworkDialog();
      if (!messageHandler.hasMessages(200)) {
        messageHandler.sendEmptyMessageDelayed(200, 5000L);
      }
    }
  }
  
  private void onPushUrlError(boolean paramBoolean, int paramInt, String paramString)
  {
    DialogHelper.recordEvent(2, "获取推流地址失败");
    if ((!paramBoolean) && (paramInt != 1110015) && (paramInt != 1110013) && (paramInt != 1100036))
    {
      if (isRetryTimeout())
      {
        showInterruptDialog(true);
        return;
      }
      if (!messageHandler.hasMessages(200)) {
        messageHandler.sendEmptyMessageDelayed(200, 2000L);
      }
      return;
    }
    DialogUtils2.showDialog(this, "手机双摄像头直播无法开始", "开播失败，稍后重试", "", false, new DialogUtils.DialogClickListener()
    {
      @Override
      public void onCancelClick(DialogInterface paramAnonymousDialogInterface)
      {
        paramAnonymousDialogInterface.dismiss();
      }
      
      @Override
      public void onOKClick(DialogInterface paramAnonymousDialogInterface)
      {
        paramAnonymousDialogInterface.dismiss();
        DoubleStreamLiveStudioActivity.this.finish();
      }
    });
  }
  
  private void onLiveStarted(boolean paramBoolean)
  {
    dismissNetworkDialog();
    this.firstFailTime = 0L;
    this.controlPanel.resumeDisplay();
    if (paramBoolean)
    {
      stopPushing();
      MobileLiveStaticCache.getBeginLive().beginTime = System.currentTimeMillis();
      MobileLiveStaticCache.setHeartbeatTime((long)MobileLiveStaticCache.getBeginLive().roomId);
    }
    HashMap<String, String> localHashMap = new HashMap<>();
    localHashMap.put("roomId", String.valueOf(this.roomId));
    StatisticsEvents.onEvent(asBaseActivity(), "second_streaming_working", localHashMap);
  }
  
  private void scheduleRetry(int paramInt)
  {
    if (this.stopRequested) {
      return;
    }
    if (!messageHandler.hasMessages(200)) {
      messageHandler.sendEmptyMessageDelayed(200, paramInt);
    }
    DialogHelper.recordEvent(3, "");
  }
  
  private void showCustomDialog()
  {
    stopLive();
    DialogUtils2.showDialog(asBaseActivity(), "", "直播异常中断，请稍候再开播", "", false, new DialogUtils.DialogClickListener()
    {
      @Override
      public void onCancelClick(DialogInterface paramAnonymousDialogInterface)
      {
        paramAnonymousDialogInterface.dismiss();
      }
      
      @Override
      public void onOKClick(DialogInterface paramAnonymousDialogInterface)
      {
        paramAnonymousDialogInterface.dismiss();
        DoubleStreamLiveStudioActivity.this.finish();
      }
    });
  }
  
  private void showInterruptDialog(boolean paramBoolean)
  {
    stopLive();
    if (paramBoolean)
    {
      DialogUtils2.showDialog(asBaseActivity(), "", "网络异常，你的直播已中断", "", false, new DialogUtils.DialogClickListener()
      {
        @Override
        public void onCancelClick(DialogInterface paramAnonymousDialogInterface)
        {
          paramAnonymousDialogInterface.dismiss();
        }
        
        @Override
        public void onOKClick(DialogInterface paramAnonymousDialogInterface)
        {
          paramAnonymousDialogInterface.dismiss();
          DoubleStreamLiveStudioActivity.this.finish();
        }
      });
      return;
    }
    this.dialogHelper.showDialog(DialogHelper.createStopDialog(asBaseActivity()));
  }
  
  private void stopStreaming(boolean paramBoolean)
  {
    this.streamController.stopAll();
  }
  
  private long lastBackPressTime = 0L;
  
  @Override
  public boolean handleCustomKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == 4)
    {
      long l1 = SystemClock.elapsedRealtime();
      if (l1 - this.lastBackPressTime > 3000L)
      {
        FxToast.showShort(this, R.string.fa_prepare_live_double_back_click_tips);
        this.lastBackPressTime = l1;
      }
      else
      {
        finish();
      }
      return true;
    }
    return super.handleCustomKeyDown(paramInt, paramKeyEvent);
  }
  
  @Override
  public InputDelegate getInputDelegate()
  {
    return this.inputDelegate;
  }
  
  public LiveFlutterPlugin getInset()
  {
    this.flutterPlugin = new LiveFlutterPlugin(this, this, 1);
    return this.flutterPlugin;
  }
  
  @Override
  public void onNetworkChanged(NetworkInfo paramNetworkInfo)
  {
    super.onNetworkChanged(paramNetworkInfo);
    if ((!isFinishing()) && (!this.liveExited))
    {
      if (this.liveController == null) {
        return;
      }
      if (this.liveStarted)
      {
        if (DisplayUtils.isWifiConnected(paramNetworkInfo)) {
          this.dialogHelper.showDialog(DialogHelper.createNetworkDialog(this));
        } else if ((paramNetworkInfo == null) || (!paramNetworkInfo.isAvailable())) {
          FxToast.showToast(this, R.string.fa_common_no_network);
        }
      }
    }
  }
  
  private Dialog networkDialog = null;
  
  private void showNetworkDialog()
  {
    Dialog localDialog = this.networkDialog;
    if ((localDialog != null) && (localDialog.isShowing())) {
      return;
    }
    if (this.dialogHelper.isShowingDialog()) {
      return;
    }
    this.networkDialog = DialogUtils2.showDialog((Context)this, (CharSequence)null, "无法连接网络，请检查Wifi是否正常。", "", true, (DialogUtils.DialogClickListener)new DialogUtils.DialogClickListener()
    {
      @Override
      public void onCancelClick(DialogInterface paramAnonymousDialogInterface)
      {
        paramAnonymousDialogInterface.dismiss();
        DoubleStreamLiveStudioActivity.this.asBaseActivity().finish();
      }
      
      @Override
      public void onOKClick(DialogInterface paramAnonymousDialogInterface)
      {
        paramAnonymousDialogInterface.dismiss();
        DoubleStreamLiveStudioActivity.this.asBaseActivity().finish();
      }
    });
  }
  
  private void dismissNetworkDialog()
  {
    Dialog localDialog = this.networkDialog;
    if ((localDialog != null) && (localDialog.isShowing())) {
      this.networkDialog.dismiss();
    }
    this.networkDialog = null;
  }
  
  @Override
  protected void onRoomSessionInvalid()
  {
    super.onRoomSessionInvalid();
    stopLive();
  }
  
  @Override
  public LiveStream getLiveStream()
  {
    return null;
  }
  
  @Override
  public RoomDelegate.RoomDelegateListener getRoomDelegate()
  {
    return null;
  }
  
  @Override
  public ViewerDelegate getViewerDelegate()
  {
    return null;
  }
  
  @Override
  public void onPhoneOn()
  {
    super.onPhoneOn();
    LiveController localLiveController = this.liveController;
    if (localLiveController != null) {
      localLiveController.pauseLive();
    }
  }
  
  @Override
  public void onPhoneOff()
  {
    super.onPhoneOff();
    LiveController localLiveController = this.liveController;
    if (localLiveController != null) {
      localLiveController.onResume();
    }
  }
  
  @Override
  public void exit() {}
  
  @Override
  public void onTrimMemory(int paramInt)
  {
    super.onTrimMemory(paramInt);
    boolean bool = false;
    if (paramInt == 20) {
      bool = true;
    } else if (paramInt == 80) {
      bool = !DisplayUtils.isForeground((Context)this);
    }
    if (bool)
    {
      AppLog.debug("DoubleStreamLiveStudioActivity", "应用切换到后台了");
      DoubleStreamDelegate localDoubleStreamDelegate = this.doubleStreamDelegate;
      if (localDoubleStreamDelegate != null) {
        localDoubleStreamDelegate.onPause();
      }
      LiveController localLiveController = this.liveController;
      if (localLiveController != null) {
        localLiveController.onLowMemory();
      }
      StreamController localStreamController = this.streamController;
      if (localStreamController != null) {
        localStreamController.release();
      }
    }
  }
  
  @Override
  public VideoSurfaceProvider getVideoSurface()
  {
    return null;
  }
  
  @Override
  public boolean supportsSliding()
  {
    return false;
  }
  
  private void parseIntent()
  {
    this.liveRoomType = LiveRoomType.PC;
    Intent localIntent = getIntent();
    if (localIntent == null) {
      return;
    }
    Bundle localBundle = localIntent.getBundleExtra(FABundleConstant.KEY_INTENT_BUNDLE);
    if (localBundle == null) {
      return;
    }
    this.enterEntity = ((DoubleStreamActivityEnterEntity)localBundle.getParcelable(FABundleConstant.KEY_INTENT_PARAMS));
    DoubleStreamActivityEnterEntity localDoubleStreamActivityEnterEntity = this.enterEntity;
    if (localDoubleStreamActivityEnterEntity == null) {
      return;
    }
    this.roomId = localDoubleStreamActivityEnterEntity.getRoomId();
  }
  
  private void initConnection()
  {
    ConnectController localConnectController = this.connectController;
    if (localConnectController != null) {
      localConnectController.init();
    }
  }
}
