package com.zaltatro.dorvatia.flutter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper.Face240PointsSwtich;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.flutter.FlutterHost;
import com.zaltatro.dorvatia.allinone.flutter.FlutterLifecycle;
import com.zaltatro.dorvatia.allinone.flutter.FlutterPluginProxy;
import com.zaltatro.dorvatia.allinone.flutter.PluginLoader;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.facesdk.manager.ByteResourceManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.UserHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.HideEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.faflutter.common.FlutterDialogPage;
import com.zaltatro.dorvatia.faflutter.prefs.SharedPrefsHelper;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;
import com.zaltatro.dorvatia.modul.doublestream.entity.FilterItem;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.GestureModelProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.sound.entity.AtmosphereItem;
import com.zaltatro.dorvatia.modul.mobilelive.sound.entity.SoundFileConfig;
import com.zaltatro.dorvatia.modul.mobilelive.sound.manager.SoundFileManager;
import com.zaltatro.dorvatia.modul.mobilelive.sound.protocol.SoundConfigProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.AtmosphereStateEvent;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.HandDetectionModelInitEvent;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.HandDetectionSettingEvent;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.HandDetectionSwitchEvent;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.StarStickerEvent;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.StarStickerInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import de.greenrobot.event.EventBus;

import io.flutter.Log;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the FlutterLifecycle callbacks, only onCreate and onDestroy do work here; onStart, onResume
 * and onStop are empty, so nothing is paused or resumed from the Activity lifecycle.
 */
