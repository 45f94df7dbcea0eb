package com.zaltatro.dorvatia.allinone.watch.floating.control;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.permission.PermissionListener.PermissionCallback;
import com.zaltatro.common.skinpro.color.SkinColorManager;
import com.zaltatro.common.skinpro.color.SkinManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.storage.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils.SimpleAnimatorListener;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogClickListener;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.AnimatorViewWrapper;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingColors;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatWindowParams;
import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.ShopFloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager.AudioFocusListener;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.skin.SkinAware;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class FloatingUiDelegate extends BaseFloatingDelegate implements View.OnClickListener, SkinAware {
    public static final int SIDE_PADDING = DisplayUtils.dip2px(AppFacade.getContext(), 18.0f);
    public static final int VERTICAL_PADDING = DisplayUtils.dip2px(AppFacade.getContext(), 8.0f);
    public static final int STICKER_PADDING = DisplayUtils.dip2px(AppFacade.getContext(), 9.0f);
    /** How far the window reaches out beside its content: the sticker and the side padding. */
    public static final int EDGE_OFFSET = STICKER_PADDING + SIDE_PADDING;

    private boolean focusSilent;
    private AnimatorSet showStickerAnimator;
    private AnimatorSet panelAnimator;
    private AnimatorSet hideStickerAnimator;
    private ObjectAnimator showTranslationAnimator;
    private ObjectAnimator hideTranslationAnimator;
    private ObjectAnimator hideAlphaAnimator;
    private ObjectAnimator panelHeightAnimator;
    private ObjectAnimator panelRotationAnimator;
    private int panelExpandedHeight;
    private ImageView stickerBackground;
    private ImageView stickerIconRight;
    private ImageView stickerIconLeft;
    private AnimatorViewWrapper panelHeightWrapper;
    private FocusListener focusListener;
    private boolean panelOpen;
    private GradientDrawable stickerBackgroundDrawable;
    private GradientDrawable stickerForegroundDrawable;
    private Drawable rightIconDrawable;
    private Drawable leftIconDrawable;
    private String skinPath;
    private int panelDirection;
    private final int specialLayoutSize;
    private final Set silentRoomIds;
    boolean autoCheckPaused;
    private CheckBox silentCheckBox;
    private View shopButton;
    private ImageView closeButton;
    private ViewGroup contentContainer;
    private ViewGroup clickLayer;
    private ImageView backgroundImage;
    private TextView errorText;
    private TextView retryButton;
    private View guideView;
    private View loadingView;
    private View offlineView;
    private ImageView animationView;
    private ImageView closeIcon;
    private TextView bannerText;
    private boolean manualSilent;
    private RelativeLayout stickerLayout;
    private int stickerWidth;
    private int stickerHeight;
    private final Handler mainHandler;
    private final View rootView;
    private final SpecialTipController clickHelper;
    private int layoutWidth;
    private int layoutHeight;
    private boolean landscape;
    private boolean reactionStarted;
    private int playState;
    private long playProgress;

    private static class FocusListener extends AudioFocusListener {
        private WeakReference<FloatingUiDelegate> delegateRef;

        private FocusListener(FloatingUiDelegate uiDelegate) {
            this.delegateRef = new WeakReference<>(uiDelegate);
        }

        @Override
        public void onFocusChange(boolean hasFocus) {
            Log.d("LiveFloatBusinessCenter", "onFocusChange: " + hasFocus);
            if (this.delegateRef != null) {
                FloatingUiDelegate delegate = this.delegateRef.get();
                if (delegate != null) {
                    delegate.setFocusSilent(hasFocus);
                }
            }
        }
    }

    public FloatingUiDelegate(FloatingContext context, View rootView) {
        super(context);
        this.focusListener = new FocusListener(this);
        this.silentRoomIds = new HashSet();
        this.rootView = rootView;
        EventBus2.getDefault().register(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.clickHelper = new SpecialTipController(context);
        this.specialLayoutSize = DisplayUtils.dip2px(getContext(), 100.0f);
        initViews();
        this.panelExpandedHeight = DisplayUtils.dip2px(context.getContext(), 96.0f);
        SkinManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().removeObserver(this);
        EventBus2.getDefault().unregister(this);
        this.mainHandler.removeCallbacksAndMessages(null);
        stopAnimation();
        this.silentRoomIds.clear();
    }

    private void initViews() {
        CheckBox checkBox = (CheckBox) this.rootView.findViewById(R.id.fa_floating_silent_checkbox);
        this.silentCheckBox = checkBox;
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                FloatingUiDelegate delegate = FloatingUiDelegate.this;
                delegate.sendMessage(delegate.obtainMessage(20505, checked ? 1 : 0, compoundButton.isPressed() ? 1 : 0));
                if (compoundButton.isPressed()) {
                    FloatingUiDelegate.this.manualSilent = checked;
                    FALiveFloatManager.getInstance().saveFloatSoundOn(!checked);
                    FloatingLiveEventHelper.onSilentClick(checked);
                }
            }
        });
        this.contentContainer = (ViewGroup) this.rootView.findViewById(R.id.fa_floating_content_container);
        this.clickLayer = (ViewGroup) this.rootView.findViewById(R.id.fa_floating_click_layer);
        this.backgroundImage = (ImageView) this.rootView.findViewById(R.id.fa_floating_background_image);
        this.loadingView = this.rootView.findViewById(R.id.fa_floating_loading);
        this.errorText = (TextView) this.rootView.findViewById(R.id.fa_floating_error_text);
        this.retryButton = (TextView) this.rootView.findViewById(R.id.fa_floating_retry_button);
        this.retryButton.setOnClickListener(this);
        this.shopButton = this.rootView.findViewById(R.id.fa_floating_shop_button);
        this.shopButton.setOnClickListener(this);
        this.animationView = (ImageView) this.rootView.findViewById(R.id.fa_floating_playing_anim);
        this.offlineView = this.rootView.findViewById(R.id.fa_floating_offline_layout);
        this.closeButton = (ImageView) this.rootView.findViewById(R.id.fa_floating_close_button);
        this.closeButton.setOnClickListener(this);
        this.closeIcon = (ImageView) this.rootView.findViewById(R.id.fa_floating_close_icon);
        this.closeIcon.setOnClickListener(this);
        this.stickerLayout = (RelativeLayout) this.rootView.findViewById(R.id.fa_floating_sticker_layout);
        this.stickerLayout.setOnClickListener(this);
        this.stickerBackground = (ImageView) this.rootView.findViewById(R.id.fa_floating_sticker_bg);
        this.stickerIconRight = (ImageView) this.rootView.findViewById(R.id.fa_floating_sticker_icon_right);
        this.stickerIconLeft = (ImageView) this.rootView.findViewById(R.id.fa_floating_sticker_icon_left);
        this.bannerText = (TextView) this.rootView.findViewById(R.id.fa_floating_banner_text);
    }

    @Override
    public void bindData(FloatWindowParams params) {
        super.bindData(params);
        if (!params.isSpecialType()) {
            showFloatingGuide();
            loadBlurredBackground(params.getImgPath());
            showBackground(false);
            if (floatingContext.shouldDelayBackground()) {
                showBackgroundDelayed(2000);
            } else {
                showCloseButton();
            }
        } else {
            showBackground(false);
            int size = this.specialLayoutSize;
            setLayoutSize(size, size);
            if (TextUtils.isEmpty(params.getImgPath())) {
                loadBlurredBackground("");
            } else {
                loadBackground(params.getImgPath());
            }
        }
        boolean visible = false;
        if (params.getOpenFrom() == 5) {
            visible = true;
        }
        setCloseVisible(visible);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fa_floating_shop_button) {
            this.clickHelper.showTipThenRun(new Runnable() {
                @Override
                public void run() {
                    if (FloatingUiDelegate.this.floatingContext == null || FloatingUiDelegate.this.floatingContext.getParams() == null || FloatingUiDelegate.this.floatingContext.getParams().getOpenFrom() != 1) {
                        FloatingLiveEventHelper.onShopButtonClick("1");
                    } else {
                        ShopFloatingLiveEventHelper.onShopButtonClick(1);
                    }
                    FloatingUiDelegate delegate = FloatingUiDelegate.this;
                    delegate.sendMessage(delegate.obtainEmptyMessage(3407));
                }
            });
        } else if (id == R.id.fa_floating_retry_button) {
            sendMessage(obtainEmptyMessage(20506));
        } else if (id == R.id.fa_floating_close_button) {
            sendMessage(obtainEmptyMessage(20526));
        } else if (id == R.id.fa_floating_click_layer) {
            sendMessage(obtainEmptyMessage(20504));
        } else if (id == R.id.fa_floating_sticker_layout) {
            sendMessage(obtainEmptyMessage(20538));
        } else if (id == R.id.fa_floating_close_icon) {
            hideCloseButton();
            sendMessage(obtainEmptyMessage(20534));
        }
    }

    public void setCloseVisible(boolean visible) {
        if (visible) {
            Drawable drawable = new DrawableBuilder().setSolidColor(ColorUtils2.parseColorOrDefault("", -16777216)).setCornerRadius(DisplayUtils.dip2px(getContext(), 7.5f)).build();
            this.bannerText.setBackground(drawable);
            this.bannerText.setVisibility(View.VISIBLE);
            return;
        }
        this.bannerText.setVisibility(View.GONE);
    }

    public void loadBackground(String url) {
        ImageLoader.with(floatingContext.getContext()).load(ImageUrlHelper.formatUrl(url, "")).placeholder(R.drawable.fa_floating_default_cover).into(this.backgroundImage);
    }

    public void loadBlurredBackground(String url) {
        final Context context = this.floatingContext.getContext();
        ImageLoader.with(context).load(ImageUrlHelper.formatUrl(url, "")).callback(new ImageLoadCallback() {
            @Override
            public void onResult(Object result) {
                applyBlurredBitmap((Bitmap) result);
            }

            public void applyBlurredBitmap(Bitmap bitmap) {
                int width = FloatingUiDelegate.this.backgroundImage.getWidth();
                int height = FloatingUiDelegate.this.backgroundImage.getHeight();
                if (width == 0) {
                    width = bitmap.getWidth();
                }
                if (height == 0) {
                    height = bitmap.getHeight();
                }
                AppLog.d("", "onResult: " + width + " " + height);
                try {
                    Bitmap blurred = BitmapBlurUtils.blur(context, bitmap, width, height);
                    FloatingUiDelegate.this.backgroundImage.setImageBitmap(blurred);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(false);
                }
            }

            @Override
            public void onError(boolean fromCache) {
                AppLog.d("", "onError: ");
                super.onError(fromCache);
                FloatingUiDelegate.this.backgroundImage.setImageResource(R.drawable.fa_floating_default_cover);
            }
        }).start();
    }

    public void showLoadingView() {
        showLoading(false);
    }

    public void showLoading(boolean needForce) {
        if (floatingContext.getParams() == null || !floatingContext.getParams().isSpecialType() || needForce) {
            if (this.closeIcon.getVisibility() != View.VISIBLE) {
                AppLog.d("", "showLoading: ");
                this.retryButton.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.VISIBLE);
                this.errorText.setVisibility(View.GONE);
                setAnimationVisible(false);
            }
        }
    }

    public void hideLoading() {
        AppLog.d("", "hideLoading: ");
        this.loadingView.setVisibility(View.GONE);
    }

    public void showErrorView() {
        AppLog.d("", "showErrorView: ");
        showBackground(true);
        this.loadingView.setVisibility(View.GONE);
        setAnimationVisible(false);
        if (floatingContext.canRetry()) {
            this.retryButton.setVisibility(View.VISIBLE);
            this.retryButton.setOnClickListener(this);
            this.retryButton.setText("");
        }
        this.errorText.setVisibility(View.VISIBLE);
        this.errorText.setText("网络连接出错");
    }

    public void hideErrorView() {
        AppLog.d("", "hideErrorView: ");
        if (floatingContext.isOfflineMode() && this.offlineView.getVisibility() == View.VISIBLE) {
            setAnimationVisible(true);
        }
        this.errorText.setVisibility(View.GONE);
        this.retryButton.setVisibility(View.GONE);
    }

    public void showOfflineView() {
        AppLog.d("", "showOfflineView: ");
        showBackground(true);
        this.loadingView.setVisibility(View.GONE);
        this.retryButton.setVisibility(View.GONE);
        this.errorText.setVisibility(View.VISIBLE);
        this.errorText.setText("");
    }

    public void showOfflineState() {
        if (this.backgroundImage.getVisibility() == View.VISIBLE) {
            this.loadingView.setVisibility(View.GONE);
            this.retryButton.setVisibility(View.GONE);
            this.errorText.setVisibility(View.GONE);
            setCloseButtonVisible(false);
            this.offlineView.setVisibility(View.VISIBLE);
            setClickEnabled(true);
            setAnimationVisible(true);
        }
    }

    public void startAnimation() {
        if (this.animationView != null && this.animationView.getVisibility() == View.VISIBLE) {
            setAnimationVisible(true);
            if (this.animationView.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) this.animationView.getDrawable();
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                animationDrawable.start();
            }
        }
    }

    public void stopAnimation() {
        if (this.animationView != null && (this.animationView.getDrawable() instanceof AnimationDrawable)) {
            ((AnimationDrawable) this.animationView.getDrawable()).stop();
        }
    }

    public void setClickEnabled(boolean clickEnabled) {
        if (clickEnabled) {
            this.clickLayer.setOnClickListener(this);
        } else {
            this.clickLayer.setOnClickListener((View.OnClickListener) null);
        }
    }

    private void setAnimationVisible(boolean visible) {
        if (this.animationView != null) {
            this.animationView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusLevel(int statusLevel) {
        if (this.closeButton != null) {
            this.closeButton.setImageLevel(statusLevel);
        }
    }

    public void showErrorNotice(String hintMsg) {
        AppLog.d("", "showErrorNoticeView: " + hintMsg);
        showBackground(true);
        this.loadingView.setVisibility(View.GONE);
        this.retryButton.setText("");
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingUiDelegate.this.sendEmptyMessage(3407);
            }
        };
        this.retryButton.setOnClickListener(retryListener);
        this.retryButton.setVisibility(View.VISIBLE);
        this.errorText.setText(hintMsg);
        this.errorText.setOnClickListener(retryListener);
        this.errorText.setVisibility(View.VISIBLE);
    }

    public void showFloatingGuide() {
        if (floatingContext.getParams().isCompactMode()) {
            return;
        }
        if (AppPrefs.getBoolean("SP_KEY_HAS_SHOWN_FLOATING_GUIDE", false)) {
            return;
        }
        ViewStub viewStub = (ViewStub) this.rootView.findViewById(R.id.fa_floating_guide_stub);
        if (viewStub != null) {
            this.guideView = viewStub.inflate();
            AppPrefs.putBoolean("SP_KEY_HAS_SHOWN_FLOATING_GUIDE", true);
            sendEmptyMessage(639);
        }
    }

    public void hideGuide() {
        if (this.guideView != null) {
            this.guideView.setVisibility(View.GONE);
        }
    }

    public boolean isGuideShowing() {
        return this.guideView != null && this.guideView.getVisibility() == View.VISIBLE;
    }

    public void setLayoutSize(int width, int height) {
        this.layoutWidth = width;
        this.layoutHeight = height;
        if (this.backgroundImage != null) {
            ViewGroup.LayoutParams backgroundLP = this.backgroundImage.getLayoutParams();
            backgroundLP.width = width;
            backgroundLP.height = height;
            this.backgroundImage.setLayoutParams(backgroundLP);
        }
        AppLog.d("FAFloatStream", "setLayoutSize: " + width + " " + height);
        if (this.guideView != null) {
            ViewGroup.LayoutParams guideLP = this.guideView.getLayoutParams();
            guideLP.width = width;
            guideLP.height = height;
            this.guideView.setLayoutParams(guideLP);
        }
        if (this.clickLayer != null) {
            ViewGroup.LayoutParams lp = this.clickLayer.getLayoutParams();
            lp.width = width;
            lp.height = height;
            this.clickLayer.setLayoutParams(lp);
        }
        if (this.closeIcon != null) {
            ViewGroup.LayoutParams closeLP = this.closeIcon.getLayoutParams();
            closeLP.width = width;
            closeLP.height = height;
            this.closeIcon.setLayoutParams(closeLP);
        }
        this.stickerHeight = stickerHeightFor(height);
        this.stickerWidth = stickerWidthFor(width);
        AppLog.d("FAFloatStream", "setLayoutSize: sticker " + this.stickerWidth + " " + this.stickerHeight);
        if (this.stickerLayout != null) {
            RelativeLayout relativeLayout = this.stickerLayout;
            int padding = SIDE_PADDING;
            relativeLayout.setPadding(padding, 0, padding, 0);
        }
        ViewGroup.LayoutParams rootLP = this.rootView.getLayoutParams();
        if (rootLP != null) {
            rootLP.height = this.stickerHeight;
            rootLP.width = this.stickerWidth;
            this.rootView.setLayoutParams(rootLP);
        }
    }

    /** Width of the whole floating window: content plus sticker and side paddings on both sides. */
    public static int stickerWidthFor(int baseWidth) {
        return STICKER_PADDING + baseWidth + STICKER_PADDING + SIDE_PADDING + SIDE_PADDING;
    }

    public static int stickerHeightFor(int baseHeight) {
        return VERTICAL_PADDING + baseHeight + VERTICAL_PADDING;
    }

    @Override
    public void onShow(FloatWindowParams params) {
        super.onShow(params);
        applyVisibility(true);
    }

    public void applyVisibility(boolean visFlag) {
        setSilentVisible(visFlag);
        setShopVisible(visFlag);
        setCloseButtonVisible(visFlag);
    }

    public void showBackground(boolean show) {
        if (this.rootView != null && this.backgroundImage != null) {
            if (!show || this.backgroundImage.getVisibility() != View.VISIBLE) {
                AppLog.d("", "FloatingUIDelegate showBackground: " + show);
                if (show) {
                    this.contentContainer.setBackgroundResource(R.drawable.fa_floating_content_bg);
                    this.clickLayer.setWillNotDraw(false);
                    this.backgroundImage.setVisibility(View.VISIBLE);
                    applyVisibility(true);
                    if (floatingContext.getParams().isSpecialType()) {
                        showOfflineState();
                    }
                } else {
                    this.contentContainer.setBackgroundResource(0);
                    this.clickLayer.setWillNotDraw(true);
                    this.backgroundImage.setVisibility(View.GONE);
                    applyVisibility(false);
                }
                if (this.guideView != null) {
                    this.guideView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private void setShopVisible(boolean visFlag) {
        if (!visFlag || floatingContext.getParams().getOpenFrom() == 6) {
            this.shopButton.setVisibility(View.GONE);
        } else {
            this.shopButton.setVisibility(View.VISIBLE);
        }
    }

    public void showBackgroundDelayed(long delay) {
        AppLog.d("", "FloatingUIDelegate showBackgroundWhenTimeout: " + delay);
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatingUiDelegate.this.showBackground(true);
            }
        }, delay);
    }

    public void onEventMainThread(RoomSilentEvent event) {
        if (event != null && this.silentCheckBox != null) {
            boolean silent = true;
            if (event.state != 1) {
                silent = false;
            }
            if (event.needRecord) {
                if (silent) {
                    this.silentRoomIds.add(event.type);
                } else {
                    this.silentRoomIds.remove(event.type);
                }
            }
            // a choice the user made on the checkbox is not overridden
            if (!this.manualSilent) {
                if (silent) {
                    this.silentCheckBox.setChecked(true);
                } else if (this.silentRoomIds.isEmpty() && !this.focusSilent) {
                    this.silentCheckBox.setChecked(false);
                }
            }
        }
    }

    public void disableSilentCheck() {
        if (this.silentCheckBox != null) {
            setSilentVisible(false);
            this.autoCheckPaused = true;
            setSilentChecked(true);
            unregisterFocusListener();
        }
    }

    public void enableSilentCheck() {
        if (this.silentCheckBox != null) {
            this.autoCheckPaused = false;
            setSilentVisible(true);
            setSilentChecked(false);
            registerFocusListener();
        }
    }

    private void setSilentVisible(boolean visFlag) {
        if (!visFlag || this.autoCheckPaused || floatingContext.getParams().getOpenFrom() == 4 || floatingContext.getParams().getOpenFrom() == 6) {
            this.silentCheckBox.setVisibility(View.INVISIBLE);
            return;
        }
        this.silentCheckBox.setVisibility(View.VISIBLE);
    }

    public void setCloseButtonVisible(boolean isVisible) {
        if (!isVisible || floatingContext.getParams().isCompactMode()) {
            this.closeButton.setVisibility(View.GONE);
        } else {
            this.closeButton.setVisibility(View.VISIBLE);
        }
    }

    public void showSettingLeadIfNeeded() {
        if (!AppPrefs.getBoolean("SP_KEY_HAS_SHOWN_SETTING_GUIDE", false) && this.floatingContext.getParams().getOpenFrom() == 0) {
            final Activity activity = AppFacade.getTopActivity();
            if (activity != null && !activity.isFinishing()) {
                StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_suspendroom_closelead_show");
                TextView message = (TextView) DialogUtils3.showDialog(activity, (String) null, "想在其他APP上方也显示小窗，\n可前往我的-设置操作", "", "", new DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        if (FAConstant.getInt(FAConstantKey.fx_liveroom_float_setting_guide) == 1) {
                            openOverlaySettings(activity);
                        } else {
                            DorvatiaRouter.startSettingActivity(activity);
                        }
                        StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_suspendroom_closelead_click", "2");
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialogInterface) {
                        StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_suspendroom_closelead_click", "1");
                    }
                }).findViewById(android.R.id.message);
                message.setGravity(Gravity.CENTER);
                AppPrefs.putBoolean("SP_KEY_HAS_SHOWN_SETTING_GUIDE", true);
            }
        }
    }

    private static void openOverlaySettings(Context activity) {
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName()));
        if (pm == null || intent.resolveActivity(pm) == null) {
            PermissionHelper.launchPermissionRequestWithCallback(activity, new PermissionCallback() {
                @Override
                public void onResult() {
                }
            });
            return;
        }
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    public void showCloseButton() {
        if (FactoryProvider.isCloseIconEnabled()) {
            showBackground(true);
            if (this.closeIcon != null) {
                this.closeIcon.setVisibility(View.VISIBLE);
                setSilentVisible(false);
                setCloseButtonVisible(false);
            }
        }
    }

    public void setSilentChecked(boolean checked) {
        if (this.silentCheckBox != null && this.silentCheckBox.isChecked() ^ checked) {
            this.silentCheckBox.setChecked(checked);
        }
    }

    public void hideCloseButton() {
        if (this.closeIcon != null) {
            this.closeIcon.setVisibility(View.GONE);
            setSilentVisible(true);
            setCloseButtonVisible(true);
        }
    }

    public void stopClickHelper() {
        this.clickHelper.markShown();
    }

    public void registerFocusListener() {
        AudioFocusManager.getInstance().requestFocus(this.focusListener);
        this.focusSilent = false;
    }

    public void unregisterFocusListener() {
        AudioFocusManager.getInstance().abandonFocus(this.focusListener);
        this.focusSilent = false;
    }

    public void onDragProgress(int moveDx, int moveDy, int ied) {
        float targetWidth = this.stickerWidth * 0.6666667f;
        float bgAlpha = 1.0f;
        // fade the content once it is dragged more than a third of its width past an edge
        if (moveDx < 0 && moveDx < (-this.stickerWidth) / 3) {
            bgAlpha = 0.5f * (1.0f - Math.abs((this.stickerWidth / 3 + moveDx) / targetWidth));
        } else if ((this.stickerWidth + moveDx) - ied > this.stickerWidth / 3) {
            bgAlpha = (((float) (ied - moveDx)) * 0.5f) / targetWidth;
        }
        this.contentContainer.setAlpha(bgAlpha);
        if (this.stickerLayout.getVisibility() != View.VISIBLE) {
            String path = SkinManager.getInstance().getSkinPath();
            AppLog.d("", "onSkinUpdate: " + path);
            if (!TextUtils.equals(this.skinPath, path)) {
                refreshSkin();
            }
            this.stickerLayout.setAlpha(0.0f);
            this.stickerLayout.setVisibility(View.VISIBLE);
            if (moveDx < 0) {
                this.stickerIconRight.setVisibility(View.GONE);
                this.stickerIconLeft.setVisibility(View.VISIBLE);
            } else {
                this.stickerIconRight.setVisibility(View.VISIBLE);
                this.stickerIconLeft.setVisibility(View.GONE);
            }
            if (this.showStickerAnimator == null) {
                ObjectAnimator stickerAlphaAnimator = ObjectAnimator.ofFloat(this.stickerLayout, "alpha", new float[]{0.0f, 1.0f}).setDuration(300);
                this.showTranslationAnimator = ObjectAnimator.ofFloat(this.contentContainer, View.TRANSLATION_X, new float[]{0.0f, 0.0f}).setDuration(300);
                this.showStickerAnimator = new AnimatorSet();
                this.showStickerAnimator.playTogether(new Animator[]{stickerAlphaAnimator, this.showTranslationAnimator});
            }
            int offset = moveDx < 0 ? -STICKER_PADDING : STICKER_PADDING;
            this.showTranslationAnimator.setFloatValues(new float[]{0.0f, (float) offset});
            this.showStickerAnimator.start();
        }
    }

    public void refreshSkin() {
        if (!floatingContext.isSkinDisabled()) {
            this.skinPath = SkinManager.getInstance().getSkinPath();
            if (this.stickerForegroundDrawable == null) {
                int radius = DisplayUtils.dip2px(getContext(), 10.0f);
                this.stickerBackgroundDrawable = (GradientDrawable) new DrawableBuilder().setCornerRadius(radius).build();
                this.stickerBackground.setBackground(this.stickerBackgroundDrawable);
                this.stickerForegroundDrawable = (GradientDrawable) new DrawableBuilder().setCornerRadius(radius).setStroke(DisplayUtils.dip2px(getContext(), 1.0f), getContext().getResources().getColor(R.color.fa_floating_sticker_border)).build();
                this.stickerBackground.setImageDrawable(this.stickerForegroundDrawable);
            }
            this.stickerBackgroundDrawable.setStroke(DisplayUtils.dip2px(getContext(), 2.0f), SkinColorManager.getInstance().getColorWithAlpha(SkinColorType.BASIC_WIDGET, 0.5f));
            this.stickerForegroundDrawable.setColor(FloatingColors.getFloatingColor());
            ColorFilter colorFilter = SkinColorManager.createColorFilter(SkinColorManager.getInstance().getColorWithAlpha(SkinColorType.BASIC_WIDGET, 0.6f));
            if (this.rightIconDrawable == null) {
                this.rightIconDrawable = getContext().getResources().getDrawable(R.drawable.fa_floating_sticker_arrow_right);
                this.stickerIconRight.setImageDrawable(this.rightIconDrawable);
            }
            this.rightIconDrawable.setColorFilter(colorFilter);
            if (this.leftIconDrawable == null) {
                this.leftIconDrawable = getContext().getResources().getDrawable(R.drawable.fa_floating_sticker_arrow_left);
                this.stickerIconLeft.setImageDrawable(this.leftIconDrawable);
            }
            this.leftIconDrawable.setColorFilter(colorFilter);
        }
    }

    public void hideStickerPanel() {
        if (this.stickerLayout.getVisibility() == View.VISIBLE) {
            if (this.hideStickerAnimator == null) {
                ObjectAnimator stickerAlphaAnimator = ObjectAnimator.ofFloat(this.stickerLayout, View.ALPHA, new float[]{1.0f, 0.0f}).setDuration(300);
                this.hideTranslationAnimator = ObjectAnimator.ofFloat(this.contentContainer, View.TRANSLATION_X, new float[]{this.contentContainer.getTranslationX(), 0.0f}).setDuration(300);
                this.hideAlphaAnimator = ObjectAnimator.ofFloat(this.contentContainer, View.ALPHA, new float[]{this.contentContainer.getAlpha(), 1.0f}).setDuration(300);
                this.hideStickerAnimator = new AnimatorSet();
                this.hideStickerAnimator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        FloatingUiDelegate.this.stickerLayout.setVisibility(View.INVISIBLE);
                    }
                });
                this.hideStickerAnimator.playTogether(new Animator[]{stickerAlphaAnimator, this.hideTranslationAnimator, this.hideAlphaAnimator});
            }
            this.hideAlphaAnimator.setFloatValues(new float[]{this.contentContainer.getAlpha(), 1.0f});
            this.hideTranslationAnimator.setFloatValues(new float[]{this.contentContainer.getTranslationX(), 0.0f});
            this.hideStickerAnimator.start();
        }
    }

    public void setFocusSilent(boolean hasFocus) {
        boolean focusSilent = !hasFocus;
        // losing focus always mutes; regaining it does not undo a mute the user chose
        if (!this.manualSilent || focusSilent) {
            setSilentChecked(focusSilent);
            this.focusSilent = !hasFocus;
        }
    }

    public int getStickerTargetWidth() {
        return this.specialLayoutSize;
    }

    public void setPanelDirection(int dir) {
        this.panelDirection = dir;
        animatePanel(true);
    }

    /** Opens the panel towards the direction last set. */
    public void expand() {
        animatePanel(true);
    }

    public void collapsePanel() {
        animatePanel(false);
    }

    /** Whether the sticker panel is shown (hideStickerPanel hides it). */
    public boolean isMenuShowing() {
        return this.stickerLayout.getVisibility() == View.VISIBLE;
    }

    private void animatePanel(boolean open) {
        if (open != this.panelOpen) {
            if (this.panelAnimator == null) {
                this.panelHeightWrapper = new AnimatorViewWrapper(this.stickerBackground);
                this.panelHeightAnimator = ObjectAnimator.ofInt(this.panelHeightWrapper, "height", new int[]{this.stickerHeight, this.panelExpandedHeight}).setDuration(100);
                this.panelHeightAnimator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (FloatingUiDelegate.this.panelHeightWrapper.getHeight() >= FloatingUiDelegate.this.stickerHeight) {
                            FloatingUiDelegate.this.panelHeightWrapper.setHeight(-1);
                        }
                    }
                });
                this.panelRotationAnimator = ObjectAnimator.ofFloat(this.stickerIconRight, View.ROTATION, new float[]{0.0f, 180.0f}).setDuration(200);
                this.panelAnimator = new AnimatorSet();
                this.panelAnimator.playTogether(new Animator[]{this.panelHeightAnimator, this.panelRotationAnimator});
            }
            this.panelOpen = open;
            this.panelRotationAnimator.setTarget(this.panelDirection == 1 ? this.stickerIconLeft : this.stickerIconRight);
            if (open) {
                this.panelHeightAnimator.setIntValues(new int[]{this.stickerHeight, this.panelExpandedHeight});
                this.panelRotationAnimator.setFloatValues(new float[]{0.0f, 180.0f});
            } else {
                this.panelHeightAnimator.setIntValues(new int[]{this.panelHeightWrapper.getHeight(), this.stickerHeight});
                this.panelRotationAnimator.setFloatValues(new float[]{180.0f, 0.0f});
            }
            this.panelAnimator.start();
        }
    }

    /** After the window moved: the panel closes when the sticker is no longer shown. */
    public void updateEdge() {
        if (!isMenuShowing()) {
            collapsePanel();
        }
    }

    /** Lays the window out again at its last size (landscape: the square size). */
    public void relayout(boolean force) {
        if (this.landscape) {
            if (force || this.layoutWidth != this.specialLayoutSize || this.layoutHeight != this.specialLayoutSize) {
                setLayoutSize(this.specialLayoutSize, this.specialLayoutSize);
            }
        } else if (this.layoutWidth > 0 && this.layoutHeight > 0) {
            setLayoutSize(this.layoutWidth, this.layoutHeight);
        }
        if (force && this.rootView != null) {
            this.rootView.requestLayout();
        }
    }

    /** The video size changed: the content keeps its width and takes the video's aspect. */
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || this.layoutWidth <= 0 || this.landscape) {
            return;
        }
        setLayoutSize(this.layoutWidth, this.layoutWidth * videoHeight / videoWidth);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        relayout(false);
    }

    /** The window plays the room's live stream: the offline cover goes and the controls come back. */
    public void showLiveControls() {
        this.offlineView.setVisibility(View.GONE);
        setAnimationVisible(false);
        setClickEnabled(true);
        applyVisibility(this.backgroundImage.getVisibility() == View.VISIBLE);
    }

    /** The player shows again: no cover, error or offline view over it. */
    public void showPlayer() {
        this.offlineView.setVisibility(View.GONE);
        this.errorText.setVisibility(View.GONE);
        this.retryButton.setVisibility(View.GONE);
        showBackground(false);
    }

    public void onFirstFrame() {
        hideErrorView();
        showBackground(false);
    }

    public void onPlayStarted() {
        this.offlineView.setVisibility(View.GONE);
        stopAnimation();
        setAnimationVisible(false);
    }

    /** Play state of the local player (msg 20527); a state other than playing shows the loading view. */
    public void setPlayState(int state) {
        this.playState = state;
        if (state == 1) {
            hideLoading();
        } else {
            showLoadingView();
        }
    }

    public int getPlayState() {
        return this.playState;
    }

    public void setProgress(long progress) {
        this.playProgress = progress;
        AppLog.d("FAFloatStream", "setProgress: " + progress);
    }

    public long getProgress() {
        return this.playProgress;
    }

    /** While a reaction runs the close button stays hidden. */
    public void setReactionStarted(boolean started) {
        this.reactionStarted = started;
        setCloseButtonVisible(!started && this.backgroundImage.getVisibility() == View.VISIBLE);
    }

    public boolean isReactionStarted() {
        return this.reactionStarted;
    }

    /** The seat of the stream changed: lay the window out again. */
    public void onSeatChanged() {
        relayout(true);
    }

    /** Another player took the stream: the cover comes back with the retry button. */
    public void showStoppedByOthers() {
        showBackground(true);
        hideLoading();
        setAnimationVisible(false);
        if (floatingContext.canRetry()) {
            this.retryButton.setVisibility(View.VISIBLE);
            this.retryButton.setOnClickListener(this);
        }
    }

    /** Shows the controls that fit the window's state and repaints them in the skin. */
    public void refreshControls() {
        applyVisibility(this.backgroundImage.getVisibility() == View.VISIBLE);
        refreshSkin();
    }
}
