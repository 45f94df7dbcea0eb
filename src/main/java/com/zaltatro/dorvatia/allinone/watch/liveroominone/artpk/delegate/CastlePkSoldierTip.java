/*
 * Shows a bubble in the gift panel telling how many castle-PK soldiers the chosen gift amount can
 * exchange for. A gift change from setGift stores the gift and count. When the gift store is
 * available and castle PK is on, it goes to requestSoldierTip, which gates on the active flag, a
 * config switch, the gift id and the special type. requestSoldierTip computes total = price ×
 * count and fetches the castle status. Only on status 1 does it fetch soldier info, bind text and
 * icon, and place the tip, either beside the root (horizontal screen) or animated into the bottom
 * container after 300 ms. bindView must run first, because every show path needs the views it
 * finds, and all hiding goes through setVisibleSafe, which updates the shared pk-tip flag.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftBoardPendantHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftFloatBar;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoCarrierEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.HideTipEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CastlePkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.CastlePkSoldierEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.CastlePkSoldierInfo;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.CastleSoldierProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.CastleStatusProtocol;

/**
 * Callers bind the panel root through bindView or attachView before any gift call; until then
 * tipView is null and every show path exits early.
 */
public class CastlePkSoldierTip extends Delegate {
   /**
    * Set false by a StreamInfoCarrierEvent with status 2 and back to true only by enable();
    * requestSoldierTip requests nothing while it is false.
    */
   private boolean active = true;
   /**
    * Holds the last started slide-in set, so animateIn and release can cancel it before another
    * one starts.
    */
   private AnimatorSet animatorSet;
   private CastlePkSoldierTip.GiftTargetProvider targetProvider;
   private GiftStoreMessageHandler giftStore;
   /**
    * Forwarded to GiftFloatBar.computeBottomMargin when the bottom offset is computed.
    */
   private boolean alignRight;
   private GiftListInfo.GiftList currentGift = null;
   /**
    * Set true by every requestSoldierTip call, even one that ends up requesting nothing; its
    * previous value travels to showSoldier, and checkCastle resets it.
    */
   private boolean requested = false;
   private RelativeLayout bottomLayout;
   /**
    * In pk mode this is the inflated root; otherwise it is the castle_pk_tip_view child, and that
    * child is what gets moved between parents.
    */
   private View tipView;
   private View rootView;
   private View anchorView;
   private ImageView iconView;
   private TextView titleView;
   private TextView subtitleView;
   /**
    * A count of zero or less means no tip is ever requested for the stored gift.
    */
   private long count = 0L;
   /**
    * Main-looper handler that carries the delayed attach in showTip; hideTips removes all its
    * callbacks, so a hide during the 300 ms delay drops the pending attach.
    */
   private Handler handler = new Handler(Looper.getMainLooper());
   private boolean pkMode;
   /**
    * Extra pixels added to the computed bottom margin of the container.
    */
   private int bottomOffset;

   public CastlePkSoldierTip(Activity activity, GiftStoreMessageHandler giftStore, CastlePkSoldierTip.GiftTargetProvider targetProvider, boolean alignRight, boolean pkMode) {
      super(activity);
      this.pkMode = pkMode;
      this.giftStore = giftStore;
      this.targetProvider = targetProvider;
      this.alignRight = alignRight;
   }

