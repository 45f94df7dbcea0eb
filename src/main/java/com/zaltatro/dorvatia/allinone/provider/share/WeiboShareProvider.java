/*
 * Connects Weibo sharing to the app's ShareHandler contract. The outer provider returns key values
 * from ThirdPartyKeys and passes the share type and enabled flag to the WX entry held by
 * LiveBaseManager. getShareDelegate returns a WeiboShareHandler that wraps an IWBAPI. That handler
 * checks whether the Weibo app is installed, sends a WeiboMultiMessage from a given activity, and
 * turns a result intent into success, cancel or failure calls on an optional ShareListener.
 */
package com.zaltatro.dorvatia.allinone.provider.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.adapter.share.ShareHandler;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.login.config.ThirdPartyKeys;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WeiboShareProvider implements ShareHandler {
  @Override
  public String getShareTitle() {
    return ThirdPartyKeys.qqAppId;
  }

  @Override
  public String getShareUrl() {
    return ThirdPartyKeys.wxAppId;
  }

  @Override
  public void setShareType(int shareType) {
    LiveBaseManager.getInstance().getWXEntry().setShareType(shareType);
  }

  @Override
  public void setShareEnabled(boolean enabled) {
    LiveBaseManager.getInstance().getWXEntry().setShareEnabled(enabled);
  }

  @Override
  public ShareDelegate getShareDelegate() {
    // Each call creates a new delegate, and with it a new IWBAPI.
    return new WeiboShareHandler();
  }

  public static class WeiboShareHandler implements ShareHandler.ShareDelegate {
    private final String tag = "FASinaShareProvider";
    IWBAPI wbApi;

    public WeiboShareHandler() {
      // Built from the application context rather than from an activity.
      this.wbApi = WBAPIFactory.createWBAPI(DorvatiaRouter.getApplication());
    }

    @Override
    public boolean isWeiboInstalled() {
      boolean installed = false;

      // Any Throwable from the SDK is printed and the app is then reported as not installed.
      try {
        installed = this.wbApi.isWBAppInstalled();
      } catch (Throwable e) {
        e.printStackTrace();
      }

      return installed;
    }

    @Override
    public void shareToWeibo(Activity activity, WeiboMultiMessage message) {
      try {
        // Anything the SDK throws while sharing is printed and dropped, so the caller sees no
        // error.
        this.wbApi.shareMessage(activity, message, true);
      } catch (Throwable e) {
        e.printStackTrace();
      }

    }

    @Override
    public void handleIntent(Intent intent, ShareListener listener) {
      // The result intent is handed to the SDK together with a callback that maps complete, cancel
      // and error onto the listener. A null listener only gets the log lines.
      this.wbApi.doResultIntent(intent, new WbShareCallback() {
        @Override
        public void onComplete() {
          Log.d("FASinaShareProvider", "onComplete: ");
          if (listener != null) {
            listener.onShareSuccess();
          }

        }

        @Override
        public void onCancel() {
          Log.d("FASinaShareProvider", "onCancel: ");
          if (listener != null) {
            listener.onShareCancel();
          }

        }

        @Override
        public void onError(UiError error) {
          Log.d("FASinaShareProvider", "onError: ");
          // The UiError fields are logged only when the SDK supplies an error object; the listener
          // is told of the failure either way.
          if (error != null) {
            Log.d("FASinaShareProvider", "onError: errorCode=" + error.errorCode + ";errorMessage=" + error.errorMessage + ";errorDetail=" + error.errorDetail + ";");
          }

          if (listener != null) {
            listener.onShareFailure();
          }

        }
      });
    }
  }
}
