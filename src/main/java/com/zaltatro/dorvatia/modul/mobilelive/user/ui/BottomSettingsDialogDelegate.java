package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper.Face240PointsSwtich;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.LeaveProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.PublicScreenHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LeaveResponse;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.widget.FlowLayout;
import com.zaltatro.dorvatia.modul.absdressup.DressUpGiftHelper;
import com.zaltatro.dorvatia.modul.absdressup.cache.DressInfoCache;
import com.zaltatro.dorvatia.modul.absdressup.core.DressLoadCallback;
import com.zaltatro.dorvatia.modul.absdressup.download.DownloadCallback;
import com.zaltatro.dorvatia.modul.absdressup.download.DressUpDownloader;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;
import com.zaltatro.dorvatia.modul.externalreport.entity.LoadStatus;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.helper.KuCardHelper;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.helper.KuCardStarPageJumpHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.LeaveEntrance;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.GiftSoundPlayer;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.StarTaskNewManTipHelper;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.virtualavatar.BaseViewDelegate;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarConfigEntity;
import com.zaltatro.dorvatia.virtualavatar.viewmodel.VirtualAvatarConfigViewModel;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BottomSettingsDialogDelegate extends BaseViewDelegate implements View.OnClickListener, SocketMessageListener {
    private DoubleStreamDelegate doubleStream;
    private String noMoreLeaveTipsKey = "no_more_show_leave_dialog_settings_tips";
    private String bigTextTipKey = "has_show_big_text_dialog_tips";
    private View contentView;
    private Dialog settingsDialog;
    private Dialog leaveDialog;
    private LinearLayout magicGestureLayout;
    private LinearLayout beautyLayout;
    private LinearLayout bigTextLayout;
    private LinearLayout lightLayout;
    private ImageView lightImage;
    private LinearLayout stickerLayout;
    private LinearLayout atmosphereLayout;
    private LinearLayout magicEmotionLayout;
    private ViewGroup coverLayout;
    private View labelLayout;
    private LinearLayout mirrorLayout;
    private LinearLayout leaveLayout;
    private View settingLayout;
    private TextView lightLabel;
    private TextView sceneTitle;
    private TextView roomTitle;
    private FlowLayout sceneGrid;
    private FlowLayout roomGrid;
    private FlowLayout otherGridLayout;
    private LinearLayout danceMirrorLayout;
    private boolean flashOn;
    private VirtualAvatarConfigViewModel avatarViewModel;
    private View virtualAvatarLayout;
    private ImageView danceMirrorImage;
    private TextView danceMirrorLabel;
    private View dressUpLayout;
    private View pendantLayout;
    private ViewGroup taskLayout;
    private ViewGroup kuCardLayout;
    private TextView kuCardLabel;
    private ViewGroup filterLayout;
    private View gameSwitchLayout;
    private ImageView mirrorImage;
    private TextView mirrorLabel;
    private TextView coverTagLabel;
    private TextView coverTagStateLabel;
    private ImageView bigTextImage;
    private TextView bigTextLabel;
    private boolean largeTextEnabled;
    private boolean mirrorEnabled;
    private Dialog leaveStatusDialog;
    private Dialog leaveLimitDialog;
    private TextView comeBackLabel;
    private TextView leaveTipsLabel;
    private TextView countDownLabel;
    private Handler timerHandler;
    private long leaveBeginTime;
    private long leaveEndTime;
    private boolean grayLeave;
    private boolean confirmLeave;
    private boolean comeBack;
    private CheckBox noMoreTipsCheckBox;
    private int pendingState = 0;
    private long leaveLimitMillis = 15 * 60 * 1000L;
    private boolean avatarSwitched = false;
    private View giftSoundLayout;
    private View publicScreenLayout;
    private TextView giftSoundLabel;
    private ImageView giftSoundImage;
    private ImageView giftSoundRedDot;
    private ImageView publicScreenRedDot;
    private TextView publicScreenTitle;

    public BottomSettingsDialogDelegate(Activity activity, LiveViewerHelper viewerHelper, DoubleStreamDelegate doubleStream) {
        super(activity, viewerHelper);
        this.doubleStream = doubleStream;
        final ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());
        avatarViewModel = new ViewModelProvider((FragmentActivity) getActivity(), factory).get(VirtualAvatarConfigViewModel.class);
        initViews();
        bindClickListeners();
        initExtras();
    }

    /**
     * 初始化所有 View 控件引用。
     */
    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.fx_mobile_live_room_star_bottom_settings_dialog_layout, null);
        sceneGrid = (FlowLayout) contentView.findViewById(R.id.fx_star_more_dialog_scene_gridlayout);
        sceneGrid.setItemSpacing(100);
        sceneTitle = contentView.findViewById(R.id.fx_mobile_live_room_star_bottom_setting_scene_title_tv);
        lightLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_light_ll);
        lightImage = contentView.findViewById(R.id.fx_mobile_live_room_star_light_img);
        lightLabel = contentView.findViewById(R.id.fx_mobile_live_room_star_light_tv);
        contentView.findViewById(R.id.fx_mobile_live_room_star_camera_ll).setOnClickListener(this);
        mirrorLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_mirror_ll);
        mirrorImage = contentView.findViewById(R.id.fx_mobile_live_room_star_mirror_img);
        mirrorLabel = contentView.findViewById(R.id.fx_mobile_live_room_star_mirror_tv);
        beautyLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_beauty_ll);
        beautyLayout.setOnClickListener(this);
        filterLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_filter_ll);
        filterLayout.setOnClickListener(this);
        magicEmotionLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_magic_emotion_ll);
        roomTitle = contentView.findViewById(R.id.fx_mobile_live_room_star_bottom_setting_room_title_tv);
        roomGrid = (FlowLayout) contentView.findViewById(R.id.fa_star_more_dialog_live_room_gridlayout);
        roomGrid.setItemSpacing(100);
        stickerLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_sticker_ll);
        atmosphereLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_atmosphere_ll);
        contentView.findViewById(R.id.fx_mobile_live_room_star_music_type_ll).setOnClickListener(this);
        bigTextLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_big_text_style_ll);
        bigTextImage = contentView.findViewById(R.id.fx_mobile_live_room_star_big_text_style_img);
        bigTextLabel = contentView.findViewById(R.id.fx_mobile_live_room_star_big_text_style_tv);
        coverLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_cover_ll);
        coverLayout.setOnClickListener(this);
        coverTagLabel = contentView.findViewById(R.id.fx_mobile_live_room_star_tag_cover);
        coverTagStateLabel = contentView.findViewById(R.id.fx_mobile_live_room_star_tag_cover_state);
        otherGridLayout = (FlowLayout) contentView.findViewById(R.id.fa_star_more_dialog_other_gridlayout);
        otherGridLayout.setItemSpacing(100);
        labelLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_label_ll);
        magicGestureLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_magic_gesture_ll);
        dressUpLayout = contentView.findViewById(R.id.fx_mobile_live_room_dress_up_ll);
        leaveLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_leave_ll);
        settingLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_setting_ll);
        gameSwitchLayout = contentView.findViewById(R.id.fx_mobile_live_room_game_switch_ll);
        gameSwitchLayout.setOnClickListener(this);
        giftSoundLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_gift_sound_ll);
        giftSoundLabel = contentView.findViewById(R.id.fx_mobile_live_room_star_gift_sound_txt);
        giftSoundImage = contentView.findViewById(R.id.fx_mobile_live_room_star_gift_sound_img);
        giftSoundRedDot = contentView.findViewById(R.id.fx_mobile_live_room_star_gift_sound_redpot_img);
        giftSoundLayout.setOnClickListener(this);
        if (FAConstant.isStarGiftSoundEnabled()) {
            giftSoundLayout.setVisibility(View.VISIBLE);
            // 按钮红点的可见性
            if (GiftSoundPlayer.isGiftSoundRed()) {
                giftSoundRedDot.setVisibility(View.GONE);
            } else {
                giftSoundRedDot.setVisibility(View.VISIBLE);
            }
            // 设置礼物音效开启或关闭的 icon
            if (GiftSoundPlayer.isGiftSoundEnabled()) {
                GiftSoundPlayer.setGiftSoundEnabled(true);
                giftSoundImage.setImageResource(R.drawable.fx_star_bottom_gift_sound_on);
            } else {
                GiftSoundPlayer.setGiftSoundEnabled(false);
                giftSoundImage.setImageResource(R.drawable.fx_star_bottom_gift_sound_off);
            }
        } else {
            giftSoundLayout.setVisibility(View.GONE);
        }
        publicScreenLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_public_screen_ll);
        publicScreenRedDot = contentView.findViewById(R.id.fx_mobile_live_room_star_public_screen_redpot_img);
        publicScreenTitle = contentView.findViewById(R.id.fx_mobile_live_room_star_public_screen_title);
        publicScreenLayout.setOnClickListener(this);
        if (PublicScreenHelper.isEnabled()) {
            publicScreenLayout.setVisibility(View.VISIBLE);
            // 按钮红点的可见性
            if (PublicScreenHelper.isEntranceClicked()) {
                publicScreenRedDot.setVisibility(View.GONE);
            } else {
                publicScreenRedDot.setVisibility(View.VISIBLE);
            }
        } else {
            publicScreenLayout.setVisibility(View.GONE);
        }
        updateSettingVisibility();
        contentView.findViewById(R.id.fx_mobile_live_share_label_ll).setOnClickListener(this);
        pendantLayout = contentView.findViewById(R.id.fx_mobile_live_room_pendant_label_ll);
        danceMirrorLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_dance_mirror_ll);
        virtualAvatarLayout = contentView.findViewById(R.id.fx_mobile_live_room_virtual_avatar_ll);
        danceMirrorImage = contentView.findViewById(R.id.fx_mobile_live_room_star_dance_mirror_img);
        danceMirrorLabel = contentView.findViewById(R.id.fx_mobile_live_room_star_dance_mirror_tv);
        updatePendantVisibility();
        taskLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_task_ll);
        kuCardLayout = contentView.findViewById(R.id.fx_mobile_live_room_star_ku_card);
        kuCardLabel = contentView.findViewById(R.id.fx_mobile_live_room_star_ku_card_label);
        if (MobileLiveStaticCache.isAbsStarLive()) {
            contentView.findViewById(R.id.fx_abs_star_moretab_ll).setVisibility(View.VISIBLE);

            if (AbsStarAvatarHelper.getAvatarConfig().isPreSet()) {
                contentView.findViewById(R.id.fx_abs_star_hair).setVisibility(View.GONE);
                contentView.findViewById(R.id.fx_abs_star_cloth).setVisibility(View.GONE);
            }
            if (AbsStarAvatarHelper.isNewAvatarEnabled()) {
                contentView.findViewById(R.id.fx_abs_star_hair).setVisibility(View.GONE);
                contentView.findViewById(R.id.fx_abs_star_cloth).setVisibility(View.GONE);
                contentView.findViewById(R.id.fx_abs_star_bg).setVisibility(View.GONE);
                contentView.findViewById(R.id.fx_abs_star_new_3d_dress_up).setVisibility(View.VISIBLE);

            } else {
                contentView.findViewById(R.id.fx_abs_star_new_3d_dress_up).setVisibility(View.GONE);
            }
            contentView.findViewById(R.id.fx_abs_star_hair).setOnClickListener(this);
            contentView.findViewById(R.id.fx_abs_star_cloth).setOnClickListener(this);
            contentView.findViewById(R.id.fx_abs_star_bg).setOnClickListener(this);
            contentView.findViewById(R.id.fx_abs_star_act).setOnClickListener(this);
            contentView.findViewById(R.id.fx_abs_star_cam_location).setOnClickListener(this);
            contentView.findViewById(R.id.fx_abs_star_face_view).setOnClickListener(this);
            contentView.findViewById(R.id.fx_abs_star_new_3d_dress_up).setOnClickListener(this);
            hideSceneSettings();
        }
        if (MobileLiveTagController.isTagFeatureAvailable()) {
            coverTagLabel.setText(getContext().getString(R.string.fa_star_live_cover_tag));
        } else {
            coverTagLabel.setText(getContext().getString(R.string.fa_star_live_cover_title));
        }
        if (MobileLiveStaticCache.isVoiceLive()) {
            hideSceneSettings();
            hideRoomSettings();
        }
        if (MobileLiveStaticCache.isLiveModeSpecial()) {
            hideSceneSettings();
        }
        if (!RemoteConfig.isMagicEmotionEnabled() || MobileLiveStaticCache.isLiveModeSpecial() || MobileLiveStaticCache.isLiveModeSpecial()) {
            setMagicEmotionVisible(true);
        }
        if (!RemoteConfig.isDanceMirrorEnabled() || MobileLiveStaticCache.isLiveModeSpecial() || MobileLiveStaticCache.isLiveModeSpecial()) {
            setDanceMirrorVisible(true);
        }

        if (!isFace240Supported() || MobileLiveStaticCache.isLiveModeSpecial() || MobileLiveStaticCache.isLiveModeSpecial()) {
            magicGestureLayout.setVisibility(View.GONE);
        }
        if (!isAtmosphereSupported()) {
            atmosphereLayout.setVisibility(View.GONE);
        }
        if (MobileLiveStaticCache.isLiveModeSpecial() || MobileLiveStaticCache.isLiveModeSpecial()) {
            beautyLayout.setVisibility(View.GONE);//美颜屏蔽;
            filterLayout.setVisibility(View.GONE);
            mirrorLayout.setVisibility(View.GONE);
        }
        if (VirtualAvatarCache.canShowAvatar() && !MobileLiveStaticCache.isLiveModeSpecial() && !MobileLiveStaticCache.isLiveModeSpecial()) {
            observeAvatarConfig();
        } else {
            virtualAvatarLayout.setVisibility(View.GONE);
        }

        timerHandler = new CountdownHandler(this);
        showNewManTips();
    }

    private void showNewManTips() {
        SparseArray<StarTaskNewManTipHelper.TipInfo> tipInfoList = new SparseArray<>();
        tipInfoList.put(2105, new StarTaskNewManTipHelper.TipInfo(atmosphereLayout, "点这里设置氛围音"));
        tipInfoList.put(2305, new StarTaskNewManTipHelper.TipInfo(magicGestureLayout, "点这里设置手势"));
        tipInfoList.put(2104, new StarTaskNewManTipHelper.TipInfo(filterLayout, "点这里设置滤镜"));
        tipInfoList.put(2204, new StarTaskNewManTipHelper.TipInfo(coverLayout, "点这里设置封面标签"));
        tipInfoList.put(2103, new StarTaskNewManTipHelper.TipInfo(beautyLayout, "点这里设置美颜"));
        tipInfoList.put(2205, new StarTaskNewManTipHelper.TipInfo(bigTextLayout, "点这里设置大字版"));
        tipInfoList.put(2304, new StarTaskNewManTipHelper.TipInfo(magicEmotionLayout, "点这里设置特效"));
        StarTaskNewManTipHelper.getInstance().registerTips(this, tipInfoList);
    }

    private void observeAvatarConfig() {
        avatarViewModel.configStatus.observe((FragmentActivity) getActivity(), new Observer<LoadStatus<VirtualAvatarConfigEntity>>() {
            @Override
            public void onChanged(LoadStatus<VirtualAvatarConfigEntity> status) {
                if (status == null) {
                    return;
                }
                switch (status.status) {
                    case 2:
                        updateAvatarVisibility(status.data);
                        break;
                    case 3:
                        updateAvatarVisibility(null);
                        break;
                }
            }
        });
    }

    private void updateAvatarVisibility(VirtualAvatarConfigEntity entity) {
        if (!VirtualAvatarCache.canShowAvatar()) {
            virtualAvatarLayout.setVisibility(View.GONE);
            return;
        }

        if (entity != null && entity.isShowVirtualAvatarEnter()) {
            virtualAvatarLayout.setVisibility(View.VISIBLE);
        } else {
            virtualAvatarLayout.setVisibility(View.GONE);
        }
    }

    private void updatePendantVisibility() {
        AppLog.debug("sale_live", "BottomSettingsDialogDelegate: updatePendantSetVisiable: ");
        if (pendantLayout != null) {
            if (LiveRoomStateHelper.isFeatureDisabled() || LiveRoomFlagHolder.isEnabled()) {
                AppLog.debug("sale_live", "BottomSettingsDialogDelegate: updatePendantSetVisiable: 1");
                pendantLayout.setVisibility(View.GONE);
            } else {
                AppLog.debug("sale_live", "BottomSettingsDialogDelegate: updatePendantSetVisiable: 2");
                pendantLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateSettingVisibility() {
        if (settingLayout != null) {
            if (LiveRoomStateHelper.isFeatureDisabled()) {
                settingLayout.setVisibility(View.GONE);
            } else {
                settingLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    public void onOcModeChange() {
        AppLog.debug("sale_live", "BottomSettingsDialogDelegate: onOcModeChange: ");
        updatePendantVisibility();
        updateSettingVisibility();
    }

    /**
     * 绑定统一的点击监听器。
     */
    private void bindClickListeners() {
        lightLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        magicGestureLayout.setOnClickListener(this);
        leaveLayout.setOnClickListener(this);
        bigTextLayout.setOnClickListener(this);
        atmosphereLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        magicEmotionLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        pendantLayout.setOnClickListener(this);
        danceMirrorLayout.setOnClickListener(this);
        dressUpLayout.setOnClickListener(this);
        virtualAvatarLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        kuCardLayout.setOnClickListener(this);
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    public void showSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = createDialog(DisplayUtils.getScreenWidth(activity), LinearLayout.LayoutParams.WRAP_CONTENT);
            configureFlowLayouts();
        }
        if (MobileLiveStaticCache.isLiveModeNormal()) {
            setLightEnabled(!doubleStream.isFrontCamera());
            updateMirrorState(isMirrorAvailable());
            largeTextEnabled = (boolean) SpUtils.get(getActivity(), "large_text_state", false);
            if (largeTextEnabled) {
                bigTextImage.setImageDrawable(getResources().getDrawable(R.drawable.fa_mobile_live_big_style_enable_img));
                bigTextLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_primary_color));
            } else {
                bigTextImage.setImageDrawable(getResources().getDrawable(R.drawable.fa_mobile_live_big_style_disable_img));
                bigTextLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_c_888888));
            }
        }

        setLeaveVisible(!(!LiveRoomFlagHolder.isEnabled() && grayLeave));
        updateKuCardVisible();
        if (publicScreenLayout != null) {
            if (PublicScreenHelper.isEnabled()) {
                publicScreenLayout.setVisibility(View.VISIBLE);
            } else {
                publicScreenLayout.setVisibility(View.GONE);
            }
        }
        if (gameSwitchLayout != null) {
            gameSwitchLayout.setVisibility(MobileLiveStaticCache.isGameSwitchEnabled() ? View.VISIBLE : View.GONE);
        }
        settingsDialog.show();
        if (MobileLiveStaticCache.isAbsStarLive()) {
            StatisticsEvents.onEvent(getActivity(), "fx_virtual_live_setpage_action_show");
        }
    }

    public void showNewManTipAt(int target) {
        showSettingsDialog();
        Window window = settingsDialog.getWindow();
        if (window != null) {
            window.getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    StarTaskNewManTipHelper.getInstance().showTip(getActivity(), target, BottomSettingsDialogDelegate.this);
                }
            });
        }
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        if (!isFace240Supported()) {
            magicGestureLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.fx_mobile_live_room_star_camera_ll) {
            //切换摄像头
            dispatchMessage(createMessageWithObject(21, "fx3_star_live_more_switch_camera_btn"));
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_light_ll) {
            dispatchMessage(createMessage(24));
            if (flashOn) {
                FxToast.showTip(getActivity(), getContext().getString(R.string.fx_mobile_live_room_star_open_flash), 1);
            } else {
                FxToast.showTip(getActivity(), getContext().getString(R.string.fx_mobile_live_room_star_close_flash), 1);
            }
            dismissPanel();
            StatisticsEvents.onEvent(getActivity(), "fx3_star_live_more_flashlight_btn");
        } else if (vid == R.id.fx_mobile_live_room_star_setting_ll) {
            dispatchMessage(createMessage(35));
            StatisticsEvents.onEvent(getActivity(), "fx3_star_live_more_setting_btn");
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_virtual_avatar_ll) {
            if (VirtualAvatarCache.isDecorateReady()) {
                if (MobileLiveStaticCache.isMicConnected()) {
                    showAvatarBusyDialog("");
                } else if (MobileLiveStaticCache.isPkMode()) {
                    showAvatarBusyDialog("");
                } else if (MobileLiveStaticCache.isInPartyGame()) {
                    showAvatarBusyDialog("");
                } else if (MobileLiveStaticCache.isStartedWithVirtualAvatar() && !avatarSwitched) {
                    DialogUtils.showDialog(getActivity(), null,
                            "通过虚拟头像开播后，不允许中途关闭或切换虚拟头像，请尝试重新开播",
                            getActivity().getString(R.string.fx_external_report_rules_ok), null, new DialogUtils.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    dialog.dismiss();
                                }
                            });
                } else {
                    switchVirtualAvatar();
                    avatarSwitched = true;
                }
                dismissPanel();
            }
        } else if (vid == R.id.fx_mobile_live_room_star_beauty_ll) {
            Message message = createMessage(900);
            message.arg1 = 0;
            dispatchMessage(message);
            StatisticsEvents.onEvent(getActivity(), "fx3_star_live_more_beauty_btn");
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_filter_ll) {
            Message message = createMessage(912);
            message.arg1 = 0;
            dispatchMessage(message);
            StatisticsEvents.onEvent(getContext(), "fx3_star_live_more_filter_btn_click");
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_music_type_ll) {
            dispatchMessage(Delegate.createMessage(23));
            StatisticsEvents.onEvent(getActivity(), "fx3_star_live_more_music_type_btn");
            StatisticsEvents.onEvent(getContext(), "fx_liveroom_sound_eff_click", "1");
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_atmosphere_ll) {
            dispatchMessage(Delegate.createMessage(20302));
            StatisticsEvents.onEvent(getActivity(), "fx3_star_live_share_btn", "", "", "new");
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_sticker_ll) {
            StatisticsEvents.onEvent(getActivity(), "fx3_star_live_more_sticker_btn_click");
            dispatchMessage(Delegate.createMessage(5215));//贴纸相关点击
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_mirror_ll) {
            toggleMirror();
        } else if (vid == R.id.fx_mobile_live_room_star_big_text_style_ll) {
            showBigTextTip();
            dispatchMessage(Delegate.createMessage(5219));
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_cover_ll) {

            if (!MobileLiveStaticCache.isAbsStarLive() && !MobileLiveStaticCache.isDigitalHumanLive() && !MobileLiveStaticCache.isAnimeLive()) {
                dispatchMessage(Delegate.createMessage(205330));
            } else {
                dispatchMessage(Delegate.createMessageWithArgs(5208, 1, 1));
            }

            StatisticsEvents.onEvent(getContext(), "fx3_star_live_more_cover_title_btn_click");
            dismissPanel();
        } else if (vid == R.id.fx_abs_star_hair) {
            // 只可修改新形象
            if (AbsStarAvatarHelper.isNewAvatarEnabled()) {
                if (!AbsStarAvatarHelper.isUsingNewAvatar()) {
                    DialogUtils2.showTipDialog(getActivity(), "", "旧形象已不再支持编辑，请使用新形象进行编辑", "", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                        }
                    });
                }
            } else {
                dispatchMessage(Delegate.createMessageWithObject(12217, 0));
            }
        } else if (vid == R.id.fx_abs_star_new_3d_dress_up) {
            // 新换装入口
            dispatchMessage(Delegate.createMessageWithObject(12217, 0));
        } else if (vid == R.id.fx_abs_star_cloth) {
            // 只可修改新形象
            if (AbsStarAvatarHelper.isNewAvatarEnabled()) {
                if (!AbsStarAvatarHelper.isUsingNewAvatar()) {
                    DialogUtils2.showTipDialog(getActivity(), "", "旧形象已不再支持编辑，请使用新形象进行编辑", "", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                        }
                    });
                }
            } else {
                dispatchMessage(Delegate.createMessageWithObject(12217, 1));
            }
        } else if (vid == R.id.fx_abs_star_bg) {
            // 只可修改新形象
            if (AbsStarAvatarHelper.isNewAvatarEnabled()) {
                if (!AbsStarAvatarHelper.isUsingNewAvatar()) {
                    DialogUtils2.showTipDialog(getActivity(), "", "旧形象已不再支持编辑，请使用新形象进行编辑", "", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                        }
                    });
                }
            } else {
                dispatchMessage(Delegate.createMessageWithObject(12217, 2));
            }
        } else if (vid == R.id.fx_abs_star_act) {
            // 只可修改新形象
            if (AbsStarAvatarHelper.isNewAvatarEnabled()) {
                if (AbsStarAvatarHelper.isUsingNewAvatar()) {
                    dispatchMessage(Delegate.createMessage(122259));
                } else {
                    DialogUtils2.showTipDialog(getActivity(), "", "旧形象已不再支持编辑，请使用新形象进行编辑", "", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                        }
                    });
                }
            } else {
                dispatchMessage(Delegate.createMessageWithObject(12217, 3));
            }
            StatisticsEvents.onEvent(getActivity(), "fx_virtual_live_setpage_action_click");
        } else if (vid == R.id.fx_abs_star_cam_location) {
            dispatchMessage(Delegate.createMessage(12218));
            dismissPanel();
        } else if (vid == R.id.fx_abs_star_face_view) {
            dispatchMessage(Delegate.createMessage(12219));
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_magic_emotion_ll) {
            StatisticsEvents.onEvent(getContext(), "fx3_star_live_more_spe_effect_btn_click");
            dispatchMessage(Delegate.createMessage(5224));
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_magic_gesture_ll) {
            onMagicGestureClick();
        } else if (vid == R.id.fx_mobile_live_room_star_label_ll) {
            dispatchMessage(Delegate.createMessage(205330));
        } else if (vid == R.id.fx_mobile_live_room_game_switch_ll) {
            onGameSwitchClick();
        } else if (vid == R.id.fx_mobile_live_room_pendant_label_ll) {
            openActivityWidget();
        } else if (vid == R.id.fx_mobile_live_room_star_dance_mirror_ll) {
            onSplitScreenClick();
        } else if (vid == R.id.fx_mobile_live_share_label_ll) {
            // 分享
            dispatchMessage(createMessage(300));
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_room_right_sidebar_button_share.getKey());
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_leave_ll) {
            onLeaveClick();
        } else if (vid == R.id.fx_mobile_live_room_dress_up_ll) {
            if (!ClickThrottle.tryAcquire()) {
                return;
            }
            DressUpGiftHelper.init(new DressLoadCallback() {
                @Override
                public void onLoaded() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("source", 3);
                    if (DressInfoCache.getInstance().getMineDressInfo().getIsFirstTime() == 1) {
                        FARouterManager.getInstance().startActivity(getActivity(), 447155143, bundle);
                    } else {
                        FARouterManager.getInstance().startActivity(getActivity(), 157446874, bundle);
                    }
                }

                @Override
                public void onLoadFailed(int status) {
                    if (status == 0) {
                        FxToast.showText(DorvatiaRouter.getTopActivity(), "");
                    } else if (status == 1) {
                        FxToast.showText(DorvatiaRouter.getTopActivity(), "装扮资源准备中...");
                        DressUpDownloader.getInstance().addListenerAndFetch(new DownloadCallback() {
                            @Override
                            public void onProgress(long downloadedBytes, long totalBytes) {
                            }

                            @Override
                            public void onSuccess() {
                                FxToast.showText(DorvatiaRouter.getTopActivity(), "资源下载完成");
                            }

                            @Override
                            public void onFailure() {
                                FxToast.showText(DorvatiaRouter.getTopActivity(), "资源下载失败");
                            }
                        });
                    }
                }
            });
        } else if (vid == R.id.fx_mobile_live_room_star_task_ll) {
            if (!ClickThrottle.tryAcquire()) return;
            openRookiesTaskPage();
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_gift_sound_ll) {
            if (!ClickThrottle.tryAcquire()) return;
            GiftSoundPlayer.markGiftSoundRed();
            if (giftSoundRedDot != null) giftSoundRedDot.setVisibility(View.GONE);
            if (GiftSoundPlayer.isGiftSoundEnabled()) {
                GiftSoundPlayer.setGiftSoundEnabled(false);
                giftSoundImage.setImageResource(R.drawable.fx_star_bottom_gift_sound_off);
            } else {
                GiftSoundPlayer.setGiftSoundEnabled(true);
                giftSoundImage.setImageResource(R.drawable.fx_star_bottom_gift_sound_on);
            }
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_public_screen_ll) {
            if (!ClickThrottle.tryAcquire()) return;
            if (publicScreenRedDot != null) publicScreenRedDot.setVisibility(View.GONE);
            PublicScreenHelper.markEntranceClicked();
            dispatchMessage(Delegate.createMessage(20537));
            dismissPanel();
        } else if (vid == R.id.fx_mobile_live_room_star_ku_card) {
            if (!ClickThrottle.tryAcquire()) return;
            KuCardStarPageJumpHelper.jumpToStarPage(getContext(), MobileLiveStaticCache.getRoomId(), 1);
            dismissPanel();
            StatisticsEvents.onEvent(getContext(), "fx_liveroom_kuplus_toolbar_card_click", "1");
        }

    }

    private void openRookiesTaskPage() {
        String url = "https://live.example/cterm/rookies_task/m/views/index.html?type=half&width=100&height=75";
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
        params.display = 1;
        EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, params));
    }

    private void switchVirtualAvatar() {
        if (VirtualAvatarCache.isDecorateReady()) {
            if (MobileLiveTagController.hasSelectedTag()) {
                String tip = String.format("使用虚拟头像，将取消你当前所选的%s标签，是否确认使用", MobileLiveTagController.getCurrentTagName());
                DialogUtils.showDialog(getActivity(), null, tip, "使用虚拟头像", "", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dialog.dismiss();
                        }
                        MobileLiveTagController.clearSelectedTag();
                        dispatchMessage(Delegate.createMessage(12241));
                        dispatchMessage(Delegate.createMessageWithObj(122238, 2, 0, VirtualAvatarCache.getSaveData()));
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                dispatchMessage(Delegate.createMessageWithObj(122238, 2, 0, VirtualAvatarCache.getSaveData()));
            }
        }
    }

    private void showAvatarBusyDialog(String liveTaskName) {
        String text = String.format("您正在进行<%s>，无法切换虚拟头像", liveTaskName);
        DialogUtils.showDialog(getActivity(), null, text, getActivity().getString(R.string.fx_external_report_rules_ok), null, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dialog.dismiss();
            }
        });
    }

    private void onSplitScreenClick() {
        StatisticsEvents.onEvent(getContext(), "fx_star_live_split_screen_entrance_click");
        dispatchMessage(Delegate.createMessage(12254));
        dismissPanel();
    }

    private void onGameSwitchClick() {
        dispatchMessage(Delegate.createMessage(67));
        dismissPanel();
    }

    private void openActivityWidget() {
        StatisticsEvents.onEvent(getContext(), "fx_liveroom_showactivity_sidebar_click");
        WebDialogParams params = WebDialogParams.getDefaultParams(getContext(), false);
        params.display = 1;
        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.ACT_DISPLAY_CONFIG_URL);
        if (TextUtils.isEmpty(url)) {
            url = AppConfig.getWebBaseUrl() + "/cterm/act_display_config/m/views/index.html";
        }
        url = String.format("", url, "/widget?overlay=0&type=half&gravity=bottom&width=100&height=80");
        EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, params));
        dismissPanel();
    }

    private void toggleMirror() {
        if (isMirrorAvailable()) {
            mirrorEnabled = (boolean) SpUtils.get(getActivity(), "mirror_state", false);
            mirrorEnabled = !mirrorEnabled;
            SpUtils.put(getActivity(), "mirror_state", mirrorEnabled);
            String tip = getContext().getString(R.string.fx_mobile_live_room_star_mirror_off);
            if (mirrorEnabled) {
                tip = getContext().getString(R.string.fx_mobile_live_room_star_mirror_on);
                StatisticsEvents.onEvent(getActivity(), "fx3_star_live_more_mirror_btn_click", "1");
                mirrorImage.setImageResource(R.drawable.fa_mobile_live_mirror_on_img);
                mirrorLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_primary_color));
            } else {
                StatisticsEvents.onEvent(getActivity(), "fx3_star_live_more_mirror_btn_click", "2");
                mirrorImage.setImageResource(R.drawable.fa_mobile_live_mirror_off_img);
                mirrorLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_c_888888));
            }
            FxToast.showTip(getActivity(), tip, 1);
            dispatchMessage(Delegate.createMessageWithObject(5221, mirrorEnabled));
            dismissPanel();
        }
    }

    private void onLeaveClick() {
        if (isActivityUnavailable()) {
            return;
        }
        if (LiveRoomFlagHolder.isEnabled()) {
            return;
        }
        StatisticsEvents.onEvent(getContext(), "fx_hang_leave_button_click");
        showLeaveConfirmDialog();
        dismissPanel();
    }

    private void onMagicGestureClick() {
        StatisticsEvents.onEvent(getContext(), "fx_star_live_more_gesture_btn_click");
        dispatchMessage(Delegate.createMessage(5225));
        dismissPanel();
    }


    public void setFlashOn(boolean isFlash) {
        this.flashOn = isFlash;
    }

    public void setLightEnabled(boolean enable) {
        if (lightLayout != null) {
            lightLayout.setEnabled(enable);
            lightLayout.setClickable(enable);
        }
        if (enable) {
            lightImage.setAlpha(1.0f);
            lightLabel.setAlpha(1.0f);

            lightImage.setImageResource(R.drawable.fa_mobile_live_room_star_light_nor);
            lightLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_c_888888));
            if (flashOn) {
                lightImage.setImageResource(R.drawable.fa_mobile_liveroom_star_light_enhance_img);
                lightLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_primary_color));
            } else {
                lightImage.setImageResource(R.drawable.fa_mobile_live_room_star_light_nor);
                lightLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_c_888888));
            }
        } else {
            lightImage.setAlpha(0.3f);
            lightLabel.setAlpha(0.3f);

            lightImage.setImageResource(R.drawable.fa_mobile_live_room_star_light_nor);
            lightLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_c_888888));
        }
    }

    private void configureFlowLayouts() {
        if (MobileLiveStaticCache.isLiveModeNormal() && !MobileLiveStaticCache.isAbsStarLive()) {
            if (sceneGrid != null) {
                sceneGrid.setColumnCount(5);
            }
        }
        if (roomGrid != null) {
            roomGrid.setColumnCount(5);
        }
        if (roomGrid != null) {
            otherGridLayout.setColumnCount(5);
        }
    }

    public void refreshLeaveEntrance() {
        if (MobileLiveStaticCache.isLiveModeNormal()) {
            if (labelLayout != null && isNormalLiveRoom()) {
                labelLayout.setVisibility(View.GONE);
            }
        }
        fetchLeaveEntrance();
    }

    private void fetchLeaveEntrance() {
        LeaveProtocol protocol = new LeaveProtocol();
        protocol.queryLeaveEntrance(new ObjectCallback<LeaveEntrance>() {
            @Override
            public void onSuccess(LeaveEntrance leaveEntrance) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (leaveEntrance != null && leaveEntrance.isGray()) {
                    grayLeave = true;
                    leaveLimitMillis = leaveEntrance.getLeaveLimitTime();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private boolean isNormalLiveRoom() {
        return MobileLiveStaticCache.isLiveModeNormal() && !MobileLiveStaticCache.isAbsStarLive();
    }

    public boolean isMirrorAvailable() {
        return doubleStream.isFrontCamera() && MobileLiveStaticCache.isLiveModeNormal() && MobileLiveStaticCache.getRoomMode() != LiveRoomMode.PK && !LiveRoomFlagHolder.isEnabled() && !MobileLiveStaticCache.isAbsStarLive() && !MobileLiveStaticCache.isMirrorUnsupported();
    }

    public void setStickerVisible(boolean visible) {
        if (stickerLayout != null) {
            if (visible) {
                stickerLayout.setVisibility(View.GONE);
            } else {
                stickerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMagicEmotionVisible(boolean visible) {
        if (magicEmotionLayout != null) {
            if (visible) {
                magicEmotionLayout.setVisibility(View.GONE);
            } else {
                magicEmotionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLeaveVisible(boolean visible) {
        if (leaveLayout != null) {
            if (visible) {
                leaveLayout.setVisibility(View.GONE);
            } else {
                leaveLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateMirrorState(boolean available) {
        if (mirrorLayout != null && mirrorLayout.getVisibility() == View.VISIBLE) {
            if (available) {
                mirrorLabel.setAlpha(1.0f);
                mirrorImage.setAlpha(1.0f);
                if (available && MobileLiveStaticCache.getRoomMode() != LiveRoomMode.PK) {
                    mirrorEnabled = (boolean) SpUtils.get(getActivity(), "mirror_state", false);
                    if (mirrorEnabled) {
                        mirrorImage.setImageResource(R.drawable.fa_mobile_live_mirror_on_img);
                        mirrorLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_primary_color));
                    } else {
                        mirrorImage.setImageResource(R.drawable.fa_mobile_live_mirror_off_img);
                        mirrorLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_c_888888));
                    }
                }
            } else {
                mirrorImage.setImageResource(R.drawable.fa_mobile_live_mirror_off_img);
                mirrorLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_c_888888));
                mirrorLabel.setAlpha(0.3f);
                mirrorImage.setAlpha(0.3f);
            }
        }
    }

    public void updateDanceMirror(boolean isSwitch) {
        if (isSwitch) {
            danceMirrorImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_dance_mirror_enable));
            danceMirrorLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_primary_color));
        } else {
            danceMirrorImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_dance_mirror_disable));
            danceMirrorLabel.setTextColor(getActivity().getResources().getColor(R.color.fa_c_888888));
        }
    }

    private void hideSceneSettings() {
        if (sceneTitle != null) {
            sceneTitle.setVisibility(View.GONE);
        }
        if (sceneGrid != null) {
            sceneGrid.setVisibility(View.GONE);
        }
    }

    private void hideRoomSettings() {
        if (roomTitle != null) {
            roomTitle.setVisibility(View.GONE);
        }
        if (roomGrid != null) {
            roomGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeTick(long delta) {
        super.onTimeTick(delta);
        SocketManager.register(delta, true, this, new int[]{});
    }

    //人脸是否支持240个点
    public boolean isFace240Supported() {
        int liveLevel = RemoteConfig.getMagicGestureDeviceLevel();
        if (liveLevel >= 3) liveLevel = liveLevel - 1;
        return Face240PointsSwtich.deviceLevelJudge(liveLevel) && RemoteConfig.isMagicGestureEnabled() && MobileLiveStaticCache.isLiveModeNormal() && !MobileLiveStaticCache.isAbsStarLive();
    }

    public boolean isAtmosphereSupported() {
        return RemoteConfig.isAtmosphereEnabled();
    }

    public void showLeaveConfirmDialog() {
        if (isActivityUnavailable() || LiveRoomFlagHolder.isEnabled()) {
            return;
        }
        // Read the stored 'no more tips' setting
        boolean noMoreShowDialog = (boolean) SpUtils.get(getContext(), noMoreLeaveTipsKey, false);
        if (leaveDialog == null && !noMoreShowDialog) {
            View leaveDialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.fx_mobile_live_room_star_leave_setting_layout, null);
            leaveTipsLabel = leaveDialogLayout.findViewById(R.id.fx_mobile_live_room_star_leave_setting_content_tips_tv);
            CharSequence setTips = parseTips();
            leaveTipsLabel.setText(setTips);
            noMoreTipsCheckBox = leaveDialogLayout.findViewById(R.id.fx_mobile_live_room_star_leave_setting_tips_cb);
            TextView noMoreTipsLabel = leaveDialogLayout.findViewById(R.id.fx_mobile_live_room_star_leave_setting_no_more_tips_tv);
            noMoreTipsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onNoMoreTipsChanged(buttonView, isChecked));
            noMoreTipsLabel.setOnClickListener(view -> onNoMoreTipsClick(view));
            leaveDialog = DialogUtils.showViewDialog(getContext(), leaveDialogLayout, "", "", getContext().getString(R.string.fx_mobile_live_room_star_set_continue_live),
                    getContext().getString(R.string.fx_mobile_live_room_star_set_leave_confirm), false, false,
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            if (!isActivityUnavailable()) {
                                dialog.dismiss();
                                confirmLeave = true;
                            }
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            dialog.dismiss();
                            StatisticsEvents.onEvent(getContext(), "fx_hang_confirm_leave_click");
                            requestLeave();
                            confirmLeave = false;
                        }
                    });
        }
        // Unless the dialog was confirmed before, leave directly when 'no more tips' is selected or no dialog was built
        if (!confirmLeave && (noMoreTipsCheckBox == null || noMoreTipsCheckBox.isChecked())) {
            requestLeave();
            return;
        }

        // Show the leave dialog
        leaveDialog.show();
    }

    private void onNoMoreTipsChanged(CompoundButton buttonView, boolean isChecked) {
        // Save the 'no more tips' setting
        SpUtils.put(getContext(), noMoreLeaveTipsKey, isChecked);
    }

    private CharSequence parseTips() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String tip2 = getResources().getString(R.string.fx_mobile_live_room_star_leave_setting_content2);
        builder.append(tip2);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fa_primary_color)), 0, tip2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(String.format(getResources().getString(R.string.fx_mobile_live_room_star_leave_setting_content), leaveLimitMillis / 60 / 1000));
        return builder;
    }

    private void onNoMoreTipsClick(View view) {
        boolean option = noMoreTipsCheckBox.isChecked();
        noMoreTipsCheckBox.setChecked(!option);
    }

    public void requestLeave() {
        LeaveProtocol protocol = new LeaveProtocol();
        protocol.requestLeave(new ObjectCallback<LeaveResponse>() {
            @Override
            public void onSuccess(LeaveResponse response) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (response != null) {
                    leaveBeginTime = response.getLeaveBeginTime();
                    leaveEndTime = response.getLeaveEndTime();
                    showLeaveStatusDialog();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (getContext().getString(R.string.fx_mobile_live_room_star_leave_once_in_one_hour).equals(errorMessage)) {
                    showLeaveOncePerHourDialog();
                } else {
                    if (TextUtils.isEmpty(errorMessage)) {
                        FxToast.show(getActivity(), getActivity().getString(R.string.fx_mobile_live_room_star_leave_network_error), Toast.LENGTH_SHORT);
                    } else {
                        FxToast.show(getActivity(), errorMessage, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                FxToast.show(getActivity(), getActivity().getString(R.string.fx_mobile_live_room_star_leave_network_error), Toast.LENGTH_SHORT);
            }
        });
    }

    private void showLeaveOncePerHourDialog() {
        if (leaveLimitDialog == null) {
            leaveLimitDialog = DialogUtils.showViewDialog(getContext(), null, "", getContext().getString(R.string.fx_mobile_live_room_star_leave_once_in_one_hour),
                    getContext().getString(R.string.fx_main_page_i_knew_it), "", false, false,
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {

                        }
                    });
        } else {
            leaveLimitDialog.show();
        }
    }


    public void showLeaveStatusDialog() {
        if (isActivityUnavailable() || LiveRoomFlagHolder.isEnabled()) {
            return;
        }
        comeBack = false;
        if (timerHandler != null) {
            // 定时任务
            timerHandler.sendMessage(Message.obtain(timerHandler, 1, leaveLimitMillis));
            // 定时拉取暂离时长
            timerHandler.sendMessageDelayed(Message.obtain(timerHandler, 3), 15 * 1000);
        }
        if (leaveStatusDialog == null) {
            View leaveStatusLayout = LayoutInflater.from(getContext()).inflate(R.layout.fx_mobile_live_room_star_leave_status_layout, null);
            TextView leaveContentLabel = leaveStatusLayout.findViewById(R.id.fx_mobile_live_room_star_leave_content_tv);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String tip2 = getResources().getString(R.string.fx_mobile_live_room_star_leave_status_content2);
            builder.append(tip2);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fa_primary_color)), 0, tip2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(getResources().getString(R.string.fx_mobile_live_room_star_leave_status_content));
            leaveContentLabel.setText(builder);
            comeBackLabel = leaveStatusLayout.findViewById(R.id.fx_mobile_live_room_star_leave_come_back_tv);
            countDownLabel = leaveStatusLayout.findViewById(R.id.fa_mobile_live_room_star_leave_count_down_tv);
            Typeface typeface = FontManager.getInstance(getActivity()).getDigitTypeface();
            if (typeface != null) {
                countDownLabel.setTypeface(typeface);
            }
            comeBackLabel.setOnClickListener(view -> onComeBackClick(view));
            leaveStatusDialog = DialogUtils.showViewDialog(getContext(), leaveStatusLayout, "", "", "", "", false, false,
                    null);
        } else {
            leaveStatusDialog.show();
        }
    }

    private void onComeBackClick(View view) {
        LeaveProtocol protocol = new LeaveProtocol();
        protocol.comeBack(new BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (isActivityUnavailable()) {
                    return;
                }
                StatisticsEvents.onEvent(getContext(), "fx_hang_come_back_click", computeRemainingSeconds(countDownLabel.getText().toString()));
                comeBack = true;
                leaveStatusDialog.dismiss();
                if (timerHandler != null) {
                    timerHandler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (TextUtils.isEmpty(errorMessage)) {
                    FxToast.show(getActivity(), getActivity().getString(R.string.fx_mobile_live_room_star_leave_network_error), Toast.LENGTH_SHORT);
                } else {
                    FxToast.show(getActivity(), errorMessage, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onNetworkError() {
                FxToast.show(getActivity(), getActivity().getString(R.string.fx_mobile_live_room_star_leave_network_error), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage == null) {
            return;
        }
        if (MobileLiveStaticCache.getRoomId() != socketMessage.roomId) {
            return;
        }
        switch (socketMessage.cmd) {
            case 302105:
                try {
                    JSONObject jsonObj = new JSONObject(socketMessage.data);
                    JSONObject content = jsonObj.getJSONObject("content");
                    if (content == null) {
                        return;
                    }
                    long userId = content.optLong("");
                    if (userId != MobileLiveStaticCache.getStarUserId()) {
                        return;
                    }
                    long msgCode = content.optLong("type");
                    if (msgCode == 4) {
                        if (leaveStatusDialog != null && leaveStatusDialog.isShowing()) {
                            leaveStatusDialog.dismiss();
                        }
                        if (timerHandler != null) {
                            timerHandler.removeCallbacksAndMessages(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public void setCoverTagStateVisible(boolean isVisible) {
        if (coverTagStateLabel != null) {
            coverTagStateLabel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void updateKuCardVisible() {
        if (kuCardLayout != null) {
            if (KuCardHelper.isCardEnabled() || KuCardHelper.isPlusEnabled()) {
                String label = KuCardHelper.getEntranceLabel();
                if (!TextUtils.isEmpty(label)) {
                    kuCardLabel.setVisibility(View.VISIBLE);
                    kuCardLabel.setText(label);
                } else {
                    kuCardLabel.setVisibility(View.GONE);
                }
                kuCardLayout.setVisibility(View.VISIBLE);
                StatisticsEvents.onEvent(getContext(), "fx_liveroom_kuplus_toolbar_show", "1");
            } else {
                kuCardLayout.setVisibility(View.GONE);
            }
        }
    }

    static class CountdownHandler extends Handler {
        WeakReference<BottomSettingsDialogDelegate> delegateRef;

        CountdownHandler(BottomSettingsDialogDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || delegateRef == null || delegateRef.get() == null || delegateRef.get().isActivityUnavailable()) {
                return;
            }

            BottomSettingsDialogDelegate delegate = delegateRef.get();
            if (msg.what == 1) {
                // 倒计时
                this.removeMessages(1);
                long time = (long) msg.obj;
                if ((time / 1000) > 0) {
                    String displayTime = delegate.formatCountdown(time);
                    delegate.countDownLabel.setText(displayTime);
                    Message message = Message.obtain();
                    message.what = msg.what;
                    message.obj = time - 1000;
                    this.sendMessageDelayed(message, 1000);
                } else {
                    delegate.endLeaveMode(true);
                }
            } else if (msg.what == 2) {
                delegate.endLeaveMode(true);
            } else if (msg.what == 3) {
                delegate.requestLeaveEndCheck();
            }
        }
    }

    private void requestLeaveEndCheck() {
        LeaveProtocol leaveProtocol = new LeaveProtocol();
        leaveProtocol.queryLeaveStatus(new ObjectCallback<LeaveResponse>() {
            @Override
            public void onSuccess(LeaveResponse response) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (response != null && timerHandler != null) {
                    if (Math.abs(leaveEndTime - response.getServerTime()) >= 1 && leaveEndTime >= response.getServerTime()) {
                        // 校准剩余时间
                        if (Math.abs(System.currentTimeMillis() - response.getServerTime()) > 1) {
                            timerHandler.removeMessages(1);
                            long leftTime = response.getLeaveEndTime() - response.getServerTime();
                            countDownLabel.setText(formatCountdown(leftTime));
                            timerHandler.sendMessageDelayed(Message.obtain(timerHandler, 1, leftTime - 1000), 1000);
                        }

                        timerHandler.sendMessageDelayed(Message.obtain(timerHandler, 3), 15 * 1000);
                    } else {
                        // 暂离结束
                        timerHandler.removeMessages(2);
                        timerHandler.removeMessages(1);
                        timerHandler.sendMessage(Message.obtain(timerHandler, 2));
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Ends the leave mode, closing the leave dialogs.
     *
     * @param isToActivity whether to finish the current activity and open the page that receives the total leave time.
     */
    public void endLeaveMode(boolean isToActivity) {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }

        boolean shouldSendCancelRequest = false;

        if (leaveLimitDialog != null && leaveLimitDialog.isShowing()) {
            leaveLimitDialog.dismiss();
        }

        if (leaveDialog != null && leaveDialog.isShowing()) {
            leaveDialog.dismiss();
        }

        if (leaveStatusDialog != null && leaveStatusDialog.isShowing()) {
            leaveStatusDialog.dismiss();
            shouldSendCancelRequest = true;
        }

        if (isToActivity) {
            getActivity().finish();
            Bundle bundle = new Bundle();
            bundle.putInt("total_leave_time", (int) leaveLimitMillis / 60 / 1000);
            FARouterManager.getInstance().startActivity(getActivity(), 140514775, bundle);
        } else if (shouldSendCancelRequest) {
            LeaveProtocol protocol = new LeaveProtocol();
            protocol.comeBack(new BaseStringCallback() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        }
    }

    private String formatCountdown(long leaveLimitMillis) {
        StringBuilder builder = new StringBuilder();
        long seconds = leaveLimitMillis / 1000;
        long minute = seconds / 60;
        long second = seconds % 60;
        return builder.append(minute > 9 ? minute : "0" + String.valueOf(minute)).append(":").append(second > 9 ? second : "0" + String.valueOf(second)).toString();
    }

    private String computeRemainingSeconds(String countdown) {
        if (TextUtils.isEmpty(countdown)) {
            return "";
        }
        String[] temp = countdown.split(":");
        int totalSeconds = (int) leaveLimitMillis / 1000;
        return String.valueOf(totalSeconds - Integer.parseInt(temp[0]) * 60 - Integer.parseInt(temp[1]));
    }

    @Override
    public void destroy() {
        super.destroy();
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        StarTaskNewManTipHelper.getInstance().unregisterTips(this);
    }

    private void showBigTextTip() {
        boolean hasValue = (boolean) SpUtils.get(getActivity(), bigTextTipKey, false);
        if (!hasValue) {
            DialogUtils2.showConfirmDialog(getActivity(), "", "双击聊天区，可以快速切换大字版哦", "", "", false, false, new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {

                }
            }).setOnDismissListener(dialog -> dismissIfActive(dialog));
            SpUtils.put(getActivity(), bigTextTipKey, true);
        }
    }

    private void dismissIfActive(DialogInterface dialog) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialog.dismiss();
    }

    private void setDanceMirrorVisible(boolean visible) {
        danceMirrorLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void initExtras() {
    }

}