   @Override
   public void bindView(View view) {
      super.bindView(view);
      // A non-ViewGroup root or a missing context leaves every view null, and the tip can then
      // never show.
      if(view instanceof ViewGroup && this.getContext2() != null) {
         this.rootView = view;
         this.bottomLayout = (RelativeLayout)view.findViewById(R.id.castle_pk_tip_container);
         this.anchorView = view.findViewById(R.id.castle_pk_tip_anchor);
         ViewGroup group = (ViewGroup)view;
         if(this.pkMode) {
            // Inflated with attachToRoot false, so the tip has no parent until the delayed attach
            // in showTip or attachTo adds it.
            View pkTip = LayoutInflater.from(this.getContext2()).inflate(R.layout.castle_pk_soldier_tip_pk, group, false);
            this.tipView = pkTip;
            if(pkTip != null) {
               this.iconView = (ImageView)pkTip.findViewById(R.id.castle_pk_tip_pk_icon);
               this.titleView = (TextView)pkTip.findViewById(R.id.castle_pk_tip_pk_title);
               this.subtitleView = (TextView)pkTip.findViewById(R.id.castle_pk_tip_pk_subtitle);
               GiftFloatBar.applyGradientBackground(pkTip.findViewById(R.id.castle_pk_tip_pk_background));
            }
         } else {
            View tip = LayoutInflater.from(this.getContext2()).inflate(R.layout.castle_pk_soldier_tip, group, false);
            if(tip != null) {
               this.iconView = (ImageView)tip.findViewById(R.id.castle_pk_tip_icon);
               this.titleView = (TextView)tip.findViewById(R.id.castle_pk_tip_title);
               this.subtitleView = (TextView)tip.findViewById(R.id.castle_pk_tip_subtitle);
               this.tipView = tip.findViewById(R.id.castle_pk_tip_view);
            }
         }

         if(this.tipView != null) {
            // Clicking the tip opens the configured jump URL in a web dialog; nothing happens when
            // the URL is empty or the context is gone.
            this.tipView.setOnClickListener(new android.view.View.OnClickListener() {
               @Override
               public void onClick(View clicked) {
                  if(CastlePkSoldierTip.this.getContext2() != null) {
                     String url = CastlePkHelper.INSTANCE.getGiftJumpUrl();
                     if(!StringUtils2.isEmpty((CharSequence)url)) {
                        // The URL is parsed and rebuilt without added parameters, so the posted
                        // string is the normalized form of the configured one.
                        android.net.Uri.Builder builder = Uri.parse(url).buildUpon();
                        WebDialogParams params = WebDialogParams.getDefaultParams(CastlePkSoldierTip.this.getContext2(), LiveRoomInOneStaticCache.isHorizontalScreen());
                        params.display = 1;
                        EventBus2.getDefault().post(new GetCommonWebUrlEvent(builder.build().toString(), params));
                     }
                  }

               }
            });
         }
      }

   }

   /**
    * This undoes the deactivation caused by StreamInfoCarrierEvent status 2. Nothing is shown while
    * active is false.
    */
   public void enable() {
      this.active = true;
      // Re-requests with the gift and count kept from the last setGift, so a tip can reappear
      // without a new selection.
      this.checkCastle();
   }

   /**
    * After this, currentGift is null, so the next setGift differs from it and always requests,
    * even for the same gift and count.
    */
   public void clearState() {
      this.hideTips();
      this.currentGift = null;
      this.count = 0L;
   }

   /**
    * Pending callbacks are removed before hiding, so a delayed attach cannot re-show the tip
    * afterwards; a running animation is left alone.
    */
   private void hideTips() {
      if(this.handler != null) {
         this.handler.removeCallbacksAndMessages((Object)null);
      }

      this.setVisibleSafe(this.bottomLayout, false);
      this.setVisibleSafe(this.tipView, false);
   }

   @Override
   public void destroy() {
      super.destroy();
      this.release();
   }

   /**
    * Unlike clearState(), this also cancels running animations.
    */
   private void release() {
      if(this.handler != null) {
         this.handler.removeCallbacksAndMessages((Object)null);
      }

      this.cancelAnimation();
      this.hideTips();
      this.currentGift = null;
      this.count = 0L;
   }

   /**
    * Always hides first; it re-requests only when castle PK is on and a gift with a positive count
    * is stored, and unlike setGift it does not check the gift store.
    */
   private void checkCastle() {
      AppLog.e("QHC_hs", "checkInCastle");
      this.hideTips();
      if(LiveRoomInOneStaticCache.isCastlePkOn()) {
         this.requested = false;
         if(this.currentGift != null && this.count > 0L) {
            this.requestSoldierTip();
         }
      }

   }

   /**
    * gift must not be null, because equals is called on it. Example: the same gift with count
    * going from 1 to 10 hides and re-requests, while the same gift and count without force keeps
    * the current tip. The gift and count are stored even when the store is unavailable or PK is
    * off, so enable can use them later.
    */
   public void setGift(GiftListInfo.GiftList gift, long count, boolean force) {
      if(!gift.equals(this.currentGift) || count != this.count || force) {
         this.hideTips();
         this.currentGift = gift;
         this.count = count;
         if(this.giftStore.isAvailable() && LiveRoomInOneStaticCache.isCastlePkOn()) {
            this.requestSoldierTip();
         }

      }
   }

