/*
 * Shows the party-room share panel, a Refreshable dialog whose content view offers mini-program
 * sharing, messaging and fan invitation. refresh builds the dialog once, sets invite-fans
 * visibility by mic role and config, then shows it. The mini-program path shows a loading dialog
 * and loads the room cover or a configured image into a bitmap. It falls back to a bundled
 * drawable or the app icon, then shares through a PosterShareItem. The loading dialog closes on a
 * ShareEvent, on a 5 second timer, or on destroy, which also clears pending timer callbacks.
 */
package com.zaltatro.dorvatia.allinone.provider.partyroom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.BaseShareHandler;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.PosterShareItem;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.share.ShareBuilderHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRoleEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PrFansNoticeHelper;
import com.zaltatro.dorvatia.livebase.Refreshable;

public class PartyShareDialog extends DialogMediaDelegate implements Refreshable {
   private View shareView;
   private BaseShareHandler shareController;
   private String shareImageUrl;
   private Dialog loadingDialog;
   /**
    * Holds the delayed loading-dismiss posts so destroy can remove them all at once.
    */
   private Handler handler = new Handler();
   /**
    * Set only by getContentView; while it is null, refresh skips the visibility rules.
    */
   LinearLayout inviteFansView;

   public PartyShareDialog(Activity activity, LiveRoomHost host) {
      super(activity, host);
   }

   @Override
   public void refresh() {
      // The dialog is created once and reused on every later refresh.
      if(this.dialog == null) {
         this.dialog = this.createDialog(-1, -2);
      }

      if(this.inviteFansView != null) {
         // Any role other than audience sees the invite-fans entry.
         if(PartyRoomHelper2.getMicRole() != MicRoleEnum.MIC_AUDIENCE.value()) {
            this.inviteFansView.setVisibility(View.VISIBLE);
         } else {
            this.inviteFansView.setVisibility(View.GONE);
         }

         // The config flag is checked last, so when it is off the entry is hidden even for
         // non-audience roles.
         if(!FAConstant.isPartyInviteFansEnabled()) {
            this.inviteFansView.setVisibility(View.GONE);
         }
      }

      this.dialog.show();
   }