public class LiveFlutterPlugin
  implements FlutterLifecycle
{
  /**
   * Serves as the Context for page launches, toasts and SharedPreferences. Asynchronous callbacks
   * check it through isActivityGone before using it, because a network reply can arrive after the
   * Activity has finished.
   */
  private Activity activity;
  /**
   * Receives every Message this class builds; dispatchMessage drops messages silently while it is
   * null. getStreamPusher can only return a pusher when this object is a LiveViewerHelper, so
   * atmosphere playback and headset mode depend on the concrete callback type.
   */
  protected Handler.Callback callback;
  private SoundFileManager soundManager;
  /**
   * Maps an atmosphere item's file name to the item. Written from the sound-config network
   * callback and read by the atmosphere channel handler. As a ConcurrentHashMap it rejects null
   * keys, so looking up a missing "file" argument throws instead of returning null.
   */
  private Map<String, AtmosphereItem> atmosphereItems = new ConcurrentHashMap();
  /**
   * Each EventSink field is set in its channel's onListen and cleared in onCancel, so it is
   * non-null only while the Flutter side is subscribed. Every sender in this class checks for null
   * before calling success.
   */
  private EventChannel.EventSink magicEmojiEventSink;
  public EventChannel.EventSink beautyEventSink;
  public EventChannel.EventSink sexEventSink;
  private EventChannel.EventSink atmosphereEventSink;
  private EventChannel.EventSink texturesEventSink;
  /**
   * Holds the absolute path of the last magic-emotion model sent to the host, or "" before any
   * selection and after a "clear" call. isEmojiAvailable returns false whenever it is empty.
   */
  private String emojiPath = "";
  /**
   * The entity last dispatched with message 5223. It is replaced on each non-empty "emojiItem" and
   * set to null on "clear".
   */
  private FlutterMotionEntity motionEntity;
  /**
   * Makes enableHandDetection post HandDetectionSwitchEvent(true) at most once per plugin
   * instance, however many times the gesture dialog is opened.
   */
  private boolean handDetectionSwitched = false;
  /**
   * Uses -1 as "not set". The field is volatile so a value written on one thread is seen by
   * resolveSexType on another without locking.
   */
  private volatile int sexType = -1;
  /**
   * When not -1, this override wins over sexType in resolveSexType.
   */
  private volatile int sexTypeOverride = -1;
  /**
   * Records the type last passed to openBeautyWithType. beautySource is sent to the beauty page as
   * its "source" parameter by buildBeautyParams.
   */
  public int beautyType = 0;
  private int beautySource = 0;
  /**
   * These defaults are assigned in the constructor but never read. applyStoredBeauty and
   * reportBeautyValues repeat the same numbers as literals (50, 70, 0, 10, 20, 10, 10, 75), so a
   * default must be changed in those methods to take effect.
   */
  private final int defaultBigEye;
  private final int defaultSmooth;
  private final int defaultWhiten;
  private final int defaultEffect1004;
  private final int defaultEffect1005;
  private final int defaultEffect1006;
  private final int defaultEffect1007;
  private final int defaultFace;
  /**
   * Each host is assigned in its page's onLoaded callback and stays null until the first load
   * completes. Event handlers check the host for null and call isShowing before sending through
   * its sinks.
   */
  private FlutterHost beautyDialog;
  private FlutterHost atmosphereDialog;
  private FlutterHost emotionDialog;
  private FlutterHost gestureDialog;
  private FlutterHost texturesDialog;

  /**
   * Keeps only a WeakReference to the plugin, so registering this callback on SoundFileManager
   * does not keep the plugin reachable through the manager.
   */
  private static class SoundCallback
    implements SoundFileManager.Callback
  {
    private WeakReference<LiveFlutterPlugin> pluginRef;

    SoundCallback(LiveFlutterPlugin paramLiveFlutterPlugin)
    {
      this.pluginRef = new WeakReference(paramLiveFlutterPlugin);
    }

    @Override
    public void onFinished() {
      if ((this.pluginRef != null) && (this.pluginRef.get() == null)) {
      }
    }
  }

  /**
   * Delegates with 69905, so every hasXxxFlag check passes.
   */
  public LiveFlutterPlugin(Activity paramActivity, Handler.Callback paramCallback) {
    // 0x11111: every feature flag enabled
    this(paramActivity, paramCallback, 69905);
  }

  /**
   * featureFlags is final and set once here. Because of the isRegistered guard, register is called
   * at most once per instance, while onDestroy calls unregister without a matching check.
   */
  public LiveFlutterPlugin(Activity paramActivity, Handler.Callback paramCallback, int paramInt) {
    this.defaultBigEye = 50;
    this.defaultSmooth = 70;
    this.defaultWhiten = 0;
    this.defaultEffect1004 = 10;
    this.defaultEffect1005 = 20;
    this.defaultEffect1006 = 10;
    this.defaultEffect1007 = 10;
    this.defaultFace = 75;
    this.callback = paramCallback;
    this.activity = paramActivity;
    this.featureFlags = paramInt;
    if (!EventBus2.getInstance().isRegistered(this))
      EventBus2.getInstance().register(this);
  }

  /**
   * Does nothing when the atmosphere bit (0x10) of featureFlags is clear; otherwise opens the page
   * with no launch parameters.
   */
  public void openAtmosphere()
  {
    if (!hasAtmosphereFlag()) {
      return;
    }
    openAtmosphereDialog();
  }

  /**
   * Passes use_make_up as the int 1 or 0 from isMakeupEnabled. use_zijie_engine is a Boolean that
   * is true only when both the engine switch and ByteResourceManager.available are true.
   */
  public void openMagicEmotion() {
    if (!hasMagicEmotionFlag()) {
      return;
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("use_make_up", Integer.valueOf(isMakeupEnabled()));
    localHashMap.put("use_zijie_engine", Boolean.valueOf((FAConstant.isZijieEngineSwitchOn()) && (ByteResourceManager.available)));
    openMagicEmotionDialog(localHashMap);
  }

  /**
   * The switch event is posted before the dialog opens, and only on the first call for this
   * instance, as tracked by handDetectionSwitched.
   */
  public void enableHandDetection()
  {
    if (!hasGestureFlag()) {
      return;
    }
    if (!this.handDetectionSwitched) {
      this.handDetectionSwitched = true;
      EventBus2.getInstance().post(new HandDetectionSwitchEvent(true));
    }
    openGestureDialog();
  }

  /**
   * The isActivityGone check comes before the toast branch, so no warning is shown on a finishing
   * Activity. When canShowTextures is false, for example in a PK room, a warning toast replaces
   * the dialog.
   */
  public void openTextures()
  {
    if (!hasTexturesFlag()) {
      return;
    }
    if (isActivityGone()) {
      return;
    }
    if (canShowTextures())
      openTexturesDialog();
    else
      FxToast.showWarning(this.activity, "当前房间不支持贴纸！", 1);
  }

  /**
   * Equivalent to openBeautyWithType(0, 0): the page receives type "beauty" and source 0.
   */
  public void openBeauty() {
    openBeautyWithType(0, 0);
  }

  /**
   * Stores the type and source before building the page parameters, because buildBeautyParams
   * reads beautySource from the field rather than from an argument.
   */
  public void openBeautyWithType(int paramInt1, int paramInt2) {
    if (!hasBeautyFlag()) {
      return;
    }
    this.beautyType = paramInt1;
    this.beautySource = paramInt2;
    showBeautyDialog(paramInt1);
  }

  /**
   * Skipped when the gesture bit (0x1000) is clear. fetchGestureModel adds its own device and room
   * checks through canUse240Points.
   */
  public void checkGestureModel() {
    if (!hasGestureFlag()) {
      return;
    }
    fetchGestureModel();
  }

  /**
   * With the atmosphere bit set, this starts the sound-config request and clears the atmosphere
   * selection. With the magic-emotion bit set, it clears six emotion keys, so a later
   * applyStoredBeauty falls back to the plain filter and makeup keys unless those emotion keys are
   * written again.
   */
  @Override
  public void onCreate()
  {
    if (hasBeautyFlag());
    if (hasAtmosphereFlag()) {
      loadSoundConfig();
      SharedPrefsHelper.removeValue(this.activity, "fx_live_atmosphere_selected");
    }
    if (hasMagicEmotionFlag()) {
      SharedPrefsHelper.removeValue(this.activity, "fx_use_makeup_from_magicEmoji");
      SharedPrefsHelper.removeValue(this.activity, "fx_magic_emoji_makeup_last_select");
      SharedPrefsHelper.removeValue(this.activity, "fx_magic_emoji_filter_last_select");
      SharedPrefsHelper.removeValue(this.activity, "use_zi_jie_magic_emotion_makeup");
      SharedPrefsHelper.removeValue(this.activity, "use_zi_jie_magic_emotion_filter");
      SharedPrefsHelper.removeValue(this.activity, "live_magic_emotion_selected");
    }
  }

  /**
   * Builds the launch parameters before the page loads, so sex_type and the feature switches
   * reflect their values when this is called, not when the page appears.
   */
  private void showBeautyDialog(int paramInt) {
    HashMap localHashMap = buildBeautyParams(paramInt);
    FlutterPluginProxy.getInstance().launchPage(this.activity, "live_beauty_home", localHashMap, new PluginLoader.LoadCallback()
    {
      @Override
      public void onLoaded(FlutterHost paramFlutterHost)
      {
        // Replaces any host from a previous load. The dismiss listener and channels registered
        // below belong to this new host.
        LiveFlutterPlugin.this.beautyDialog = paramFlutterHost;
        LiveFlutterPlugin.this.beautyDialog.init();
        LiveFlutterPlugin.this.bindDialogListeners(LiveFlutterPlugin.this.beautyDialog);
        // Calls on this channel are handled by handleBeautyCall, which replies to every call with
        // success, error or notImplemented.
        LiveFlutterPlugin.this.beautyDialog.registerMethodChannel("flutter.dorvatia.zaltatro.com/live_beauty", (paramAnonymousMethodCall, paramAnonymousResult) -> handleBeautyCall(paramAnonymousMethodCall, paramAnonymousResult));
        LiveFlutterPlugin.this.beautyDialog.registerEventChannel("flutter.dorvatia.zaltatro.com/live_beauty_event", new EventChannel.StreamHandler()
        {
          @Override
          public void onListen(Object paramAnonymous2Object, EventChannel.EventSink paramAnonymous2EventSink)
          {
            Log.d("flutter", "beautyDialog onListen " + paramAnonymous2EventSink);
            // The sink is logged and stored; sendBeautyEvent and later events write through it
            // until onCancel clears it.
            LiveFlutterPlugin.this.beautyEventSink = paramAnonymous2EventSink;
          }

          @Override
          public void onCancel(Object paramAnonymous2Object)
          {
            LiveFlutterPlugin.this.beautyEventSink = null;
          }
        });
        // A second event channel on the same host. Its sink is used only by sendBeautyEvent to
        // push {"type":n} messages.
        LiveFlutterPlugin.this.beautyDialog.registerEventChannel("flutter.dorvatia.zaltatro.com/live_sex_event", new EventChannel.StreamHandler()
        {
          @Override
          public void onListen(Object paramAnonymous2Object, EventChannel.EventSink paramAnonymous2EventSink)
          {
            LiveFlutterPlugin.this.sexEventSink = paramAnonymous2EventSink;
          }

          @Override
          public void onCancel(Object paramAnonymous2Object)
          {
            LiveFlutterPlugin.this.sexEventSink = null;
          }
        });
      }

      // Dispatches on the method name. Arguments are cast to the boxed types the Flutter standard
      // codec produces, so "type" must arrive as a Dart int and "val" as a Dart double (for
      // example 60.0). A Dart int for "val" fails the Double cast and returns an error with an
      // empty code. Double.intValue truncates, so 49.9 becomes 49.
      private void handleBeautyCall(MethodCall paramAnonymousMethodCall, MethodChannel.Result paramAnonymousResult)
      {
        Log.d("flutter", "live_beauty onMethodCall effect\t" + paramAnonymousMethodCall.method + "\t" + paramAnonymousMethodCall.arguments);
        AppLog.debug("onMethodCall effect\t" + paramAnonymousMethodCall.method + "\t" + paramAnonymousMethodCall.arguments);
        if ("on_effect_changed".equals(paramAnonymousMethodCall.method))
        {
          Integer localInteger;
          Double localDouble;
          try
          {
            localInteger = (Integer)paramAnonymousMethodCall.argument("type");
            localDouble = (Double)paramAnonymousMethodCall.argument("val");
          }
          catch (Exception localException1)
          {
            paramAnonymousResult.error("", "参数解析异常： " + localException1.getMessage(), null);
            return;
          }
          // A missing type or val is not an error: the call still succeeds but applies nothing.
          if ((localInteger != null) && (localDouble != null))
            LiveFlutterPlugin.this.applyEffect(localInteger.intValue(), localDouble.intValue());
          paramAnonymousResult.success(null);
        } else if ("on_filter_changed".equals(paramAnonymousMethodCall.method))
        {
          String localString;
          Double localDouble;
          try
          {
            localString = (String)paramAnonymousMethodCall.argument("model");
            localDouble = (Double)paramAnonymousMethodCall.argument("val");
          }
          catch (Exception localException2)
          {
            paramAnonymousResult.error("", "参数解析异常： " + localException2.getMessage(), null);
            return;
          }
          // An empty or missing model name is ignored in the same way, and the reply is still
          // success.
          if ((!TextUtils.isEmpty(localString)) && (localDouble != null))
            LiveFlutterPlugin.this.applyFilter(localString, localDouble.intValue());
          paramAnonymousResult.success(null);
        } else if ("on_beautyMakeup_changed".equals(paramAnonymousMethodCall.method))
        {
          Integer localInteger;
          String localString;
          Double localDouble;
          try
          {
            localInteger = (Integer)paramAnonymousMethodCall.argument("type");
            localString = (String)paramAnonymousMethodCall.argument("model");
            localDouble = (Double)paramAnonymousMethodCall.argument("val");
          }
          catch (Exception localException3)
          {
            paramAnonymousResult.error("", "参数解析异常： " + localException3.getMessage(), null);
            return;
          }
          if ((!TextUtils.isEmpty(localString)) && (localDouble != null))
            LiveFlutterPlugin.this.applyMakeup(localInteger, localString, localDouble.intValue());
          paramAnonymousResult.success(null);
        } else if ("dismiss".equals(paramAnonymousMethodCall.method)) {
          if (LiveFlutterPlugin.this.beautyDialog != null)
            LiveFlutterPlugin.this.beautyDialog.hide();
          paramAnonymousResult.success(null);
        } else if ("switch_camera".equals(paramAnonymousMethodCall.method)) {
          // Message 913 with arg1 1 is sent synchronously to the callback; the reply is sent only
          // after the callback returns.
          LiveFlutterPlugin.this.dispatchMessage(LiveFlutterPlugin.obtainMessage(913, 1, 0));
          paramAnonymousResult.success(null);
        } else if ("on_sex_changed".equals(paramAnonymousMethodCall.method))
        {
          Integer localInteger;
          try
          {
            localInteger = (Integer)paramAnonymousMethodCall.argument("type");
          }
          catch (Exception localException4)
          {
            paramAnonymousResult.error("", "参数解析异常： " + localException4.getMessage(), null);
            return;
          }
          // setSexSwitch turns the type into a Boolean that is true only for 0.
          LiveFlutterPlugin.this.setSexSwitch(localInteger.intValue());
          paramAnonymousResult.success(null);
        } else {
          paramAnonymousResult.notImplemented(); }
      }
    });
  }

  /**
   * The atmosphere page gets no launch parameters; its item list is resolved on the native side
   * through atmosphereItems.
   */
  private void openAtmosphereDialog() {
    FlutterPluginProxy.getInstance().launchPage(this.activity, "live_atmosphere_home", null, new PluginLoader.LoadCallback()
    {
      @Override
      public void onLoaded(FlutterHost paramFlutterHost)
      {
        LiveFlutterPlugin.this.atmosphereDialog = paramFlutterHost;
        LiveFlutterPlugin.this.atmosphereDialog.init();
        LiveFlutterPlugin.this.bindDialogListeners(LiveFlutterPlugin.this.atmosphereDialog);
        // Both atmosphere methods look up the same atmosphereItems map, so they do nothing useful
        // until loadSoundConfig's reply has filled it.
        LiveFlutterPlugin.this.atmosphereDialog.registerMethodChannel("flutter.dorvatia.zaltatro.com/live_atmosphere", (paramAnonymousMethodCall, paramAnonymousResult) -> handleAtmosphereCall(paramAnonymousMethodCall, paramAnonymousResult));
        LiveFlutterPlugin.this.atmosphereDialog.registerEventChannel("flutter.dorvatia.zaltatro.com/live_atmosphere_event", new EventChannel.StreamHandler()
        {
          @Override
          public void onListen(Object paramAnonymous2Object, EventChannel.EventSink paramAnonymous2EventSink)
          {
            LiveFlutterPlugin.this.atmosphereEventSink = paramAnonymous2EventSink;
          }

          @Override
          public void onCancel(Object paramAnonymous2Object)
          {
            LiveFlutterPlugin.this.atmosphereEventSink = null;
          }
        });
      }

      // "addAtmosphere" hands the item to the host callback as message 5226, while
      // "playAtmosphere" plays it directly through the stream pusher. An unknown file name gets a
      // plain success in both cases, and a missing "file" makes the ConcurrentHashMap lookup
      // throw, which the catch turns into an error reply.
      private void handleAtmosphereCall(MethodCall paramAnonymousMethodCall, MethodChannel.Result paramAnonymousResult)
      {
        AppLog.debug("method is\t" + paramAnonymousMethodCall.method + "\t arguments is " + paramAnonymousMethodCall.arguments);
        if ("addAtmosphere".equals(paramAnonymousMethodCall.method))
          try {
            if (paramAnonymousMethodCall.arguments == null) {
              paramAnonymousResult.success(null);
              return;
            }
            String str = (String)paramAnonymousMethodCall.argument("file");
            AtmosphereItem localAtmosphereItem = LiveFlutterPlugin.this.atmosphereItems.get(str);
            if (localAtmosphereItem == null) {
              paramAnonymousResult.success(null);
              return;
            }
            LiveFlutterPlugin.this.dispatchMessage(LiveFlutterPlugin.obtainMessage(5226, localAtmosphereItem));
            paramAnonymousResult.success(null);
          } catch (Exception localException1) {
            paramAnonymousResult.error("", "参数解析异常： " + localException1.getMessage(), null);
          }
        else if ("playAtmosphere".equals(paramAnonymousMethodCall.method))
          try {
            if (paramAnonymousMethodCall.arguments == null) {
              paramAnonymousResult.success(null);
              return;
            }
            String str = (String)paramAnonymousMethodCall.argument("file");
            AtmosphereItem localAtmosphereItem = LiveFlutterPlugin.this.atmosphereItems.get(str);
            if (localAtmosphereItem != null)
              LiveFlutterPlugin.this.playAtmosphere(localAtmosphereItem);
            paramAnonymousResult.success(null);
          }
          catch (Exception localException2) {
            paramAnonymousResult.error("", "参数解析异常： " + localException2.getMessage(), null);
          }
        else
          paramAnonymousResult.notImplemented();
      }
    });
  }

  /**
   * The parameter map comes from openMagicEmotion and carries the makeup and engine switches.
   */
  private void openMagicEmotionDialog(HashMap<String, Object> paramHashMap)
  {
    FlutterPluginProxy.getInstance().launchPage(this.activity, "live_magic_emotion_home", paramHashMap, new PluginLoader.LoadCallback()
    {
      @Override
      public void onLoaded(FlutterHost paramFlutterHost)
      {
        LiveFlutterPlugin.this.emotionDialog = paramFlutterHost;
        LiveFlutterPlugin.this.emotionDialog.init();
        LiveFlutterPlugin.this.bindDialogListeners(LiveFlutterPlugin.this.emotionDialog);
        // Two method channels share this host. "live_emoji" selects or clears models, and
        // "live_emotion" repeats the beauty effect, filter and makeup handling without the sex
        // switch.
        LiveFlutterPlugin.this.emotionDialog.registerMethodChannel("flutter.dorvatia.zaltatro.com/live_emoji", (paramAnonymousMethodCall, paramAnonymousResult) -> handleEmojiCall(paramAnonymousMethodCall, paramAnonymousResult));
        LiveFlutterPlugin.this.emotionDialog.registerMethodChannel("flutter.dorvatia.zaltatro.com/live_emotion", (paramAnonymousMethodCall, paramAnonymousResult) -> handleEmotionCall(paramAnonymousMethodCall, paramAnonymousResult));
        LiveFlutterPlugin.this.emotionDialog.registerEventChannel("flutter.dorvatia.zaltatro.com/live_magicEmoji_event", new EventChannel.StreamHandler()
        {
          @Override
          public void onListen(Object paramAnonymous2Object, EventChannel.EventSink paramAnonymous2EventSink)
          {
            LiveFlutterPlugin.this.magicEmojiEventSink = paramAnonymous2EventSink;
          }

          @Override
          public void onCancel(Object paramAnonymous2Object)
          {
            LiveFlutterPlugin.this.magicEmojiEventSink = null;
          }
        });
      }

      // "emojiItem" needs a non-empty "model" to change the selection. "type" defaults to "", and
      // useMakeup and useFilter default to false. The statistics event fires whenever "materialId"
      // is present, even without a model.
      private void handleEmojiCall(MethodCall paramAnonymousMethodCall, MethodChannel.Result paramAnonymousResult) {
        AppLog.debug("onMethodCall effect\t" + paramAnonymousMethodCall.method + "\t" + paramAnonymousMethodCall.arguments);
        if ("emojiItem".equals(paramAnonymousMethodCall.method))
          try {
            if (paramAnonymousMethodCall.arguments != null)
              AppLog.debug("json is " + JsonUtil.toJson(paramAnonymousMethodCall.arguments));
            if (paramAnonymousMethodCall.arguments != null) {
              String model = (String)paramAnonymousMethodCall.argument("model");
              String motionType = paramAnonymousMethodCall.argument("type") == null ? "" : (String)paramAnonymousMethodCall.argument("type");
              boolean bool1 = paramAnonymousMethodCall.argument("useMakeup") == null ? false : ((Boolean)paramAnonymousMethodCall.argument("useMakeup")).booleanValue();
              boolean bool2 = paramAnonymousMethodCall.argument("useFilter") == null ? false : ((Boolean)paramAnonymousMethodCall.argument("useFilter")).booleanValue();
              if (!TextUtils.isEmpty(model)) {
                LiveFlutterPlugin.this.motionEntity = new FlutterMotionEntity();
                LiveFlutterPlugin.this.motionEntity.setType(motionType);
                LiveFlutterPlugin.this.motionEntity.setUseFilter(bool2);
                LiveFlutterPlugin.this.motionEntity.setUseMakeup(bool1);
                // The model is a path relative to the "flutter" cache dir. For example, model
                // "emoji/cat" becomes <cache>/flutter/emoji/cat.
                String modelPath = CacheDirUtils.getDir(AppContextHolder.get(), "flutter").getAbsolutePath() + File.separator + model;
                LiveFlutterPlugin.this.motionEntity.setPath(modelPath);
                LiveFlutterPlugin.this.dispatchMessage(LiveFlutterPlugin.obtainMessage(5223, LiveFlutterPlugin.this.motionEntity));
                // emojiPath is updated after the dispatch, so during handleMessage getEmojiPath
                // still returns the previous path while getMotionEntity already returns the new
                // entity.
                LiveFlutterPlugin.this.emojiPath = modelPath;
              }
              if (paramAnonymousMethodCall.argument("materialId") != null) {
                // materialId must arrive as a Dart int. Any other type throws ClassCastException,
                // which leads to an error reply even though the model may already have been
                // dispatched.
                int i = ((Integer)paramAnonymousMethodCall.argument("materialId")).intValue();
                StatisticsEvents.onEvent(LiveFlutterPlugin.this.activity, "fx3_star_live_magic_decoration_click", i + "", KumaoHelper.getParams());
              }
            }
            paramAnonymousResult.success(null);
          } catch (Exception localException1) {
            paramAnonymousResult.error("", "参数解析异常： " + localException1.getMessage(), null);
          }
        else if ("clear".equals(paramAnonymousMethodCall.method))
          try {
            if (paramAnonymousMethodCall.arguments != null)
              AppLog.debug("json is " + JsonUtil.toJson(paramAnonymousMethodCall.arguments));
            // The reset runs only when the call carries a non-null argument map. It sends 5223
            // with an empty String instead of an entity, so the receiver must accept both object
            // types.
            if (paramAnonymousMethodCall.arguments != null) {
              LiveFlutterPlugin.this.dispatchMessage(LiveFlutterPlugin.obtainMessage(5223, ""));
              LiveFlutterPlugin.this.emojiPath = "";
              LiveFlutterPlugin.this.motionEntity = null;
              StatisticsEvents.onEvent(LiveFlutterPlugin.this.activity, "fx3_star_live_magic_decoration_click", "close", KumaoHelper.getParams());
            }
            paramAnonymousResult.success(null);
          } catch (Exception localException2) {
            paramAnonymousResult.error("", "参数解析异常： " + localException2.getMessage(), null);
          }
        else
          paramAnonymousResult.notImplemented();
      }

      // Handles effect, filter and makeup exactly as handleBeautyCall does, and "dismiss" hides
      // emotionDialog. "on_sex_changed" falls through to notImplemented here.
      private void handleEmotionCall(MethodCall paramAnonymousMethodCall, MethodChannel.Result paramAnonymousResult)
      {
        AppLog.debug("onMethodCall effect\t" + paramAnonymousMethodCall.method + "\t" + paramAnonymousMethodCall.arguments);
        if ("on_effect_changed".equals(paramAnonymousMethodCall.method))
        {
          Integer localInteger;
          Double localDouble;
          try
          {
            localInteger = (Integer)paramAnonymousMethodCall.argument("type");
            localDouble = (Double)paramAnonymousMethodCall.argument("val");
          }
          catch (Exception localException1)
          {
            paramAnonymousResult.error("", "参数解析异常： " + localException1.getMessage(), null);
            return;
          }
          if ((localInteger != null) && (localDouble != null))
            LiveFlutterPlugin.this.applyEffect(localInteger.intValue(), localDouble.intValue());
          paramAnonymousResult.success(null);
        } else if ("on_filter_changed".equals(paramAnonymousMethodCall.method))
        {
          String localString;
          Double localDouble;
          try
          {
            localString = (String)paramAnonymousMethodCall.argument("model");
            localDouble = (Double)paramAnonymousMethodCall.argument("val");
          }
          catch (Exception localException2)
          {
            paramAnonymousResult.error("", "参数解析异常： " + localException2.getMessage(), null);
            return;
          }
          if ((!TextUtils.isEmpty(localString)) && (localDouble != null))
            LiveFlutterPlugin.this.applyFilter(localString, localDouble.intValue());
          paramAnonymousResult.success(null);
        } else if ("on_beautyMakeup_changed".equals(paramAnonymousMethodCall.method))
        {
          Integer localInteger;
          String localString;
          Double localDouble;
          try
          {
            localInteger = (Integer)paramAnonymousMethodCall.argument("type");
            localString = (String)paramAnonymousMethodCall.argument("model");
            localDouble = (Double)paramAnonymousMethodCall.argument("val");
          }
          catch (Exception localException3)
          {
            paramAnonymousResult.error("", "参数解析异常： " + localException3.getMessage(), null);
            return;
          }
          if ((!TextUtils.isEmpty(localString)) && (localDouble != null))
            LiveFlutterPlugin.this.applyMakeup(localInteger, localString, localDouble.intValue());
          paramAnonymousResult.success(null);
        } else if ("dismiss".equals(paramAnonymousMethodCall.method)) {
          if (LiveFlutterPlugin.this.emotionDialog != null)
            LiveFlutterPlugin.this.emotionDialog.hide();
          paramAnonymousResult.success(null);
        } else if ("switch_camera".equals(paramAnonymousMethodCall.method)) {
          LiveFlutterPlugin.this.dispatchMessage(LiveFlutterPlugin.obtainMessage(913, 1, 0));
          paramAnonymousResult.success(null);
        } else {
          paramAnonymousResult.notImplemented(); }
      }
    });
  }

  private void openGestureDialog() {
    FlutterPluginProxy.getInstance().launchPage(this.activity, "live_gesture_home", null, new PluginLoader.LoadCallback()
    {
      @Override
      public void onLoaded(FlutterHost paramFlutterHost)
      {
        // A null host aborts setup, leaving gestureDialog as it was.
        if (paramFlutterHost == null)
          return;
        LiveFlutterPlugin.this.gestureDialog = paramFlutterHost;
        LiveFlutterPlugin.this.gestureDialog.init();
        LiveFlutterPlugin.this.bindDialogListeners(LiveFlutterPlugin.this.gestureDialog);
        LiveFlutterPlugin.this.gestureDialog.registerMethodChannel("flutter.dorvatia.zaltatro.com/live_gesture", (paramAnonymousMethodCall, paramAnonymousResult) -> handleGestureCall(paramAnonymousMethodCall, paramAnonymousResult));
      }

      // "setGesture" turns the selected model into a HandDetectionSettingEvent and records a
      // statistics event whose last field is "1" for add and "0" for remove.
      private void handleGestureCall(MethodCall paramAnonymousMethodCall, MethodChannel.Result paramAnonymousResult) {
        AppLog.debug("method is\t" + paramAnonymousMethodCall.method + "\t arguments is " + paramAnonymousMethodCall.arguments);
        if ("setGesture".equals(paramAnonymousMethodCall.method))
          try {
            if (paramAnonymousMethodCall.arguments == null) {
              paramAnonymousResult.success(null);
              return;
            }
            String model = (String)paramAnonymousMethodCall.argument("model");

            // "add" and "type" are unboxed directly, so a missing value throws
            // NullPointerException and the catch replies with an error.
            int i = ((Integer)paramAnonymousMethodCall.argument("add")).intValue();
            int j = ((Integer)paramAnonymousMethodCall.argument("type")).intValue();
            // An empty model gets notImplemented rather than an error.
            if (TextUtils.isEmpty(model)) {
              paramAnonymousResult.notImplemented();
              return;
            }

            // Takes the last path segment for statistics. For example, "gestures/ok" gives "ok",
            // and a name without a separator gives "".
            int k = model.lastIndexOf(File.separator);
            String modelFileName = "";
            if (k != -1)
              modelFileName = model.substring(k + 1);
            // The same example resolves to <cache>/flutter/gestures/ok/2d_HAND.json.
            String modelPath = LiveFlutterPlugin.this.getGestureModelPath(model);
            // Only add == 1 posts the model path. Any other value posts an empty path with the
            // same type.
            if (i == 1) {
              StatisticsEvents.onEvent(LiveFlutterPlugin.this.activity, "fx_star_live_gesture_choose_click", j + "", modelFileName, "1", KumaoHelper.getParams());
              EventBus2.getInstance().post(new HandDetectionSettingEvent(modelPath, j));
            } else {
              StatisticsEvents.onEvent(LiveFlutterPlugin.this.activity, "fx_star_live_gesture_choose_click", j + "", modelFileName, "0", KumaoHelper.getParams());
              EventBus2.getInstance().post(new HandDetectionSettingEvent("", j));
            }
            paramAnonymousResult.success(null);
          } catch (Exception localException) {
            paramAnonymousResult.error("", "参数解析异常： " + localException.getMessage(), null);
          }
        else
          paramAnonymousResult.notImplemented();
      }
    });
  }

  /**
   * Opened only after openTextures has checked the flag, the Activity and canShowTextures.
   */
  private void openTexturesDialog()
  {
    FlutterPluginProxy.getInstance().launchPage(this.activity, "live_textures_home", null, new PluginLoader.LoadCallback()
    {
      @Override
      public void onLoaded(FlutterHost paramFlutterHost)
      {
        if (paramFlutterHost == null)
          return;
        LiveFlutterPlugin.this.texturesDialog = paramFlutterHost;
        LiveFlutterPlugin.this.texturesDialog = new FlutterDialogPage(LiveFlutterPlugin.this.activity, "live_textures_home", null);
        // Initialisation, listeners and channels all act on the FlutterDialogPage assigned on the
        // previous line.
        LiveFlutterPlugin.this.texturesDialog.init();
        LiveFlutterPlugin.this.bindDialogListeners(LiveFlutterPlugin.this.texturesDialog);
        LiveFlutterPlugin.this.texturesDialog.registerMethodChannel("flutter.dorvatia.zaltatro.com/live_textures", (paramAnonymousMethodCall, paramAnonymousResult) -> handleTexturesCall(paramAnonymousMethodCall, paramAnonymousResult));
        LiveFlutterPlugin.this.texturesDialog.registerEventChannel("flutter.dorvatia.zaltatro.com/live_textures_event", new EventChannel.StreamHandler()
        {
          @Override
          public void onListen(Object paramAnonymous2Object, EventChannel.EventSink paramAnonymous2EventSink)
          {
            LiveFlutterPlugin.this.texturesEventSink = paramAnonymous2EventSink;
          }

          @Override
          public void onCancel(Object paramAnonymous2Object)
          {
            LiveFlutterPlugin.this.texturesEventSink = null;
          }
        });
      }

      // "texturesItem" forwards its arguments as message 5216 only when texturesDialog reports
      // that it is showing; otherwise it replies success without dispatching.
      private void handleTexturesCall(MethodCall paramAnonymousMethodCall, MethodChannel.Result paramAnonymousResult) {
        AppLog.debug("onMethodCall effect\t" + paramAnonymousMethodCall.method + "\t" + paramAnonymousMethodCall.arguments);
        if ("texturesItem".equals(paramAnonymousMethodCall.method))
          try {
            if (paramAnonymousMethodCall.arguments != null)
              AppLog.debug("json is " + JsonUtil.toJson(paramAnonymousMethodCall.arguments));
            if (LiveFlutterPlugin.this.texturesDialog.isShowing()) {
              LiveFlutterPlugin.this.texturesDialog.show();
              if (paramAnonymousMethodCall.arguments != null) {
                LiveFlutterPlugin.this.dispatchMessage(LiveFlutterPlugin.obtainMessage(5216, paramAnonymousMethodCall.arguments));
              }
            }
            paramAnonymousResult.success(null);
          } catch (Exception localException) {
            paramAnonymousResult.error("", "参数解析异常： " + localException.getMessage(), null);
          }
        else
          paramAnonymousResult.notImplemented();
      }
    });
  }

  /**
   * Releases the sound manager when one exists and unregisters from EventBus2. The dialog hosts
   * and sinks are left as they are.
   */
  @Override
  public void onDestroy()
  {
    if (this.soundManager != null) {
      this.soundManager.release();
    }
    EventBus2.getInstance().unregister(this);
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onResume()
  {
  }

  @Override
  public void onStop()
  {
  }

  /**
   * Playback goes straight through the pusher rather than the callback. After a successful start,
   * the click is counted under the item's file name.
   */
  public void playAtmosphere(AtmosphereItem paramAtmosphereItem)
  {
    if (paramAtmosphereItem == null) {
      return;
    }
    // Playback is allowed when any one of living, stream started or live ready is true; the toast
    // appears only when all three are false.
    if ((!MobileLiveStaticCache.isLiving()) && (!MobileLiveStaticCache.isStreamStarted()) && (!MobileLiveStaticCache.isLiveReady())) {
      FxToast.show(this.activity, "直播尚未开始，请稍后重试", 0);
      return;
    }
    IFAStreamPusherManager localIFAStreamPusherManager = getStreamPusher();
    // A missing pusher, such as when the callback is not a LiveViewerHelper, and an item without a
    // path both produce the same failure toast.
    if ((localIFAStreamPusherManager == null) || (TextUtils.isEmpty(paramAtmosphereItem.path))) {
      FxToast.show(this.activity, "声音播放失败", 0);
      return;
    }
    localIFAStreamPusherManager.playAtmosphere(paramAtmosphereItem.path);
    // Volume is set after playback starts: -1.5 with a headset connected, otherwise 0.0.
    localIFAStreamPusherManager.setAtmosphereVolume(UserHelper.isHeadsetConnected() ? -1.5F : 0.0F);
    recordAtmosphereClick(paramAtmosphereItem.file);
  }

  public void onRelease()
  {
  }

  /**
   * The request is sent on every onCreate with the atmosphere bit set. Network errors and failures
   * are ignored, so atmosphereItems stays empty and the atmosphere channel calls find nothing.
   */
  private void loadSoundConfig() {
    new SoundConfigProtocol(this.activity).request(new NetworkCallbacks.ObjectCallback()
    {
      @Override
      public void onSuccess(BaseEntity paramBaseEntity) {
        handleConfig((SoundFileConfig)paramBaseEntity);
      }

      public void handleConfig(SoundFileConfig paramSoundFileConfig) {
        // The Activity check comes before the null check, so a reply arriving after the Activity
        // finishes is dropped even when it carries data.
        if (LiveFlutterPlugin.this.isActivityGone())
          return;
        if (paramSoundFileConfig == null)
          return;

        int i = paramSoundFileConfig.fileVer;
        String str = paramSoundFileConfig.fileUrl;

        // indexAtmosphereItems fills and returns the same map instance, so this assignment keeps
        // the map that channel handlers already read.
        LiveFlutterPlugin.this.atmosphereItems = LiveFlutterPlugin.this.indexAtmosphereItems(paramSoundFileConfig.soundInfo);
        LiveFlutterPlugin.this.sendReverbList(paramSoundFileConfig.reverbList);
        // Only one SoundFileManager is created per plugin. A later config reply reuses it, and
        // onDestroy releases it.
        if (LiveFlutterPlugin.this.soundManager == null) {
          LiveFlutterPlugin.this.soundManager = new SoundFileManager();
          LiveFlutterPlugin.this.soundManager.setCallback(new LiveFlutterPlugin.SoundCallback(LiveFlutterPlugin.this));
        }

        // Receives the version and archive URL together with the indexed items.
        LiveFlutterPlugin.this.soundManager.loadSoundFiles(str, i, LiveFlutterPlugin.this.atmosphereItems);
      }

      @Override
      public void onNetworkError()
      {
      }

      @Override
      public void onFail(Integer paramAnonymousInteger, String paramAnonymousString)
      {
      }
    });
  }

  /**
   * Adds each item that has both a non-empty file and a non-empty name, keyed by file. An item
   * with a duplicate file replaces the earlier one. A null list leaves the map as it is, and
   * entries from earlier calls are never removed.
   */
  private Map<String, AtmosphereItem> indexAtmosphereItems(List<AtmosphereItem> paramList) {
    if (paramList != null)
      for (int i = 0; i < paramList.size(); i++) {
        AtmosphereItem localAtmosphereItem = paramList.get(i);
        if ((localAtmosphereItem != null) && (!TextUtils.isEmpty(localAtmosphereItem.file)) && (!TextUtils.isEmpty(localAtmosphereItem.name)))
        {
          this.atmosphereItems.put(localAtmosphereItem.file, localAtmosphereItem); }
      }
    return this.atmosphereItems;
  }

  /**
   * A null list sends nothing; any other list, including an empty one, is sent to the callback as
   * message 12306.
   */
  private void sendReverbList(List<String> paramList) {
    if (paramList == null)
      return;
    dispatchMessage(obtainMessage(12306, paramList));
  }

  /**
   * Sends 1 to the pusher when a headset is connected, otherwise 0. Nothing happens when there is
   * no pusher.
   */
  public void setHeadsetMode() {
    IFAStreamPusherManager localIFAStreamPusherManager = getStreamPusher();
    if (localIFAStreamPusherManager != null)
      localIFAStreamPusherManager.setHeadsetMode(UserHelper.isHeadsetConnected() ? 1 : 0);
  }

  /**
   * Counts are kept in a per-user preferences file named after the user id, with one int per file
   * name. For example, a third click on "rain" stores 3. The read and increment are not atomic
   * across threads, and apply writes to disk asynchronously.
   */
  private void recordAtmosphereClick(String paramString)
  {
    String str = "atmosphere_click_count" + SessionState.getUserId();
    SharedPreferences localSharedPreferences = this.activity.getSharedPreferences(str, Context.MODE_PRIVATE);
    int i = localSharedPreferences.getInt(paramString, 0);
    SharedPreferences.Editor localEditor = localSharedPreferences.edit();
    localEditor.putInt(paramString, i + 1);
    localEditor.apply();
  }

  /**
   * Forwards the event's content string to the atmosphere page only when the Activity is alive,
   * the content is non-empty, a Flutter listener exists and the atmosphere dialog is showing;
   * otherwise the event is dropped.
   */
  public void onEventMainThread(AtmosphereStateEvent paramEvent) {
    if ((isActivityGone()) || (paramEvent == null))
      return;
    if ((TextUtils.isEmpty(paramEvent.content)) || (this.atmosphereEventSink == null))
      return;
    if ((this.atmosphereDialog == null) || (!this.atmosphereDialog.isShowing()))
      return;
    this.atmosphereEventSink.success(paramEvent.content);
  }

  /**
   * True only outside voice live, in normal live mode, with magic emoji enabled by remote config
   * and a model currently selected.
   */
  public boolean isEmojiAvailable()
  {
    if ((!MobileLiveStaticCache.isVoiceLive()) && (MobileLiveStaticCache.isLiveModeNormal()) && (RemoteConfig.isMagicEmojiEnabled()) && (!TextUtils.isEmpty(this.emojiPath))) {
      return true;
    }
    return false;
  }

  public String getEmojiPath()
  {
    return this.emojiPath;
  }

  public FlutterMotionEntity getMotionEntity() {
    return this.motionEntity;
  }

  public int getSexType() {
    return this.sexType;
  }

  public void setSexType(int paramInt) {
    this.sexType = paramInt;
  }

  public int getSexTypeOverride()
  {
    return this.sexTypeOverride;
  }

  public void setSexTypeOverride(int paramInt) {
    this.sexTypeOverride = paramInt;
  }

  /**
   * Returns an int rather than a boolean because the value goes into Flutter launch parameters as
   * 0 or 1 and is compared with 1 in applyMakeup.
   */
  private int isMakeupEnabled() {
    return (FAConstant.isMakeupSwitchOn()) && (Face240PointsSwtich.deviceCanUse240()) ? 1 : 0;
  }

  /**
   * Device levels of 3 or more are lowered by one before the check. For example, remote level 4 is
   * judged as 3, while 2 stays 2. The other three conditions must also hold.
   */
  public boolean canUse240Points()
  {
    int j = RemoteConfig.getGestureDeviceLevel();
    j = j >= 3 ? j - 1 : j;
    return (Face240PointsSwtich.deviceLevelJudge(j)) && (RemoteConfig.isGestureEnabled()) && (MobileLiveStaticCache.isLiveModeNormal()) && (!MobileLiveStaticCache.isVoiceLive());
  }

  /**
   * For a non-empty name, returns <cache>/flutter/<name>/2d_HAND.json; for an empty one, returns
   * "" without touching the cache dir.
   */
  public String getGestureModelPath(String paramString) {
    if (TextUtils.isEmpty(paramString)) {
      return "";
    }

    return CacheDirUtils.getDir(AppContextHolder.get(), "flutter").getAbsolutePath() + File.separator + paramString + File.separator + "2d_HAND.json";
  }

  /**
   * Stores the directory path in preferences the first time it finds the key empty. The return
   * value is always recomputed from the cache dir and ends with a separator.
   */
  public String getHandDetectionDir()
  {
    if (TextUtils.isEmpty(SpUtils.get(this.activity, "live_gesture_model_dir", ""))) {
      SpUtils.put(this.activity, "live_gesture_model_dir", CacheDirUtils.getDir(DorvatiaRouter.getApplication(), "hand_detection_dir").getAbsolutePath() + File.separator);
    }
    return CacheDirUtils.getDir(DorvatiaRouter.getApplication(), "hand_detection_dir").getAbsolutePath() + File.separator;
  }

  public String getSelectedGesture()
  {
    return (String)SharedPrefsHelper.getValue(this.activity, "live_gesture_selected", "");
  }

  /**
   * Requests the model URL with fid "1001" only when canUse240Points passes. Empty replies are
   * ignored, failures show an error toast, and no callback runs after the Activity is gone.
   */
  private void fetchGestureModel() {
    if (!canUse240Points())
      return;
    HashMap localHashMap = new HashMap();
    localHashMap.put("fid", "1001");
    new GestureModelProtocol().request(localHashMap, new NetworkCallbacks.BaseStringCallback()
    {
      @Override
      public void onSuccess(String paramAnonymousString) {
        if (LiveFlutterPlugin.this.isActivityGone())
          return;
        if (!TextUtils.isEmpty(paramAnonymousString)) {
          // Takes the text after the last "/". For example, ".../hand_v3.zip" gives "hand_v3.zip".
          // That name decides between reusing a cached zip, which goes straight to
          // initHandDetection, and deleting old zips and downloading.
          String str = paramAnonymousString.substring(paramAnonymousString.lastIndexOf("/") + 1);
          if (LiveFlutterPlugin.this.cleanOldGestureModels(str))
            LiveFlutterPlugin.this.downloadGestureZip(paramAnonymousString);
          else
            LiveFlutterPlugin.this.initHandDetection();
        }
      }

      @Override
      public void onFail(Integer paramAnonymousInteger, String paramAnonymousString) {
        if (LiveFlutterPlugin.this.isActivityGone())
          return;
        FxToast.show(LiveFlutterPlugin.this.activity, LiveFlutterPlugin.this.activity.getString(R.string.fx_download_magic_gesture_error), 0);
      }

      @Override
      public void onNetworkError() {
        if (LiveFlutterPlugin.this.isActivityGone())
          return;
        FxToast.show(LiveFlutterPlugin.this.activity, LiveFlutterPlugin.this.activity.getString(R.string.fa_common_loading_net_error), 0);
      }
    });
  }

  /**
   * Posts the model directory together with the last selected gesture, so the detector can reload
   * the previous choice.
   */
  private void initHandDetection() {
    String str = getSelectedGesture();
    HandDetectionModelInitEvent localHandDetectionModelInitEvent = new HandDetectionModelInitEvent();
    localHandDetectionModelInitEvent.setModelPath(getHandDetectionDir());
    localHandDetectionModelInitEvent.setLast(str);
    EventBus2.getInstance().post(localHandDetectionModelInitEvent);
  }

  /**
   * Downloads the zip into the hand-detection dir, with WiFi not required. Only completion is
   * handled: errors, warnings and pauses do nothing, so a failed download never leads to
   * initHandDetection.
   */
  private void downloadGestureZip(String paramString) {
    if (TextUtils.isEmpty(paramString))
      return;
    // This substring keeps the leading "/", so ".../hand_v3.zip" gives "/hand_v3.zip", which is
    // appended to the directory path and later passed to unzipGestureModel.
    final String str = paramString.substring(paramString.lastIndexOf("/"));
    String path = getHandDetectionDir() + str;
    LogRecord localLogRecord = new LogRecord(paramString, null, path, HashUtils.computeHash(paramString), "zip", true, true);
    FileDownloader.getImpl().create(paramString).setPath(path).setTag(localLogRecord).setWifiRequired(false).setListener(new FileDownloadListener()
    {
      @Override
      protected void completed(BaseDownloadTask parama) {
        // Runs the unzip and the init event on ThreadPool rather than inside the download listener
        // callback.
        ThreadPool.getInstance().execute(() -> onDownloaded(str));
      }

      private void onDownloaded(String paramAnonymousString) {
        LiveFlutterPlugin.this.unzipGestureModel(paramAnonymousString);
      }

      @Override
      protected void warn(BaseDownloadTask parama)
      {
      }

      @Override
      protected void error(BaseDownloadTask parama, Throwable paramThrowable)
      {
      }

      @Override
      protected void pending(BaseDownloadTask parama, int paramInt1, int paramInt2)
      {
      }

      @Override
      protected void paused(BaseDownloadTask parama, int paramInt1, int paramInt2)
      {
      }

      @Override
      protected void progress(BaseDownloadTask parama, int paramInt1, int paramInt2)
      {
      }
    }).start();
  }

  /**
   * Unzips into the hand-detection dir itself, then posts the init event from the worker thread. A
   * missing zip stops here, with only a debug log and no init event.
   */
  private void unzipGestureModel(String paramString)
  {
    AppLog.debug("startZip file name is " + paramString);
    String str = getHandDetectionDir();
    File localFile = new File(str, paramString);
    if (!localFile.exists()) {
      AppLog.debug("return");
      return;
    }
    ZipUtils.unzip(localFile.getAbsolutePath(), str);
    AppLog.debug("endZip path1 = " + localFile.getAbsolutePath() + "  path2 = " + str);

    initHandDetection();
  }

  // Deletes cached zips other than the given one; false when it is already present.
  private boolean cleanOldGestureModels(String paramString) {
    String str = getHandDetectionDir();
    File localFile = new File(str);

    // A missing directory is created and counts as "download needed". Only mkdir is used, so the
    // parent directories must already exist.
    if (!localFile.exists()) {
      localFile.mkdir();
      return true;
    }

    // Lists only regular files whose names end in ".zip"; extracted folders and other files are
    // left untouched.
    File[] arrayOfFile = localFile.listFiles(paramAnonymousFile -> isZipFile(paramAnonymousFile));

    for (File localObject : arrayOfFile) {
      // The scan returns at the first zip whose name ends with the given name, so only zips listed
      // before that match are deleted.
      if (localObject.getName().endsWith(paramString)) {
        return false;
      }
      localObject.delete();
    }

    return true;
  }

  private static boolean isZipFile(File paramFile) {
    return (paramFile.isFile()) && (paramFile.getName().endsWith(".zip"));
  }

  /**
   * Holds one bit per feature: 0x1 beauty, 0x10 atmosphere, 0x100 magic emotion, 0x1000 gesture
   * and 0x10000 textures.
   */
  private final int featureFlags;

  /**
   * Textures need normal live mode and any room mode other than PK.
   */
  private boolean canShowTextures() {
    return (MobileLiveStaticCache.isLiveModeNormal()) && (MobileLiveStaticCache.getRoomMode() != LiveRoomMode.PK);
  }

  /**
   * Requires a live Activity, sticker info, a Flutter listener and a showing textures dialog;
   * otherwise the sticker event is dropped.
   */
  public void onEventMainThread(StarStickerEvent paramEvent) {
    if ((isActivityGone()) || (paramEvent == null) || (paramEvent.stickerInfo == null))
      return;
    if (this.texturesEventSink == null)
      return;
    if ((this.texturesDialog == null) || (!this.texturesDialog.isShowing()))
      return;
    String str = getStickerJson(paramEvent.stickerInfo);
    this.texturesEventSink.success(str);
  }

  /**
   * Serialises five sticker fields into a JSON string. In org.json, put with a null value removes
   * the key, so null fields are left out. A JSONException leaves the fields added so far and still
   * returns that partial object.
   */
  private String getStickerJson(StarStickerInfo paramStarStickerInfo) {
    JSONObject localJSONObject = new JSONObject();
    try {
      localJSONObject.put("resourceId", paramStarStickerInfo.getResourceId());
      localJSONObject.put("type", paramStarStickerInfo.getType());
      localJSONObject.put("stickerId", paramStarStickerInfo.getStickerId());
      localJSONObject.put("content", paramStarStickerInfo.getContent());
      localJSONObject.put("fullContent", paramStarStickerInfo.getFullContent());
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
    return localJSONObject.toString();
  }

  /**
   * Re-applies saved beauty settings through applyEffect, applyFilterWithSwitch and
   * applyMakeupWithSwitch, so each setting reaches the callback as the same Message types that
   * live slider changes produce.
   */
  private void applyStoredBeauty()
  {
    String shapeJson = (String)SharedPrefsHelper.getValue(this.activity, "live_shape", "");
    String beautyJson = (String)SharedPrefsHelper.getValue(this.activity, "live_beauty", "");

    String emojiMakeupJson = (String)SharedPrefsHelper.getValue(this.activity, "fx_magic_emoji_makeup_last_select", "");
    String emojiFilterJson = (String)SharedPrefsHelper.getValue(this.activity, "fx_magic_emoji_filter_last_select", "");
    String filterJson = (String)SharedPrefsHelper.getValue(this.activity, "live_filter_selected", "");
    String faceJson = (String)SharedPrefsHelper.getValue(this.activity, "live_face_selected", "");
    String makeupJson = (String)SharedPrefsHelper.getValue(this.activity, "live_beauty_makeup_selected", "");

    // Shape values are stored as a JSON object keyed by effect id. For example, {"5":60.0} applies
    // 60 to effect 5 and the defaults 70 and 0 to 1001 and 1002. Malformed JSON skips all three
    // effects, because the catch covers the whole block.
    if (!TextUtils.isEmpty(shapeJson)) {
      try {
        JSONObject localJSONObject1 = new JSONObject(shapeJson);
        int i = (int)localJSONObject1.optDouble(String.valueOf(5), 50.0D);
        applyEffect(5, i);
        i = (int)localJSONObject1.optDouble(String.valueOf(1001), 70.0D);
        applyEffect(1001, i);
        i = (int)localJSONObject1.optDouble(String.valueOf(1002), 0.0D);
        applyEffect(1002, i);
      } catch (Exception localException1) {
        localException1.printStackTrace();
      }
    } else {
      applyEffect(5, 50);
      applyEffect(1001, 70);
      applyEffect(1002, 0);
    }
    int k;
    // Without saved data, all fifteen professional effects are set to 0, so settings from an
    // earlier session are overwritten.
    if (!TextUtils.isEmpty(beautyJson)) {
      try {
        JSONObject localJSONObject2 = new JSONObject(beautyJson);
        k = (int)localJSONObject2.optDouble(String.valueOf(6), 0.0D);
        applyEffect(6, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(7), 0.0D);
        applyEffect(7, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(8), 0.0D);
        applyEffect(8, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(9), 0.0D);
        applyEffect(9, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(10), 0.0D);
        applyEffect(10, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(11), 0.0D);
        applyEffect(11, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(12), 0.0D);
        applyEffect(12, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(13), 0.0D);
        applyEffect(13, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(14), 0.0D);
        applyEffect(14, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(15), 0.0D);
        applyEffect(15, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(16), 0.0D);
        applyEffect(16, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(17), 0.0D);
        applyEffect(17, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(18), 0.0D);
        applyEffect(18, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(1008), 0.0D);
        applyEffect(1008, k);
        k = (int)localJSONObject2.optDouble(String.valueOf(19), 0.0D);
        applyEffect(19, k);
      } catch (Exception localException2) {
        localException2.printStackTrace();
      }
    } else {
      applyEffect(6, 0);
      applyEffect(7, 0);
      applyEffect(8, 0);
      applyEffect(9, 0);
      applyEffect(10, 0);
      applyEffect(11, 0);
      applyEffect(12, 0);
      applyEffect(13, 0);
      applyEffect(14, 0);
      applyEffect(15, 0);
      applyEffect(16, 0);
      applyEffect(17, 0);
      applyEffect(18, 0);
      applyEffect(1008, 0);
      applyEffect(19, 0);
    }

    // These four effects always get fixed values, whatever is saved.
    k = 10; applyEffect(1004, k); k = 20; applyEffect(1005, k); k = 10; applyEffect(1006, k); k = 10; applyEffect(1007, k);

    // The face entry is {"id":n,"val":v}. Missing keys give id 0 (optInt) and NaN for val, and
    // (int)NaN is 0. Without saved data, effect 1 gets 75.
    if (!TextUtils.isEmpty(faceJson)) {
      try {
        JSONObject localJSONObject3 = new JSONObject(faceJson);
        int m = localJSONObject3.optInt("id");
        double d1 = localJSONObject3.optDouble("val");
        applyEffect(m, (int)d1);
      } catch (Exception localException3) {
        localException3.printStackTrace();
      }
    } else {
      applyEffect(1, 75);
    }

    // The magic-emotion filter takes priority over the regular filter; with neither saved, no
    // filter message is sent.
    if (!TextUtils.isEmpty(emojiFilterJson)) {
      applyFilterJson(emojiFilterJson);
    } else if (!TextUtils.isEmpty(filterJson)) {
      applyFilterJson(filterJson);
    }

    // Makeup uses the same priority, emotion selection first.
    if (!TextUtils.isEmpty(emojiMakeupJson)) {
      applyMakeupJson(emojiMakeupJson);
    } else if (!TextUtils.isEmpty(makeupJson))
      applyMakeupJson(makeupJson);
  }

  /**
   * A missing "val" gives NaN, which becomes strength 0 after the int cast. A missing "model"
   * gives "", which applyFilterWithSwitch ignores.
   */
  private void applyFilterJson(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      String str = localJSONObject.optString("model");
      double d1 = localJSONObject.optDouble("val");
      applyFilterWithSwitch(str, (int)d1, true);
    } catch (Exception localException) { localException.printStackTrace(); }

  }

  /**
   * The stored JSON maps keys to objects like {"type":t,"model":m,"val":v}. A key whose value is
   * not an object makes optJSONObject return null and throws inside the loop. The catch is
   * outside, so the remaining entries are not applied.
   */
  private void applyMakeupJson(String paramString) {
    try {
      JSONObject localJSONObject = new JSONObject(paramString);
      Iterator localIterator = localJSONObject.keys();
      while (localIterator.hasNext()) {
        JSONObject localItemJSONObject = localJSONObject.optJSONObject((String)localIterator.next());
        int i = localItemJSONObject.optInt("type");
        String str = localItemJSONObject.optString("model");
        double d1 = localItemJSONObject.optDouble("val");
        applyMakeupWithSwitch(Integer.valueOf(i), str, (int)d1, true);
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  /**
   * Sends up to four statistics events, one each for basic beauty, professional beauty, filter and
   * makeup, built from the same stored JSON that applyStoredBeauty reads. Besides reporting, it
   * also calls applyEffect for the saved face entry.
   */
  private void reportBeautyValues() {
    String shapeJson = (String)SharedPrefsHelper.getValue(this.activity, "live_shape", "");
    String beautyJson = (String)SharedPrefsHelper.getValue(this.activity, "live_beauty", "");

    String filterJson = (String)SharedPrefsHelper.getValue(this.activity, "live_filter_selected", "");
    String faceJson = (String)SharedPrefsHelper.getValue(this.activity, "live_face_selected", "");
    String makeupJson = (String)SharedPrefsHelper.getValue(this.activity, "live_beauty_makeup_selected", "");

    StringBuilder localStringBuilder1 = new StringBuilder();
    if (!TextUtils.isEmpty(shapeJson)) {
      try {
        JSONObject localJSONObject1 = new JSONObject(shapeJson);
        int i = (int)localJSONObject1.optDouble(String.valueOf(5), 50.0D);
        // The basic labels read big eyes, smoothing and whitening, each followed by its value and
        // a comma.
        localStringBuilder1.append("大眼_").append(i).append(",");
        i = (int)localJSONObject1.optDouble(String.valueOf(1001), 70.0D);
        localStringBuilder1.append("磨皮_").append(i).append(",");
        i = (int)localJSONObject1.optDouble(String.valueOf(1002), 0.0D);
        localStringBuilder1.append("美白_").append(i).append(",");
      } catch (Exception localException1) {
        localException1.printStackTrace();
      }
    } else {
      localStringBuilder1.append("大眼_").append(50).append(",");
      localStringBuilder1.append("磨皮_").append(70).append(",");
      localStringBuilder1.append("美白_").append(0).append(",");
    }
    String makeupMainTerm;
    int j;
    if (!TextUtils.isEmpty(faceJson)) {
      try {
        String faceLabel = null;
        JSONObject localJSONObject2 = new JSONObject(faceJson);
        int k = localJSONObject2.optInt("id");
        int m = (int)localJSONObject2.optDouble("val");
        applyEffect(k, m);
        // Only face ids 1 to 4 have labels; any other id adds nothing to the basic string.
        switch (k) { case 1:
          faceLabel = "自然_";
          break;
        case 2:
          faceLabel = "圆脸_";
          break;
        case 3:
          faceLabel = "长脸_";
          break;
        case 4:
          faceLabel = "女神_";
        }
        if (!TextUtils.isEmpty(faceLabel)) {
          localStringBuilder1.append(faceLabel).append(m).append(",");
        }
      } catch (Exception localException2) {
        localException2.printStackTrace();
      }
    } else {
      localStringBuilder1.append("自然_").append(75).append(",");
    }

    // Removes the trailing comma. For example, "大眼_50,磨皮_70,美白_0,自然_75," is reported as the same
    // text without its final comma.
    if (localStringBuilder1.length() > 0) {
      StatisticsEvents.onEvent(this.activity, "fx_star_live_begin_new_beauty_values", "基础美颜", localStringBuilder1
              .deleteCharAt(localStringBuilder1.length() - 1).toString(), KumaoHelper.getParams());
    }
    StringBuilder localStringBuilder2 = new StringBuilder();
    // Unlike the basic section, nothing is reported here when no professional values are saved.
    if (!TextUtils.isEmpty(beautyJson)) {
      try {
        JSONObject localJSONObject3 = new JSONObject(beautyJson);
        j = (int)localJSONObject3.optDouble(String.valueOf(6), 0.0D);
        localStringBuilder2.append("小脸_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(7), 0.0D);
        localStringBuilder2.append("窄脸_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(8), 0.0D);
        localStringBuilder2.append("嘴型_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(9), 0.0D);
        localStringBuilder2.append("下巴_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(10), 0.0D);
        localStringBuilder2.append("瘦鼻_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(11), 0.0D);
        localStringBuilder2.append("长鼻_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(12), 0.0D);
        localStringBuilder2.append("颧骨_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(13), 0.0D);
        localStringBuilder2.append("颌骨_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(14), 0.0D);
        localStringBuilder2.append("额头_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(15), 0.0D);
        localStringBuilder2.append("眼距_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(16), 0.0D);
        localStringBuilder2.append("人中_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(17), 0.0D);
        localStringBuilder2.append("黑眼圈_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(18), 0.0D);
        localStringBuilder2.append("法令纹_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(1008), 0.0D);
        localStringBuilder2.append("瘦身_").append(j).append(",");
        j = (int)localJSONObject3.optDouble(String.valueOf(19), 0.0D);
        localStringBuilder2.append("白牙_").append(j).append(",");
      } catch (Exception localException3) {
        localException3.printStackTrace();
      }
    }

    if (localStringBuilder2.length() > 0) {
      StatisticsEvents.onEvent(this.activity, "fx_star_live_begin_new_beauty_values", "专业美颜", localStringBuilder2
              .deleteCharAt(localStringBuilder2.length() - 1).toString(), KumaoHelper.getParams());
    }
    String filterTerm;
    if (!TextUtils.isEmpty(filterJson)) {
      try {
        JSONObject localJSONObject4 = new JSONObject(filterJson);
        filterTerm = localJSONObject4.optString("term");
        double d1 = localJSONObject4.optDouble("val");
        // The value is a double, so the event text looks like "term_80.0". The event is skipped
        // when "term" is empty.
        if (!TextUtils.isEmpty(filterTerm))
          StatisticsEvents.onEvent(this.activity, "fx_star_live_begin_new_beauty_values", "滤镜", filterTerm + "_" + d1, KumaoHelper.getParams());
      }
      catch (Exception localException4) {
        localException4.printStackTrace();
      }
    }

    if (!TextUtils.isEmpty(makeupJson)) {
      StringBuilder localStringBuilder3 = new StringBuilder();
      try {
        JSONObject localJSONObject5 = new JSONObject(makeupJson);
        Iterator localIterator = localJSONObject5.keys();
        JSONObject localJSONObject6;
        while (localIterator.hasNext()) {
          localJSONObject6 = localJSONObject5.optJSONObject((String)localIterator.next());
          makeupMainTerm = localJSONObject6.optString("mainTerm");
          String makeupTerm = localJSONObject6.optString("term");
          double d2 = localJSONObject6.optDouble("val");
          // Entries need both mainTerm and term. Each one adds "main-term_val", joined by commas,
          // for example "lip-red_60.0".
          if ((!TextUtils.isEmpty(makeupMainTerm)) && (!TextUtils.isEmpty(makeupTerm))) {
            if (localStringBuilder3.length() > 0)
              localStringBuilder3.append(",");
            localStringBuilder3.append(makeupMainTerm).append("-").append(makeupTerm).append("_").append(d2);
          }
        }

        if (localStringBuilder3.length() > 0)
          StatisticsEvents.onEvent(this.activity, "fx_star_live_begin_new_beauty_values", "美妆", localStringBuilder3.toString(), KumaoHelper.getParams());
      }
      catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }
    }
  }

  /**
   * Resolves the model under the flutter cache dir and scales the 0 to 100 value to 0.0 to 1.0, so
   * 80 becomes strength 0.8. Sends message 902.
   */
  public void applyFilter(String paramString, int paramInt)
  {
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    FilterItem localFilterItem = new FilterItem();
    localFilterItem.model = (CacheDirUtils.getDir(AppContextHolder.get(), "flutter").getAbsolutePath() + File.separator + paramString);
    localFilterItem.filterStrength = (paramInt * 0.01F);

    dispatchMessage(obtainMessage(902, localFilterItem));
  }

  /**
   * Same as applyFilter but also sets switchCase, which applyFilterJson sets to true when
   * restoring saved filters.
   */
  public void applyFilterWithSwitch(String paramString, int paramInt, boolean paramBoolean) {
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    FilterItem localFilterItem = new FilterItem();
    localFilterItem.model = (CacheDirUtils.getDir(AppContextHolder.get(), "flutter").getAbsolutePath() + File.separator + paramString);
    localFilterItem.filterStrength = (paramInt * 0.01F);
    localFilterItem.switchCase = paramBoolean;

    dispatchMessage(obtainMessage(902, localFilterItem));
  }

  /**
   * Sends message 915 carrying true when the type is 0 and false for any other value.
   */
  public void setSexSwitch(int paramInt) {
    dispatchMessage(obtainMessage(915, Boolean.valueOf(paramInt == 0)));
  }

  /**
   * Effect 19 is dropped unless white teeth is enabled. Values are divided by 100, so 75 becomes
   * 0.75, and sent as message 901.
   */
  public void applyEffect(int paramInt1, int paramInt2)
  {
    if ((paramInt1 == 19) && (isWhiteTeethEnabled() != 1)) {
      return;
    }
    EffectParam localEffectParam = new EffectParam(paramInt1, paramInt2 * 0.01F);
    dispatchMessage(obtainMessage(901, localEffectParam));
  }

  /**
   * Does nothing unless makeup is enabled and the model is non-empty. The type is unboxed, so it
   * must be non-null. The value is scaled by 0.01 and sent as message 914.
   */
  public void applyMakeup(Integer paramInteger, String paramString, int paramInt)
  {
    if ((isMakeupEnabled() != 1) || (TextUtils.isEmpty(paramString))) return;
    String str = CacheDirUtils.getDir(AppContextHolder.get(), "flutter").getAbsolutePath() + File.separator + paramString;
    dispatchMessage(obtainMessage(914, new BeautyMakeupItem(paramInteger.intValue(), str, paramInt * 0.01F)));
  }

  /**
   * Same as applyMakeup but sets the switch flag on the item before sending.
   */
  public void applyMakeupWithSwitch(Integer paramInteger, String paramString, int paramInt, boolean paramBoolean) {
    if ((isMakeupEnabled() != 1) || (TextUtils.isEmpty(paramString))) return;
    String str = CacheDirUtils.getDir(AppContextHolder.get(), "flutter").getAbsolutePath() + File.separator + paramString;
    BeautyMakeupItem localBeautyMakeupItem = new BeautyMakeupItem(paramInteger.intValue(), str, paramInt * 0.01F);
    localBeautyMakeupItem.setSwitchCase(paramBoolean);
    dispatchMessage(obtainMessage(914, localBeautyMakeupItem));
  }

  /**
   * Type 0 gives "beauty" and any other value gives "filter". The switches are sent as ints 0 or
   * 1, and sex_type comes from resolveSexType.
   */
  private HashMap<String, Object> buildBeautyParams(int paramInt) {
    HashMap localHashMap = new HashMap();
    localHashMap.put("type", paramInt == 0 ? "beauty" : "filter");
    localHashMap.put("source", Integer.valueOf(this.beautySource));
    localHashMap.put("use_make_up", Integer.valueOf(isMakeupEnabled()));
    localHashMap.put("use_white_teeth", Integer.valueOf(isWhiteTeethEnabled()));
    localHashMap.put("use_sex_switch", Integer.valueOf(isSexSwitchEnabled()));
    localHashMap.put("sex_type", Integer.valueOf(resolveSexType()));
    return localHashMap;
  }

  /**
   * Sends a raw JSON string like {"type":2} only while the sex sink has a listener and the beauty
   * dialog is showing.
   */
  public void sendBeautyEvent(int paramInt) {
    if (this.sexEventSink == null)
      return;
    if ((this.beautyDialog == null) || (!this.beautyDialog.isShowing()))
      return;
    this.sexEventSink.success("{\"type\":" + paramInt + "}");
  }

  /**
   * The override wins when set. For example, override 2 gives 2; override -1 with sexType 1 gives
   * 1; both -1 give 0.
   */
  public int resolveSexType() {
    if ((getSexTypeOverride() == -1) && (getSexType() != -1))
      return getSexType();
    if (getSexTypeOverride() != -1) {
      return getSexTypeOverride();
    }
    return 0;
  }

  /**
   * Like isMakeupEnabled, this returns 1 only when its remote switch is on and the device supports
   * 240 points.
   */
  private int isWhiteTeethEnabled() {
    return (FAConstant.isWhiteTeethSwitchOn()) && (Face240PointsSwtich.deviceCanUse240()) ? 1 : 0;
  }

  /**
   * Always 1, so use_sex_switch is 1 in every beauty page launch.
   */
  private int isSexSwitchEnabled() {
    return 1;
  }

  public void restoreBeauty()
  {
    applyStoredBeauty();
  }

  public void reportBeautyStats()
  {
    reportBeautyValues();
  }

  /**
   * Shared by all five hosts, so the show and dismiss messages (601 with arg1 0 or 1) do not say
   * which dialog changed.
   */
  private void bindDialogListeners(FlutterHost paramFlutterHost) {
    paramFlutterHost.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface paramAnonymousDialogInterface) {
        // On dismiss, message 601 carries arg1 1. The dialog is reported to DialogManagerProxy,
        // the delegate entry is removed, a HideEvent goes to the default greenrobot bus rather
        // than EventBus2, and the host is paused.
        LiveFlutterPlugin.this.dispatchMessage(LiveFlutterPlugin.obtainMessage(601, 1, 0));
        DialogManagerProxy.INSTANCE.onDismiss((paramAnonymousDialogInterface instanceof Dialog) ? (Dialog)paramAnonymousDialogInterface : null);
        LiveRoomInOneStaticCache.delegates.remove("SenseArBeautyDelegate");
        EventBus.getDefault().post(new HideEvent());
        paramFlutterHost.onPause();
      }
    });
    paramFlutterHost.setOnShowListener(new DialogInterface.OnShowListener()
    {
      @Override
      public void onShow(DialogInterface paramAnonymousDialogInterface) {
        LiveFlutterPlugin.this.dispatchMessage(LiveFlutterPlugin.obtainMessage(601, 0, 0));
        if ((paramAnonymousDialogInterface instanceof Dialog)) {
          DialogManagerProxy.INSTANCE.show((Dialog)paramAnonymousDialogInterface);
        }
        // The same delegate name is added on every show and removed on every dismiss, whichever
        // dialog it is.
        LiveRoomInOneStaticCache.delegates.add("SenseArBeautyDelegate");
      }
    });
  }

  /**
   * Each check masks one bit. For example, flags 0x110 pass the atmosphere and magic-emotion
   * checks and fail beauty.
   */
  private boolean hasBeautyFlag() {
    return (this.featureFlags & 0x1) > 0;
  }

  private boolean hasAtmosphereFlag() {
    return (this.featureFlags & 0x10) > 0;
  }

  private boolean hasMagicEmotionFlag() {
    return (this.featureFlags & 0x100) > 0;
  }

  private boolean hasGestureFlag() {
    return (this.featureFlags & 0x1000) > 0;
  }

  private boolean hasTexturesFlag() {
    return (this.featureFlags & 0x10000) > 0;
  }

  /**
   * Calls handleMessage synchronously on the caller's thread. Messages come from the shared pool
   * and are not recycled here.
   */
  protected void dispatchMessage(Message paramMessage) {
    if (this.callback != null)
      this.callback.handleMessage(paramMessage);
  }

  /**
   * Returns null unless the callback is a LiveViewerHelper whose getPusher result implements
   * IFAStreamPusherManager.
   */
  protected IFAStreamPusherManager getStreamPusher() {
    if ((this.callback != null) && ((this.callback instanceof LiveViewerHelper))) {
      Object localObject = ((LiveViewerHelper)this.callback).getPusher();
      if ((localObject instanceof IFAStreamPusherManager))
        return (IFAStreamPusherManager)localObject;
    }
    return null;
  }

  /**
   * Takes a Message from the pool with what, arg1 and arg2 set; obj stays null.
   */
  private static Message obtainMessage(int paramInt1, int paramInt2, int paramInt3) {
    Message localMessage = Message.obtain();
    localMessage.what = paramInt1;
    localMessage.arg1 = paramInt2;
    localMessage.arg2 = paramInt3;
    return localMessage;
  }

  /**
   * Takes a Message from the pool with what and obj set; arg1 and arg2 stay 0.
   */
  private static Message obtainMessage(int paramInt, Object paramObject) {
    Message localMessage = Message.obtain();
    localMessage.what = paramInt;
    localMessage.obj = paramObject;
    return localMessage;
  }

  /**
   * True for a null, finishing or destroyed Activity. Network, download and event-bus callbacks
   * call this before they touch the UI.
   */
  private boolean isActivityGone() {
    if (this.activity == null)
      return true;
    if (this.activity.isFinishing())
      return true;
    if (this.activity.isDestroyed()) {
      return true;
    }
    return false;
  }
}