   private void requestSoldierTip() {
      // The previous flag is captured before it is overwritten, because the callback runs later.
      boolean wasRequested = this.requested;
      this.requested = true;
      if(this.active && this.currentGift != null && this.count > 0L && FAConstant.isMiniProgramCastlePkGiftSoldierBubbleEnabled()) {
         int specialType = this.currentGift.specialType;
         // Gifts without a positive id, and the special types listed here, never get a tip.
         if(this.currentGift.id > 0 && specialType != 11 && specialType != 13 && specialType != 14) {
            // Example: price 520 and count 10 give a total of 5200, which bindTip later divides by
            // the soldier price.
            final long total = this.currentGift.price * this.count;
            // The status fetch is asynchronous, and the tip is only shown when the status comes
            // back as 1.
            this.checkCastleThen(new Runnable() {
               @Override
               public void run() {
                  CastlePkSoldierTip.this.showSoldier(total, wasRequested);
               }
            });
         }

      }
   }

   private void showSoldier(final long total, final boolean wasRequested) {
      // Soldier info arrives asynchronously; it is dropped when the activity is gone, the store is
      // unavailable or info is null.
      CastleSoldierProtocol.requestSoldierInfo(this.getActivity7(), new CastleSoldierProtocol.SoldierInfoCallback() {
         @Override
         public void onSoldierInfo(CastlePkSoldierInfo info) {
            if(!CastlePkSoldierTip.this.isActivityUnavailable() && CastlePkSoldierTip.this.giftStore != null && CastlePkSoldierTip.this.giftStore.isAvailable() && info != null) {
               // During a PK the side is decided by the gift target and whether the castle star is this room's star
               CastlePkSoldierEntity soldier = info.getTargetSoldier(LiveRoomInOneStaticCache.isPkActive()?LiveRoomInOneStaticCache.isCastleStarInPk() && !CastlePkSoldierTip.this.targetProvider.getTarget().isSendToPkOthers || !LiveRoomInOneStaticCache.isCastleStarInPk() && CastlePkSoldierTip.this.targetProvider.getTarget().isSendToPkOthers:LiveRoomInOneStaticCache.isCastleStar(), total);
               CastlePkSoldierTip.this.showTip(soldier, total);
            }

         }
      });
   }