   @Override
   protected View getContentView() {
      // The view is inflated once and cached, so listeners are attached only on the first call.
      if(this.shareView == null) {
         this.shareView = View.inflate(this.getHostContext(), R.layout.fa_pr_share_dialog, null);
         this.inviteFansView = (LinearLayout)this.shareView.findViewById(R.id.fa_pr_invite_fans);
         View miniProgramView = this.shareView.findViewById(R.id.fa_pr_share_to_mini_program);
         // Mini-program sharing is hidden in 31 rooms, and its visibility is decided only once, at
         // inflation.
         miniProgramView.setVisibility(LiveRoomInOneStaticCache.isMicType31Room()? View.GONE : View.VISIBLE);
         miniProgramView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Each of the three entries logs the same click event with its own type, "1", "2"
               // or "3".
               StatisticsEvents.onEvent(PartyShareDialog.this.activity, StatisticsEvents.partyRoomToolShareTypeClick, "1");
               // Without room info there is nothing to share yet, so the user gets a
               // wait-and-retry toast and the panel stays open.
               if(PartyRoomHelper2.getRoomInfo() == null) {
                  FxToast.show(PartyShareDialog.this.getHostActivity(), "数据获取中，请稍后");
               } else {
                  PartyShareDialog.this.showLoading();
                  PartyShareDialog.this.loadShareImageAndShare();
                  // close the loading dialog if sharing has not finished within 5 seconds
                  PartyShareDialog.this.handler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        PartyShareDialog.this.dismissLoading();
                     }
                  }, 5000L);
                  PartyShareDialog.this.hidePanel();
               }
            }
         });
         this.shareView.findViewById(R.id.fa_pr_share_to_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StatisticsEvents.onEvent(PartyShareDialog.this.activity, StatisticsEvents.partyRoomToolShareTypeClick, "2");
               // Logged-out users are sent to login instead, and the panel stays open.
               if(!GlobalUser.isLoggedIn()) {
                  DorvatiaRouter.startLogin(PartyShareDialog.this.getHostContext());
               } else {
                  PartyShareDialog.this.sendMessage(Delegate.createMessage(205311));
                  PartyShareDialog.this.hidePanel();
               }

            }
         });
         this.inviteFansView = (LinearLayout)this.shareView.findViewById(R.id.fa_pr_invite_fans);
         this.inviteFansView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StatisticsEvents.onEvent(PartyShareDialog.this.activity, StatisticsEvents.partyRoomToolShareTypeClick, "3");
               if(!GlobalUser.isLoggedIn()) {
                  DorvatiaRouter.startLogin(PartyShareDialog.this.getHostContext());
               } else {
                  (new PrFansNoticeHelper()).sendFansNotice(PartyShareDialog.this.getHostContext());
                  PartyShareDialog.this.hidePanel();
               }

            }
         });
      }

      return this.shareView;
   }

   private void loadShareImageAndShare() {
      // The poster share handler is created lazily and kept so destroy can release it.
      if(this.shareController == null) {
         this.shareController = new PosterShareItem(this.getHostActivity());
      }

      // shareImageUrl is a field, so with no room info it keeps the value from an earlier share.
      if(PartyRoomHelper2.getRoomInfo() != null) {
         this.shareImageUrl = ImageUrlUtils.getFullUrl(this.activity, PartyRoomHelper2.getRoomInfo().getPassRoomCover());
      }

      // An empty cover url falls back to the configured mini-program share image.
      if(TextUtils.isEmpty(this.shareImageUrl)) {
         this.shareImageUrl = FAConstant.getStringConfig(FAConstantKey.fx_party_mini_program_share_img_url);
      }

      // The url is passed through getFullUrl again before loading, even on the room-cover path
      // where it has already been through it once.
      ImageLoader.with(this.getHostActivity()).buildRequest(ImageUrlUtils.getFullUrl(this.getHostActivity(), this.shareImageUrl)).setCallback(new ImageLoadCallback() {
         public void showShareImage(Bitmap bitmap) {
            // Skips sharing when the host activity is gone by the time the image arrives.
            if(!PartyShareDialog.this.isActivityUnavailable()) {
               PartyShareDialog.this.sendMiniProgramShare(PartyShareDialog.this.shareController, PartyShareDialog.this.shareImageUrl, bitmap);
            }

         }

         @Override
         public void onResult(Object result) {
            this.showShareImage((Bitmap)result);
         }

         @Override
         public void onError(boolean failed) {
            super.onError(failed);
            if(!PartyShareDialog.this.isActivityUnavailable()) {
               Bitmap defaultBitmap = null;

               try {
                  // If decoding the bundled default image throws, the bitmap stays null and
                  // sendMiniProgramShare swaps in the app icon.
                  defaultBitmap = BitmapFactory.decodeResource(DorvatiaRouter.getAppContext().getResources(), R.drawable.fa_partyroom_share_defualt);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               // The share still goes out after a load error, with the original url and the
               // fallback bitmap.
               PartyShareDialog.this.sendMiniProgramShare(PartyShareDialog.this.shareController, PartyShareDialog.this.shareImageUrl, defaultBitmap);
            }
         }
      }).start();
   }

   private void sendMiniProgramShare(BaseShareHandler controller, String imageUrl, Bitmap bitmap) {
      // The same configured text is used as both title and description, with the room share url, a
      // mini-program path and type 10.
      ShareParamsBuilder builder = ShareParamsBuilder.create();
      String shareText = FAConstant.getStringConfig(FAConstantKey.fx_party_mini_program_share_str);
      // A null bitmap, for example after both the load and the default decode fail, is replaced by
      // the app icon.
      builder.setTitle(shareText).setDesc(shareText).setUrl(ShareBuilderHelper.getRoomShareUrl(false)).setImgUrl(imageUrl).setImage(bitmap == null ? DorvatiaRouter.getAppIcon() : bitmap).setWxPath(ShareBuilderHelper.getShareUrl(false, null)).setType(10);
      controller.share(builder.build());
   }

   @Override
   public void onReset() {
   }

   @Override
   public void destroy() {
      // Releases the share handler first, then the base delegate, then the loading dialog.
      if(this.shareController != null) {
         this.shareController.onDestroy();
      }

      super.destroy();
      this.dismissLoading();
      // Removing all pending posts stops the 5 second dismiss from running after destroy.
      this.handler.removeCallbacksAndMessages((Object)null);
   }

   private void showLoading() {
      // Dismisses any showing loading dialog first, so repeated taps reuse one dialog rather than
      // stacking several.
      this.dismissLoading();
      if(this.loadingDialog == null) {
         // Built once; back can cancel it, but a touch outside cannot.
         this.loadingDialog = (new LoadingDialogBuilder(this.activity, 0)).setMessage(R.string.fa_liveroom_share_loading).setCancelable(true).setCanceledOnTouchOutside(false).build();
      }

      this.loadingDialog.show();
   }

   private void dismissLoading() {
      if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
      }

   }

   public void onEventMainThread(ShareEvent event) {
      // Any non-null event closes the loading dialog, whatever its status; only status 0 also logs
      // the share-success event with the current room state.
      if(event != null) {
         this.dismissLoading();
         if(event.status == 0) {
            StatisticsEvents.onEvent(this.activity, StatisticsEvents.partyRoomToolShareSuccess, String.valueOf(LiveRoomStateHelper.getCurrentState()), "", "1");
         }

      }
   }
}
