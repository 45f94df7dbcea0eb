/*
 * Runs the reward (tipping) dialog shown after the user has paid for a song in a live room. An
 * incoming SongPayToListenEvent is stored, and the server is asked for an assessment holding the
 * current rank, a preset top price and a minimum custom price. That assessment either fills an
 * already open panel or builds and shows the dialog. The user picks the preset amount or enters a
 * custom one through a number dialog, and confirm sends the reward. Success refreshes balance and
 * song lists and closes the panel. Known error codes lead to a recharge dialog or an offer to
 * fetch a fresh assessment. payEvent, assessEntity and the two amounts are shared state that
 * resetState clears on dismiss and destroy.
 */
package com.zaltatro.dorvatia.allinone.watch.song.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.AppRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CustomInputNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.BundleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.song.entity.RewardResultEntity;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongAssessRewardEntityV3;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayToListenEvent;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.song.order.OrderFailRateReporter;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongOrderRequests;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongStatistics;

public class SongRewardDialog extends DialogMediaDelegate implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
   /**
    * Set from the assessment's topPrice each time an assessment is bound; 0 before that.
    */
   private long presetAmount = 0L;
   /**
    * Amount accepted from the custom input dialog; 0 means none entered, which blocks confirming
    * with the custom option.
    */
   private long customAmount = 0L;
   /**
    * Together with onCheckedChanged, decides whether a tap on the custom option reopens the input
    * dialog.
    */
   private boolean customTipShown;
   private TextView rankText;
   private RadioButton presetRadio;
   private RadioButton customRadio;
   private TextView confirmButton;
   private SongAssessRewardEntityV3 assessEntity;
   /**
    * The order being rewarded; it supplies every request parameter and is not cleared by
    * resetState.
    */
   private SongPayToListenEvent payEvent;
   /**
    * Created lazily and discarded in resetState, so it is rebuilt for each new dialog session.
    */
   private CustomInputNumberDialog inputDialog;
   /**
    * Blocks a second reward request until the current one reports back through any of its three
    * callbacks.
    */
   private boolean rewardSubmitting;

   public SongRewardDialog(Activity activity, LiveRoomHost host) {
      super(activity, host);
   }

   /**
    * Builds the view on first access, so getContentView and showRewardDialog both work whichever
    * runs first.
    */
   @Override
   protected View getContentView() {
      if (this.view == null) {
         this.initViews();
      }

      return this.view;
   }

   private void initViews() {
      this.view = LayoutInflater.from(this.activity).inflate(ResourceIds.LayoutRes.song_reward_dialog, null);
      this.rankText = (TextView)this.view.findViewById(ResourceIds.IdRes.reward_rank_text);
      this.presetRadio = (RadioButton)this.view.findViewById(ResourceIds.IdRes.reward_preset_radio);
      this.presetRadio.setTextColor(Color.parseColor("#FF1B66"));
      this.presetRadio.setOnCheckedChangeListener(this);
      this.customRadio = (RadioButton)this.view.findViewById(ResourceIds.IdRes.reward_custom_radio);
      this.customRadio.setOnCheckedChangeListener(this);
      this.customRadio.setOnClickListener(this);
      this.confirmButton = (TextView)this.view.findViewById(ResourceIds.IdRes.reward_confirm_button);
      this.confirmButton.setOnClickListener(this);
   }

   @Override
   protected void onDialogDismissed() {
      super.onDialogDismissed();
      // Clearing on dismiss means a reopened dialog never shows amounts from a previous
      // assessment.
      this.resetState();
   }

   @Override
   public void onDestroy2() {
      // The panel is hidden before the state is reset, so no open panel is left bound to a cleared
      // assessment.
      if (this.isPanelOpen()) {
         this.hidePanel();
      }

      this.resetState();
   }

   private void resetState() {
      this.assessEntity = null;
      // Both amounts return to 0, which makes the custom option unusable until a new value is
      // entered.
      this.presetAmount = this.customAmount = 0L;
      if (this.inputDialog != null) {
         this.inputDialog.dismiss();
         this.inputDialog = null;
      }

   }

   /**
    * SongListManager.rewardSong posts the reward of an order the user already placed.
    */
   public void onEventMainThread(SongPayToListenEvent event) {
      if (!this.isActivityUnavailable()) {
         this.startRewardFlow(event);
      }
   }

   /**
    * Each event replaces the previous payEvent, and the assessment request always asks with type
    * 0.
    */
   public void startRewardFlow(SongPayToListenEvent event) {
      if (event != null) {
         this.payEvent = event;
         this.requestAssessInfo(0);
      }
   }

   private void showRewardDialog(SongAssessRewardEntityV3 entity) {
      if (entity != null) {
         SongPayToListenEvent event = this.payEvent;
         if (event != null) {
            // Animation is turned off when the event came from the improve-song-order view and on
            // otherwise.
            this.setAnimationEnabled(!event.isFromImproveSongOrderView());
         }

         if (this.view == null) {
            this.initViews();
         }

         // The dialog is created once and reused; the 0.6 dim amount is applied only at creation.
         if (this.dialog == null) {
            this.dialog = this.createDialog(-1, -2, true);
            Window window = this.dialog.getWindow();
            if (window != null && window.getAttributes() != null) {
               window.getAttributes().dimAmount = 0.6F;
            }
         }

         this.bindAssessEntity(entity);
         // Showing is skipped once the activity is finishing, but the entity is still bound so
         // state stays consistent.
         if (this.dialog != null && this.activity != null && !this.activity.isFinishing()) {
            this.dialog.show();
         }

      }
   }

   private void bindAssessEntity(SongAssessRewardEntityV3 entity) {
      this.assessEntity = entity;
      if (entity != null && this.view != null) {
         // The preset option shows topPrice followed by the star-coin unit, and confirming with it
         // sends exactly that value.
         this.presetRadio.setText(this.assessEntity.topPrice + "星币");
         this.presetAmount = this.assessEntity.topPrice;
         this.customRadio.setText("自定义金额");
         this.customAmount = 0L;
         this.rankText.setText(this.buildRankText(this.assessEntity));
         // Each new assessment selects the preset option; this runs onCheckedChanged for the
         // preset button only, so customTipShown is untouched.
         if (!this.presetRadio.isChecked()) {
            this.presetRadio.setChecked(true);
         }

      }
   }

   private void requestAssessInfo(int type) {
      if (this.payEvent != null) {
         SongOrderRequests.sendAssessReward(this.getContext2(), this.payEvent.getOrderType(), type, this.payEvent.getOrderId(), this.payEvent.getSongHash(), this.payEvent.getSongName(), this.payEvent.getRoomId(), this.payEvent.getStarKugouId(), 1, new NetworkCallbacks.ObjectCallback<SongAssessRewardEntityV3>() {
            @Override
            public void onSuccess(SongAssessRewardEntityV3 entity) {
               this.handleAssessResult(entity);
            }

            public void handleAssessResult(SongAssessRewardEntityV3 entity) {
               AppLog.debug("dev-song_reward", "打赏评估接口返回成功...");
               if (!SongRewardDialog.this.isActivityUnavailable()) {
                  // A null assessment closes the panel instead of showing stale amounts.
                  if (entity == null) {
                     SongRewardDialog.this.hidePanel();
                  } else if (SongRewardDialog.this.isPanelOpen()) {
                     SongRewardDialog.this.bindAssessEntity(entity);
                  } else {
                     if (SongRewardDialog.this.payEvent != null) {
                        SongStatistics.reportRewardCount(SongRewardDialog.this.payEvent.getFrom());
                     }

                     SongRewardDialog.this.showRewardDialog(entity);
                  }

               }
            }

            // The server message is preferred; an empty one falls back to the generic "update
            // amount failed" toast. Network errors are only logged.
            @Override
            public void onFail(Integer errorCode, String message) {
               if (!TextUtils.isEmpty(message)) {
                  FxToast.show(SongRewardDialog.this.activity, message);
               } else {
                  FxToast.show(SongRewardDialog.this.activity, "更新打赏金额失败~");
               }

               AppLog.debug("dev-song_reward", "打赏评估接口返回失败...errorCode = " + errorCode + ",errorMsg = " + message);
            }

            @Override
            public void onNetworkError() {
               AppLog.debug("dev-song_reward", "打赏评估接口网络错误...");
            }
         });
      }
   }

   /**
    * Must run after assessEntity is set, because the song name is read from assessEntity rather
    * than the parameter; bindAssessEntity keeps that order.
    */
   private Spanned buildRankText(SongAssessRewardEntityV3 entity) {
      if (entity == null) {
         return null;
      } else {
         boolean nightMode = NightModeManager.getInstance().isNightMode();
         int stringRes;
         Spanned result;
         // Rank 1 or lower uses the "first place" text with song name and rank. Any higher rank
         // uses the other text, which also receives the fixed value 1 and topPrice. The night
         // variant of either string is picked from NightModeManager.
         if (entity.getCurrentRank() <= 1L) {
            stringRes = nightMode ? ResourceIds.StringIds.reward_rank_first_night : ResourceIds.StringIds.reward_rank_first;
            String format = this.getResources2().getString(stringRes);
            Object[] args = new Object[]{this.assessEntity.getSongName(), entity.getCurrentRank()};
            result = Html.fromHtml(String.format(format, args));
         } else {
            stringRes = nightMode ? ResourceIds.StringIds.reward_rank_other_night : ResourceIds.StringIds.reward_rank_other;
            String format = this.getResources2().getString(stringRes);
            Object[] args = new Object[]{this.assessEntity.getSongName(), entity.getCurrentRank(), 1, entity.topPrice};
            result = Html.fromHtml(String.format(format, args));
         }

         return result;
      }
   }

   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (id == ResourceIds.IdRes.reward_confirm_button) {
         // Confirming with the custom option but no accepted amount only shows a toast; nothing is
         // sent.
         if (this.customRadio.isChecked() && this.customAmount <= 0L) {
            FxToast.show(this.getContext2(), "请输入正确的打赏金额");
         } else {
            // The amount follows the checked option, and usePreset is passed separately so the
            // server knows which choice was made.
            long amount = this.customRadio.isChecked() ? this.customAmount : this.presetAmount;
            this.submitReward(this.presetRadio.isChecked(), amount);
         }

         // The statistic is sent on every confirm tap, including one rejected by the amount check
         // above, with "1" for custom and "0" for preset.
         StatisticsEvents.onEvent(this.getContext2(), FAStatisticsKey.fx3_room_music_success_reward_ok.getKey(), this.customRadio.isChecked() ? "1" : "0");
      }

      if (id == ResourceIds.IdRes.reward_custom_radio) {
         // A RadioButton runs its checked-change listener before the click listener, so switching
         // to custom resets customTipShown first. For example, with 300 already entered, the
         // switching tap does not open the dialog. A tap on the already checked option leaves
         // customTipShown true and reopens it.
         boolean needInput = this.customAmount <= 0L || this.customTipShown;
         if (this.customRadio.isChecked() && needInput) {
            this.showCustomInputDialog();
         }

         // Set after every tap on the custom option, so the next tap on it while still checked
         // always reopens the input dialog.
         this.customTipShown = true;
      }

   }

   private void submitReward(boolean usePreset, final long amount) {
      if (this.payEvent != null) {
         if (this.assessEntity != null) {
            // A tap while a request is pending is ignored; the flag is cleared in success, failure
            // and network-error callbacks alike.
            if (this.rewardSubmitting) {
               return;
            }

            this.rewardSubmitting = true;
            SongOrderRequests.sendReward(this.getContext2(), this.payEvent.getOrderType(), usePreset, amount, this.payEvent.getOrderId(), this.assessEntity.getSongHash(), this.assessEntity.getSongName(), this.payEvent.getRoomId(), this.payEvent.getStarKugouId(), new NetworkCallbacks.ObjectCallback<RewardResultEntity>() {
               @Override
               public void onSuccess(RewardResultEntity result) {
                  this.handleRewardResult(result);
               }

               public void handleRewardResult(RewardResultEntity result) {
                  SongRewardDialog.this.rewardSubmitting = false;
                  // A null result only clears the flag; no toast is shown and the dialog stays
                  // open.
                  if (result != null) {
                     SongRewardDialog.this.onRewardSuccess(result);
                     if (SongRewardDialog.this.payEvent != null && SongRewardDialog.this.assessEntity != null) {
                        // Order type "2" is reported through the chorus variant and any other type
                        // through the order variant, with different trailing category values.
                        if ("2".equalsIgnoreCase(SongRewardDialog.this.payEvent.getOrderType())) {
                           OrderFailRateReporter.reportChorusFail(2, String.valueOf(SongRewardDialog.this.payEvent.getRoomId()), SongRewardDialog.this.assessEntity.getSongHash(), 2);
                        } else {
                           OrderFailRateReporter.reportOrderFail(2, String.valueOf(SongRewardDialog.this.payEvent.getRoomId()), SongRewardDialog.this.assessEntity.getSongHash(), 3);
                        }
                     }

                  }
               }

               @Override
               public void onFail(Integer errorCode, String message) {
                  SongRewardDialog.this.rewardSubmitting = false;
                  // The error is handled with the amount that was sent, so a recharge dialog can
                  // ask for exactly that sum.
                  SongRewardDialog.this.handleRewardError(errorCode, message, amount);
                  if (SongRewardDialog.this.payEvent != null && SongRewardDialog.this.assessEntity != null) {
                     if ("2".equalsIgnoreCase(SongRewardDialog.this.payEvent.getOrderType())) {
                        OrderFailRateReporter.reportChorusFailDetail(2, String.valueOf(SongRewardDialog.this.payEvent.getRoomId()), SongRewardDialog.this.assessEntity.getSongHash(), 2, errorCode != null ? errorCode.intValue() : -1);
                     } else {
                        OrderFailRateReporter.reportOrderFailDetail(2, String.valueOf(SongRewardDialog.this.payEvent.getRoomId()), SongRewardDialog.this.assessEntity.getSongHash(), 3, errorCode != null ? errorCode.intValue() : -1);
                     }
                  }

               }

               @Override
               public void onNetworkError() {
                  // A network error only shows a toast and keeps the dialog open, so the user can
                  // confirm again.
                  SongRewardDialog.this.rewardSubmitting = false;
                  FxToast.show(SongRewardDialog.this.activity, SongRewardDialog.this.getResources2().getString(ResourceIds.StringIds.reward_request_failed));
               }
            });
         }
      }
   }

   private void onRewardSuccess(RewardResultEntity result) {
      AppRouter.refreshBalance();
      FxToast.showSuccess(this.getActivity7(), this.getResources2().getString(ResourceIds.StringIds.reward_success_tip));
      // The dialog is dismissed through DialogManagerProxy and then hidePanel runs, so both the
      // dialog and the panel are closed.
      DialogManagerProxy.INSTANCE.dismissAndRemove(this.dialog);
      // SongRefreshEvent makes song lists reload, and the BundleEvent is posted on the shared
      // EventBus2 right after it.
      EventBus2.getInstance().post(new SongRefreshEvent());
      EventBus2.getInstance().post(new BundleEvent(100, true, null));
      SongStatistics.reportPayToListenReward(this.payEvent, this.assessEntity, result);
      this.hidePanel();
   }

   private void handleRewardError(Integer errorCode, String message, long amount) {
      if (!this.isActivityUnavailable()) {
         // Without a code, the server message or the generic request-failed text is shown.
         if (errorCode == null) {
            if (!TextUtils.isEmpty(message)) {
               FxToast.show(this.getContext2(), message);
            } else {
               FxToast.show(this.activity, this.getResources2().getString(ResourceIds.StringIds.reward_request_failed));
            }

         } else {
            int code = errorCode;
            // 300007 and 500004 fall through to the update-amount dialog
            if (code != 300007) {
               // Code 300102 opens the recharge dialog with the amount that was sent.
               if (code == 300102) {
                  ChargeDialogBuilder.with(this.activity).setShowTip(true).setNeedAmount(amount).show();
                  return;
               }

               // Codes 300007 and 500004 skip this block and reach showUpdateAmountDialog. Every
               // other code shows the message, or a generic retry text, with duration 0.
               if (code != 500004) {
                  if (TextUtils.isEmpty(message)) {
                     FxToast.showWithDuration(this.activity, "追加打赏失败，请稍后再试", 0);
                  } else {
                     FxToast.showWithDuration(this.activity, message, 0);
                  }

                  return;
               }
            }

            this.showUpdateAmountDialog(message);
         }
      }
   }

   /**
    * An empty message is replaced by a default explaining that someone else rewarded first and the
    * current amount can no longer raise the rank.
    */
   private void showUpdateAmountDialog(String message) {
      if (TextUtils.isEmpty(message)) {
         message = "有人抢先一步追加打赏，当前打赏金额无法提升点歌排名。";
      }

      DialogUtils3.showConfirmDialog(this.activity, "", message, "更新打赏金额", false, new DialogUtils.DialogClickListener() {
         @Override
         public void onOKClick(DialogInterface dialogInterface) {
            // Confirming fetches a fresh assessment, which rebinds the open panel with new prices,
            // and refreshes the song list; cancelling does nothing.
            SongRewardDialog.this.requestAssessInfo(0);
            EventBus2.getInstance().post(new SongRefreshEvent());
            dialogInterface.dismiss();
         }

         @Override
         public void onCancelClick(DialogInterface dialogInterface) {
         }
      });
   }

   /**
    * The confirm listener is attached once when the dialog is built, and it reads assessEntity at
    * confirm time, so it always checks the latest minimum.
    */
   private void showCustomInputDialog() {
      if (this.inputDialog == null) {
         this.inputDialog = new CustomInputNumberDialog(this.getActivity7(), 0);
         this.inputDialog.setIconResource(ResourceIds.DrawableRes.reward_input_icon);
         this.inputDialog.setZeroTip("星币不能为0哦");
         this.inputDialog.setOnConfirmListener(new CustomInputNumberDialog.OnConfirmListener() {
            @Override
            public boolean onConfirm(int value) {
               // Values above 999999999 are rejected with a toast, and returning false keeps the
               // value from being accepted.
               if (value > 999999999) {
                  FxToast.show(SongRewardDialog.this.getContext2(), SongRewardDialog.this.getResources2().getString(ResourceIds.StringIds.reward_amount_too_large));
                  return false;
               } else if (SongRewardDialog.this.assessEntity != null && (long)value < SongRewardDialog.this.assessEntity.customPrice) {
                  FxToast.show(SongRewardDialog.this.getContext2(), "只能输入" + SongRewardDialog.this.assessEntity.customPrice + "及以上星币");
                  return false;
               } else {
                  // An accepted value becomes the custom amount and the custom option's label, for
                  // example "300" followed by the star-coin unit.
                  SongRewardDialog.this.customAmount = (long)value;
                  SongRewardDialog.this.customRadio.setText(value + "星币");
                  return true;
               }
            }
         });
      }

      // The hint is rebuilt on every show because customPrice and rank change with each
      // assessment.
      if (this.assessEntity != null) {
         String hint = "至少输入" + this.assessEntity.customPrice + "星币";
         // Ranks above 1 add the suffix saying the minimum is what it takes to pass the entry
         // ranked just above.
         if (this.assessEntity.getCurrentRank() > 1L) {
            hint = hint + "才能超上一名";
         }

         this.inputDialog.setHint(hint);
      }

      // The dialog height is 380 dp, converted to pixels for the current screen.
      this.inputDialog.show(0, -1, DisplayUtils.dip2px(this.getContext2(), 380.0F));
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean checked) {
      // Only the custom option becoming checked resets the flag, which lets the first tap after
      // switching skip reopening the input dialog when an amount already exists.
      if (button.equals(this.customRadio) && checked) {
         this.customTipShown = false;
      }

   }
}
