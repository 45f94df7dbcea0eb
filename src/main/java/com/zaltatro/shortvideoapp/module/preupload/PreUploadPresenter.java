/*
 * Runs the checks that must pass before a video can be published and reports success through
 * Callback.onCheckPassed. requestPublish sends logged-out users to login; otherwise, when the
 * entry config requires real-name authentication and authState is not 1, it queries the
 * play-status service, after which checkPublishGate demands a bound phone if the switch config
 * asks for it, querying the bind state when it is unknown. The network callbacks share the
 * finished flag, the delayed showLoadingTask and one loading dialog, so a response to a cancelled
 * or already settled request is dropped. Without setHandler the delayed loading dialog is never
 * posted and an OK activity result does not continue publishing.
 */
package com.zaltatro.shortvideoapp.module.preupload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.event.UserRequest;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils3;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.auth.PlayStatusRequest;
import com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol;
import com.zaltatro.dorvatia.liveapi.shortvideo.PublishVideoSubHelper;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.dorvatia.modul.mainframe.entity.PlayStatusEntity;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;
import com.zaltatro.shortvideo.common.utils.DialogUtils;

import org.json.JSONObject;

public class PreUploadPresenter
  implements PublishVideoSubHelper
{
  /**
   * Starts at -1 and becomes 1 only when a non-OK activity result arrives while it is 3; once 1,
   * requestAuthStatus skips the status query and goes straight to checkPublishGate.
   */
  private int authState = -1;
  private String authToken = "";
  /**
   * Set when a request completes, fails or its loading dialog is dismissed; callbacks check it so
   * only the first outcome acts, and each new request resets it to false.
   */
  private boolean finished;
  private PlayStatusRequest playStatusProtocol;
  private Handler handler;
  private Dialog loadingDialog;
  private String loadingText;
  private Context context;
  private PublishVideoSubHelper.Callback callback;
  /**
   * Reads loadingText when it runs, so the text assigned just before posting is shown; posting it
   * 300 ms late and removing it on a response keeps a fast reply from flashing a dialog.
   */
  private Runnable showLoadingTask = new Runnable()
  {
    @Override
    public void run()
    {
      PreUploadPresenter.this.showLoading(PreUploadPresenter.this.loadingText);
    }
  };
  
  public PreUploadPresenter(Context context, PublishVideoSubHelper.Callback callback)
  {
    this.context = context;
    this.callback = callback;
  }
  
  @Override
  public void setHandler(Handler handler)
  {
    this.handler = handler;
  }
  
  public boolean isActivityAlive()
  {
    // A context that is not an Activity counts as not alive, so with such a context every network
    // callback returns without acting.
    return ((this.context instanceof Activity)) && (!((Activity)this.context).isFinishing());
  }
  
  private void applyCallback()
  {
    if (this.callback != null) {
      this.callback.onCheckPassed();
    }
  }
  
  @Override
  public void requestPublish()
  {
    if (GlobalUser.isLogin()) {
      requestAuthStatus();
    } else {
      DorvatiaRouter.startLogin(this.context);
    }
  }
  
  private void requestAuthStatus()
  {
    if ((EntryConfig.getInstance().isAuthenRequired()) && (this.authState != 1))
    {
      this.finished = false;
      if (this.handler != null)
      {
        this.loadingText = "正在获取认证状态...";
        this.handler.postDelayed(this.showLoadingTask, 300L);
      }
      if (this.playStatusProtocol == null) {
        // The request object is made once and reused on later attempts; it receives the context
        // only when that is an Activity.
        this.playStatusProtocol = new PlayStatusRequest(this.context instanceof Activity ? (Activity) this.context : null);
      }
      this.playStatusProtocol.execute(GlobalUser.getKugouId(), new NetworkCallbacks.ObjectCallback()
      {
        @Override
        public void onSuccess(BaseEntity entity)
        {
          handlePlayStatus((PlayStatusEntity)entity);
        }
        
        @Override
        public void onNetworkError()
        {
          onFail(Integer.valueOf(-1), "连接失败，请检查网络");
        }
        
        @Override
        public void onFail(Integer code, String message)
        {
          if ((isActivityAlive()) && (!finished))
          {
            finished = true;
            if (handler != null) {
              handler.removeCallbacks(showLoadingTask);
            }
            if (loadingDialog != null) {
              loadingDialog.dismiss();
            }
            // An empty message, as passed for a null entity, falls back to the generic failure
            // text.
            ToastUtils3.show(context, TextUtils.isEmpty(message)
                    ? "获取实名认证信息失败，请重试！"
                    : message);
          }
        }
        
        public void handlePlayStatus(PlayStatusEntity entity)
        {
          if ((!isActivityAlive()) || (finished)) {
            return;
          }
          if (entity == null)
          {
            onFail(Integer.valueOf(-1), "");
            return;
          }
          authToken = entity.getAuthenToken();
          if (handler != null) {
            handler.removeCallbacks(PreUploadPresenter.this.showLoadingTask);
          }
          // Result 1 moves on to the phone check, -3 offers a dialog that can still publish under
          // review, -1 and 2 to 4 end in handleAuthRejected, -2 only closes the loading dialog,
          // and 0 or any other value is shown as a failure with the server message.
          switch (entity.getAuthenResult())
          {
          case 0: 
          default: 
            onFail(Integer.valueOf(-1), entity.getAuthenMsg());
            finished = true;
            if (loadingDialog != null) {
              loadingDialog.dismiss();
            }
            return;
          case 1: 
            checkPublishGate();
            return;
          case -1: 
          case 2: 
          case 3: 
          case 4: 
            finished = true;
            if (loadingDialog != null) {
              loadingDialog.dismiss();
            }
            handleAuthRejected();
            return;
          case -2: 
            finished = true;
            if (loadingDialog != null) {
              loadingDialog.dismiss();
            }
            return;
          case -3: 
            finished = true;
            if (loadingDialog != null) {
              loadingDialog.dismiss();
            }
            showAuditingDialog();
            return;
          }
        }
      });
      return;
    }
    checkPublishGate();
  }
  
  private void checkPublishGate()
  {
    boolean checkMobile = EntryConfig.getInstance().getSwitchConfig().getBoolean("checkMobile", false);
    // Passes when neither the bind-phone requirement nor the checkMobile switch is on, or when the
    // bind state is already 1; state -1 means unknown and triggers a query, and any other state
    // opens the bind-phone flow.
    if (((!EntryConfig.getInstance().getSwitchConfig().isBindPhoneRequired()) && (!checkMobile)) || (GlobalUser.getBindPhoneState() == 1))
    {
      if (this.loadingDialog != null) {
        this.loadingDialog.dismiss();
      }
      applyCallback();
    }
    else if (GlobalUser.getBindPhoneState() == -1)
    {
      PublishReason.setReason("[PublishVideoSubHelper#requestBindPhoneStatus.checkBindPhoneStatus]检测是否绑定了手机的接口");
      // The loading dialog is left open here so requestBindPhoneStatus can reuse it with new text.
      requestBindPhoneStatus();
    }
    else
    {
      if (this.loadingDialog != null) {
        this.loadingDialog.dismiss();
      }
      PublishReason.setReason("[PublishVideoSubHelper#requestBindPhoneStatus.GlobalUser#bindPhone]跳转绑定手机号");
      GlobalUser.startBindPhone(this.context instanceof Activity ? (Activity) this.context : null, "");
    }
  }
  
  private void requestBindPhoneStatus()
  {
    // Reset so this request's callbacks act even if an earlier request or a dialog dismissal left
    // finished true.
    this.finished = false;
    this.loadingText = "正在获取绑定手机状态...";
    // A dialog still showing from the auth query gets its text swapped at once; otherwise the
    // dialog is delayed as for the auth query.
    if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
      showLoading(this.loadingText);
    } else if (this.handler != null) {
      this.handler.postDelayed(this.showLoadingTask, 300L);
    }
    new BindStatusProtocol(this.context).request(GlobalUser.getKugouId(), GlobalUser.getToken(), new BindStatusProtocol.BindStatusCallback()
    {
      @Override
      public void onSuccess(JSONObject result)
      {
        // A response is dropped when the activity is gone or the request is already finished.
        if ((!isActivityAlive()) || (finished)) {
          return;
        }
        if (handler != null) {
          handler.removeCallbacks(showLoadingTask);
        }
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
        finished = true;
        // The bind state becomes 1 or 0, never -1, so the checkPublishGate call that follows
        // either passes or opens bind-phone and cannot start another query.
        if (result.optInt("bindmobile") == 1) {
          GlobalUser.setBindPhoneState(1);
        } else {
          GlobalUser.setBindPhoneState(0);
        }
        checkPublishGate();
      }
      
      @Override
      public void onFail(int code, String message)
      {
        if ((!isActivityAlive()) || (finished)) {
          return;
        }
        if (handler != null) {
          handler.removeCallbacks(showLoadingTask);
        }
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
        finished = true;
        ToastUtils3.show(context, "获取绑定手机状态失败，请重试！");
        PublishReason.setReason("[PublishVideoSubHelper#requestBindPhoneStatus.checkBindPhoneStatus->KugouBindMobileProtocol#onFail]获取绑定手机状态失败");
      }
    });
  }
  
  private void showAuditingDialog()
  {
    // Confirming continues publishing through the callback while review is pending; the negative
    // button only closes the dialog.
    DialogUtils.showConfirmDialog(this.context, null, "认证审核中，视频发布后需要审核", "发布视频", null, true, true, new DialogUtils.OnDialogClickListener()
    {
      @Override
      public void onPositiveClick(DialogInterface dialog)
      {
        dialog.dismiss();
        applyCallback();
      }
      
      @Override
      public void onNegativeClick(DialogInterface dialog)
      {
        dialog.dismiss();
      }
    });
  }
  
  private void handleAuthFailure() {}
  
  private void handleAuthRejected() {}
  
  private void showAuthInProgressDialog()
  {
    // Its confirm button leads on to the auditing dialog, so the user can still reach
    // onCheckPassed from here.
    DialogUtils.showConfirmDialog(this.context, "认证提示", "您的信息正在认证中\n我们将会在2~4个工作日完成审核", "我知道了", null, true, true, new DialogUtils.OnDialogClickListener()
    {
      @Override
      public void onPositiveClick(DialogInterface dialog)
      {
        dialog.dismiss();
        showAuditingDialog();
      }
      
      @Override
      public void onNegativeClick(DialogInterface dialog)
      {
        dialog.dismiss();
      }
    });
  }
  
  private void showLoading(String text)
  {
    // The dialog is built once; later calls only change its tvLoad text and show it again if
    // hidden. Its dismiss listener sets finished, so a user dismissing it makes the pending
    // response be ignored.
    if (this.loadingDialog == null)
    {
      this.loadingDialog = DialogUtils.showLoadingDialog(this.context, text, true);
      this.loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
      {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
          PreUploadPresenter.this.finished = true;
        }
      });
    }
    else
    {
      ((TextView)this.loadingDialog.findViewById(R.id.tvLoad)).setText(text);
      if (!this.loadingDialog.isShowing()) {
        this.loadingDialog.show();
      }
    }
  }
  
  public void onEventMainThread(UserRequest event)
  {
    // Only reports the outcome of binding; the publish checks are not resumed here.
    if (GlobalUser.isPhoneBound()) {
      ToastUtils3.show(this.context, "成功绑定，可以发布作品了");
    } else {
      ToastUtils3.show(this.context, "绑定手机失败");
    }
  }
  
  public void onEventMainThread(UserStatusEvent event)
  {
    // While logged in, this event restarts the flow from the auth check.
    if (GlobalUser.isLogin()) {
      requestAuthStatus();
    }
  }
  
  public void handleActivityResult(int requestCode, int resultCode, Intent data)
  {
    // On RESULT_OK publishing continues 1.5 s after the toast,
    // but only when a handler is set.
    if (requestCode == 1003) {
      if (resultCode == Activity.RESULT_OK)
      {
        ToastUtils3.showWithGravity(this.context, "认证成功，可以发布视频了！", 17);
        if (this.handler != null) {
          this.handler.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              PreUploadPresenter.this.applyCallback();
            }
          }, 1500L);
        }
      }
      else if (this.authState == 0) {
        // When the result is not OK, authState picks the reaction; 3 is promoted to 1 so the next
        // requestAuthStatus skips the query, and a logged-in user is told the information is under
        // review.
        handleAuthRejected();
      } else if (this.authState == 2) {
        handleAuthRejected();
      } else if (this.authState == 3) {
        this.authState = 1;
        if (GlobalUser.isLogin()) {
          showAuthInProgressDialog();
        }
      } else {
        handleAuthFailure();
      }
    }
  }
  
  public void markPhoneBound()
  {
    // Marks the phone as bound so the next checkPublishGate passes the phone requirement without a
    // query.
    GlobalUser.setBindPhoneState(1);
  }
  
}
