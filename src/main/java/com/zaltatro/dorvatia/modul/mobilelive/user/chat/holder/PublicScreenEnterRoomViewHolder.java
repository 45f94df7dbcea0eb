/*
 * Renders one "entered the room" row of a live-room public chat list from a
 * PublicScreenEnterRoomEntity and plays that row's entry effects. bind checks the entity, calls
 * renderMessage, and then starts the slide-in the first time a given entity is bound.
 * renderMessage resets the row, picks the background and tier through applyItemBackground, builds
 * a span text of badges, nickname and suffix, and sizes the row through layoutItem. The bound
 * entity is shared mutable state: rendering writes its rich level, special-animation code, mount
 * level and icon count, and later callbacks read them back. Those callbacks are the slide-in end,
 * the delayed mount runnables and the async fan plate.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.intimacy.badge.IntimacyBadge;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EnterRoomMsgHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.UserStatusIconHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.HeadlineScanAnimView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.StarDiamondNameSpan;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.PublicScreenEnterRoomEntity;

import java.lang.ref.WeakReference;

/**
 * Built with the inflated row and a LiveViewerHelper that receives Message objects from clicks and
 * from referer-101 entries. Views are looked up only when the row view and its context are
 * non-null.
 */
public class PublicScreenEnterRoomViewHolder extends RecyclerView.ViewHolder {
    /**
     * Duration in ms given to the slide-in animation when bind first loads it. Changing it later
     * has no effect on an animation that is already loaded.
     */
    private int animDurationMs = 500;
    private LinearLayout enterRoomLayout;
    private ViewGroup itemLayout1;
    private ViewGroup itemLayout2;
    private TextView messageText;
    private HeadlineScanAnimView lightScanView;
    private ImageView bgDecorateImage;
    private ImageView userImage;
    private ImageView mountImage;
    private ImageView kucyLeftImage;
    private ImageView kucyRightImage;
    private ImageView kucyRightTagImage;
    /**
     * May be null. When it is, click forwarding and the referer-101 notification are both dropped.
     */
    private LiveViewerHelper listener;
    /**
     * The 15-frame background animation. playFrameAnimation rebuilds it on each call, and
     * renderMessage stops it when the row is rebound to a different entity.
     */
    private com.zaltatro.dorvatia.allinone.watch.common.ImageFrame.FrameAnimDrawable mFrame;
    /**
     * Pixel sizes converted once from dp in the constructor and reused on every bind.
     */
    private int margin10;
    private int margin8;
    private int margin5;
    private int height25;
    private int height30;
    /**
     * Group and row heights used when the text does not fit on one line or an avatar must fit.
     */
    private int tallHeight40;
    private int tallHeight45;
    /**
     * Heights used in kucy mode when the avatar is visible; the tall pair applies when the text
     * also overflows.
     */
    private int kucyHeight40;
    private int kucyTallHeight50;
    private int kucyHeight45;
    private int kucyTallHeight55;
    /**
     * Display width in pixels at construction. It is the base for the available text width and for
     * the decoration centring rule.
     */
    private int screenWidth;
    private MountAnimListener mountAnimListener;
    /**
     * A 100 ms half-turn of the mount on the Y axis. Its end listener reveals the mount and slides
     * it.
     */
    private ObjectAnimator mountRotateAnim;
    private ImageView frameBgImage;
    private LinearLayout bubbleLayout;
    /**
     * The entity currently shown. renderMessage compares against it to detect a rebind, and the
     * click handler, delayed runnables and fan-plate callback all read it at the time they run.
     */
    private PublicScreenEnterRoomEntity entity;
    /**
     * Created again each time the mount slides. Nothing keeps an older instance.
     */
    private ObjectAnimator mountSlideAnim;
    private HeadlineScanAnimView lightScanView2;
    /**
     * Loaded lazily on the first bind and reused. Its listener starts the entity's special effect
     * when the slide ends.
     */
    private Animation slideInAnim;
    private SpecialAnimaListener specialAnimaListener;
    /**
     * Posted to mountImage 200 ms after a priced mount icon starts loading. When it runs it starts
     * the mount rotation.
     */
    private ScanStartRunnable scanStartRunnable;
    /**
     * The mount image's layout params as last resized by layoutMountIcon.
     */
    private ViewGroup.MarginLayoutParams marginParams;

