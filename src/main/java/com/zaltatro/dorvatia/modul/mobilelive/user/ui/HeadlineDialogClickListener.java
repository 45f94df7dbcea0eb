package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.common.utils.BitmapDrawableUtil;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.DrawableSpan;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGiftGuide;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.CurrentLiveRoom;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineGift;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumWeekHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.ComboGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GuardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.OrderSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.SixStarHIntEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarTeamEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ComboSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ResourceImageHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TopHeadLineConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseTitleBarDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LinearGradientView;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import de.greenrobot.event.EventBus;

class HeadlineDialogClickListener implements View.OnClickListener {

    final StarTitlebarDelegate delegate;
    /**
     * 点击的房间头条信息
     */
    HeadlineEntity headline;



    AnimationDrawable leftAnimation;

    AnimationDrawable rightAnimation;


    HeadlineDialogClickListener(StarTitlebarDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (delegate.currentHeadline == null || !ClickThrottle.tryAcquire500ms()) {
            return;
        }
        boolean isTopHeadlineNewStyleEnable = TopHeadLineConfig.getInstance().isEnabled();
        headline = delegate.currentHeadline;
        StatisticsEvents.onEvent(delegate.getActivity7(), FAStatisticsKey.fx_headline_click.getKey(), headline.type);
        if (BaseTitleBarDelegate.handleRacingCarClick(delegate.unusedContext, headline, true)) {
            return;
        }
        View headlineDialogView;
        int dialogTopNavHeight;
        if(headline instanceof AlbumWeekHintEntity) {
           AlbumWeekHintEntity albumEntity = (AlbumWeekHintEntity) headline;
            headlineDialogView = LayoutInflater.from(delegate.getActivity7()).inflate(R.layout.fa_liveroom_headline_dialog_album_layout, null);
            bindAlbumView(headlineDialogView, albumEntity);
            dialogTopNavHeight = 0;
        } else {
            if (isTopHeadlineNewStyleEnable) {
                headlineDialogView = LayoutInflater.from(delegate.getActivity7()).inflate(R.layout.fa_liveroom_headline_dialog_layout_new, null);
                bindDefaultView(headlineDialogView);
                dialogTopNavHeight = -DisplayUtils.dp2px(delegate.getActivity7(), 40.0f);
            } else {
                if (FAConstant.isTouTiaoFilterPuYu() && headline.puyu == 1) {
                    headlineDialogView = LayoutInflater.from(delegate.getActivity7()).inflate(R.layout.fa_liveroom_headline_puyu_dialog_layout, null);
                    bindPuyuView(headlineDialogView);
                } else {
                    headlineDialogView = LayoutInflater.from(delegate.getActivity7()).inflate(R.layout.fa_liveroom_headline_dialog_layout, null);
                    bindCoinView(headlineDialogView);
                }
                dialogTopNavHeight = -DisplayUtils.dp2px(delegate.getActivity7(), 40.0f);
            }
        }
        delegate.headlineCountdownText = (TextView) headlineDialogView.findViewById(R.id.fa_liveroom_headline_dialog_countdown);
        delegate.headlineCountdownText.setTag(headline);
        delegate.dialog = DialogUtils2.showDialog(delegate.getActivity7(), headlineDialogView,
                R.id.fa_liveroom_headline_dialog_go, R.id.fa_liveroom_headline_dialog_send_gift, 0, dialogTopNavHeight,
                new DialogUtils2.DialogClickListener() {

                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        onSureBtnClick();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        onOptionBtnClick();
                    }

                    public void onSureBtnClick() {
                        if (headline instanceof ComboGiftsHintEntity || headline instanceof StarTeamEntity) {
                            delegate.showLevelsDialog(headline);
                        }
                        delegate.rlContainer.setVisibility(View.GONE);
                    }

                    public void onOptionBtnClick() {
                        if (isTopHeadlineNewStyleEnable) {
                            delegate.showRechargeDialog();
                        } else {
                            onSureBtnClick();
                        }
                    }

                    public void onDismiss(DialogInterface dialog) {
                        delegate.currentHeadline = null;
                    }
                });
        delegate.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (TopHeadLineConfig.getInstance().isEnabled()){
                    delegate.dismissHeadlineDialog();
                }
            }
        });

        headlineDialogView.findViewById(R.id.fa_liveroom_headline_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.dialog.dismiss();
                delegate.dialog = null;
            }
        });
        if(KumaoHelper.isKumaoRoom() && FAConstant.isShowVerticalHeadline()) {
            View fa_liveroom_headline_dialog_kumao_ll = headlineDialogView.findViewById(R.id.fa_liveroom_headline_dialog_kumao_ll);
            if(fa_liveroom_headline_dialog_kumao_ll != null) {
                fa_liveroom_headline_dialog_kumao_ll.setVisibility(View.VISIBLE);
                fa_liveroom_headline_dialog_kumao_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.jumpToCapablities();
                        delegate.dialog.dismiss();
                        delegate.dialog = null;
                    }
                });
            }
        }
        if (isTopHeadlineNewStyleEnable && headline instanceof AlbumWeekHintEntity) {
            headlineDialogView.findViewById(R.id.fa_liveroom_headline_dialog_kumao_ll).setVisibility(View.GONE);
        }
    }

    private void bindAlbumView(View rootView, AlbumWeekHintEntity headline) {
        int num[] = {R.drawable.fa_liveroom_headline_dialog_album_0,R.drawable.fa_liveroom_headline_dialog_album_1,
                R.drawable.fa_liveroom_headline_dialog_album_2, R.drawable.fa_liveroom_headline_dialog_album_3,
                R.drawable.fa_liveroom_headline_dialog_album_4, R.drawable.fa_liveroom_headline_dialog_album_5,
                R.drawable.fa_liveroom_headline_dialog_album_6,R.drawable.fa_liveroom_headline_dialog_album_7,
                R.drawable.fa_liveroom_headline_dialog_album_8,R.drawable.fa_liveroom_headline_dialog_album_9};
        ImageView vanborder_dialog_album_num1 = (ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_album_num1);
        ImageView fa_liveroom_headline_dialog_album_num2 = (ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_album_num2);
        ImageView fa_liveroom_headline_dialog_album_magnitude = (ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_album_magnitude);
        if (headline.albumLevelNum >= 990000) {
            //大于99万
            vanborder_dialog_album_num1.setVisibility(View.VISIBLE);
            vanborder_dialog_album_num1.setImageResource(num[9]);
            fa_liveroom_headline_dialog_album_num2.setImageResource(num[9]);
            fa_liveroom_headline_dialog_album_magnitude.setImageResource(R.drawable.fa_liveroom_headline_dialog_album_wan);
        } else if (headline.albumLevelNum >= 100000) {
            //大于10万
            vanborder_dialog_album_num1.setVisibility(View.VISIBLE);
            vanborder_dialog_album_num1.setImageResource(num[headline.albumLevelNum / 100000]);
            fa_liveroom_headline_dialog_album_num2.setImageResource(num[(headline.albumLevelNum % 100000) / 10000]);
            fa_liveroom_headline_dialog_album_magnitude.setImageResource(R.drawable.fa_liveroom_headline_dialog_album_wan);

        } else if (headline.albumLevelNum >= 10000) {
            //大于1万
            vanborder_dialog_album_num1.setVisibility(View.GONE);
            fa_liveroom_headline_dialog_album_num2.setImageResource(num[headline.albumLevelNum / 10000]);
            fa_liveroom_headline_dialog_album_magnitude.setImageResource(R.drawable.fa_liveroom_headline_dialog_album_wan);

        } else if (headline.albumLevelNum >= 1000) {
            //等于小于1万  千
            vanborder_dialog_album_num1.setVisibility(View.GONE);
            fa_liveroom_headline_dialog_album_num2.setImageResource(num[headline.albumLevelNum / 1000]);
            fa_liveroom_headline_dialog_album_magnitude.setImageResource(R.drawable.fa_liveroom_headline_dialog_album_qian);
        } else {
            //小于1000  千
            vanborder_dialog_album_num1.setVisibility(View.GONE);
            fa_liveroom_headline_dialog_album_num2.setImageResource(num[1]);
            fa_liveroom_headline_dialog_album_magnitude.setImageResource(R.drawable.fa_liveroom_headline_dialog_album_qian);
        }



        final ImageView fa_liveroom_headline_dialog_album_img = (ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_album_img);
        ImageLoader.with2(delegate.unusedContext)
                .load(ImageUrlUtils.getFullUrl(delegate.getActivity7(), delegate.replaceSizePlaceholder(headline.mobileImg, 240))).listener(new ImageLoadCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
               fa_liveroom_headline_dialog_album_img.setImageBitmap(scaleBitmap(bitmap,180,bitmap.getHeight()*180/bitmap.getWidth()));
            }
        }).into(fa_liveroom_headline_dialog_album_img);
        ImageView albumLevelIcon = (ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_album_level);
        ImageLoader.with2(delegate.unusedContext)
                .load(ImageUrlUtils.getFullUrl(delegate.getActivity7(), headline.albumLevelLogoForWeb)).into(albumLevelIcon);
        TextView description = (TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_album_name);
        description.setText(headline.getName + "" + headline.giftName + "");
        ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_gift_description)).setText(buildDescription());
        if (!FAConstant.isHeadlineSendGiftShown()) {
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_go).setVisibility(View.GONE);
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_gift_description).setVisibility(View.GONE);
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_send_gift).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_go).setVisibility(View.GONE);
        }
        if (TopHeadLineConfig.getInstance().isEnabled()) {
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_gift_description).setVisibility(View.GONE);
            View countdownview = rootView.findViewById(R.id.fa_liveroom_headline_dialog_countdown);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) countdownview.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            countdownview.setLayoutParams(layoutParams);
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_album_blink_new).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_album_blink).setVisibility(View.GONE);

            rootView.findViewById(R.id.fa_liveroom_headline_dialog_go).setBackgroundResource(R.drawable.fa_liveroom_headline_dialog_album_go_new);
            TextView sendGiftView = (TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_send_gift);
            sendGiftView.setBackgroundResource(R.drawable.fa_liveroom_headline_dialog_album_send_new);
            sendGiftView.setText(delegate.emptyText);
        }
    }

    final Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        try {
            return BitmapBlurUtils.resize(delegate.getActivity7(), origin, newWidth, newHeight);
        } catch (Exception e) {
        } catch (Error e) {
        }
        return null;
    }

    /**
     * 绑定默认头条布局
     */
    private void bindDefaultView(final View rootView) {
        // 展示Toast
        View hintView = rootView.findViewById(R.id.fa_liveroom_headline_dialog_hint_iv);
        if (FAConstant.isHeadlineDoubleHit()) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(delegate.getContext2(), R.string.fa_liveroom_headline_hint, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            hintView.setVisibility(View.GONE);
        }

        ImageView fa_liveroom_headline_title_iv = (ImageView) rootView.findViewById(R.id.fa_liveroom_headline_title_iv);
        Drawable titleDrawable = SkinResourceManager.getInstance(delegate.getContext2()).getDrawable("fa_liveroom_headline_dialog_title_icon");
        if(titleDrawable != null){
            fa_liveroom_headline_title_iv.setImageDrawable(titleDrawable);
        }

        ImageView imageView = (ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_love);
        Drawable mDrawable = SkinResourceManager.getInstance(delegate.getContext2()).getDrawable("fa_liveroom_headline_dialog_love_new");
        if(mDrawable != null){
            imageView.setImageDrawable(mDrawable);
        }

        ImageView left_iv = (ImageView)rootView.findViewById(R.id.fa_liveroom_headline_dialog_bg_left_iv);
        ImageView right_iv = (ImageView)rootView.findViewById(R.id.fa_liveroom_headline_dialog_bg_right_iv);

        Drawable drawable = SkinResourceManager.getInstance(delegate.getContext2()).getDrawable("fa_liveroom_headline_dialog_bg_left");
        if(drawable != null){
            left_iv.setImageDrawable(drawable);
        }
        Bitmap leftBitmap = BitmapDrawableUtil.toBitmap(drawable);
        if (leftBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1,1); //镜像水平翻转
            final  Bitmap rightBitmap = Bitmap.createBitmap(leftBitmap,0,0,leftBitmap.getWidth(),leftBitmap.getHeight(),matrix,true);
            if (rightBitmap != null) {
                right_iv.setImageBitmap(rightBitmap);
            }
        }

        // 动画
        ImageView richerBorderView = (ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_richer_avatar_border);
        ImageView starBorderView = (ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_star_avatar_border);
        startFrameAnimations(starBorderView, richerBorderView);
        // 大佬的图像和昵称
        TextView richerNicknameView = (TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_richer_nickname);
        String url = ImageUrlHelper.formatUrl(ImageUrlUtils.getFullUrl(delegate.getActivity7(), headline.userAvatar), "");
        ImageLoader.with2(delegate.getActivity7())
                .load(url)
                .placeholder(R.drawable.fa_default_user_circle)
                .circle()
                .into((ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_richer_avatar));
        richerNicknameView.setText(headline.sentName);

        // 受益主播的图像和昵称
        String starUrl = ImageUrlHelper.formatUrl(ImageUrlUtils.getFullUrl(delegate.getActivity7(), headline.starAvatar), "");
        ImageLoader.with2(delegate.getActivity7())
                .load(starUrl)
                .placeholder(R.drawable.fa_default_user_circle)
                .circle()
                .into((ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_star_avatar));

        // 送的金额
        if (headline instanceof StarTeamEntity) {
            ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_price)).setText(String.valueOf(((StarTeamEntity) headline).actualCoin));
        } else {
            ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_price)).setText(String.valueOf(headline.topNum));
        }
        try {
            Typeface iconicFont = Typeface.createFromAsset(delegate.getContext2().getAssets(), "fonts/icomoon.ttf");
            ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_price)).setTypeface(iconicFont);
        } catch (Exception e) {
        }
        // 受益主播的昵称
        TextView nicknameView = (TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_star_nickname);
        nicknameView.setText(headline.getName);
        nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        richerNicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // 描述
        View descriptonContainer = rootView.findViewById(R.id.fa_liveroom_headline_dialog_description);
        bindDescription(descriptonContainer);

        ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_gift_description)).setVisibility(View.GONE);
        if (!FAConstant.isHeadlineSendGiftShown()) {
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_go).setVisibility(View.GONE);
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_gift_description).setVisibility(View.GONE);
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_send_gift).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_go).setVisibility(View.GONE);
        }
        LinearGradientView linearGradientView = (LinearGradientView)rootView.findViewById(R.id.fa_liveroom_headline_dialog_bg_lg);
        final boolean isKumao = KumaoHelper.isKumaoRoom() && !delegate.isArLiveRoom() && FAConstant.isShowVerticalHeadline();
        if(isKumao) {
            linearGradientView.setColors(new int[] {
                    ColorUtils2.parseColorOrDefault("", Color.GRAY),
                    ColorUtils2.parseColorOrDefault("", Color.GRAY),
                    ColorUtils2.parseColorOrDefault("", Color.GRAY),
                    ColorUtils2.parseColorOrDefault("", Color.GRAY)});
        } else if(!delegate.isArLiveRoom()) {
            linearGradientView.resetColors();
        } else {
            linearGradientView.setColors(new int[] {
                    ColorUtils2.parseColorOrDefault("", Color.GRAY),
                    ColorUtils2.parseColorOrDefault("", Color.GRAY),
                    ColorUtils2.parseColorOrDefault("", Color.GRAY),
                    ColorUtils2.parseColorOrDefault("", Color.GRAY)});
        }
    }

    /**
     * 启动头像边框动画
     *
     * @param leftImageView  左侧图像
     * @param rightImageView 右侧图像
     */
    private void startFrameAnimations(ImageView leftImageView, ImageView rightImageView) {
        if (delegate.isActivityUnavailable()) {
            return;
        }
        if (leftImageView == null || rightImageView == null) {
            return;
        }

        if (leftAnimation == null) {
            leftAnimation = createFrameAnimation();
        }
        leftImageView.setImageDrawable(leftAnimation);
        if (leftAnimation != null && !leftAnimation.isRunning()) {
            leftAnimation.start();
        }

        if (rightAnimation == null) {
            rightAnimation = createFrameAnimation();
        }
        rightImageView.setImageDrawable(rightAnimation);
        if (rightAnimation != null && !rightAnimation.isRunning()) {
            rightAnimation.start();
        }
    }

    /**
     * 创建帧动画Drawable，缺少任一帧时返回null
     */
    private AnimationDrawable createFrameAnimation() {
        AnimationDrawable frameAnimation = null;
        Drawable drawable;
        try {
            frameAnimation = new AnimationDrawable();
            SkinResourceManager skinResourceManager = SkinResourceManager.getInstance(delegate.getContext2());
            for (int index = 0; index < 20; index++) {
                drawable = skinResourceManager.getDrawable(String.format("fx_headline_frame_000%02d", index));
                if (drawable == null) {
                    AppLog.error("", "");
                    return null;
                }
                frameAnimation.addFrame(drawable, 50);
            }
        } catch (Exception e) {
            frameAnimation = null;
        }
        return frameAnimation;
    }


    private void bindCoinView(final View rootView) {
        // 展示Toast
        View hintView = rootView.findViewById(R.id.fa_liveroom_headline_dialog_hint_iv);
        if (FAConstant.isHeadlineDoubleHit()) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(delegate.getContext2(), R.string.fa_liveroom_headline_hint, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            hintView.setVisibility(View.GONE);
        }
        // 大佬的图像和昵称
        TextView richerNicknameView = (TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_richer_nickname);
        String url = ImageUrlHelper.formatUrl(ImageUrlUtils.getFullUrl(delegate.getActivity7(), headline.userAvatar), "");
        ImageLoader.with2(delegate.unusedContext)
                .load(url)
                .placeholder(R.drawable.fa_default_user_circle)
                .circle()
                .into((ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_richer_avatar));
        richerNicknameView.setText(headline.sentName);

        // 受益主播的图像和昵称
        String starUrl = ImageUrlHelper.formatUrl(ImageUrlUtils.getFullUrl(delegate.getActivity7(), headline.starAvatar), "");
        ImageLoader.with2(delegate.unusedContext)
                .load(starUrl)
                .placeholder(R.drawable.fa_default_user_circle)
                .circle()
                .into((ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_star_avatar));

        // 送的金额
        if (headline instanceof StarTeamEntity) {
            ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_price)).setText(String.valueOf(((StarTeamEntity) headline).actualCoin));
        } else {
            ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_price)).setText(String.valueOf(headline.coin));
        }
        // 受益主播的昵称
        TextView nicknameView = (TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_star_nickname);
        nicknameView.setText(headline.getName);
        nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        richerNicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // 标题
        ImageView imageView = (ImageView) rootView.findViewById(R.id.fa_liveroom_headline_title_iv);
        if(KumaoHelper.isKumaoRoom() && !delegate.isArLiveRoom() && FAConstant.isShowVerticalHeadline()) {
            ResourceImageHelper.setImageViewImage(imageView, "fa_liveroom_headline_dialog_kumao_title", R.drawable.fa_liveroom_headline_dialog_title);
        } else if(delegate.isArLiveRoom()) {
            ResourceImageHelper.setImageViewImage(imageView, "fa_room_virtual_headline_absstar_dialog_title", R.drawable.fa_liveroom_headline_dialog_title);
        } else {
            imageView.setImageResource(R.drawable.fa_liveroom_headline_dialog_title);
        }
        // 描述
        View descriptonContainer = rootView.findViewById(R.id.fa_liveroom_headline_dialog_description);
        bindDescription(descriptonContainer);

        ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_gift_description)).setText(buildDescription());

        if (headline instanceof OrderSongHintEntity) {
            ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_price_prefix)).setText("");
        }
        TextView priceSubfix = (TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_price_subfix);
        if(priceSubfix != null) {
            priceSubfix.setText(
                    headline.isSingCoinGift()
                            && SingCoinGiftGuide.Companion.isSingCoinGiftEnabled()
                            ? ""
                            : ""
            );
        }
        if (!FAConstant.isHeadlineSendGiftShown()) {
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_btn_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_content).setBackgroundResource(R.drawable.fa_liveroom_headline_dialog_bg_round);
        } else {
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_go).setVisibility(View.GONE);
        }

        if(KumaoHelper.isKumaoRoom() && !delegate.isArLiveRoom() && FAConstant.isShowVerticalHeadline()) {
            ResourceImageHelper.setBackgroundImage(rootView.findViewById(R.id.fa_liveroom_headline_dialog_content), "fa_liveroom_headline_dialog_kumao_bg", R.drawable.fa_liveroom_headline_dialog_bg);
        } else {
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_content).setBackgroundResource(delegate.isArLiveRoom() ? R.drawable.fa_room_virtual_headline_absstar_dialog_bg : R.drawable.fa_liveroom_headline_dialog_bg);
        }
    }

    private void bindPuyuView(final View rootView) {
        // 展示Toast
        View hintView = rootView.findViewById(R.id.fa_liveroom_headline_dialog_hint_iv);
        if (FAConstant.isHeadlineDoubleHit()) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(delegate.getContext2(), R.string.fa_liveroom_headline_hint, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            hintView.setVisibility(View.GONE);
        }
        // 大佬的图像和昵称
        TextView richerNicknameView = (TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_richer_nickname);
        String url = ImageUrlHelper.formatUrl(ImageUrlUtils.getFullUrl(delegate.getActivity7(), headline.userAvatar), "");
        ImageLoader.with2(delegate.unusedContext)
                .load(url)
                .placeholder(R.drawable.fa_default_user_circle)
                .circle()
                .into((ImageView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_richer_avatar));
        richerNicknameView.setText(headline.sentName);

        // 送的金额
        if (headline instanceof StarTeamEntity) {
            ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_price)).setText(String.valueOf(((StarTeamEntity) headline).actualCoin));
        } else {
            ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_price)).setText(String.valueOf(headline.coin));
        }
        richerNicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // 标题
        ImageView imageView = (ImageView) rootView.findViewById(R.id.fa_liveroom_headline_title_iv);
        if(KumaoHelper.isKumaoRoom() && !delegate.isArLiveRoom() && FAConstant.isShowVerticalHeadline()) {
            ResourceImageHelper.setImageViewImage(imageView, "fa_liveroom_headline_dialog_kumao_title", R.drawable.fa_liveroom_headline_dialog_title);
        } else if(delegate.isArLiveRoom()) {
            ResourceImageHelper.setImageViewImage(imageView, "fa_room_virtual_headline_absstar_dialog_title", R.drawable.fa_liveroom_headline_dialog_title);
        } else {
            imageView.setImageResource(R.drawable.fa_liveroom_headline_dialog_title);
        }
        // 描述
        View descriptonContainer = rootView.findViewById(R.id.fa_liveroom_headline_dialog_description);
        bindDescription(descriptonContainer);

        ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_gift_description)).setText(buildDescription());

        if (headline instanceof OrderSongHintEntity) {
            ((TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_price_prefix)).setText("");
        }
        TextView priceSubfix = (TextView) rootView.findViewById(R.id.fa_liveroom_headline_dialog_price_subfix);
        if(priceSubfix != null) {
            priceSubfix.setText(
                    headline.isSingCoinGift()
                            && SingCoinGiftGuide.Companion.isSingCoinGiftEnabled()
                            ? ""
                            : ""
            );
        }
        if (!FAConstant.isHeadlineSendGiftShown()) {
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_btn_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_content).setBackgroundResource(R.drawable.fa_liveroom_headline_dialog_bg_round);
        } else {
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_go).setVisibility(View.GONE);
        }

        if(KumaoHelper.isKumaoRoom() && !delegate.isArLiveRoom() && FAConstant.isShowVerticalHeadline()) {
            ResourceImageHelper.setBackgroundImage(rootView.findViewById(R.id.fa_liveroom_headline_dialog_content), "fa_liveroom_headline_dialog_kumao_bg", R.drawable.fa_liveroom_headline_dialog_bg);
        } else {
            rootView.findViewById(R.id.fa_liveroom_headline_dialog_content).setBackgroundResource(delegate.isArLiveRoom() ? R.drawable.fa_room_virtual_headline_absstar_dialog_bg : R.drawable.fa_liveroom_headline_dialog_bg);
        }
    }

    private CharSequence buildDescription() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("").append(CurrentLiveRoom.getCurrentNickName()).append(" ");
        int labelStart = spannableStringBuilder.length();
        spannableStringBuilder.append("[icon] ×").append(String.valueOf(headline.coin / 100000 + 1));
        Drawable mDrawable = delegate.getActivity7().getResources().getDrawable(R.drawable.fa_liveroom_headline_dialog_love_rocket);
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        spannableStringBuilder.setSpan(new ImageSpan(mDrawable, ImageSpan.ALIGN_BOTTOM), labelStart, labelStart + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 绑定描述容器
     *
     * @param container 描述容器
     */
    private void bindDescription(View container) {
        boolean isShowComboGift = TopHeadLineConfig.getInstance().isEnabled();
        if (headline instanceof GiftsHintEntity) {
            // 礼物的样式  等级\数量/星脉
            GiftsHintEntity hintEntity = (GiftsHintEntity) headline;

            // 文案
            TextView textView1 = (TextView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_1);
            textView1.setText("" + (hintEntity.num == 1 ? "" : "") + "" + hintEntity.giftName + " ");
            // 等级
            ImageView levelIcon = (ImageView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_icon);
            String url = BaseTitleBarDelegate.getLevelIconUrl(hintEntity);
            ImageLoader.with2(delegate.unusedContext)
                    .load(ImageUrlUtils.getFullUrl(delegate.getActivity7(), url))
                    .placeholder(R.drawable.fa_gift_default)
                    .into(levelIcon);
            // 数量和星脉文案
            TextView textView2 = (TextView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_2);
            if (hintEntity.num <= 0) {
                textView2.setText("");
            } else {
                textView2.setText("" + hintEntity.num + "");
            }

            // 文案3
            TextView textView3 = (TextView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_3);
            if (!FAConstant.isHeadlineDoubleHit() || !(headline instanceof ComboGiftsHintEntity)) {
                if(headline instanceof SixStarHIntEntity){
                    AppLog.debug("six_star_headline","StarTitlebarDelegate: generateDescription: 六星礼物头条");

                    container.findViewById(R.id.fa_liveroom_headline_dialog_description_1).setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    levelIcon.setVisibility(View.GONE);
                    textView3.setVisibility(View.GONE);
                }else {
                    container.findViewById(R.id.fa_liveroom_headline_dialog_description_1).setVisibility(View.VISIBLE);
                    levelIcon.setVisibility(View.VISIBLE);
                    container.findViewById(R.id.fa_liveroom_headline_dialog_description_2).setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.GONE);
                }
            } else {
                container.findViewById(R.id.fa_liveroom_headline_dialog_description_1).setVisibility(View.GONE);
                levelIcon.setVisibility(View.GONE);
                container.findViewById(R.id.fa_liveroom_headline_dialog_description_2).setVisibility(View.GONE);
                textView3.setVisibility(View.VISIBLE);
                ComboGiftsHintEntity comboEntity = (ComboGiftsHintEntity) headline;
                final SpannableStringBuilder countStr = ComboSpanHelper.buildComboText(delegate.getContext2(), comboEntity.comboSum);
                final SpannableStringBuilder descSpn = new SpannableStringBuilder();
                descSpn.append("" + hintEntity.giftName + " ");
                int iconStart = descSpn.length();
                descSpn.append("[giftImg]");
                if (countStr != null && comboEntity.giftNum * comboEntity.comboSum > 0) {
                    descSpn.append("" + comboEntity.giftNum + "").append(countStr);
                }
                final int iconStart_1 = iconStart;
                ImageLoader.with2(delegate.getContext2())
                        .load(ImageUrlUtils.getFullUrl(delegate.getContext2(), url))
                        .listener(new ImageLoadCallback<Bitmap>() {
                            @Override
                            public void onResult(Bitmap bitmap) {
                                if (bitmap != null) {
                                    Drawable mDrawable = new BitmapDrawable(bitmap);
                                    mDrawable.setBounds(0, 0, DisplayUtils.dp2px(delegate.getContext2(), 17.0f), DisplayUtils.dp2px(delegate.getContext2(), 14.0f));
                                    descSpn.setSpan(new ImageSpan(mDrawable, ImageSpan.ALIGN_BASELINE), iconStart_1, iconStart_1 + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }).submitDirect();
                textView3.setText(descSpn);
                textView3.setSelected(true);
            }

            if (isShowComboGift) {
                String des_one = hintEntity.num == 1 ? "" : "";
                ((TextView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_1)).setText(des_one);
                container.findViewById(R.id.fa_liveroom_headline_dialog_description_2).setVisibility(View.GONE);
                // 等级
                levelIcon.setVisibility(View.GONE);
                // 文案3
                textView3.setVisibility(View.GONE);
            }
        } else if (headline instanceof StarSongHintEntity) {
            StarSongHintEntity songEntity = (StarSongHintEntity) headline;
            // 文案
            TextView textView1 = (TextView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_1);
            textView1.setText("" + songEntity.songName + "");
        } else if (headline instanceof OrderSongHintEntity) {
            OrderSongHintEntity entity = (OrderSongHintEntity) headline;

            TextView textView1 = (TextView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_1);
            textView1.setText("" + entity.giftName + "");
        } else if (headline instanceof GuardHintEntity) {
            GuardHintEntity guardHintEntity = (GuardHintEntity) headline;
            // 文案
            TextView textView1 = (TextView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_1);
            textView1.setText("");
            //守护的图
            ImageLoader.with2(delegate.unusedContext)
                    .load(ImageUrlUtils.getFullUrl(delegate.getActivity7(), guardHintEntity.giftImg))
                    .into((ImageView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_icon));
            // 天数
            TextView textView2 = (TextView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_2);
            textView2.setText("" + guardHintEntity.days + "");
        } else if (headline instanceof StarTeamEntity) {
            StarTeamEntity starTeamEntity = (StarTeamEntity) headline;
            StringBuilder builder = new StringBuilder();
            if(starTeamEntity.renewals) {
                builder.append("");
            } else {
                builder.append("");
            }
            builder.append("");
            if (!TextUtils.isEmpty(starTeamEntity.starTeamLevelName)) {
                builder.append(starTeamEntity.starTeamLevelName);
            }
            builder.append(" ");
            // 文案
            TextView textView1 = (TextView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_1);
            textView1.setText(builder);
            //等级
            ImageLoader.with2(delegate.unusedContext)
                    .load(ImageUrlUtils.getFullUrl(delegate.getActivity7(), starTeamEntity.starTeamLevelIcon))
                    .into((ImageView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_icon));
            //月份
            TextView textView2 = (TextView) container.findViewById(R.id.fa_liveroom_headline_dialog_description_2);
            textView2.setText("" + starTeamEntity.month + "");
        }
    }

    static class EnterRoomOrSendGiftListener implements DialogUtils.DialogClickListener {
        final HeadlineDialogClickListener headlineListener;
        final boolean canEnter;

        EnterRoomOrSendGiftListener(HeadlineDialogClickListener headlineDialogClickListener, boolean canEnter) {
            this.headlineListener = headlineDialogClickListener;
            this.canEnter = canEnter;
        }

        @Override
        public void onOKClick(DialogInterface dialog) {
            StarTitlebarDelegate.enterRoom(this.headlineListener.delegate, this.headlineListener.headline);
            StatisticsEvents.onEvent(this.headlineListener.delegate.getActivity7(), FAStatisticsKey.fx_headline_click_enter_room.getKey(), this.headlineListener.headline.type);
        }

        @Override
        public void onCancelClick(DialogInterface dialog) {
            if (this.canEnter) {
                this.headlineListener.delegate.postDelegateMessage(Delegate.createMessageWithObj(400, 1, 1, null));
            } else {
                // send the headline gift to the current user
                UserInfoWrapper userInfo = SessionState.getUserInfo();
                String userLogo = userInfo != null ? userInfo.getUserLogo() : "";
                GiftTarget giftTarget = new GiftTarget(SessionState.getUserId(), SessionState.getUserId(), SessionState.getRoomCover(), userLogo);
                EventBus.getDefault().post(new HeadlineGift(315, this.headlineListener.headline.coin / 100000 + 1, this.headlineListener.headline.type, giftTarget));
            }
            dialog.dismiss();
            StatisticsEvents.onEvent(this.headlineListener.delegate.getActivity7(), FAStatisticsKey.fx_headline_click_send_gift.getKey(), this.headlineListener.headline.type);
        }
    }

    static class StopAnimationsOnDismissListener implements DialogInterface.OnDismissListener {
        final HeadlineDialogClickListener headlineListener;

        StopAnimationsOnDismissListener(HeadlineDialogClickListener headlineDialogClickListener) {
            this.headlineListener = headlineDialogClickListener;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            this.headlineListener.delegate.dismissHeadlineDialog();
            if (this.headlineListener.leftAnimation != null) {
                this.headlineListener.leftAnimation.stop();
            }
            if (this.headlineListener.rightAnimation != null) {
                this.headlineListener.rightAnimation.stop();
            }
            this.headlineListener.delegate.headlineCountdownText = null;
        }
    }

    static class CloseDialogClickListener implements View.OnClickListener {
        final HeadlineDialogClickListener headlineListener;

        CloseDialogClickListener(HeadlineDialogClickListener headlineDialogClickListener) {
            this.headlineListener = headlineDialogClickListener;
        }

        @Override
        public void onClick(View v) {
            this.headlineListener.delegate.dialog.dismiss();
        }
    }

    static class CertificationTipClickListener implements View.OnClickListener {
        final HeadlineDialogClickListener headlineListener;

        CertificationTipClickListener(HeadlineDialogClickListener headlineDialogClickListener) {
            this.headlineListener = headlineDialogClickListener;
        }

        @Override
        public void onClick(View view) {
            FxToast.show(this.headlineListener.delegate.getContext2(), "通过竖屏认证的主播将展示此头条", 0);
        }
    }

    static class AlbumBackgroundCallback extends ImageLoadCallback2 {
        final View container;
        final ImageView disk;
        final HeadlineDialogClickListener headlineListener;

        AlbumBackgroundCallback(HeadlineDialogClickListener headlineDialogClickListener, View view, ImageView imageView) {
            this.headlineListener = headlineDialogClickListener;
            this.container = view;
            this.disk = imageView;
        }

        @Override
        public void onResult(Object drawable) {
            applyBackground((Drawable) drawable);
        }

        public void applyBackground(Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap scaleBitmap = this.headlineListener.scaleBitmap(((BitmapDrawable) drawable).getBitmap(), DisplayUtils.dip2px(this.headlineListener.delegate.getActivity7(), 275.0f), DisplayUtils.dip2px(this.headlineListener.delegate.getActivity7(), 405.0f));
                if (scaleBitmap != null && this.container != null) {
                    this.container.setBackground(new BitmapDrawable(scaleBitmap));
                    this.container.findViewById(R.id.fa_liveroom_headline_dialog_album_bg).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(boolean cancel) {
            super.onError(cancel);
            if (!cancel) {
                this.disk.setImageResource(R.drawable.fa_liveroom_headline_dialog_album_disk_default);
            }
        }
    }

    static class ThrottledHeadlineClickListener implements View.OnClickListener {
        final HeadlineDialogClickListener headlineListener;

        ThrottledHeadlineClickListener(HeadlineDialogClickListener headlineDialogClickListener) {
            this.headlineListener = headlineDialogClickListener;
        }

        @Override
        public void onClick(View v) {
            if (ClickThrottle.tryAcquire500ms()) {
                StarTitlebarDelegate.onHeadlineClick(this.headlineListener.delegate, v);
            }
        }
    }

    static class HeadlineTipClickListener implements View.OnClickListener {
        final HeadlineDialogClickListener headlineListener;

        HeadlineTipClickListener(HeadlineDialogClickListener headlineDialogClickListener) {
            this.headlineListener = headlineDialogClickListener;
        }

        @Override
        public void onClick(View v) {
            StarTitlebarDelegate.onHeadlineTipClick(this.headlineListener.delegate, v);
        }
    }

    /** Same as HeadlineTipClickListener. */
    static class OtherHeadlineTipClickListener implements View.OnClickListener {
        final HeadlineDialogClickListener headlineListener;

        OtherHeadlineTipClickListener(HeadlineDialogClickListener headlineDialogClickListener) {
            this.headlineListener = headlineDialogClickListener;
        }

        @Override
        public void onClick(View v) {
            StarTitlebarDelegate.onHeadlineTipClick(this.headlineListener.delegate, v);
        }
    }

    static class GiftIconSpanCallback extends ImageLoadCallback {
        final int index;
        final SpannableStringBuilder text;
        final TextView textView;
        final HeadlineDialogClickListener headlineListener;

        GiftIconSpanCallback(HeadlineDialogClickListener headlineDialogClickListener, SpannableStringBuilder spannableStringBuilder, int index, TextView textView) {
            this.headlineListener = headlineDialogClickListener;
            this.text = spannableStringBuilder;
            this.index = index;
            this.textView = textView;
        }

        @Override
        public void onResult(Object bitmap) {
            applyIcon((Bitmap) bitmap);
        }

        public void applyIcon(Bitmap result) {
            BitmapDrawable bd = new BitmapDrawable(this.headlineListener.delegate.getContext2().getResources(), result);
            bd.setBounds(0, 0, DisplayUtils.dip2px(this.headlineListener.delegate.getContext2(), 16.0f), DisplayUtils.dip2px(this.headlineListener.delegate.getContext2(), 16.0f));
            this.text.setSpan(new DrawableSpan(bd), this.index, this.index + 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.textView.setText(this.text);
        }

        @Override
        public void onError(boolean cancel) {
            if (!cancel) {
                // fall back to the default gift icon
                Drawable drawable = this.headlineListener.delegate.getResources2().getDrawable(R.drawable.fa_gift_default);
                drawable.setBounds(0, 0, DisplayUtils.dip2px(this.headlineListener.delegate.getContext2(), 16.0f), DisplayUtils.dip2px(this.headlineListener.delegate.getContext2(), 16.0f));
                this.text.setSpan(new DrawableSpan(drawable), this.index, this.index + 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                this.textView.setText(this.text);
            }
        }
    }
}
