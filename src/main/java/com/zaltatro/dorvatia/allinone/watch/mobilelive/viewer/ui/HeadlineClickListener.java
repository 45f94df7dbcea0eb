package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.common.utils.BitmapDrawableUtil;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGiftGuide;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.RoundCornerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumWeekHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.ComboGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GuardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.OrderSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardChallengeHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RoomDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.SixStarHIntEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarTeamEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ComboSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ResourceImageHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TopHeadLineConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LinearGradientView;

class HeadlineClickListener implements View.OnClickListener {

    HeadlineEntity headline;

    AnimationDrawable starFrameAnimation;

    AnimationDrawable userFrameAnimation;
    final BaseTitleBarDelegate delegate;

    HeadlineClickListener(BaseTitleBarDelegate baseTitleBarDelegate) {
        this.delegate = baseTitleBarDelegate;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(final View view) {
        if (this.delegate.clickLocked) {
            return;
        }
        if (this.delegate.currentHeadline == null || !ClickThrottle.tryAcquire500ms()) {
            return;
        }
        if (LiveRoomInOneStaticCache.shouldBlockHeadline()) {
            FxToast.show(this.delegate.getActivity(), R.string.headline_click_blocked_tip, 0);
            return;
        }
        boolean isEnabled = TopHeadLineConfig.getInstance().isEnabled();
        this.headline = this.delegate.currentHeadline;
        StatisticsEvents.onEvent(this.delegate.getActivity(), FAStatisticsKey.fx_headline_click.getKey(), this.headline.type, null, BlpkReporter.INSTANCE.buildFullParams());
        if (BaseTitleBarDelegate.handleRacingCarClick(this.delegate.getActivity(), this.headline, false)) {
            return;
        }
        HeadlineEntity headlineEntity2 = this.headline;
        int i = 0;
        if (headlineEntity2 instanceof AlbumWeekHintEntity) {
            AlbumWeekHintEntity albumWeekHintEntity = (AlbumWeekHintEntity) headlineEntity2;
            this.delegate.headlineDialogView = LayoutInflater.from(this.delegate.getActivity()).inflate(R.layout.headline_album_week_dialog, null);
            bindAlbumWeekHeadline(this.delegate.headlineDialogView, albumWeekHintEntity);
        } else if (isEnabled) {
            this.delegate.headlineDialogView = LayoutInflater.from(this.delegate.getActivity()).inflate(R.layout.headline_top_dialog, null);
            bindTopHeadline(this.delegate.headlineDialogView);
            i = -DisplayUtils.dip2px(this.delegate.getActivity(), 40.0f);
        } else {
            if (FAConstant.isPuyuHeadlineEnabled() && this.headline.puyu == 1) {
                this.delegate.headlineDialogView = LayoutInflater.from(this.delegate.getActivity()).inflate(R.layout.headline_puyu_dialog, null);
                bindPuyuHeadline(this.delegate.headlineDialogView);
            } else {
                this.delegate.headlineDialogView = LayoutInflater.from(this.delegate.getActivity()).inflate(R.layout.headline_normal_dialog, null);
                bindNormalHeadline(this.delegate.headlineDialogView);
            }
            i = -DisplayUtils.dip2px(this.delegate.getActivity(), 40.0f);
        }
        this.delegate.countdownText = (TextView) this.delegate.headlineDialogView.findViewById(R.id.headline_countdown);
        this.delegate.countdownText.setTag(this.headline);
        BaseTitleBarDelegate baseTitleBarDelegate = this.delegate;
        baseTitleBarDelegate.currentDialog = DialogUtils.showDialog(baseTitleBarDelegate.getActivity(), this.delegate.headlineDialogView, R.id.headline_enter_room_btn, R.id.headline_grab_btn, 0, i, new HeadlineDialogListener(this, isEnabled));
        if (this.delegate.currentDialog != null) {
            DialogUtils.applyWindowStyle(this.delegate.currentDialog.getWindow(), this.delegate.getContext());
        }
        LiveRoomInOneStaticCache.openedViewHolders.add("HeadlineFullViewHolder");
        this.delegate.currentDialog.setOnDismissListener(new HeadlineDismissListener(this));
        this.delegate.headlineDialogView.findViewById(R.id.headline_close_btn).setOnClickListener(new HeadlineCloseListener(this));
        if (KumaoHelper.isKumaoRoom() && FAConstant.isKumaoHeadlineEnabled()) {
            View findViewById = this.delegate.headlineDialogView.findViewById(R.id.headline_tip_btn);
            if (findViewById != null) {
                findViewById.setVisibility(View.VISIBLE);
                findViewById.setOnClickListener(new HeadlineTipClickListener(this));
            }
        }
        if (isEnabled) {
            HeadlineEntity headlineEntity3 = this.headline;
            if (headlineEntity3 instanceof AlbumWeekHintEntity) {
                this.delegate.headlineDialogView.findViewById(R.id.headline_tip_btn).setVisibility(View.GONE);
            }
        }
    }

    private void bindAlbumWeekHeadline(View view, AlbumWeekHintEntity albumWeekHintEntity) {
        int[] iArr = new int[10];
        iArr[0] = R.drawable.headline_album_num_0;
        iArr[1] = R.drawable.headline_album_num_1;
        iArr[2] = R.drawable.headline_album_num_2;
        iArr[3] = R.drawable.headline_album_num_3;
        iArr[4] = R.drawable.headline_album_num_4;
        iArr[5] = R.drawable.headline_album_num_5;
        iArr[6] = R.drawable.headline_album_num_6;
        iArr[7] = R.drawable.headline_album_num_7;
        iArr[8] = R.drawable.headline_album_num_8;
        iArr[9] = R.drawable.headline_album_num_9;
        ImageView imageView = (ImageView) view.findViewById(R.id.headline_album_level_digit1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.headline_album_level_digit2);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.headline_album_level_unit);
        if (albumWeekHintEntity.albumLevelNum >= 990000) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iArr[9]);
            imageView2.setImageResource(iArr[9]);
            imageView3.setImageResource(R.drawable.headline_album_unit_large);
        } else if (albumWeekHintEntity.albumLevelNum >= 100000) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iArr[albumWeekHintEntity.albumLevelNum / 100000]);
            imageView2.setImageResource(iArr[(albumWeekHintEntity.albumLevelNum % 100000) / 10000]);
            imageView3.setImageResource(R.drawable.headline_album_unit_large);
        } else if (albumWeekHintEntity.albumLevelNum >= 10000) {
            imageView.setVisibility(View.GONE);
            imageView2.setImageResource(iArr[albumWeekHintEntity.albumLevelNum / 10000]);
            imageView3.setImageResource(R.drawable.headline_album_unit_large);
        } else if (albumWeekHintEntity.albumLevelNum >= 1000) {
            imageView.setVisibility(View.GONE);
            imageView2.setImageResource(iArr[albumWeekHintEntity.albumLevelNum / 1000]);
            imageView3.setImageResource(R.drawable.headline_album_unit_small);
        } else {
            imageView.setVisibility(View.GONE);
            imageView2.setImageResource(iArr[1]);
            imageView3.setImageResource(R.drawable.headline_album_unit_small);
        }
        ImageView imageView4 = (ImageView) view.findViewById(R.id.headline_album_bg);
        ImageLoader.with(this.delegate.getActivity()).buildRequest(ImageUrlUtils.toFullUrl(this.delegate.getActivity(), this.delegate.fillSizePlaceholder(albumWeekHintEntity.mobileImg, 240))).listener(new HeadlineBackgroundCallback(this, view, imageView4)).into(imageView4);
        ImageLoader.with(this.delegate.getActivity()).buildRequest(ImageUrlUtils.toFullUrl(this.delegate.getActivity(), albumWeekHintEntity.albumLevelLogoForWeb)).into((ImageView) view.findViewById(R.id.headline_album_level_logo));
        ((TextView) view.findViewById(R.id.headline_album_desc)).setText(albumWeekHintEntity.getName + "" + albumWeekHintEntity.giftName + "");
        ((TextView) view.findViewById(R.id.headline_grab_cost)).setText(buildGrabCostText());
        boolean canEnterRoom = LiveRoomInOneStaticCache.getRoomId() != this.headline.roomId && (this.headline.roomType == 1 || this.headline.roomType == 2) && this.headline.starKugouId != 0;
        boolean grabEnabled = FAConstant.isHeadlineGrabEnabled();
        if (!canEnterRoom && !grabEnabled) {
            view.findViewById(R.id.headline_enter_room_btn).setVisibility(View.GONE);
            view.findViewById(R.id.headline_grab_cost).setVisibility(View.GONE);
            view.findViewById(R.id.headline_grab_btn).setVisibility(View.GONE);
        } else if (!canEnterRoom) {
            view.findViewById(R.id.headline_enter_room_btn).setVisibility(View.GONE);
        } else if (!grabEnabled) {
            view.findViewById(R.id.headline_grab_cost).setVisibility(View.GONE);
            view.findViewById(R.id.headline_grab_btn).setVisibility(View.GONE);
        }
        if (TopHeadLineConfig.getInstance().isEnabled()) {
            view.findViewById(R.id.headline_grab_cost).setVisibility(View.GONE);
            View findViewById = view.findViewById(R.id.headline_countdown);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            findViewById.setLayoutParams(layoutParams);
            view.findViewById(R.id.headline_top_decor).setVisibility(View.VISIBLE);
            view.findViewById(R.id.headline_default_decor).setVisibility(View.GONE);
            view.findViewById(R.id.headline_enter_room_btn).setBackgroundResource(R.drawable.headline_enter_room_btn_top_bg);
            TextView textView = (TextView) view.findViewById(R.id.headline_grab_btn);
            textView.setBackgroundResource(R.drawable.headline_grab_btn_top_bg);
            textView.setText(this.delegate.grabHeadlineText);
        }
    }

    private void bindTopHeadline(View view) {
        View findViewById = view.findViewById(R.id.headline_action_btn);
        if (FAConstant.isHeadlineComboEnabled()) {
            findViewById.setVisibility(View.VISIBLE);
            findViewById.setOnClickListener(new HeadlineActionClickListener(this));
        } else {
            findViewById.setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.headline_title_icon);
        Drawable titleDrawable = SkinResourceManager.getInstance(this.delegate.getContext()).getDrawable("fa_liveroom_headline_dialog_title_icon");
        if (titleDrawable != null) {
            imageView.setImageDrawable(titleDrawable);
        }
        ImageView imageView2 = (ImageView) view.findViewById(R.id.headline_love_icon);
        Drawable loveDrawable = SkinResourceManager.getInstance(this.delegate.getContext()).getDrawable("fa_liveroom_headline_dialog_love_new");
        if (loveDrawable != null) {
            imageView2.setImageDrawable(loveDrawable);
        }
        ImageView imageView3 = (ImageView) view.findViewById(R.id.headline_bg_left);
        ImageView imageView4 = (ImageView) view.findViewById(R.id.headline_bg_right);
        Drawable leftBgDrawable = SkinResourceManager.getInstance(this.delegate.getContext()).getDrawable("fa_liveroom_headline_dialog_bg_left");
        if (leftBgDrawable != null) {
            imageView3.setImageDrawable(leftBgDrawable);
        }
        // The right background is the left one mirrored horizontally
        Bitmap leftBitmap = BitmapDrawableUtil.toBitmap(leftBgDrawable);
        if (leftBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1.0f, 1.0f);
            Bitmap createBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), matrix, true);
            if (createBitmap != null) {
                imageView4.setImageBitmap(createBitmap);
            }
        }
        ImageView imageView5 = (ImageView) view.findViewById(R.id.headline_user_frame_anim);
        startFrameAnimation((ImageView) view.findViewById(R.id.headline_star_frame_anim), imageView5);
        TextView textView = (TextView) view.findViewById(R.id.headline_user_name);
        String userAvatarUrl = ImageUrlHelper.formatUrl(ImageUrlUtils.toFullUrl(this.delegate.getActivity(), this.headline.userAvatar), "");
        ImageLoader.with(this.delegate.getActivity()).buildRequest(userAvatarUrl).placeholder(R.drawable.default_avatar).circleCrop().into((ImageView) view.findViewById(R.id.headline_user_avatar));
        textView.setText(this.headline.sentName);
        String starAvatarUrl = ImageUrlHelper.formatUrl(ImageUrlUtils.toFullUrl(this.delegate.getActivity(), this.headline.starAvatar), "");
        ImageLoader.with(this.delegate.getActivity()).buildRequest(starAvatarUrl).placeholder(R.drawable.default_avatar).circleCrop().into((ImageView) view.findViewById(R.id.headline_star_avatar));
        if (this.headline instanceof StarTeamEntity) {
            ((TextView) view.findViewById(R.id.headline_coin)).setText(String.valueOf(((StarTeamEntity) this.headline).actualCoin));
        } else {
            ((TextView) view.findViewById(R.id.headline_coin)).setText(String.valueOf(this.headline.topNum));
        }
        TextView textView2 = (TextView) view.findViewById(R.id.headline_star_name);
        try {
            ((TextView) view.findViewById(R.id.headline_coin)).setTypeface(Typeface.createFromAsset(this.delegate.getContext().getAssets(), "fonts/icomoon.ttf"));
        } catch (Exception unused) {
        }
        textView2.setText(this.headline.getName);
        textView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        bindHintDescription(view.findViewById(R.id.headline_desc_container));
        ((TextView) view.findViewById(R.id.headline_grab_cost)).setVisibility(View.GONE);
        boolean canEnterRoom = LiveRoomInOneStaticCache.getRoomId() != this.headline.roomId && (this.headline.roomType == 1 || this.headline.roomType == 2) && this.headline.starKugouId != 0;
        boolean grabEnabled = FAConstant.isHeadlineGrabEnabled();
        if (!canEnterRoom && !grabEnabled) {
            view.findViewById(R.id.headline_bottom_bar).setVisibility(View.GONE);
            view.findViewById(R.id.headline_content_bg).setBackgroundResource(R.drawable.headline_dialog_bg);
            ((RoundCornerLayout) view.findViewById(R.id.headline_round_layout)).setRadius(DisplayUtils.dip2px(this.delegate.getContext(), 10.0f));
        } else if (!canEnterRoom) {
            view.findViewById(R.id.headline_enter_room_btn).setVisibility(View.GONE);
            ((RoundCornerLayout) view.findViewById(R.id.headline_round_layout)).setRadius(0);
        } else if (!grabEnabled) {
            view.findViewById(R.id.headline_grab_cost).setVisibility(View.GONE);
            view.findViewById(R.id.headline_grab_btn).setVisibility(View.GONE);
            ((RoundCornerLayout) view.findViewById(R.id.headline_round_layout)).setRadius(0);
        }
        LinearGradientView linearGradientView = (LinearGradientView) view.findViewById(R.id.headline_gradient);
        if (KumaoHelper.isKumaoRoom() && !this.delegate.isVirtualRoom() && FAConstant.isKumaoHeadlineEnabled()) {
            linearGradientView.setColors(new int[]{ColorUtils.parseColorOrDefault("", -7829368), ColorUtils.parseColorOrDefault("", -7829368), ColorUtils.parseColorOrDefault("", -7829368), ColorUtils.parseColorOrDefault("", -7829368)});
        } else if (!this.delegate.isVirtualRoom()) {
            linearGradientView.resetColors();
        } else {
            linearGradientView.setColors(new int[]{ColorUtils.parseColorOrDefault("", -7829368), ColorUtils.parseColorOrDefault("", -7829368), ColorUtils.parseColorOrDefault("", -7829368), ColorUtils.parseColorOrDefault("", -7829368)});
        }
    }

    private void startFrameAnimation(ImageView imageView, ImageView imageView2) {
        if (this.delegate.isActivityUnavailable() || imageView == null || imageView2 == null) {
            return;
        }
        if (this.starFrameAnimation == null) {
            this.starFrameAnimation = createFrameAnimation();
        }
        imageView.setImageDrawable(this.starFrameAnimation);
        if (this.starFrameAnimation != null && !this.starFrameAnimation.isRunning()) {
            this.starFrameAnimation.start();
        }
        if (this.userFrameAnimation == null) {
            this.userFrameAnimation = createFrameAnimation();
        }
        imageView2.setImageDrawable(this.userFrameAnimation);
        if (this.userFrameAnimation != null && !this.userFrameAnimation.isRunning()) {
            this.userFrameAnimation.start();
        }
    }

    private AnimationDrawable createFrameAnimation() {
        try {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            SkinResourceManager skinResourceManager = SkinResourceManager.getInstance(this.delegate.getContext());
            for (int i = 0; i < 20; i++) {
                Drawable frame = skinResourceManager.getDrawable(String.format("fx_headline_frame_000%02d", Integer.valueOf(i)));
                if (frame != null) {
                    animationDrawable.addFrame(frame, 50);
                } else {
                    AppLog.error("", "");
                    return null;
                }
            }
            return animationDrawable;
        } catch (Exception unused) {
            return null;
        }
    }

    private void bindNormalHeadline(View view) {
        View findViewById = view.findViewById(R.id.headline_action_btn);
        if (FAConstant.isHeadlineComboEnabled()) {
            findViewById.setVisibility(View.VISIBLE);
            findViewById.setOnClickListener(new HeadlineFirstClickListener(this));
        } else {
            findViewById.setVisibility(View.GONE);
        }
        TextView textView = (TextView) view.findViewById(R.id.headline_user_name);
        String userAvatarUrl = ImageUrlHelper.formatUrl(ImageUrlUtils.toFullUrl(this.delegate.getActivity(), this.headline.userAvatar), "");
        ImageLoader.with(this.delegate.getActivity()).buildRequest(userAvatarUrl).placeholder(R.drawable.default_avatar).circleCrop().into((ImageView) view.findViewById(R.id.headline_user_avatar));
        textView.setText(this.headline.sentName);
        String starAvatarUrl = ImageUrlHelper.formatUrl(ImageUrlUtils.toFullUrl(this.delegate.getActivity(), this.headline.starAvatar), "");
        ImageLoader.with(this.delegate.getActivity()).buildRequest(starAvatarUrl).placeholder(R.drawable.default_avatar).circleCrop().into((ImageView) view.findViewById(R.id.headline_star_avatar));
        if (this.headline instanceof StarTeamEntity) {
            ((TextView) view.findViewById(R.id.headline_coin)).setText(String.valueOf(((StarTeamEntity) this.headline).actualCoin));
        } else {
            ((TextView) view.findViewById(R.id.headline_coin)).setText(String.valueOf(this.headline.coin));
        }
        TextView textView2 = (TextView) view.findViewById(R.id.headline_star_name);
        textView2.setText(this.headline.getName);
        textView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ImageView imageView = (ImageView) view.findViewById(R.id.headline_title_icon);
        if (KumaoHelper.isKumaoRoom() && !this.delegate.isVirtualRoom() && FAConstant.isKumaoHeadlineEnabled()) {
            ResourceImageHelper.setImageViewImage(imageView, "fa_liveroom_headline_dialog_kumao_title", R.drawable.headline_dialog_title);
        } else if (this.delegate.isVirtualRoom()) {
            ResourceImageHelper.setImageViewImage(imageView, "fa_room_virtual_headline_absstar_dialog_title", R.drawable.headline_dialog_title);
        } else {
            imageView.setImageResource(R.drawable.headline_dialog_title);
        }
        bindHintDescription(view.findViewById(R.id.headline_desc_container));
        ((TextView) view.findViewById(R.id.headline_grab_cost)).setText(buildGrabCostText());
        if (this.headline instanceof OrderSongHintEntity) {
            ((TextView) view.findViewById(R.id.headline_coin_title)).setText("");
        }
        TextView textView3 = (TextView) view.findViewById(R.id.headline_coin_unit);
        if (textView3 != null) {
            if (this.headline.isSingCoinGift() && SingCoinGiftGuide.Companion.isSingCoinGiftEnabled()) {
                textView3.setText("");
            } else {
                textView3.setText("");
            }
        }
        boolean canEnterRoom = LiveRoomInOneStaticCache.getRoomId() != this.headline.roomId && (this.headline.roomType == 1 || this.headline.roomType == 2) && this.headline.starKugouId != 0;
        boolean grabEnabled = FAConstant.isHeadlineGrabEnabled();
        if (!canEnterRoom && !grabEnabled) {
            view.findViewById(R.id.headline_bottom_bar).setVisibility(View.GONE);
            view.findViewById(R.id.headline_content_bg).setBackgroundResource(R.drawable.headline_dialog_bg);
            ((RoundCornerLayout) view.findViewById(R.id.headline_round_layout)).setRadius(DisplayUtils.dip2px(this.delegate.getContext(), 10.0f));
        } else if (!canEnterRoom) {
            view.findViewById(R.id.headline_enter_room_btn).setVisibility(View.GONE);
            ((RoundCornerLayout) view.findViewById(R.id.headline_round_layout)).setRadius(0);
        } else if (!grabEnabled) {
            view.findViewById(R.id.headline_grab_cost).setVisibility(View.GONE);
            view.findViewById(R.id.headline_grab_btn).setVisibility(View.GONE);
            ((RoundCornerLayout) view.findViewById(R.id.headline_round_layout)).setRadius(0);
        }
        if (KumaoHelper.isKumaoRoom() && !this.delegate.isVirtualRoom() && FAConstant.isKumaoHeadlineEnabled()) {
            ResourceImageHelper.setBackgroundImage(view.findViewById(R.id.headline_content_bg), "fa_liveroom_headline_dialog_kumao_bg", R.drawable.headline_dialog_bg);
        } else {
            view.findViewById(R.id.headline_content_bg).setBackgroundResource(!this.delegate.isVirtualRoom() ? R.drawable.headline_dialog_bg : R.drawable.headline_dialog_virtual_bg);
        }
    }

    private void bindPuyuHeadline(View view) {
        View findViewById = view.findViewById(R.id.headline_action_btn);
        if (FAConstant.isHeadlineComboEnabled()) {
            findViewById.setVisibility(View.VISIBLE);
            findViewById.setOnClickListener(new HeadlineSecondClickListener(this));
        } else {
            findViewById.setVisibility(View.GONE);
        }
        TextView textView = (TextView) view.findViewById(R.id.headline_user_name);
        ImageLoader.with(this.delegate.getActivity()).buildRequest(ImageUrlHelper.formatUrl(ImageUrlUtils.toFullUrl(this.delegate.getActivity(), this.headline.userAvatar), "")).placeholder(R.drawable.default_avatar).circleCrop().into((ImageView) view.findViewById(R.id.headline_user_avatar));
        textView.setText(this.headline.sentName);
        if (this.headline instanceof StarTeamEntity) {
            ((TextView) view.findViewById(R.id.headline_coin)).setText(String.valueOf(((StarTeamEntity) this.headline).actualCoin));
        } else {
            ((TextView) view.findViewById(R.id.headline_coin)).setText(String.valueOf(this.headline.coin));
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ImageView imageView = (ImageView) view.findViewById(R.id.headline_title_icon);
        if (KumaoHelper.isKumaoRoom() && !this.delegate.isVirtualRoom() && FAConstant.isKumaoHeadlineEnabled()) {
            ResourceImageHelper.setImageViewImage(imageView, "fa_liveroom_headline_dialog_kumao_title", R.drawable.headline_dialog_title);
        } else if (this.delegate.isVirtualRoom()) {
            ResourceImageHelper.setImageViewImage(imageView, "fa_room_virtual_headline_absstar_dialog_title", R.drawable.headline_dialog_title);
        } else {
            imageView.setImageResource(R.drawable.headline_dialog_title);
        }
        bindHintDescription(view.findViewById(R.id.headline_desc_container));
        ((TextView) view.findViewById(R.id.headline_grab_cost)).setText(buildGrabCostText());
        if (this.headline instanceof OrderSongHintEntity) {
            ((TextView) view.findViewById(R.id.headline_coin_title)).setText("");
        }
        TextView textView2 = (TextView) view.findViewById(R.id.headline_coin_unit);
        if (textView2 != null) {
            if (this.headline.isSingCoinGift() && SingCoinGiftGuide.Companion.isSingCoinGiftEnabled()) {
                textView2.setText("");
            } else {
                textView2.setText("");
            }
        }
        boolean canEnterRoom = LiveRoomInOneStaticCache.getRoomId() != this.headline.roomId && (this.headline.roomType == 1 || this.headline.roomType == 2) && this.headline.starKugouId != 0 && this.headline.puyu == 0;
        boolean grabEnabled = FAConstant.isHeadlineGrabEnabled();
        if (!canEnterRoom && !grabEnabled) {
            view.findViewById(R.id.headline_bottom_bar).setVisibility(View.GONE);
            view.findViewById(R.id.headline_content_bg).setBackgroundResource(R.drawable.headline_dialog_bg);
            ((RoundCornerLayout) view.findViewById(R.id.headline_round_layout)).setRadius(DisplayUtils.dip2px(this.delegate.getContext(), 10.0f));
        } else if (!canEnterRoom) {
            view.findViewById(R.id.headline_enter_room_btn).setVisibility(View.GONE);
            ((RoundCornerLayout) view.findViewById(R.id.headline_round_layout)).setRadius(0);
        } else if (!grabEnabled) {
            view.findViewById(R.id.headline_grab_cost).setVisibility(View.GONE);
            view.findViewById(R.id.headline_grab_btn).setVisibility(View.GONE);
            ((RoundCornerLayout) view.findViewById(R.id.headline_round_layout)).setRadius(0);
        }
        if (KumaoHelper.isKumaoRoom() && !this.delegate.isVirtualRoom() && FAConstant.isKumaoHeadlineEnabled()) {
            ResourceImageHelper.setBackgroundImage(view.findViewById(R.id.headline_content_bg), "fa_liveroom_headline_dialog_kumao_bg", R.drawable.headline_dialog_bg);
        } else {
            view.findViewById(R.id.headline_content_bg).setBackgroundResource(!this.delegate.isVirtualRoom() ? R.drawable.headline_dialog_bg : R.drawable.headline_dialog_virtual_bg);
        }
    }

    private CharSequence buildGrabCostText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String starNickName = LiveRoomInOneStaticCache.getStarNickName();
        spannableStringBuilder.append((CharSequence) "").append((CharSequence) starNickName).append((CharSequence) " ");
        int length = spannableStringBuilder.length();
        spannableStringBuilder.append((CharSequence) "[icon] \u00d7").append((CharSequence) String.valueOf((this.headline.coin / 100000) + 1));
        Drawable drawable = this.delegate.getActivity().getResources().getDrawable(R.drawable.headline_coin_icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Replace the "[icon]" placeholder with the coin image
        spannableStringBuilder.setSpan(new ImageSpan(drawable, 0), length, length + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private void bindHintDescription(View view) {
        boolean isEnabled = TopHeadLineConfig.getInstance().isEnabled();
        final HeadlineEntity headlineEntity = this.headline;
        String str = "";
        if (headlineEntity instanceof GiftsHintEntity) {
            GiftsHintEntity giftsHintEntity = (GiftsHintEntity) headlineEntity;
            ((TextView) view.findViewById(R.id.headline_desc_text)).setText((giftsHintEntity.num == 1 ? "" : "") + "" + giftsHintEntity.giftName + " ");
            final ImageView imageView = (ImageView) view.findViewById(R.id.headline_desc_icon);
            ImageLoader.with(this.delegate.getActivity()).buildRequest(ImageUrlUtils.toFullUrl(this.delegate.getActivity(), BaseTitleBarDelegate.getLevelIconUrl(giftsHintEntity))).placeholder(R.drawable.default_gift).into(imageView);
            TextView textView = (TextView) view.findViewById(R.id.headline_desc_count);
            if (giftsHintEntity.num <= 0) {
                textView.setText("");
            } else {
                textView.setText("" + giftsHintEntity.num + "");
            }
            final TextView textView2 = (TextView) view.findViewById(R.id.headline_desc_marquee);
            if (FAConstant.isHeadlineComboEnabled() && (this.headline instanceof ComboGiftsHintEntity)) {
                view.findViewById(R.id.headline_desc_text).setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                view.findViewById(R.id.headline_desc_count).setVisibility(View.GONE);
                textView2.setVisibility(View.VISIBLE);
                ComboGiftsHintEntity comboGiftsHintEntity = (ComboGiftsHintEntity) this.headline;
                final SpannableStringBuilder comboText = ComboSpanHelper.buildComboText(this.delegate.getContext(), comboGiftsHintEntity.comboSum);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append("" + giftsHintEntity.giftName + " ");
                int length = spannableStringBuilder.length();
                spannableStringBuilder.append("[giftImg]");
                if (comboText != null && comboGiftsHintEntity.giftNum * comboGiftsHintEntity.comboSum > 0) {
                    spannableStringBuilder.append("" + comboGiftsHintEntity.giftNum + "").append((CharSequence) comboText);
                }
                ImageLoader.with(this.delegate.getActivity()).buildRequest(ImageUrlUtils.toFullUrl(this.delegate.getContext(), BaseTitleBarDelegate.getLevelIconUrl(giftsHintEntity))).listener(new HeadlineIconSpanCallback(this, spannableStringBuilder, length, textView2)).load();
                textView2.setText(spannableStringBuilder);
                textView2.setSelected(true);
            } else if (this.headline instanceof SixStarHIntEntity) {
                AppLog.debug("six_star_headline", "BaseTitleBarDelegate: generateDescription: \u516d\u661f\u793c\u7269\u5934\u6761");
                view.findViewById(R.id.headline_desc_text).setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.headline_desc_text).setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.headline_desc_count).setVisibility(View.VISIBLE);
                textView2.setVisibility(View.GONE);
            }
            if (isEnabled) {
                TextView textView3 = (TextView) view.findViewById(R.id.headline_desc_text);
                if (giftsHintEntity.num != 1) {
                    str = "";
                }
                textView3.setText(str);
                view.findViewById(R.id.headline_desc_count).setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                return;
            }
            return;
        }
        if (headlineEntity instanceof StarSongHintEntity) {
            StarSongHintEntity starSongHintEntity = (StarSongHintEntity) headlineEntity;
            ((TextView) view.findViewById(R.id.headline_desc_text)).setText("" + starSongHintEntity.songName + "");
            return;
        }
        if (headlineEntity instanceof OrderSongHintEntity) {
            OrderSongHintEntity orderSongHintEntity = (OrderSongHintEntity) headlineEntity;
            ((TextView) view.findViewById(R.id.headline_desc_text)).setText("" + orderSongHintEntity.giftName + "");
            return;
        }
        if (headlineEntity instanceof GuardHintEntity) {
            GuardHintEntity guardHintEntity = (GuardHintEntity) headlineEntity;
            ((TextView) view.findViewById(R.id.headline_desc_text)).setText("");
            ImageLoader.with(this.delegate.getActivity()).buildRequest(ImageUrlUtils.toFullUrl(this.delegate.getActivity(), guardHintEntity.giftImg)).into((ImageView) view.findViewById(R.id.headline_desc_icon));
            ((TextView) view.findViewById(R.id.headline_desc_count)).setText("" + guardHintEntity.days + "");
            return;
        }
        if (headlineEntity instanceof StarTeamEntity) {
            StarTeamEntity starTeamEntity = (StarTeamEntity) headlineEntity;
            StringBuilder sb = new StringBuilder();
            if (starTeamEntity.renewals) {
                sb.append("");
            } else {
                sb.append("");
            }
            sb.append("");
            if (!TextUtils.isEmpty(starTeamEntity.starTeamLevelName)) {
                sb.append(starTeamEntity.starTeamLevelName);
            }
            ((TextView) view.findViewById(R.id.headline_desc_text)).setText(sb.append(" "));
            ImageLoader.with(this.delegate.getActivity()).buildRequest(ImageUrlUtils.toFullUrl(this.delegate.getActivity(), starTeamEntity.starTeamLevelIcon)).resize(DisplayUtils.dip2px(this.delegate.getContext(), 14.0f), DisplayUtils.dip2px(this.delegate.getContext(), 14.0f)).into((ImageView) view.findViewById(R.id.headline_desc_icon));
            ((TextView) view.findViewById(R.id.headline_desc_count)).setText("" + starTeamEntity.month + "");
            return;
        }
        if (headlineEntity instanceof RewardHintEntity) {
            RewardHintEntity rewardHintEntity = (RewardHintEntity) headlineEntity;
            TextView textView4 = (TextView) view.findViewById(R.id.headline_desc_text);
            HeadlineEntity headlineEntity2 = this.headline;
            if (headlineEntity2 instanceof RoomDanceHintEntity) {
                textView4.setText("");
            } else if (headlineEntity2 instanceof RewardDanceHintEntity) {
                textView4.setText("");
            } else if (headlineEntity2 instanceof RewardChallengeHintEntity) {
                textView4.setText(String.format("", rewardHintEntity.giftName));
            } else {
                textView4.setText("");
            }
        }
    }

    final Bitmap blurBitmap(Bitmap bitmap, int i, int i2) {
        try {
            return BitmapBlurUtils.blur(this.delegate.getActivity(), bitmap, i, i2);
        } catch (Exception | Error unused) {
            return null;
        }
    }

    final Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Matrix matrix = new Matrix();
            matrix.postScale(((float) width) / bitmap.getWidth(), ((float) height) / bitmap.getHeight());
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception | Error unused) {
            return null;
        }
    }
}
