/*
 * Adapts the party-room feature to this app's shared services by implementing PartyRoomDelegate.
 * It opens the photo picker, uploads screenshots, builds a network request agent and gives tab
 * fragments. When a mic token arrives it fills an SdkInitParam from app, user and token data and
 * hands it to LiveMicController. The only state is a share delegate that enterRoom creates on
 * first use and refreshes on every call.
 */
package com.zaltatro.dorvatia.allinone.provider.partyroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicLocationJsonBuilder;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PreRequestCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.HttpDomainAgent;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.resources.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.livebase.Refreshable;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.dorvatia.modul.ranking.ui.RankListFragment;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;

public class PartyRoomDelegateImpl implements PartyRoomDelegate {
   private Refreshable shareDelegate;

   @Override
   public void openPartyRoom(Activity activity) {
      // Passes the fixed arguments 2 and false along with the output path from TakingUserImageUtil
      // for the selected photo.
      LiveBaseManager.getInstance().showSelectPhotoPage(activity, 2, false, TakingUserImageUtil.getOutputPath((Context)activity));
   }

   @Override
   public void openPartyRoomWithIntent(Activity activity, Intent intent) {
   }

   @Override
   public int getPartyType() {
      return 0;
   }

   @Override
   public void closePartyRoom(Activity activity) {
   }

   @Override
   public int getMicCount() {
      return 0;
   }

   @Override
   public int getRoomStatus() {
      return 0;
   }

   @Override
   public int getCategoryCIconRes() {
      return ResourceIds.TabIconRes.partyRoom;
   }

   /**
    * Maps positions to fixed values: 0 gives 13, 1 gives 14, and every other index, negative ones
    * included, gives 15.
    */
   @Override
   public int getMicIndex(int index) {
      if(index == 0) {
         return 13;
      } else {
         return index == 1?14:15;
      }
   }

   @Override
   public void shareScreenshot(Activity activity, Bitmap bitmap, PartyRoomDelegate.ShareCallback callback) {
      (new FileUploadHelper(activity)).uploadImage("fxmobilecover", bitmap, 100, FAConstant.getCoverUploadParam(), new FileUploadHelper.ImageUploadCallback() {
         @Override
         public void onUploadSuccess(String path, String url, long size) {
            if(callback != null) {
               // A successful upload is reported through onProgress with the remote url and size,
               // not through onResult.
               callback.onProgress(url, size);
            }

         }

         @Override
         public void onUploadFail(Integer code, String message) {
            if(callback != null) {
               // Failure goes to onResult; the Integer code is unboxed here, so it must be
               // non-null.
               callback.onResult(code.intValue(), message);
            }

         }
      });
   }

   /**
    * Builds a new agent on each call rather than caching one.
    */
   @Override
   public RequestBuilder getAgent() {
      // The timeout is half the configured HTTP timeout, halved before the cast to long. Mode 3 is
      // used only when the switch is enabled and HttpClientFactory supports it; otherwise mode 2.
      return NetAgent.with(LiveBaseManager.getInstance().getApplication()).setTimeout((long)(FAConstant.getHttpTimeout() / 2)).setRequestMode(!FAConstant.isRequestModeSwitchEnabled() || !HttpClientFactory.isRequestModeSupported()?2:3).setDomainAgent(new HttpDomainAgent());
   }

   @Override
   public void onMicToken(long stdRid, MicTokenEntity entity) {
      // A null token entity is ignored, so no config pre-request is made.
      if(entity != null) {
         SdkInitParam param = new SdkInitParam();
         param.std_plat = AppFacade.getPlatform();
         param.std_imei = AppFacade.getImei();
         param.std_kid = GlobalUser.getKugouId();
         param.std_rid = stdRid;
         param.android_id = AppFacade.getAndroidId();
         param.channel = AppFacade.getChannel();
         param.version = AppFacade.getVersion();
         param.appid = AppFacade.getAppId();
         // Channel, access key and expiry all come from the token entity; the rest is device, app
         // and user identity.
         param.channelId = entity.channelId;
         param.role = 1;
         param.videoAppId = MicLocationJsonBuilder.MIC_JSON_VERSION;
         param.accessToken = entity.accessKey;
         param.et = entity.expireTime;
         param.layout = 1;
         // mic type depends on the current room mode
         param.micType = LiveRoomInOneStaticCache.isMicType31Room()?31:(!LiveRoomInOneStaticCache.isMicType32Room()?14:(LiveRoomInOneStaticCache.isMicType33Room()?33:32));
         param.codec = 1;
         param.multiple_16 = true;
         param.useSdkChangeCheck = false;
         param.enableMixStreamHeart = false;
         param.useSEI = FAConstant.isMicSeiEnabled();
         param.enableSmallStream = FAConstant.isMicSmallStreamEnabled();
         param.isOpenNetworkJitter = FAConstant.isMicNetworkJitterEnabled();
         // The callback holds this delegate, so the result of the pre-request comes back through
         // it.
         LiveMicController.getInstance().preRequestConfig(param, new PreRequestCallback(this));
      }

   }

   @Override
   public Fragment createFragment(int type) {
      return RankListFragment.newInstance(type);
   }

   @Override
   public void switchFragment(Fragment fragment, boolean selected) {
      // Only attached BaseTabFragment instances are told of the change; null, detached or other
      // fragments are skipped.
      if(fragment != null && !fragment.isDetached() && fragment instanceof BaseTabFragment) {
         ((BaseTabFragment)fragment).setTabSelected(selected);
      }

   }

   @Override
   public void enterRoom(Activity activity, LiveRoomHost host, DelegateManager delegateManager) {
      if(this.shareDelegate == null) {
         this.shareDelegate = LiveBaseManager.getInstance().createPrShareDelegate(activity, host, delegateManager);
      }

      if(this.shareDelegate != null) {
         this.shareDelegate.refresh();
      }

   }
}
