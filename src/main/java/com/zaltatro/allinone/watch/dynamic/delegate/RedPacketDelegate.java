/*
 * Runs the red-packet claim flow. A popup shows loading and results, and a lazily created dialog
 * shows the packet in a given status. `receiveRedPacket` sends one fetch at a time. On success it
 * shows the result and posts received and fetch-count `RedPacketEvent`s. On failure it maps error
 * codes to events and the dialog. `checkRedPacketReceiver` asks whether the user may receive a
 * packet, answers through a callback, and drops stale replies using a sequence counter. The
 * popup's listener routes dialog requests back into `showRedPacketDialog` and forwards count
 * updates to the optional update listener.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicRedIsReceiverEntity;
import com.zaltatro.allinone.watch.dynamic.entity.ReceiveRedPacketEntity;
import com.zaltatro.allinone.watch.dynamic.event.RedPacketEvent;
import com.zaltatro.allinone.watch.dynamic.helper.RedPacketAction;
import com.zaltatro.allinone.watch.dynamic.widget.RedPacketDialog;
import com.zaltatro.allinone.watch.dynamic.widget.RedPacketPopupView;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.FxEventBus;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class RedPacketDelegate extends Delegate {
  private RedPacketPopupView redPacketPopup;
  private RedPacketDialog redPacketDialog;

  /**
   * Set before the fetch is sent and cleared on every completion path, including null results,
   * which go through `onFail`.
   */
  private boolean requestInFlight = false;//屏蔽多次请求

  public void setUpdateListener(RedPacketUpdateListener listener) {
    this.updateListener = listener;
  }

  private RedPacketUpdateListener updateListener;

  public interface RedPacketUpdateListener {
    void onRedPacketUpdate(String dynamicId, long fetchCnt, long syncCnt);
  }

  public RedPacketDelegate(Activity activity) {
    super(activity);
    // The popup is created here, so loading and result display are available from construction
    // onward.
    redPacketPopup = new RedPacketPopupView(getHostContext());
    redPacketPopup.setListener(new RedPacketPopupView.RedPacketPopupListener() {
      @Override
      public void onRequestDialog(String dynamicId, String redPacketId, long userId, String logo, String nickname, boolean hasFans) {
        showRedPacketDialog(RedPacketAction.STATUS_DEFAULT, dynamicId, redPacketId, userId, logo, nickname, hasFans);
      }

      @Override
      public void onCountUpdate(String dynamicId, long fetchCnt, long syncCnt) {
        if (updateListener != null) {
          updateListener.onRedPacketUpdate(dynamicId, fetchCnt, syncCnt);
        }
      }
    });
  }

  private void showLoading() {
    redPacketPopup.showLoading();
  }

  /**
   * Hiding loading dismisses the whole popup.
   */
  private void hideLoading() {
    redPacketPopup.dismiss();
  }

  private void showRedPacketResult(String dynamicId, String redPacketId, long userId, String logo, String nickname, boolean hasFans, int money, long rewardMoney) {
    redPacketPopup.showResult(dynamicId, redPacketId, userId, logo, nickname, hasFans, money, rewardMoney);
  }

  public void receiveRedPacket(String dynamicId, String redPacketId, String password, long userId, String logo, String nickname, boolean hasFans, long rewardMoney) {
    if (!GlobalUser.isLoggedIn()) {//未登录
      DorvatiaRouter.startLogin(getHostActivity());
      return;
    }
    // Loading is shown even when a fetch is already pending. The call then returns without sending
    // a second request.
    showLoading();
    if (requestInFlight) {
      return;
    }
    requestInFlight = true;
    // The request carries the packet id, the password and the mid, and is tagged with the host
    // activity class.
    HttpClientFactory.newRequest().url("https://service.example/activity_service/red_packet/fetch").requestType(HttpRequestType.RED_PACKET_FETCH)
            .param("packetId", redPacketId).param("pwd", password)
            .param("mid", DorvatiaRouter.getMid())
            .tag(getHostActivity().getClass()).build().execute(new NetworkCallbacks.ResponseCallback<ReceiveRedPacketEntity>() {
      @Override
      public void onSuccess(ReceiveRedPacketEntity resultObj) {
        onReceived(resultObj);
      }

      public void onReceived(ReceiveRedPacketEntity receiveRedPacketEntity) {

        // A null result is routed to `onFail(-1, null)`, which clears the flag and shows the
        // default failure text.
        if (receiveRedPacketEntity != null) {
          // The flag is cleared even when the activity is no longer available, so later claims are
          // not blocked.
          requestInFlight = false;
          ReceiveRedPacketEntity resultObj = receiveRedPacketEntity;
          StatisticsEvents.onEvent(getHostContext(), "fx_dynamics_redpacket_accept_success", String.valueOf(resultObj.money));
          if (!isActivityUnavailable()) {
            showRedPacketResult(dynamicId, redPacketId, userId, logo, nickname, hasFans, resultObj.money, rewardMoney);
            // The received event carries whether `syncCnt` equals 1. The following event carries
            // `fetchCnt`.
            RedPacketEvent event = new RedPacketEvent(RedPacketEvent.TYPE_RECEIVED, dynamicId, 1, false, hasFans, resultObj.syncCnt == 1);
            FxEventBus.getInstance().post(event);
            event = new RedPacketEvent(RedPacketEvent.TYPE_FETCH_COUNT, dynamicId, resultObj.fetchCnt, true, hasFans);
            FxEventBus.getInstance().post(event);
          }
        } else {
          onFail(-1, null);
        }
      }

      @Override
      public void onFail(Integer errorCode, String errorMessage) {
        requestInFlight = false;
        // This statistic is sent even when the activity is unavailable.
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_dynamics_redpacket_warn_show", String.valueOf(errorCode));
        if (!isActivityUnavailable()) {
          hideLoading();
          String errorMsg = !TextUtils.isEmpty(errorMessage) ? errorMessage : "领取失败";
          FxToast.show(getHostContext(), errorMsg, 0, 1);
          // Finished and already-received codes both post an event and open the dialog in the
          // unavailable status. Permission and expired codes only post events. Any other code
          // shows just the toast.
          if (errorCode == ReceiveRedPacketEntity.ERROR_HAS_FINISHED) {//领取完了
            FxEventBus.getInstance().post(new RedPacketEvent(RedPacketEvent.TYPE_FINISHED, dynamicId, 1, true, hasFans));
            showRedPacketDialog(RedPacketAction.STATUS_UNAVAILABLE, dynamicId, redPacketId, userId, logo, nickname, hasFans);
          } else if (errorCode == ReceiveRedPacketEntity.ERROR_HAS_RECEIVED) {//已经领取过
            FxEventBus.getInstance().post(new RedPacketEvent(RedPacketEvent.TYPE_RECEIVED, dynamicId, 1, true, hasFans));
            showRedPacketDialog(RedPacketAction.STATUS_UNAVAILABLE, dynamicId, redPacketId, userId, logo, nickname, hasFans);
          } else if (errorCode == ReceiveRedPacketEntity.ERROR_PERMITTED) {//没有权限
            FxEventBus.getInstance().post(new RedPacketEvent(RedPacketEvent.TYPE_PERMISSION, dynamicId, 0, true, hasFans));
          } else if (errorCode == ReceiveRedPacketEntity.ERROR_EXPIRED) {//已经过期
            FxEventBus.getInstance().post(new RedPacketEvent(RedPacketEvent.TYPE_EXPIRED, dynamicId, 1, true, hasFans));
          }
        }
      }

      @Override
      public void onNetworkError() {
        // A network error clears the flag and shows a toast, but sends no statistic.
        requestInFlight = false;
        if (!isActivityUnavailable()) {
          hideLoading();
          FxToast.show(getHostContext(), "网络异常", 0, 1);
        }
      }
    });
  }

  /**
   * Incremented by each receiver check. A reply is handled only if its captured value still equals
   * this field.
   */
  int seq = 0;

  /**
   * Unlike `receiveRedPacket`, this has no in-flight guard, so overlapping checks are allowed. For
   * example, if check A captures 1 and check B captures 2, A's reply sees 2 and is ignored, and
   * only B's reply reaches the callback.
   */
  public void checkRedPacketReceiver(String dynamicId, boolean hasFans, String packetId, ReceiverCheckCallback callback) {
    showLoading();
    // 只处理最近一次请求的结果
    int requestSeq = ++seq;
    HttpClientFactory.newRequest().url("https://service.example/activity_service/red_packet/isReceiver").requestType(HttpRequestType.RED_PACKET_IS_RECEIVER)
            .param("packetId", packetId)
            .build().execute(new NetworkCallbacks.ResponseCallback<DynamicRedIsReceiverEntity>() {
      @Override
      public void onSuccess(DynamicRedIsReceiverEntity resultObj) {
        onReceiverInfo(resultObj);
      }

      public void onReceiverInfo(DynamicRedIsReceiverEntity receiverEntity) {
        // A stale response leaves loading untouched. Loading is then hidden by whichever response
        // matches the latest sequence. A null entity is treated as a denial without reason text.
        if (requestSeq == seq) {
          if (callback == null) {
            // Nothing to notify; only the loading state is cleared below.
          } else if (receiverEntity == null) {
            callback.onDenied(null);
          } else if (receiverEntity.isReceiver == 1) {
            // Permission is granted, and a permission event with a count of 1 is posted.
            callback.onAllowed();
            FxEventBus.getInstance().post(new RedPacketEvent(RedPacketEvent.TYPE_PERMISSION, dynamicId, 1, true, hasFans));
          } else {
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_dynamics_redpacket_warn_show", String.valueOf(ReceiveRedPacketEntity.ERROR_PERMITTED));
            callback.onDenied(receiverEntity.errorToast);
          }
          hideLoading();
        }
      }

      @Override
      public void onFail(Integer errorCode, String errorMessage) {
        // The statistic is sent for every failure, stale ones included. On this path and on
        // network errors, loading is hidden only when a callback is present.
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_dynamics_redpacket_warn_show", String.valueOf(ReceiveRedPacketEntity.ERROR_PERMITTED));
        if (requestSeq == seq && callback != null) {
          callback.onDenied(errorMessage);
          hideLoading();
        }
      }

      @Override
      public void onNetworkError() {
        if (requestSeq == seq && callback != null) {
          callback.onDenied(null);
          hideLoading();
        }
      }
    });
  }

  public void showRedPacketDialog(int openStatus, String dynamicId, String redPacketId, long userId, String logo, String nickname, boolean hasFans) {
    // Created on first use and reused for later statuses until `destroy` releases it.
    if (redPacketDialog == null) {
      redPacketDialog = new RedPacketDialog(getHostContext());
    }
    redPacketDialog.showRedPacket(openStatus, dynamicId, redPacketId, userId, logo, nickname, hasFans);
  }

  @Override
  public void destroy() {
    super.destroy();
    if (redPacketDialog != null) {
      redPacketDialog.release();
    }
  }

  /**
   * `onDenied` may receive null reason text.
   */
  public interface ReceiverCheckCallback {

    void onDenied(String reasonTextToast);

    void onAllowed();
  }

}