   /**
    * The horizontal screen places and shows the tip at once and notifies the gift store with
    * message 31. The vertical screen rebinds now but attaches and animates only after 300 ms.
    */
   private void showTip(CastlePkSoldierEntity soldier, long total) {
      boolean shown = true;
      if(LiveRoomInOneStaticCache.isHorizontalScreen()) {
         shown = false;
         if(soldier != null && this.giftStore != null && this.tipView != null) {
            shown = true;
            this.bindTip(soldier, total);
            this.layoutTip();
            this.giftStore.dispatchMessage(this.createMessage(31));
         }

         // Reached only when soldier, store or tipView is null, so a stale tip does not stay
         // visible.
         if(!shown) {
            this.setVisibleSafe(this.tipView, false);
         }
      } else if(this.bottomLayout != null && this.tipView != null) {
         if(soldier == null) {
            // With no soldier for this total, the whole bottom container is hidden instead of the
            // tip.
            this.setVisibleSafe(this.bottomLayout, false);
         } else {
            // The tip is set to GONE before rebinding; it becomes visible again only when the
            // slide-in animation starts.
            this.setVisibleSafe(this.tipView, false);
            this.bindTip(soldier, total);
            this.handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  if(CastlePkSoldierTip.this.bottomLayout != null && CastlePkSoldierTip.this.tipView != null) {
                     // A view can have only one parent, and addView throws if the tip is still
                     // attached elsewhere, so it is detached first.
                     CastlePkSoldierTip.this.detachTip();
                     ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                     params.setMargins(0, 0, 0, 0);
                     CastlePkSoldierTip.this.bottomLayout.addView(CastlePkSoldierTip.this.tipView, params);
                     // The margin is updated after the add, so the container sits above the send
                     // bar before it is shown.
                     CastlePkSoldierTip.this.updateMargin();
                     CastlePkSoldierTip.this.setVisibleSafe(CastlePkSoldierTip.this.bottomLayout, true);
                     CastlePkSoldierTip.this.animateIn(CastlePkSoldierTip.this.tipView);
                  }

               }
            }, 300L);
         }

         // Logged on every vertical-screen call with both views present, including when soldier is
         // null.
         StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_blpk_sendgifts_tip2_show");
      }

   }

   /**
    * Does nothing without a soldier or an icon view; title and subtitle views are assumed present
    * whenever the icon view is. amount is total / price with integer division: total 5200 and
    * price 1000 give 5.
    */
   private void bindTip(final CastlePkSoldierEntity soldier, final long total) {
      if(soldier != null && this.iconView != null) {
         if(this.pkMode) {
            this.subtitleView.setText("战国PK");
            long price = soldier.getPrice();
            long amount;
            if(total > 0L && price > 0L) {
               amount = total / price;
            } else {
               amount = 0L;
            }

            // The count goes after the x only when positive, so a zero amount leaves a bare x
            // inside the coloured span.
            String text = "可兑换<font color='#00D2BB'>" + this.levelName(price) + " x";
            if(amount > 0L) {
               text = text + amount;
            }

            String html = text + "</font>";
            this.titleView.setText(Html.fromHtml(html));
            // A skin bitmap, when present and not recycled, replaces the soldier logo; otherwise
            // the logo loads with a placeholder colour.
            Bitmap skinBitmap = SkinResourceManager.getInstance(this.iconView.getContext()).getBitmap("fa_giftstore_tips_clpk");
            if(skinBitmap != null && !skinBitmap.isRecycled()) {
               this.iconView.setImageBitmap(skinBitmap);
            } else {
               ImageLoader.with2(this.iconView.getContext()).buildRequest(soldier.logo).placeholder(R.color.castle_pk_soldier_placeholder).into(this.iconView);
            }
         } else {
            final long price = soldier.getPrice();
            long amount;
            if(total > 0L && price > 0L) {
               amount = total / price;
            } else {
               amount = 0L;
            }

            // In normal mode the level name goes in the title, and the count, when positive, goes
            // in the subtitle ahead of the view-more text.
            String title = "可兑换" + this.levelName(price);
            this.titleView.setText(title);
            String subtitle;
            if(amount > 0L) {
               subtitle = amount + "个 查看 >";
            } else {
               subtitle = "查看 >";
            }

            this.subtitleView.setText(subtitle);
            String logo;
            // A null logo becomes an empty string before the load request.
            if(soldier.logo != null) {
               logo = soldier.logo;
            } else {
               logo = "";
            }

            ImageLoader.with2(this.getContext2()).buildRequest(logo).callback(new ImageLoadCallback() {
               @Override
               public void onResult(Object result) {
                  this.applyBitmap((Bitmap)result);
               }

               // Scales the icon to a fixed height and keeps its aspect ratio
               public void applyBitmap(Bitmap bitmap) {
                  if(bitmap != null && CastlePkSoldierTip.this.iconView != null) {
                     int width = bitmap.getWidth();
                     int height = bitmap.getHeight();
                     ViewGroup.LayoutParams layoutParams = CastlePkSoldierTip.this.iconView.getLayoutParams();
                     // With any other params type the bitmap is never set, and the icon keeps its
                     // previous image.
                     if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)layoutParams;
                        params.height = DisplayUtils.dip2px(CastlePkSoldierTip.this.getContext2(), 35.0F);
                        // Example: a height of 35 dp at density 3 is 105 px; a 200×100 bitmap then
                        // gives a width of 210 px.
                        params.width = (int)(params.height * width * 1.0F / height);
                        int leftMargin = DisplayUtils.dip2px(CastlePkSoldierTip.this.getContext2(), 20.0F);
                        // The lowest level (price below 100) gets a 32 dp left margin instead of
                        // 20 dp.
                        if(CastlePkSoldierTip.this.levelOf(price) == 1) {
                           leftMargin = DisplayUtils.dip2px(CastlePkSoldierTip.this.getContext2(), 32.0F);
                        }

                        params.leftMargin = leftMargin;
                        CastlePkSoldierTip.this.iconView.setLayoutParams(params);
                        CastlePkSoldierTip.this.iconView.setImageBitmap(bitmap);
                     }
                  }

               }
            }).load();
         }

      }
   }

   /**
    * Removes the tip from whatever parent it has; it is a no-op when the tip is unattached.
    */
   private void detachTip() {
      if(this.tipView != null) {
         ViewParent parent = this.tipView.getParent();
         if(parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(this.tipView);
         }
      }

   }

   /**
    * Failures and network errors are ignored, so the action simply never runs.
    */
   private void checkCastleThen(final Runnable action) {
      (new CastleStatusProtocol()).fetchStatus(this.getActivity7(), true, new ResponseCallback<Integer>() {
         @Override
         public void onSuccess(Integer result) {
            this.handleStatus(result);
         }

         @Override
         public void onFail(Integer code, String message) {
         }

         @Override
         public void onNetworkError() {
         }

         public void handleStatus(Integer status) {
            // The action runs only for status exactly 1, and only while the activity and gift
            // store are still usable.
            if(!CastlePkSoldierTip.this.isActivityUnavailable() && CastlePkSoldierTip.this.giftStore != null && CastlePkSoldierTip.this.giftStore.isAvailable() && status != null && status.intValue() == 1 && action != null) {
               action.run();
            }

         }
      });
   }

   /**
    * Hides only; the gift, count and active flag are kept, so a later enable or setGift can show
    * the tip again.
    */
   public void onEventMainThread(HideTipEvent event) {
      if(!this.isActivityUnavailable()) {
         this.hideTips();
      }
   }

   public void onEventMainThread(StreamInfoCarrierEvent event) {
      if(!this.isActivityUnavailable()) {
         // Only status 2 deactivates the tip; other statuses leave active as it is, so only
         // enable() turns it back on.
         if(event.getStreamInfo() != null && event.getStreamInfo().getParams() != null && event.getStreamInfo().getParams().getStatus() != null && event.getStreamInfo().getParams().getStatus().intValue() == 2) {
            this.hideTips();
            this.active = false;
         }

      }
   }

   private void animateIn(final View view) {
      // The previous set is cancelled first, so two slide-ins never run on the tip at once.
      this.cancelAnimation();
      // The tip slides up from 60 dp below into place while fading in, both over 200 ms.
      ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", new float[]{DisplayUtils.dip2px(this.getActivity7(), 60.0F), 0.0F});
      translation.setDuration(200L);
      ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
      alpha.setDuration(200L);
      AnimatorSet set = new AnimatorSet();
      set.setInterpolator(new AccelerateDecelerateInterpolator());
      set.setDuration(200L).playTogether(new Animator[]{translation, alpha});
      set.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // The tip was set to GONE before binding, so it has to be made visible when the
            // animation starts or it would animate unseen.
            if(view != null) {
               view.setVisibility(View.VISIBLE);
            }

         }
      });
      this.animatorSet = set;
      set.start();
   }

   /**
    * The shared pk-tip flag changes only on a real visibility change.
    * Hiding either the container or the tip sets it to false.
    */
   private void setVisibleSafe(View view, boolean visible) {
      if(view != null) {
         if(visible) {
            if(view.getVisibility() != View.VISIBLE) {
               view.setVisibility(View.VISIBLE);
               GiftBoardPendantHelper.setPkTipShowing(true);
            }
         } else if(view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
            GiftBoardPendantHelper.setPkTipShowing(false);
         }
      }

   }

   /**
    * The margin is re-applied even when the offset is unchanged.
    */
   public void setOffset(int offset) {
      if(this.bottomOffset != offset) {
         this.bottomOffset = offset;
      }

      this.updateMargin();
   }

   private void updateMargin() {
      int offset = this.computeOffset();
      // A negative offset means nothing can be computed, and the layout is left untouched; only
      // RelativeLayout params are updated.
      if(offset >= 0 && this.bottomLayout != null) {
         ViewGroup.LayoutParams layoutParams = this.bottomLayout.getLayoutParams();
         if(layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layoutParams;
            params.bottomMargin = offset;
            this.bottomLayout.setLayoutParams(params);
         }
      }

   }

   // Returns 0 while the anchor is shown, -1 when no offset can be computed
   private int computeOffset() {
      if(this.bottomLayout != null && this.anchorView != null) {
         if(this.anchorView.getVisibility() != View.GONE) {
            return 0;
         }

         Activity activity = this.getActivity7();
         if(activity != null) {
            // Example: if computeBottomMargin returns 40 px and bottomOffset is 20, the container
            // gets a 60 px bottom margin.
            int margin = GiftFloatBar.computeBottomMargin(activity, DisplayUtils.dip2px(activity, 13.0F), DisplayUtils.dip2px(activity, 12.0F), this.alignRight);
            return margin + this.bottomOffset;
         }
      }

      return -1;
   }

   /**
    * addView without params keeps any params already on the tip, such as the ones layoutTip sets;
    * the tip is then forced visible.
    */
   public void attachTo(View view) {
      if(view instanceof ViewGroup && this.tipView != null) {
         this.detachTip();
         ((ViewGroup)view).addView(this.tipView);
         this.setVisibleSafe(this.tipView, true);
      }
   }

   // Places the tip just left of the root view
   private void layoutTip() {
      if(this.tipView != null && this.getContext2() != null) {
         int rootWidth = -1;
         if(this.rootView != null) {
            rootWidth = this.rootView.getMeasuredWidth();
         }

         // The root is not measured before its first layout pass, so a 375 dp width is assumed.
         if(rootWidth <= 0) {
            rootWidth = DisplayUtils.dip2px(this.getContext2(), 375.0F);
         }

         int tipWidth = this.tipView.getWidth();
         // The tip has no width before its first layout, so a 188 dp width is assumed.
         if(tipWidth <= 0) {
            tipWidth = DisplayUtils.dip2px(this.getContext2(), 188.0F);
         }

         int topMargin = DisplayUtils.dip2px(this.getContext2(), 10.0F);
         // Example: a 1080 px screen, a 300 px root, a 400 px tip and 5 dp = 15 px give a left
         // margin of 365 px; a root and tip wider than the screen give a negative margin.
         int leftMargin = DisplayUtils.getScreenWidth(DorvatiaRouter.getApplication()) - rootWidth - tipWidth - DisplayUtils.dip2px(this.getContext2(), 5.0F);
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         params.leftMargin = leftMargin;
         params.topMargin = topMargin;
         this.tipView.setLayoutParams(params);
      }

   }

   private void cancelAnimation() {
      if(this.animatorSet != null) {
         // Listeners are removed before cancel, so the cancelled set fires no further callbacks on
         // the tip; the field itself is not cleared.
         this.animatorSet.removeAllListeners();
         this.animatorSet.cancel();
      }

   }

   /**
    * On a vertical screen, for the gift already shown with its container visible, only the margin
    * is re-applied; count is not used.
    */
   public void refreshGift(GiftListInfo.GiftList gift, long count) {
      if(!LiveRoomInOneStaticCache.isHorizontalScreen()) {
         if(gift != null && gift.equals(this.currentGift) && this.bottomLayout != null && this.bottomLayout.getVisibility() == View.VISIBLE) {
            this.updateMargin();
         }

      }
   }

   /**
    * Uses the same thresholds as levelOf (5000, 1000, 100), and bindTip relies on both agreeing
    * for the same price.
    */
   private String levelName(long price) {
      String name;
      if(price >= 5000L) {
         name = "英雄";
      } else if(price >= 1000L) {
         name = "高级兵";
      } else if(price >= 100L) {
         name = "初级兵";
      } else {
         name = "普通兵";
      }

      return name;
   }

   /**
    * Maps a price to levels 4 down to 1 on the thresholds levelName uses; bindTip checks only for
    * level 1.
    */
   private int levelOf(long price) {
      int level;
      if(price >= 5000L) {
         level = 4;
      } else if(price >= 1000L) {
         level = 3;
      } else if(price >= 100L) {
         level = 2;
      } else {
         level = 1;
      }

      return level;
   }

   /** Binds the panel root as bindView does. */
   @Override
   public void attachView(View view) {
      this.bindView(view);
   }

   /** The panel opened: same as enable(). */
   public void show() {
      this.enable();
   }

   /** The panel closed: same as clearState(). */
   public void hide() {
      this.clearState();
   }

   public void onDestroy() {
      // destroy runs the base teardown and then release, which cancels the animation and clears
      // all state.
      this.destroy();
   }

   /** Same as setGift. */
   public void updateGift(GiftListInfo.GiftList gift, long count, boolean force) {
      this.setGift(gift, count, force);
   }

   /** The send bar's bottom offset changed: same as setOffset. */
   public void updateCount(int offset) {
      this.setOffset(offset);
   }

   /** Moves the tip into the given view: same as attachTo. */
   public void onViewClick(View view) {
      this.attachTo(view);
   }

   /** Same as refreshGift. */
   public void showGift(GiftListInfo.GiftList gift, long count) {
      this.refreshGift(gift, count);
   }

   /**
    * Read in showSoldier only while a PK is active, to learn whether the gift goes to the PK
    * opponent.
    */
   public interface GiftTargetProvider {
      GiftTarget getTarget();
   }
}
