/*
 * Routes the text decoded from a scanned QR code to one outcome: a live vertical-screen or
 * room-scanner screen, a cover-video flow, a result handed back to the calling activity, a room
 * entry, or a web page that gets the encoded text as a key. onScanResult is the entry point.
 * dispatchScanData checks for a bizType field, then for ip-style JSON, then for a cover-video
 * marker, and otherwise falls back to the web page. Room codes go through handleQrCode, which
 * stores the parsed entity and schedules finishRunnable on the main-thread handler. Progress is
 * reported through the optional ResultCallback, and destroy cancels the pending runnable.
 */
package com.zaltatro.dorvatia.modul.doublestream.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.idauth.AuthEntity;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.modul.authv2.entity.RScanResultEntity;
import com.zaltatro.dorvatia.modul.doublestream.base.DoubleStreamActivityEnterEntity;
import com.zaltatro.dorvatia.modul.doublestream.base.DoubleStreamEnterEntityBuilder;
import com.zaltatro.dorvatia.modul.doublestream.entity.QRCodeEntity;
import com.zaltatro.dorvatia.modul.doublestream.model.TaggedValue;
import com.zaltatro.dorvatia.modul.doublestream.util.DoubleStreamUtils;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.OpusCoverHelper;
import com.zaltatro.dorvatia.modul.verticalscreen.VerticalScreenStudioActivity;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanResultDelegate extends Delegate {
   private Dialog authDialog = null;
   private ResultCallback listener;
   private String mBaseUrl;
   private Dialog progressDialog;
   private QRCodeEntity qrEntity;
   private Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Reads jumpToRoom and qrEntity when it runs, not when it is posted, so both must be set before
    * handleQrCode posts it.
    */
   private Runnable finishRunnable = new Runnable() {
      @Override
      public void run() {
         if(ScanResultDelegate.this.jumpToRoom) {
            ApplicationController.openDoubleStream(ScanResultDelegate.this.activity, ScanResultDelegate.this.buildEnterEntity());
            ScanResultDelegate.this.activity.finish();
         } else {
            Intent data = new Intent();
            data.putExtra("KEY_NICK_NAME", ScanResultDelegate.this.qrEntity.getNickName());
            data.putExtra("KEY_KUGOU_ID", ScanResultDelegate.this.qrEntity.getKugouId());
            data.putExtra("KEY_ROOM_ID", ScanResultDelegate.this.qrEntity.getRoomId());
            data.putExtra("KEY_CONNECT_CONFIG", ScanResultDelegate.this.qrEntity.getConnectConfig());
            // Returns the scanned user's nickname, id, room id and connect config to the caller
            // under result code 4370.
            ScanResultDelegate.this.activity.setResult(4370, data);
            ScanResultDelegate.this.activity.finish();
         }

      }
   };
   /**
    * Set only by handleQrCode: true when the scanned code belongs to the logged-in user, false
    * when it belongs to someone else.
    */
   private boolean jumpToRoom;

   public ScanResultDelegate(Activity activity) {
      super(activity);
      this.jumpToRoom = false;
      // A scan-result URL from ConfigManager takes priority; RemoteConfig's page URL is used only
      // when it is null or empty.
      this.mBaseUrl = ConfigManager.getInstance().getValue(HttpRequestType.SCAN_RESULT_URL);
      if(TextUtils.isEmpty(this.mBaseUrl)) {
         this.mBaseUrl = RemoteConfig.QR_SCAN_PAGE_URL;
      }

   }

   public void onScanResult(String content) {
      if(content != null && !TextUtils.isEmpty(content)) {
         this.dispatchScanData(content);
      }

   }

   private void dispatchScanData(String content) {
      if(content != null && !TextUtils.isEmpty(content)) {
         JSONObject object;
         // Content without the bizType substring is handled here and never reaches the finally
         // block, so onComplete is not called for these paths.
         if(!content.contains("bizType")) {
            if(content.contains("ip")) {
               try {
                  object = new JSONObject(content);
                  // optInt returns 0 for a missing key, so JSON such as {"ip":"x"} counts as
                  // busiType 0 and subType 0 and takes the vertical-screen branch when that
                  // feature is enabled.
                  if(object.optInt("busiType") == 0) {
                     int type = object.optInt("subType");
                     if(type == 0) {
                        if(RemoteConfig.isVerticalScreenScanEnabled()) {
                           // On devices older than the configured minimum SDK, only a tip dialog
                           // is shown and the activity stays open.
                           if(Build.VERSION.SDK_INT < FAConstant.getVerticalScreenMinSdkInt()) {
                              DialogUtils2.showDialog(this.activity, (CharSequence)null, FAConstant.getVerticalScreenSdkTip(), "我知道了", true, true, (DialogUtils.DialogClickListener)null);
                              return;
                           }

                           this.openVerticalScreen(content);
                           return;
                        }
                     } else if(type == 1 && RemoteConfig.isScannerDataRouteEnabled()) {
                        this.openRoomScanner(content);
                        return;
                     }
                  }
               } catch (JSONException jsonException) {
                  // A parse failure is only logged; the code then goes on to the cover-video check
                  // and the web-page fallback.
                  jsonException.printStackTrace();
               }
            }

            if(content.contains("www.scanhost.example?coverVideo")) {
               this.openCoverVideo();
               return;
            }

            // The raw content is encoded by StringCodec before it is appended as the key query
            // parameter, then the scanner activity closes.
            ApplicationController.openWebPage(this.getActivity7(), this.mBaseUrl + "?key=" + StringCodec.encode(content), false, false, false);
            this.activity.finish();
            return;
         }

         try {
            object = new JSONObject(content);
            // getInt throws if bizType is missing or not a number, which sends the content to the
            // web-page fallback in the catch block.
            int bizType = object.getInt("bizType");
            // If data holds a nested JSON object, optString returns its JSON text, which the
            // handlers below pass to Gson.
            String data = object.optString("data");
            if(bizType == 1 && data != null && !TextUtils.isEmpty(data)) {
               ApplicationController.initLiveEnvironment();
               // Any support state other than 1 stops the flow with error 103.
               if(DoubleStreamUtils.getSupportState() != 1) {
                  this.notifyCallback(103);
                  return;
               }

               if(!this.checkSenseTimeInit(data)) {
                  DoubleStreamUtils.reportError(5, "SenseTime 初始化失败");
                  // Reuses the existing dialog on later failures, so repeated scans show it again
                  // instead of creating another.
                  if(this.progressDialog == null) {
                     this.progressDialog = DoubleStreamUtils.showInitFailDialog(this.getActivity7());
                  } else if(this.progressDialog != null && !this.progressDialog.isShowing()) {
                     this.progressDialog.show();
                  }

                  return;
               }

               this.handleQrCode(data);
            } else if(bizType == 3 && data != null && !TextUtils.isEmpty(data)) {
               this.returnScanResult(data);
            } else {
               long uid;
               // For bizType 4, data is read twice: as text for the AuthEntity and as an object to
               // get the kugouId field.
               if(bizType == 4 && data != null && !TextUtils.isEmpty(data)) {
                  JSONObject dataObject = object.optJSONObject("data");
                  uid = dataObject.optLong("kugouId");
                  this.returnAuthResult(data, uid);
               } else {
                  ApplicationController.openWebPage(this.getActivity7(), this.mBaseUrl + "?key=" + StringCodec.encode(content), false, false, false);
                  this.activity.finish();
               }
            }
         } catch (Exception exception) {
            ApplicationController.openWebPage(this.getActivity7(), this.mBaseUrl + "?key=" + StringCodec.encode(content), false, false, false);
            this.activity.finish();
         } finally {
            // Runs after every bizType path, including the early returns and the fallback.
            if(this.listener != null) {
               this.listener.onComplete();
            }

         }
      }

   }

   private boolean checkSenseTimeInit(String data) {
      return true;
   }

   /**
    * Result code 4884 carries the parsed entity and uid; if Gson yields null, no result is set and
    * the activity stays open.
    */
   private void returnAuthResult(String data, long uid) {
      AuthEntity entity = (new Gson()).fromJson(data, AuthEntity.class);
      if(entity != null) {
         Intent intent = new Intent();
         Bundle bundle = new Bundle();
         bundle.putParcelable("KEY_IDENTITY_ENTITY", entity);
         bundle.putLong("KEY_IDENTITY_KUGOUID", uid);
         intent.putExtras(bundle);
         this.activity.setResult(4884, intent);
         this.activity.finish();
      }

   }

   private void openCoverVideo() {
      if(this.activity != null && !this.activity.isFinishing()) {
         // A second cover-video scan while the loading dialog is showing only dismisses it.
         if(this.authDialog != null && this.authDialog.isShowing()) {
            this.authDialog.dismiss();
         } else if(SessionState.isLoggedIn()) {
            // Requires the user info's sign flag to equal 1; other logged-in users get the message
            // posted on EventBus2 instead.
            if(this.isAuthSigned()) {
               this.authDialog = OpusCoverHelper.createLoadingDialog(this.activity, 114757871);
               if(this.authDialog != null) {
                  this.authDialog.show();
               }

               // The activity is finished in the callback rather than here, so the loading dialog
               // stays up until the cover list has finished.
               OpusCoverHelper.openCoverList(this.activity, new OpusCoverHelper.ProcessCallback() {
                  @Override
                  public void onProcessFinish() {
                     if(ScanResultDelegate.this.authDialog != null) {
                        ScanResultDelegate.this.authDialog.dismiss();
                     }

                     if(ScanResultDelegate.this.activity != null) {
                        ScanResultDelegate.this.activity.finish();
                     }

                  }
               });
            } else if(this.getActivity7() != null && !this.getActivity7().isFinishing()) {
               EventBus2.getDefault().post(new TaggedValue(104, "此功能暂时只对主播开放"));
            }
         } else {
            // Users who are not logged in are sent to login with request code 1001 and source 18.
            ApplicationController.startLogin(this.activity, 1001, 18);
         }
      }

   }

   private boolean isAuthSigned() {
      return SessionState.isLoggedIn() && SessionState.getUserInfo() != null && SessionState.getUserInfo().getExtInfo() != null && SessionState.getUserInfo().getExtInfo().getIsSign() == 1;
   }

   /**
    * Error codes sent to onError: 100 for an invalid code, 101 for a parse or other exception, and
    * 102 after a valid code has been scheduled.
    */
   private void handleQrCode(String data) {
      try {
         Gson gson = new Gson();
         // Cancels a finish left pending by an earlier scan, so a quick second scan cannot run the
         // old runnable against the new entity.
         this.handler.removeCallbacks(this.finishRunnable);
         this.qrEntity = gson.fromJson(data, QRCodeEntity.class);
         if(this.qrEntity == null) {
            return;
         }

         if(!this.isValidQrCode(this.qrEntity)) {
            this.notifyCallback(100);
            return;
         }

         // Own QR code enters the room directly; another user's code is handed back to the caller
         this.handler.removeCallbacks(this.finishRunnable);
         if(this.isCurrentKugouId(this.qrEntity.getKugouId())) {
            this.jumpToRoom = true;
            // The 500 ms and 200 ms delays let the error-102 notification below reach the callback
            // before the activity closes.
            this.handler.postDelayed(this.finishRunnable, 500L);
         } else if(this.qrEntity.getNickName() != null && !TextUtils.isEmpty(this.qrEntity.getNickName())) {
            this.jumpToRoom = false;
            this.handler.postDelayed(this.finishRunnable, 200L);
         }

         this.notifyCallback(102);
      } catch (Exception exception) {
         this.notifyCallback(101);
      }

   }

   /**
    * Result code 4372 carries the parsed entity; a null parse leaves the activity open with no
    * result.
    */
   private void returnScanResult(String data) {
      Gson gson = new Gson();
      RScanResultEntity entity = gson.fromJson(data, RScanResultEntity.class);
      if(entity != null) {
         Intent intent = new Intent();
         Bundle bundle = new Bundle();
         bundle.putParcelable("key_r_auth_entity", entity);
         intent.putExtras(bundle);
         this.activity.setResult(4372, intent);
         this.activity.finish();
      }

   }

   public void openVerticalScreen(String scanData) {
      ApplicationController.initLiveEnvironment();
      // The current activity is finished before the new screen starts, using the same context for
      // both.
      if(this.getContext2() instanceof Activity) {
         ((Activity)this.getContext2()).finish();
      }

      VerticalScreenStudioActivity.startWithScanData(this.getContext2(), scanData);
   }

   public void openRoomScanner(String scanData) {
      ApplicationController.initLiveEnvironment();
      if(this.getContext2() instanceof Activity) {
         ((Activity)this.getContext2()).finish();
      }

      Bundle bundle = new Bundle();
      bundle.putString("KEY_SCANNER_DATA", scanData);
      // Forwards the is_check flag from the scanner's own launch intent, defaulting to false when
      // it is absent.
      bundle.putBoolean("is_check", this.getActivity7().getIntent().getBooleanExtra("is_check", false));
      FARouterManager.getInstance().startActivity(this.getContext2(), 442533445, bundle);
   }

   private void notifyCallback(int errorCode) {
      if(this.listener != null) {
         this.listener.onError(errorCode);
      }

   }

   private boolean isCurrentKugouId(long kugouId) {
      // A zero id never matches, even if the session id is also zero.
      return SessionState.getKugouId() == kugouId && kugouId != 0L;
   }

   /**
    * A code is valid only with a non-empty connect config, a positive id, a positive room id and a
    * non-empty nickname; for example, roomId 0 fails even when all other fields are set.
    */
   private boolean isValidQrCode(QRCodeEntity entity) {
      if(entity.getConnectConfig() != null && !TextUtils.isEmpty(entity.getConnectConfig())) {
         if(entity.getKugouId() <= 0L) {
            return false;
         } else if(entity.getRoomId() <= 0) {
            return false;
         } else if(entity.getNickName() == null || TextUtils.isEmpty(entity.getNickName())) {
            return false;
         }

         return true;
      } else {
         return false;
      }
   }

   private DoubleStreamActivityEnterEntity buildEnterEntity() {
      return (new DoubleStreamEnterEntityBuilder()).setRoomId(this.qrEntity.getRoomId()).setConnectConfig(this.qrEntity.getConnectConfig()).build();
   }

   @Override
   public void destroy() {
      super.destroy();
      // Stops a scheduled finishRunnable from opening a room or setting a result after the
      // delegate is destroyed.
      if(this.handler != null && this.finishRunnable != null) {
         this.handler.removeCallbacks(this.finishRunnable);
      }

      if(this.progressDialog != null && this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
      }

   }

   public void setListener(ResultCallback listener) {
      this.listener = listener;
   }

   /**
    * onComplete fires after each bizType path; onError receives the numeric codes listed on
    * handleQrCode and 103 from dispatchScanData.
    */
   public interface ResultCallback {
      void onComplete();

      void onError(int errorCode);
   }
}