    /**
     * Called only from the constructor. It finds child views, sets up two scan-light views with
     * different timings, builds the mount rotation and installs the row click handler.
     */
    private void initViews() {
        this.enterRoomLayout = (LinearLayout) this.itemView.findViewById(R.id.fa_enter_room_item_ll);
        this.itemLayout1 = (ViewGroup) this.itemView.findViewById(R.id.fa_enter_room_item1);
        this.itemLayout2 = (ViewGroup) this.itemView.findViewById(R.id.fa_enter_room_item2);
        // Only the first item layout is filled by this holder; the second one stays hidden.
        this.itemLayout2.setVisibility(View.GONE);
        this.itemLayout1.setVisibility(View.VISIBLE);
        this.messageText = (TextView) this.itemView.findViewById(R.id.fa_enter_room_msg1);
        this.bgDecorateImage = (ImageView) this.itemView.findViewById(R.id.fa_enter_room_item_bg_decorate1);
        this.userImage = (ImageView) this.itemView.findViewById(R.id.fa_enter_room_user_img1);
        this.mountImage = (ImageView) this.itemView.findViewById(R.id.fa_mount_image);
        this.lightScanView = (HeadlineScanAnimView) this.itemView.findViewById(R.id.fa_enter_room_light);
        // First sweep: a 1000 ms scan repeating every 1000 ms. Auto-start is off, so it begins
        // only when SpecialAnimaListener sees code 1 or 2 after the slide-in.
        this.lightScanView.setScanDuration(1000L);
        this.lightScanView.setRepeatInterval(1000L);
        this.lightScanView.setScanDrawable(R.drawable.fa_enter_room_light_bg);
        this.lightScanView.setAutoStart(false);
        this.lightScanView2 = (HeadlineScanAnimView) this.itemView.findViewById(R.id.fa_enter_room_light_2);
        // Second sweep: a 500 ms scan with a 500 ms start delay and a 1500 ms repeat, so it runs
        // offset from the first. Only code 2 starts it.
        this.lightScanView2.setScanDuration(500L);
        this.lightScanView2.setStartDelay(500L);
        this.lightScanView2.setRepeatInterval(1500L);
        this.lightScanView2.setScanDrawable(R.drawable.fa_enter_room_light_bg);
        this.lightScanView2.setAutoStart(false);
        this.kucyLeftImage = (ImageView) this.itemView.findViewById(R.id.fa_kucy_enter_room_left);
        this.kucyRightImage = (ImageView) this.itemView.findViewById(R.id.fa_kucy_enter_room_right);
        this.kucyRightTagImage = (ImageView) this.itemView.findViewById(R.id.fa_kucy_enter_room_right_tag);
        this.frameBgImage = (ImageView) this.itemView.findViewById(R.id.fa_frame_bg);
        this.bubbleLayout = (LinearLayout) this.itemView.findViewById(R.id.fa_bubble_layout);
        // The listener is attached once here, so every start of this rotation, from any caller,
        // ends in MountAnimListener.onAnimationEnd.
        this.mountRotateAnim = ObjectAnimator.ofFloat(this.mountImage, "rotationY", new float[]{0, 180}).setDuration(100L);
        this.mountAnimListener = new MountAnimListener(this);
        this.mountRotateAnim.addListener(this.mountAnimListener);
        // The click does nothing when there is no entity, message or content. Otherwise it records
        // a statistics event and forwards a MobileViewerEntity with the user id, rich level and
        // nickname taken from the message.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterRoomMsg enterRoomMsg;
                if (entity != null && entity.getMsg() != null && entity.getMsg().content != null) {
                    enterRoomMsg = entity.getMsg();
                    EnterRoomMsg.Content content = enterRoomMsg.content;
                    // Tapping one's own entry returns early, before the statistics event, so no
                    // event is recorded for it.
                    if (content.userid == GlobalUser.getUserId()) {
                        return;
                    }

                    BiStatistics.onEvent(view.getContext(), "fx3_click_enter_room_tip");
                    MobileViewerEntity user = new MobileViewerEntity();
                    user.userId = enterRoomMsg.content.userid;
                    user.richLevel = enterRoomMsg.content.richlevel;
                    user.nickName = enterRoomMsg.content.nickname;
                    if (listener != null) {
                        Message msg = Message.obtain();
                        // External entries use what 205449 and all others use 700, so the listener
                        // can tell them apart. The Message comes from Android's shared pool
                        // through obtain.
                        if (enterRoomMsg.isFromExternal == 1) {
                            msg.what = 205449;
                        } else {
                            msg.what = 700;
                        }

                        msg.obj = user;
                        listener.handleMessage(msg);
                    }
                }
            }
        });
        // Both helpers are created once per holder and reused across binds, which lets
        // removeCallbacks in renderMessage find the same runnable instance.
        this.scanStartRunnable = new ScanStartRunnable(this);
        this.specialAnimaListener = new SpecialAnimaListener(this);
    }

    /**
     * Runs when the slide-in ends and reads the special-animation code that applyItemBackground or
     * appendLevelBadges left on the entity. Code 1 starts the first sweep, 2 starts both sweeps
     * and 3 plays the frame animation. Code 0 or any other value does nothing. It holds the holder
     * only through a weak reference.
     */
    private static class SpecialAnimaListener implements Animation.AnimationListener {
        private WeakReference<PublicScreenEnterRoomViewHolder> holder;

        public SpecialAnimaListener(PublicScreenEnterRoomViewHolder viewHolder) {
            this.holder = new WeakReference<>(viewHolder);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            WeakReference ref = this.holder;
            if (ref != null) {
                PublicScreenEnterRoomViewHolder viewHolder = (PublicScreenEnterRoomViewHolder) ref.get();
                if (viewHolder != null && viewHolder.entity != null) {
                    if (viewHolder.itemView == null) {
                        return;
                    }

                    // The code is read when the slide ends, not when it starts. If the row is
                    // rebound during the 500 ms slide, the effect follows the newly bound entity's
                    // code.
                    if (viewHolder.entity.getSpecialAnima() == 1) {
                        viewHolder.lightScanView.startScan();
                    } else if (viewHolder.entity.getSpecialAnima() == 2) {
                        viewHolder.lightScanView.startScan();
                        viewHolder.lightScanView2.startScan();
                    } else if (viewHolder.entity.getSpecialAnima() == 3) {
                        viewHolder.playFrameAnimation();
                    }

                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Holds the holder weakly. When run, it starts the mount rotation if that animator exists.
     */
    private static class ScanStartRunnable implements Runnable {
        private WeakReference<PublicScreenEnterRoomViewHolder> holder;

        public ScanStartRunnable(PublicScreenEnterRoomViewHolder viewHolder) {
            this.holder = new WeakReference<>(viewHolder);
        }

        @Override
        public void run() {
            PublicScreenEnterRoomViewHolder viewHolder = this.holder.get();
            if (viewHolder != null && viewHolder.mountRotateAnim != null) {
                viewHolder.mountRotateAnim.start();
            }

        }
    }

    /**
     * Holds the holder weakly and runs after each rotation ends. It makes the mount visible and,
     * once per entity, slides it right over 500 ms.
     */
    private static class MountAnimListener extends AnimatorListenerAdapter {
        private WeakReference<PublicScreenEnterRoomViewHolder> holder;

        public MountAnimListener(PublicScreenEnterRoomViewHolder viewHolder) {
            this.holder = new WeakReference<>(viewHolder);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            WeakReference ref = this.holder;
            if (ref != null) {
                PublicScreenEnterRoomViewHolder viewHolder = (PublicScreenEnterRoomViewHolder) ref.get();
                if (viewHolder != null) {
                    // Stops when the row or its first layout has no context, because the slide
                    // distance needs both.
                    if (viewHolder.itemView == null || viewHolder.itemLayout1 == null || viewHolder.itemLayout1.getContext() == null) { return; }
                    viewHolder.mountImage.setVisibility(View.VISIBLE);
                    // The flag is set before the slide starts. A later rotation for the same
                    // entity shows the mount but does not slide it again. Example: with
                    // itemLayout1 600 px wide at density 3, the mount moves from 0 to 630 px.
                    if (viewHolder.entity != null && !viewHolder.entity.isHasPlayMountAnim()) {
                        viewHolder.entity.setHasPlayMountAnim(true);
                        viewHolder.mountSlideAnim = ObjectAnimator.ofFloat(viewHolder.mountImage, "translationX", new float[]{0.0F, (float) (viewHolder.itemLayout1.getWidth() + DisplayUtils.dip2px(viewHolder.itemLayout1.getContext(), 10.0F))}).setDuration(500L);
                        viewHolder.mountSlideAnim.start();
                    }
                }
            }
        }
    }

    /**
     * Converts all dp sizes to pixels once, using the row's context. Example: on a density-3
     * screen height25 is about 75 px and kucyTallHeight55 about 165 px.
     */
    public PublicScreenEnterRoomViewHolder(View view, LiveViewerHelper listener) {
        super(view);
        this.listener = listener;
        if (view != null && view.getContext() != null) {
            this.margin10 = DisplayUtils.dip2px(view.getContext(), 10.0F);
            this.margin8 = DisplayUtils.dip2px(view.getContext(), 8.0F);
            this.margin5 = DisplayUtils.dip2px(view.getContext(), 5.0F);
            this.height25 = DisplayUtils.dip2px(view.getContext(), 25.0F);
            this.height30 = DisplayUtils.dip2px(view.getContext(), 30.0F);
            this.tallHeight40 = DisplayUtils.dip2px(view.getContext(), 40.0F);
            this.tallHeight45 = DisplayUtils.dip2px(view.getContext(), 45.0F);
            // kucyHeight40 has the same dp value as tallHeight40 but is kept as a separate field
            // so the kucy table can change on its own.
            this.kucyHeight40 = DisplayUtils.dip2px(view.getContext(), 40.0F);
            this.kucyTallHeight50 = DisplayUtils.dip2px(view.getContext(), 50.0F);
            this.kucyHeight45 = DisplayUtils.dip2px(view.getContext(), 45.0F);
            this.kucyTallHeight55 = DisplayUtils.dip2px(view.getContext(), 55.0F);
            this.screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
            this.initViews();
        }
    }

    /**
     * Called by SpecialAnimaListener for code 3. It shows the frame background and starts a new
     * 15-frame drawable at 100 ms per frame, so one pass through the frames takes 1.5 s. Each call
     * replaces the drawable held in mFrame.
     */
    public void playFrameAnimation() {
        if (this.itemView != null) {
            if (this.itemView.getContext() != null) {
                if (this.itemView.getContext().getResources() != null) {
                    if (this.frameBgImage != null) {
                        this.frameBgImage.setVisibility(View.VISIBLE);
                        this.mFrame = (new com.zaltatro.dorvatia.allinone.watch.common.ImageFrame.FrameAnimDrawable.Builder(this.itemView.getContext().getResources(), new int[]{R.drawable.fa_enter_room_frame1, R.drawable.fa_enter_room_frame2, R.drawable.fa_enter_room_frame3, R.drawable.fa_enter_room_frame4, R.drawable.fa_enter_room_frame5, R.drawable.fa_enter_room_frame6, R.drawable.fa_enter_room_frame7, R.drawable.fa_enter_room_frame8, R.drawable.fa_enter_room_frame9, R.drawable.fa_enter_room_frame10, R.drawable.fa_enter_room_frame11, R.drawable.fa_enter_room_frame12, R.drawable.fa_enter_room_frame13, R.drawable.fa_enter_room_frame14, R.drawable.fa_enter_room_frame15})).setFrameDuration(100).build();
                        this.frameBgImage.setImageDrawable(this.mFrame);
                        this.mFrame.start();
                    }
                }
            }
        }
    }

    /**
     * Adapter entry point. It ignores entities without a message or content and does nothing when
     * the row has no context. Any exception while rendering is printed and swallowed, so the row
     * can stay partly updated.
     */
    public void bind(PublicScreenEnterRoomEntity enterRoomEntity) {
        if (enterRoomEntity != null && enterRoomEntity.getMsg() != null && enterRoomEntity.getMsg().content != null) {
            if (this.itemView == null) { return; }
            if (this.itemView.getContext() == null) { return; }
            try {
                // The icon count restarts at 0 on every bind, including a rebind of the same
                // entity, so the three-icon limit is counted afresh on each render.
                enterRoomEntity.setIconCount(0);
                EnterRoomMsg msg = enterRoomEntity.getMsg();
                if (this.slideInAnim == null) {
                    this.slideInAnim = AnimationUtils.loadAnimation(this.itemLayout1.getContext(), R.anim.fa_slide_left_in);
                    this.slideInAnim.setDuration(this.animDurationMs);
                    this.slideInAnim.setAnimationListener(this.specialAnimaListener);
                }

                // Rendering happens before the slide starts, so the slide-in shows the final text,
                // background and height.
                renderMessage(enterRoomEntity);

                // The slide-in plays only once per entity. Scrolling back to an entity skips both
                // the slide and the special effect it triggers, and renderMessage leaves that
                // entity's running frame and sweeps alone.
                if (!enterRoomEntity.isHasPlayleftInAnim()) {
                    enterRoomEntity.setHasPlayleftInAnim(true);
                    this.itemLayout1.startAnimation(this.slideInAnim);
                }

                this.itemLayout1.setTag(msg);
                // The what 3402 message with arg1 1 is sent on every bind of a referer-101 entry,
                // not only the first.
                if (msg.content.referer == 101) {
                    Message message = Message.obtain();
                    message.what = 3402;
                    message.arg1 = 1;
                    if (this.listener != null) {
                        this.listener.handleMessage(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Steps, in order: record the entity and hide per-row extras; derive flags from the message;
     * choose nickname, suffix, mount and background; show or hide the avatar; append badges,
     * nickname, status icon and suffix; then size the row. The order matters because layoutItem
     * measures the finished text and reads the mount level and tier set earlier.
     */
    private void renderMessage(PublicScreenEnterRoomEntity enterRoomEntity) {
        // Must be computed before entity is overwritten, because it drives whether running effects
        // are stopped.
        boolean otherEntity = this.entity != enterRoomEntity;
        this.entity = enterRoomEntity;
        if (this.itemLayout1 != null) {
            if (enterRoomEntity != null) {
                if (enterRoomEntity.getMsg() == null) { return; }
                EnterRoomMsg msg = this.entity.getMsg();
                EnterRoomMsg.Content content = msg.content;
                // The holder is recycled, so every optional view is hidden here first. The later
                // steps show only what this entity needs.
                this.bgDecorateImage.setVisibility(View.GONE);
                // The frame and sweeps start once per entity, after its slide-in, so only a row
                // rebound to another entity drops them.
                if (otherEntity) {
                    this.frameBgImage.setVisibility(View.GONE);
                    if (this.mFrame != null) {
                        this.mFrame.stop();
                    }
                    this.lightScanView.stopScan();
                    this.lightScanView2.stopScan();
                }
                this.kucyLeftImage.setVisibility(View.GONE);
                this.kucyRightImage.setVisibility(View.GONE);
                this.kucyRightTagImage.setVisibility(View.GONE);
                this.mountImage.setVisibility(View.GONE);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // A local copy of the rich level, which the mystery branch lowers to 1. The copy,
                // not the message, feeds the badges and background.
                int richLevel = content.richlevel;
                ExtInfo extInfo = msg.extObject;
                boolean isMystery;
                if (extInfo != null && extInfo.getMysteryState() == 1) {
                    isMystery = true;
                } else {
                    isMystery = false;
                }

                boolean isStealth;
                // Stealth means StarDiamondHelper.isMysticHidden returns true for the message's
                // star-diamond info. A message without that info is never stealth.
                if (msg.sinfo != null && StarDiamondHelper.isMysticHidden(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                    isStealth = true;
                } else {
                    isStealth = false;
                }

                boolean isBeanFan;
                if (extInfo != null && extInfo.isLittleGuard()) {
                    isBeanFan = true;
                } else {
                    isBeanFan = false;
                }

                boolean isPremium;
                if (extInfo != null && extInfo.isBlackCard()) {
                    isPremium = true;
                } else {
                    isPremium = false;
                }

                // Without ext info the vigour level is 0, which sends kucy rows to the lowest
                // tier.
                int kucyLevel;
                if (extInfo != null) {
                    kucyLevel = extInfo.getVigourLevel();
                } else {
                    kucyLevel = 0;
                }

                // Resets the tier fields to defaults before the branches below raise them: no
                // special animation and rich level 1.
                this.entity.setSpecialAnima(0);
                this.entity.setRichLevel(1);
                // This is 14dp, not sp.
                this.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // isFromExternal is normalised so that only the exact value 1 counts as external.
                int fromExternal;
                if (msg.isFromExternal == 1) {
                    fromExternal = 1;
                } else {
                    fromExternal = 0;
                }

                // The default suffix. A rich-level suffix or the welcome template can replace it
                // below.
                String suffix = "进入房间";
                // The mystery branch applies only to in-room entries. When the star-diamond info
                // is hidden, none of its changes are made. Mystery rows never reach
                // applyItemBackground, so they keep tier 1 and code 0.
                if (isMystery && fromExternal == 0) {
                    if (msg.sinfo == null || !StarDiamondHelper.isMysticHidden(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                        if (LiveRoomInOneStaticCache.isKucyMode()) {
                            this.itemLayout1.setBackgroundResource(R.drawable.fa_kucy_enter_room_bg0);
                        } else {
                            this.itemLayout1.setBackgroundDrawable(this.createRoundedBackground(R.color.fa_enter_room_level_1_bg_new));
                        }

                        this.entity.setMountLevel(-1);
                        this.entity.setMountDisplayTime(1500);
                        // This writes into the message content itself, so the masked nickname
                        // stays on the message for every later bind of the same entity.
                        content.nickname = "神秘嘉宾";
                        richLevel = 1;
                    }
                } else {
                    // Writes the shortened nickname back into the content, so later binds start
                    // from the already shortened text.
                    if (!TextUtils.isEmpty(content.nickname)) {
                        content.nickname = StringUtils2.ellipsize(content.nickname, 15, true);
                    }

                    // For in-room entries, rich levels 11–25 get one suffix and 26 or more get the
                    // other. Example: richLevel 18 takes the first and 30 the second. Below 11 the
                    // default remains.
                    if (richLevel >= 11 && fromExternal == 0) {
                        if (richLevel < 26) {
                            suffix = "驾到";
                        } else {
                            suffix = "降临";
                        }
                    }

                    // Premium path. Rich level 6 is only temporary: applyItemBackground then sets
                    // 5, code 3 and mount level 6. The mount is revealed after 300 ms and slides
                    // without the flip.
                    if (isPremium && !LiveRoomStateHelper.isSimpleEnterMode() && fromExternal == 0) {
                        this.entity.setRichLevel(6);
                        // The runnable reads entity when it runs. If the row is rebound within 300
                        // ms, it reveals and slides the mount for the new entity.
                        this.mountImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PublicScreenEnterRoomViewHolder holder = PublicScreenEnterRoomViewHolder.this;
                                mountImage.setVisibility(View.VISIBLE);
                                if (!entity.isHasPlayMountAnim()) {
                                    entity.setHasPlayMountAnim(true);
                                    holder.mountSlideAnim = ObjectAnimator.ofFloat(holder.mountImage, "translationX", new float[]{0.0F, (float) (holder.itemLayout1.getWidth() + margin10)}).setDuration(500L);
                                    holder.mountSlideAnim.start();
                                }
                            }
                        }, 300L);
                    } else if (extInfo != null && !LiveRoomStateHelper.isSimpleEnterMode() && !LiveRoomInOneStaticCache.isKucyMode() && fromExternal == 0) {
                        ExtInfo.MountInfo2 mountInfo = extInfo.getUsingMount();
                        if (mountInfo != null && !TextUtils.isEmpty(mountInfo.iconImage)) {
                            ImageLoader.with(this.itemView.getContext()).load(mountInfo.iconImage).into(this.mountImage);
                            // The price is parsed from picUrl and stays 1 when that text is not an
                            // integer, which gives level 1. Bands: up to 10000 is 1, up to 40000
                            // is 2, up to 100000 is 3, below 500000 is 4, otherwise 5. Example:
                            // 250000 gives 4 and exactly 500000 gives 5.
                            int mountPrice = 1;

                            try {
                                mountPrice = Integer.parseInt(mountInfo.picUrl);
                            } catch (NumberFormatException ignored) {

                            }

                            if (mountPrice <= 10000) {
                                this.entity.setMountLevel(1);
                            } else if (mountPrice <= 40000) {
                                this.entity.setMountLevel(2);
                            } else if (mountPrice <= 100000) {
                                this.entity.setMountLevel(3);
                            } else if (mountPrice < 500000) {
                                this.entity.setMountLevel(4);
                            } else {
                                this.entity.setMountLevel(5);
                            }

                            // Removing any pending runnable before posting means a rebind within
                            // 200 ms starts the rotation only once.
                            this.mountImage.removeCallbacks(this.scanStartRunnable);
                            this.mountImage.postDelayed(this.scanStartRunnable, 200L);

                        } else {
                            // -1 falls to the default case in layoutMountIcon, which gives width 0
                            // and the plain right padding.
                            this.entity.setMountLevel(-1);
                        }
                    } else {
                        this.entity.setMountLevel(-1);
                    }
                    // Runs after the mount level is chosen, so the premium branch inside it can
                    // override that level with 6.
                    this.applyItemBackground(this.itemLayout1, this.bgDecorateImage, richLevel,
                            kucyLevel, isBeanFan, isPremium, msg, isStealth);
                }

                // The avatar shows for tier 5 and for in-room premium users with an image. Tier 5
                // is also reached by rich level 26 or more and by the top kucy tier, so those rows
                // show the avatar too, with the placeholder when the image is empty. The image
                // requested is sized 45x45.
                if (this.entity.getRichLevel() != 5 && (!isPremium || TextUtils.isEmpty(content.img) || fromExternal != 0)) {
                    this.userImage.setVisibility(View.GONE);
                } else {
                    this.userImage.setVisibility(View.VISIBLE);
                    ImageLoader.with(this.itemView.getContext()).load(ImageUrlHelper.getSizedUrl(content.img, "45x45")).circle().placeholder(R.drawable.fa_default_user_circle).into(this.userImage);
                }

                Application application = AppContextHolder.getApplication();
                String text;
                // Badges and the welcome template apply only to in-room entries. External entries
                // get just the nickname, status icon and suffix.
                if (fromExternal == 0) {
                    // The welcome template puts the nickname at "%nick"; text after it replaces the suffix.
                    if (!TextUtils.isEmpty(content.wellcomes)) {
                        text = content.wellcomes;
                        // Example: template "Hi %nick, welcome" gives nickIndex 3, so "Hi " and a
                        // space go first and the suffix becomes ", welcome". With "%nick" at index
                        // 0 there is no prefix. Without it, the whole template becomes the suffix.
                        int nickIndex = text.indexOf("%nick");
                        if (nickIndex > 0) {
                            builder.append(text.substring(0, nickIndex)).append(" ");
                        }

                        suffix = nickIndex >= 0 ? text.substring(nickIndex + 5) : text;
                    }

                    // Badges are appended in a fixed order: home tag, heartbeat, new user, level,
                    // birthday, intimacy, name effect, then the zombie-killer tag. Each one checks
                    // the three-icon limit, so the later ones are dropped first. Example: new
                    // user, rich level and star name use all three, and nothing after them is
                    // added.
                    if (this.entity != null && EnterRoomMsgHelper.appendHomeTag(msg, builder, extInfo, application, 14, this.entity.getIconCount())) {
                        this.increaseIconCount();
                    }

                    if (this.entity != null && EnterRoomMsgHelper.appendHeartbeatTag(msg, builder, extInfo, application, 14, this.entity.getIconCount())) {
                        if (AppLog.DEBUG) {
                            AppLog.info("PublicScreenEnterRoomViewHolder", "setHeartbeatGitIcon");
                        }
                        this.increaseIconCount();
                    }

                    this.appendNewUserBadge(msg, builder, application, 14);

                    this.appendLevelBadges(this.itemLayout1, msg, this.messageText, builder, richLevel, kucyLevel, application, 14);
                    this.appendBirthdayBadge(msg, builder, application, 14);
                    this.appendIntimacyBadge(msg, builder, application, 14, this.messageText);
                    this.appendNameEffect(msg, builder, extInfo, isMystery, application, 14);
                    if (this.entity != null && EnterRoomMsgHelper.appendZombieKillerTag(builder, extInfo, application, 14, this.entity.getIconCount())) {
                        this.increaseIconCount();
                    }
                }

                // The nickname always comes after every badge and is empty when missing.
                builder.append(TextUtils.isEmpty(content.nickname) ? "" : content.nickname);
                // The status icon goes after the nickname and is not counted toward the three-icon
                // limit.
                UserStatusIconHelper.appendStatusIcon(application, builder, extInfo, this.messageText, 14);
                builder.append(" ");
                // "%songName" in the suffix becomes the current song name, shortened to 24. When
                // that name is empty, the whole suffix is replaced by a fixed phrase instead.
                if (!TextUtils.isEmpty(suffix) && suffix.contains("%songName")) {
                    text = LiveRoomInOneStaticCache.getSongName();
                    text = StringUtils2.ellipsize(text, 24, true);
                    if (!TextUtils.isEmpty(text)) {
                        suffix = suffix.replace("%songName", text);
                    } else {
                        suffix = "通过真唱导流来了";
                    }
                }

                builder.append(suffix);
                this.messageText.setText(builder);
                // Kucy rows use dark text on their light backgrounds; every other row uses white.
                if (LiveRoomInOneStaticCache.isKucyMode()) {
                    this.messageText.setTextColor(Color.parseColor("#444444"));
                } else {
                    this.messageText.setTextColor(Color.parseColor("#FFFFFF"));
                }

                // Sizing comes last because it measures the text set above and reads the tier and
                // mount level chosen earlier.
                this.layoutItem(application, this.itemLayout1, content, this.messageText, this.bgDecorateImage,
                        isMystery, isBeanFan, isPremium, this.userImage, false, msg);
            }

        }
    }

    /**
     * Computes the width the text may use, measures the text on one line, and chooses short or
     * tall heights for the group and the row. It also applies padding, resizes the sweeps and
     * positions the decoration. Its only caller passes enlarged as false, so the scale used is
     * 1.0.
     */
    private void layoutItem(Context context, ViewGroup group, EnterRoomMsg.Content content, TextView textView,
                            ImageView decorateImage, boolean isMystery, boolean isBeanFan, boolean isPremium, ImageView userImageView,
                            boolean enlarged, EnterRoomMsg msg) {
        if (this.entity == null) { return; }
        // Example: a 1080 px screen at density 3 leaves 1080 - 60 = 1020 px.
        int availableWidth = this.screenWidth - this.margin10 * 2;
        // Besides returning padding, this call resizes the mount and sets or clears the bottom
        // alignment. It returns -1 only when the mount has no margin params.
        int rightPadding = this.layoutMountIcon();
        if (rightPadding == -1) {
            rightPadding = this.margin8;
        }

        int leftPadding = this.margin10;
        // && binds tighter than ||, so this means tier 5, or premium with an image. Either way the
        // avatar takes 35 dp of width and the left padding drops to 5 dp.
        if (this.entity.getRichLevel() == 5 || isPremium && !TextUtils.isEmpty(content.img)) {
            leftPadding = this.margin5;
            availableWidth -= DisplayUtils.dip2px(group.getContext(), 35.0F);
        }

        // Example: 1020 - (30 + 24) = 966 px with no mount. A level-1 mount is 150 px wide, so the
        // padding is 150 + 15 and the width is 1020 - (30 + 165) = 825 px.
        int textMaxWidth = availableWidth - (leftPadding + rightPadding);
        // In kucy mode the padding moves onto the text view and the group padding is zeroed
        // further down. textMaxWidth keeps the value computed above, minus 45 dp more for an
        // avatar.
        if (LiveRoomInOneStaticCache.isKucyMode()) {
            if (userImageView.getVisibility() == View.VISIBLE) {
                rightPadding = DisplayUtils.dip2px(group.getContext(), 50.0F);
            } else {
                rightPadding = DisplayUtils.dip2px(group.getContext(), 15.0F);
            }

            if (this.entity.getRichLevel() == 5 || isPremium && !TextUtils.isEmpty(content.img)) {
                leftPadding = this.margin5;
                textMaxWidth -= DisplayUtils.dip2px(group.getContext(), 45.0F);
            }

            textView.setPadding(leftPadding, group.getPaddingTop(), rightPadding, group.getPaddingBottom());
        }

        // With UNSPECIFIED the text measures at its natural single-line width. When that
        // exceeds textMaxWidth the row switches to the tall height.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(measureSpec, measureSpec);
        int measuredWidth = textView.getMeasuredWidth();
        ViewGroup.LayoutParams itemParams = this.itemView.getLayoutParams();
        ViewGroup.MarginLayoutParams groupParams = (ViewGroup.MarginLayoutParams) group.getLayoutParams();
        float scale;
        if (enlarged) {
            scale = 1.3F;
        } else {
            scale = 1.0F;
        }

        // Height table. Kucy with avatar: 50/55 dp when the text overflows, else 40/45. Kucy
        // without avatar: 40/45 for premium with image or overflow, else 25/30. Otherwise 25/30
        // only with no avatar, no premium image and fitting text, and 40/45 for the rest.
        if (LiveRoomInOneStaticCache.isKucyMode()) {
            if (userImageView.getVisibility() == View.VISIBLE) {
                if (measuredWidth > textMaxWidth) {
                    groupParams.height = (int) ((float) this.kucyTallHeight50 * scale);
                    itemParams.height = (int) ((float) this.kucyTallHeight55 * scale);
                } else {
                    groupParams.height = (int) ((float) this.kucyHeight40 * scale);
                    itemParams.height = (int) ((float) this.kucyHeight45 * scale);
                }
            } else if (isPremium && !TextUtils.isEmpty(content.img) || measuredWidth > textMaxWidth) {
                groupParams.height = (int) ((float) this.tallHeight40 * scale);
                itemParams.height = (int) ((float) this.tallHeight45 * scale);
            } else {
                groupParams.height = (int) ((float) this.height25 * scale);
                itemParams.height = (int) ((float) this.height30 * scale);
            }
        } else if (userImageView.getVisibility() != View.VISIBLE && (!isPremium || TextUtils.isEmpty(content.img)) && measuredWidth <= textMaxWidth) {
            groupParams.height = this.height25;
            itemParams.height = this.height30;
        } else {
            groupParams.height = (int) ((float) this.tallHeight40 * scale);
            itemParams.height = (int) ((float) this.tallHeight45 * scale);
        }

        // The sweeps take the group's height so they cover the whole background.
        this.syncItemHeight(groupParams.height);
        this.itemView.setLayoutParams(itemParams);
        group.setLayoutParams(groupParams);
        // Kucy rows zero the group's side padding because the text view already carries it, and
        // give the avatar a 10 dp left margin.
        if (LiveRoomInOneStaticCache.isKucyMode()) {
            group.setPadding(0, group.getPaddingTop(), 0, group.getPaddingBottom());
            ViewGroup.MarginLayoutParams userImageParams = (ViewGroup.MarginLayoutParams) userImageView.getLayoutParams();
            userImageParams.leftMargin = this.margin10;
            userImageView.setLayoutParams(userImageParams);
        } else {
            group.setPadding(leftPadding, group.getPaddingTop(), rightPadding, group.getPaddingBottom());
        }

        // Mystery rows never show the decoration. Other rows show it only when showBgDecorate
        // agrees, after renderMessage hid it.
        if (!isMystery) {
            if (this.showBgDecorate(msg)) {
                ViewGroup.MarginLayoutParams decorateParams = (ViewGroup.MarginLayoutParams) decorateImage.getLayoutParams();
                // Text wider than half the screen centres the decoration within textMaxWidth using
                // its current width. Narrower text uses a fixed 30 dp. Example: 600 px of text on
                // a 1080 px screen with a 200 px decoration gives (966 - 200) / 2 = 383. A
                // decoration not yet laid out has width 0 and lands at textMaxWidth / 2.
                if (measuredWidth * 2 > this.screenWidth) {
                    decorateParams.leftMargin = (textMaxWidth - decorateImage.getWidth()) / 2;
                } else {
                    decorateParams.leftMargin = DisplayUtils.dip2px(context, 30.0F);
                }

                decorateImage.setLayoutParams(decorateParams);
                decorateImage.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Returns true when msg and its extObject are present and the user is a star diamond, has
     * welcome bar id 1, or is a bean fan.
     */
    private boolean showBgDecorate(EnterRoomMsg msg) {
        if (msg != null && msg.extObject != null) {
            ExtInfo extInfo = msg.extObject;
            boolean needShow = false;
            boolean hasWelcomeBar;
            if (extInfo.getPaymentUserVo() != null && extInfo.getPaymentUserVo().welcomeMsgBarId == 1) {
                hasWelcomeBar = true;
            } else {
                hasWelcomeBar = false;
            }

            boolean isStarDiamond;
            if (msg.sinfo != null && msg.sinfo.svip > 0) {
                isStarDiamond = true;
            } else {
                isStarDiamond = false;
            }

            boolean isBeanFan = extInfo.isLittleGuard();
            // The three conditions are independent and any one of them is enough.
            if (isBeanFan || hasWelcomeBar || isStarDiamond) {
                needShow = true;
            }

            AppLog.debug("PublicScreenEnterRoomViewHolder", "isNeedShowBgDecorate:" + needShow);
            return needShow;
        } else {
            return false;
        }
    }

    /**
     * Resizes both sweep views to the group height. It checks only the first view's height, so the
     * second is updated only when the first one changes.
     */
    private void syncItemHeight(int height) {
        if (this.lightScanView != null && this.lightScanView.getLayoutParams() != null &&
                this.lightScanView.getLayoutParams().height != height) {
            this.lightScanView.getLayoutParams().height = height;
            this.lightScanView.setLayoutParams(this.lightScanView.getLayoutParams());
            this.lightScanView2.getLayoutParams().height = height;
            this.lightScanView2.setLayoutParams(this.lightScanView2.getLayoutParams());
        }

    }

    // Sizes the mount image for the current mount level and returns the right padding it needs, or -1.
    private int layoutMountIcon() {
        // Width by mount level: levels 1–4 and 6 get 50 dp, level 5 gets 75 dp, any other value
        // gets 0. Height is two thirds of the width. The negative left margin moves the mount left
        // by its own width. Example at density 3: level 5 is 225 by 150 px and returns 225 + 15 =
        // 240. Width 0 returns margin8.
        if (this.mountImage == null) { return -1; } else if (this.entity == null) { return -1; } else {
            ViewGroup.LayoutParams layoutParams = this.mountImage.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                this.marginParams = (ViewGroup.MarginLayoutParams) this.mountImage.getLayoutParams();
                int mountWidth = 0;
                switch (this.entity.getMountLevel()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                        mountWidth = DisplayUtils.dip2px(this.itemView.getContext(), 50.0F);
                        break;
                    case 5:
                        mountWidth = DisplayUtils.dip2px(this.itemView.getContext(), 75.0F);
                }

                int mountHeight = mountWidth * 100 / 150;
                this.marginParams.width = mountWidth;
                this.marginParams.height = mountHeight;
                this.marginParams.setMargins(-this.marginParams.width, 0, 0, 0);
                RelativeLayout.LayoutParams rootParams;
                // Level 6 pins the whole row to the parent's bottom and gives the mount a fixed 60
                // dp height.
                if (this.entity.getMountLevel() == 6) {
                    rootParams = (RelativeLayout.LayoutParams) this.enterRoomLayout.getLayoutParams();
                    rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    this.enterRoomLayout.setLayoutParams(rootParams);
                    this.marginParams.height = DisplayUtils.dip2px(this.itemLayout1.getContext(), 60.0F);
                } else {
                    rootParams = (RelativeLayout.LayoutParams) this.enterRoomLayout.getLayoutParams();
                    // Passing 0 clears the bottom alignment that a previous level-6 bind of this
                    // recycled holder may have left.
                    rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    this.enterRoomLayout.setLayoutParams(rootParams);
                }

                this.mountImage.setLayoutParams(this.marginParams);
                return this.marginParams.width == 0 ? this.margin8 : this.marginParams.width + this.margin5;
            } else {
                return -1;
            }
        }
    }

    /**
     * Sets the background and the entity's tier (1–5) and special-animation code for non-mystery
     * entries. The checks run in order: stealth, external, premium, kucy by vigour level, then
     * plain rich-level ranges. Stealth rows still get a tier and code, but the premium and plain
     * branches keep the plain background set first.
     */
    private void applyItemBackground(ViewGroup group, ImageView decorateImage, int richLevel, int kucyLevel, boolean isBeanFan,
                                     boolean isPremium, EnterRoomMsg msg, boolean isStealth) {
        if (this.entity == null) { return; }
        AppLog.debug("PublicScreenEnterRoomViewHolder", "setItemBg enterRoomMsg:" + msg);
        // Stealth applies the plain background and a transparent decoration first. The external
        // and kucy branches still overwrite the background afterwards.
        if (isStealth) {
            group.setBackgroundDrawable(this.createRoundedBackground(R.color.fa_enter_room_level_1_bg_new));
            decorateImage.setBackgroundResource(R.color.fa_transparent);
        }

        boolean isExternal = msg.isFromExternal == 1;
        int welcomeMsgBarId;
        Drawable leftDrawable;
        Drawable rightDrawable;
        Drawable tagDrawable;
        // External entries get tier 1 and no special animation, since code 0 was set in
        // renderMessage.
        if (isExternal) {
            this.entity.setRichLevel(1);
            if (LiveRoomInOneStaticCache.isKucyMode()) {
                group.setBackgroundResource(R.drawable.fa_kucy_enter_room_bg0);
            } else {
                group.setBackgroundDrawable(this.createRoundedBackground(R.color.fa_enter_room_level_1_bg_new));
            }
        } else if (isPremium) {
            if (!isStealth) {
                decorateImage.setBackgroundResource(R.drawable.fa_room_img_enterlevel06dou);
                group.setBackgroundDrawable(this.createGradientDrawable(R.color.fa_enter_room_black_bg_star, R.color.fa_enter_room_black_bg_end, 20));
            }

            this.entity.setRichLevel(5);
            this.entity.setSpecialAnima(3);
            this.entity.setMountLevel(6);
        } else if (LiveRoomInOneStaticCache.isKucyMode()) {
            if (kucyLevel < KucyModeHelper.BG_LEVEL_1) {
                this.entity.setRichLevel(1);
                group.setBackgroundResource(R.drawable.fa_kucy_enter_room_bg0);
            } else if (kucyLevel < KucyModeHelper.BG_LEVEL_2) {
                this.entity.setRichLevel(2);
                // Only the right ornament is shown at this tier, and only when the skin supplies
                // it.
                leftDrawable = SkinResourceManager.getInstance(group.getContext()).getDrawable("fa_kucy_announcement1_right");
                if (leftDrawable != null) {
                    this.kucyRightImage.setImageDrawable(leftDrawable);
                    this.kucyRightImage.setVisibility(View.VISIBLE);
                }

                group.setBackgroundResource(R.drawable.fa_kucy_enter_room_bg1);
            } else if (kucyLevel < KucyModeHelper.BG_LEVEL_3) {
                this.entity.setRichLevel(3);
                this.entity.setSpecialAnima(1);
                leftDrawable = SkinResourceManager.getInstance(group.getContext()).getDrawable("fa_kucy_announcement2_left");
                rightDrawable = SkinResourceManager.getInstance(group.getContext()).getDrawable("fa_kucy_announcement2_right");
                // Both ornaments must exist to show either one. The background is set either way.
                if (leftDrawable != null && rightDrawable != null) {
                    this.kucyLeftImage.setVisibility(View.VISIBLE);
                    this.kucyRightImage.setVisibility(View.VISIBLE);
                    this.kucyLeftImage.setImageDrawable(leftDrawable);
                    this.kucyRightImage.setImageDrawable(rightDrawable);
                }

                group.setBackgroundResource(R.drawable.fa_kucy_enter_room_bg2);
            } else if (kucyLevel < KucyModeHelper.BG_LEVEL_4) {
                this.entity.setRichLevel(4);
                this.entity.setSpecialAnima(2);
                leftDrawable = SkinResourceManager.getInstance(group.getContext()).getDrawable("fa_kucy_announcement3_left");
                rightDrawable = SkinResourceManager.getInstance(group.getContext()).getDrawable("fa_kucy_announcement3_right");
                if (leftDrawable != null && rightDrawable != null) {
                    this.kucyLeftImage.setVisibility(View.VISIBLE);
                    this.kucyRightImage.setVisibility(View.VISIBLE);
                    this.kucyLeftImage.setImageDrawable(leftDrawable);
                    this.kucyRightImage.setImageDrawable(rightDrawable);
                }

                group.setBackgroundResource(R.drawable.fa_kucy_enter_room_bg3);
            } else {
                this.entity.setRichLevel(5);
                this.entity.setSpecialAnima(3);
                leftDrawable = SkinResourceManager.getInstance(group.getContext()).getDrawable("fa_kucy_announcement4_left");
                rightDrawable = SkinResourceManager.getInstance(group.getContext()).getDrawable("fa_kucy_announcement4_right");
                tagDrawable = SkinResourceManager.getInstance(group.getContext()).getDrawable("fa_kucy_announcement_right_tag");
                if (leftDrawable != null && rightDrawable != null && tagDrawable != null) {
                    this.kucyLeftImage.setVisibility(View.VISIBLE);
                    this.kucyRightImage.setVisibility(View.VISIBLE);
                    this.kucyRightTagImage.setVisibility(View.VISIBLE);
                    this.kucyLeftImage.setImageDrawable(leftDrawable);
                    this.kucyRightImage.setImageDrawable(rightDrawable);
                    this.kucyRightTagImage.setImageDrawable(tagDrawable);
                    // The top tier also widens the right ornament to 40 dp.
                    ViewGroup.LayoutParams rightParams = this.kucyRightImage.getLayoutParams();
                    rightParams.width = DisplayUtils.dip2px(group.getContext(), 40.0F);
                    this.kucyRightImage.setLayoutParams(rightParams);
                }

                group.setBackgroundResource(R.drawable.fa_kucy_enter_room_bg4);
            }
        } else {
            if (msg != null) {
                ExtInfo extInfo = msg.extObject;
                if (!isStealth) {
                    // Only one decoration is chosen, in priority order: star diamond, then welcome
                    // bar 1, then bean fan. Whether it is visible is decided later by layoutItem
                    // through showBgDecorate.
                    if (msg.sinfo != null && msg.sinfo.svip > 0) {
                        AppLog.debug("PublicScreenEnterRoomViewHolder", "setItemBg:星钻样式图标");
                        decorateImage.setBackgroundResource(R.drawable.fa_room_img_enterlevelstar);
                    } else if (extInfo != null && extInfo.getPaymentUserVo() != null) {
                        welcomeMsgBarId = extInfo.getPaymentUserVo().welcomeMsgBarId;
                        AppLog.debug("PublicScreenEnterRoomViewHolder", "setItemBg:星钻拉新活动样式图标 welcomeMsgBarId:" + welcomeMsgBarId);
                        if (welcomeMsgBarId == 1) {
                            decorateImage.setBackgroundResource(R.drawable.fa_room_img_enterlevelstarnew);
                        }
                    } else if (isBeanFan) {
                        AppLog.debug("PublicScreenEnterRoomViewHolder", "setItemBg:豆粉样式图标");
                        decorateImage.setBackgroundResource(R.drawable.fa_img_enter_room_msg_bg);
                    }
                }
            }

            // Rich-level ranges: up to 10 is tier 1, 11–15 is 2, 16–20 is 3 with code 1, 21–25 is
            // 4 with code 2, and 26 or more is 5 with code 3. Example: richLevel 22 gives tier 4
            // and code 2, so both sweeps start after the slide-in.
            if (richLevel <= 10) {
                this.entity.setRichLevel(1);
                if (!isStealth) {
                    group.setBackgroundDrawable(this.createRoundedBackground(R.color.fa_enter_room_level_1_bg_new));
                }
            } else if (richLevel <= 15) {
                this.entity.setRichLevel(2);
                if (!isStealth) {
                    group.setBackgroundDrawable(this.createRoundedBackground(R.color.fa_c_44bbff));
                }
            } else if (richLevel <= 20) {
                this.entity.setRichLevel(3);
                this.entity.setSpecialAnima(1);
                if (!isStealth) {
                    group.setBackgroundDrawable(this.createRoundedBackground(R.color.fa_c_ffa000));
                }
            } else if (richLevel <= 25) {
                this.entity.setRichLevel(4);
                this.entity.setSpecialAnima(2);
                if (!isStealth) {
                    group.setBackgroundDrawable(this.createRoundedBackground(R.color.fa_c_ff6688));
                }
            } else {
                this.entity.setRichLevel(5);
                this.entity.setSpecialAnima(3);
                if (!isStealth) {
                    group.setBackgroundDrawable(this.createRoundedBackground(R.color.fa_c_dd66ff));
                }
            }
        }

    }

    /**
     * Adds the boss badge name as a badge span, counted as one icon. It is skipped when three
     * icons are already present, in boss-team rooms, for mystery or hidden star-diamond entries,
     * when the name is empty, and when the name-effect flag is off.
     */
    private void appendNameEffect(EnterRoomMsg msg, SpannableStringBuilder stringBuilder, ExtInfo extInfo, boolean isMystery, Context context, int extraSize) {
        if (this.entity == null) { return; }
        if (this.entity.getIconCount() >= 3) { return; }
        if (BossTeamHelper.isBossTeamRoom()) { return; }

        boolean showEffect = true;
        if (isMystery || msg.sinfo != null && StarDiamondHelper.isMysticHidden(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
            showEffect = false;
        }

        if (showEffect && extInfo != null && !TextUtils.isEmpty(extInfo.getBossBadgeName())) {
            if (FAConstant.isNameEffectEnabled()) {
                SpannableString effectText = new SpannableString(extInfo.getBossBadgeName());
                // With SPAN_INCLUSIVE_EXCLUSIVE, the label covers the whole effect
                // text.
                effectText.setSpan(BadgeSpanUtils.createBadgeSpan(context, extraSize), 0, effectText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.append(effectText).append(" ");
                this.increaseIconCount();
            }
        }

    }

    /**
     * With the new fan plate enabled, a space is reserved now and the plate is filled in later by
     * a callback. Otherwise the older intimacy badge is added directly when
     * IntimacyBadge.canShow(1) and the intimacy is above 0. Both paths skip hidden star-diamond
     * entries and stop at three icons.
     */
    private void appendIntimacyBadge(EnterRoomMsg msg, SpannableStringBuilder stringBuilder, Context context, int textSize, TextView textView) {
        if (this.entity == null) { return; }

        IntimacyVo intimacyVo;
        if (LiveRoomStateHelper.isNewFansPlateEnabled()) {
            if (msg.sinfo != null && StarDiamondHelper.isMysticHidden(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                return;
            }
            if (this.entity.getIconCount() >= 3) { return; }

            if (msg.extObject != null) {
                intimacyVo = msg.extObject.getIntimacyVo();
                if (intimacyVo != null && intimacyVo.isShowPlate()) {
                    AppLog.debug("new_fans", "EnterRoomDelegate: setIntimacyIcon: ");
                    // The plate loads asynchronously and is inserted at this position once ready.
                    final int insertIndex = stringBuilder.length();
                    stringBuilder.append(" ");
                    // Captures the entity at request time. A callback that arrives after the row
                    // is rebound is dropped, so it cannot write into another entity's text.
                    final PublicScreenEnterRoomEntity boundEntity = this.entity;
                    FansPlateHelper.SpanCallback callback = new FansPlateHelper.SpanCallback() {
                        @Override
                        public void onSpanReady(SpannableStringBuilder spannableStringBuilder) {
                            if (boundEntity != PublicScreenEnterRoomViewHolder.this.entity) {
                                return;
                            }
                            if (textView != null && stringBuilder != null && spannableStringBuilder != null) {
                                if (insertIndex <= stringBuilder.length()) {
                                    // Inserts the plate span without its last character, just
                                    // before the reserved space. Example: builder "AB " with
                                    // insertIndex 2 and span "PLATE " becomes "ABPLATE ". The text
                                    // view is then given the updated builder.
                                    stringBuilder.replace(insertIndex, insertIndex, spannableStringBuilder, 0, spannableStringBuilder.length() - 1);
                                }

                                textView.setText(stringBuilder);
                            }
                        }
                    };
                    FansPlateHelper.createRequest(this.itemView.getContext(), intimacyVo.plateId, intimacyVo.level, FansStatHelper.getGuardLevel(intimacyVo.isLittleGuard(), intimacyVo.isMonthGuard(), intimacyVo.isYearGuard()), intimacyVo.nameplate, textView).load(callback);
                    // The icon is counted as soon as the request is made, even if the plate never
                    // arrives.
                    this.increaseIconCount();
                }
            }
        } else if (IntimacyBadge.canShow(1)) {
            if (msg.sinfo != null && StarDiamondHelper.isMysticHidden(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                return;
            }
            if (this.entity.getIconCount() >= 3) { return; }

            if (msg.extObject != null && msg.extObject.getIntimacy() > 0) {
                stringBuilder.append(IntimacyBadge.buildBadge(msg.extObject.getIntimacy(), context, textSize)).append(" ");
                this.increaseIconCount();
            }
        }

    }

    /**
     * Adds the new-user icon only when that feature flag is on, fewer than three icons are
     * present, and the ext info marks the user as new.
     */
    private void appendNewUserBadge(EnterRoomMsg msg, SpannableStringBuilder stringBuilder, Context context, int extraSize) {
        if (this.entity == null) { return; }
        if (!FAConstant.isNewUserIconEnabled()) { return; }
        if (this.entity.getIconCount() >= 3) { return; }

        if (msg != null && msg.extObject != null && msg.extObject.isNewUser()) {
            stringBuilder.append(BitmapSpanHelper.createIconSpan(context, R.drawable.fa_liveroom_new, extraSize)).append(" ");
            this.increaseIconCount();
        }


    }

    // At most three icons are prepended to the nickname; every append counts here.
    private void increaseIconCount() {
        if (this.entity != null) {
            // The count lives on the entity, so helper calls that are given getIconCount() see
            // every earlier append.
            int iconCount = this.entity.getIconCount() + 1;
            this.entity.setIconCount(iconCount);
        }

    }

    /**
     * Skipped entirely in simple-enter mode. It runs after applyItemBackground, so a hidden star
     * diamond here overrides the earlier tier. Example: rich level 30 first gives tier 5 and code
     * 3, then is reset here to 1 and 0, so no frame animation plays. It also forces the plain
     * background and no mount.
     */
    private void appendLevelBadges(ViewGroup group, EnterRoomMsg msg, TextView textView, SpannableStringBuilder stringBuilder, int richLevel, int vigourLevel, Context context, int extraSize) {
        if (this.entity == null) { return; }
        if (LiveRoomStateHelper.isSimpleEnterMode()) { return; }

        if (msg.sinfo != null && msg.sinfo.svip > 0) {
            if (StarDiamondHelper.isMysticHidden(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                this.entity.setRichLevel(1);
                this.entity.setSpecialAnima(0);
                if (this.entity.getIconCount() < 3) {
                    stringBuilder.append(BitmapSpanHelper.createIconSpan(context, R.drawable.dorvatia_rich_35, extraSize)).append(" ");
                    this.increaseIconCount();
                }

                group.setBackgroundDrawable(this.createRoundedBackground(R.color.fa_enter_room_level_1_bg_new));
                this.entity.setMountLevel(-1);
                this.entity.setMountDisplayTime(1500);
            } else {
                // A visible star diamond gets the kucy badge or, at rich level 11 or more, the
                // rich-level icon. Then it gets either the star-diamond name span, when skname is
                // set, or the star-diamond level icon.
                if (LiveRoomInOneStaticCache.isKucyMode()) {
                    this.appendKucyBadge(vigourLevel, textView, stringBuilder);
                } else if (this.entity.getIconCount() < 3 && richLevel >= 11) {
                    stringBuilder.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getRichLevelIcon(this.itemView.getContext(), richLevel), extraSize)).append(" ");
                    this.increaseIconCount();
                }

                if (this.entity.getIconCount() < 3 && msg.sinfo != null && msg.sinfo.svip > 0) {
                    if (!TextUtils.isEmpty(msg.sinfo.skname)) {
                        SpannableString starName = new SpannableString(msg.sinfo.skname);
                        starName.setSpan(new StarDiamondNameSpan(context, msg.sinfo.skname), 0, starName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        stringBuilder.append(starName).append(" ");
                        this.increaseIconCount();
                    } else if (!StarDiamondHelper.isMysticHidden(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                        stringBuilder.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getStarDiamondLevelIcon(msg.sinfo.svipl), extraSize)).append(" ");
                        this.increaseIconCount();
                    }
                }
            }
        } else if (LiveRoomInOneStaticCache.isKucyMode()) {
            this.appendKucyBadge(vigourLevel, textView, stringBuilder);
        } else if (this.entity.getIconCount() < 3 && richLevel >= 11) {
            stringBuilder.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getRichLevelIcon(group.getContext(), richLevel), extraSize)).append(" ");
            this.increaseIconCount();
        }


    }

    /**
     * Looks up the kucy level icon from the skin by name and sizes it with the text view's paint.
     * A level of 0 or less, or a missing drawable, adds nothing and does not count as an icon.
     */
    private void appendKucyBadge(int vigourLevel, TextView textView, SpannableStringBuilder stringBuilder) {
        if (this.entity == null) { return; }
        if (this.entity.getIconCount() < 3) {
            if (vigourLevel > 0) {
                Drawable levelDrawable = SkinResourceManager.getInstance(this.itemView.getContext()).getDrawable(KucyModeHelper.getLevelIconName(vigourLevel));
                if (levelDrawable != null) {
                    stringBuilder.append(BitmapSpanHelper.createIconSpan(levelDrawable, textView.getPaint())).append(" ");
                    this.increaseIconCount();
                }
            }
        }

    }

    /**
     * sinfo.bt 1 and 2 pick two different icons. Any other value, or no sinfo, adds nothing.
     * Resource ids are positive, so a zero icon means none was chosen.
     */
    private void appendBirthdayBadge(EnterRoomMsg msg, SpannableStringBuilder stringBuilder, Context context, int extraSize) {
        if (this.entity == null) { return; }
        if (this.entity.getIconCount() >= 3) { return; }
        int icon = 0;
        if (msg.sinfo != null) {
            if (msg.sinfo.bt == 1) {
                icon = R.drawable.fa_liveroom_label_brithday_today;
            } else if (msg.sinfo.bt == 2) {
                icon = R.drawable.fa_liveroom_label_brithday_sd;
            }
        }

        if (icon > 0) {
            stringBuilder.append(BitmapSpanHelper.createIconSpan(context, icon, extraSize)).append(" ");
            this.increaseIconCount();
        }

    }

    /**
     * A solid rounded background with 20 dp corners, used for every plain tier color.
     */
    private Drawable createRoundedBackground(int bgColor) {
        return this.createRoundedDrawable(bgColor, 20);
    }

    /**
     * The color is resolved through the row's resources, and the dp radius is converted through
     * the application context. All eight radii are the x and y values of the four corners, so
     * every corner is equally rounded. Returns null when the row has no resources.
     */
    private Drawable createRoundedDrawable(int bgColor, int radiusDp) {
        if (this.itemView != null && this.itemView.getResources() != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(this.itemView.getResources().getColor(bgColor));
            int radius = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), radiusDp);
            float radiusF = (float) radius;
            float[] radii = new float[]{radiusF, radiusF, radiusF, radiusF, radiusF, radiusF, radiusF, radiusF};
            drawable.setCornerRadii(radii);
            return drawable;
        } else {
            return null;
        }
    }

    /**
     * Gradient type 0 is GradientDrawable's linear gradient, which uses the default top-to-bottom
     * orientation from startColor to endColor. The corners match createRoundedDrawable. Used only
     * for the premium background.
     */
    private Drawable createGradientDrawable(int startColor, int endColor, int radiusDp) {
        if (this.itemView != null && this.itemView.getResources() != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setGradientType(0);
            drawable.setColors(new int[]{this.itemView.getResources().getColor(startColor),
                    this.itemView.getResources().getColor(endColor)});

            int radius = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), radiusDp);
            float radiusF = (float) radius;
            float[] radii = new float[]{radiusF, radiusF, radiusF, radiusF, radiusF, radiusF, radiusF, radiusF};
            drawable.setCornerRadii(radii);
            return drawable;
        } else {
            return null;
        }
    }
}
