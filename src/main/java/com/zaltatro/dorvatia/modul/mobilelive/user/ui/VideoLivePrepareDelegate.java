package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.adapter.network.exception.FxNetErrorException;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.helper.TextLengthFilter;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.LiveRoomInitProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.song.SongListProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftPanelShowEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity.PresetSongInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.protocol.PresetSongProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarOptionalTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.AutoGuessSupport;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.widget.FlowLayout;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager;
import com.zaltatro.dorvatia.modul.filemanager.DownloadRecordStore;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.OptionalTagProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.LiveSignEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.LiveTipsEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarNewLabelEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.OpusCoverHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.StarTagFilter;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.LiveSignProtocol;
import com.zaltatro.dorvatia.virtualavatar.BaseVirtualAvatarDelegate;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarApi;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarConfigEntity;
import com.zaltatro.dorvatia.virtualavatar.viewmodel.VirtualAvatarConfigViewModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish.UploadReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

public class VideoLivePrepareDelegate extends BaseVirtualAvatarDelegate implements View.OnClickListener {
    private static final String emptyText = AppRuntime.isJuxingApp()
            ? "" : "";
    public static final int MAX_LENGTH = 18;

    private Handler handler = new Handler(Looper.getMainLooper());
    private ShareHelper shareHelper;
    private ShareHelper.EventCallback eventCallback;
    private PresetHelper presetHelper;
    private View prepareRoot;
    private RoundedImageView coverImage;//封面图
    private ImageView coverChangeButton;
    private Button openButton;//开始直播
    private View beautyButton;//修饰
    private View filterButton;//滤镜
    private View magicEmojiButton;//特效
    private View virtualAvatarButton;//虚拟头像
    private View cameraButton;//切换前后置摄像头
    private ImageView mirrorButton;
    private TextView locationText;
    private TextView tipsText;
    private EditText titleInput;
    private View coverEnterLayout;//更换封面入口
    private TextView coverEnterTips;//更换封面入口的tips

    private FlowLayout tagLayout;
    private ImageView moreTagButton;
    private Stack<WeakReference<TextView>> recycledTagViews;
    private StarOptionalTagEntity selectedTag; // 选中的标签对象
    private List<StarOptionalTagEntity> optionalTags = new ArrayList<>();
    private int pendingTagId; // 暂存的选中标签id，用于恢复选中

    private boolean mirrorEnabled;
    private Runnable tipsRotator;
    private List<LiveTipsEntity> liveTips = new ArrayList<>();
    private int tipIndex;
    private LinearLayout starBeautyLayout;
    private PopupBuilder tipPopup;
    private PopupBuilder beautyTipPopup;
    private Bitmap coverBitmap;
    private boolean titleEdited;
    private AutoGuessOptionsView autoGuessPanel;
    private String coverUrl;
    private String lastCoverUrl;
    private StarOptionalTagEntity initialTag;

    // 开播协议
    private LiveSignEntity liveSignEntity;
    private boolean agreementRequired;
    private UploadVideoCoverTask prepareController;
    private PopupBuilder virtualAvatarTipPopup;
    private VirtualAvatarConfigViewModel avatarViewModel;
    private Dialog virtualAvatarDialog = null;
    private Runnable beautyTipRunnable;

    public VideoLivePrepareDelegate(Activity activity, LiveViewerHelper viewerHelper, UploadVideoCoverTask controller) {
        super(activity, viewerHelper);
        prepareController = controller;
        presetHelper = new PresetHelper(getActivity7());
        presetHelper.init();
    }


    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);

        View viewStub = rootView.findViewById(R.id.fx_video_prepare_live_root);
        if (viewStub instanceof ViewStub) {
            prepareRoot = ((ViewStub) viewStub).inflate();
        } else {
            prepareRoot = viewStub;
        }
        initViews();
        bindListeners();

        if (VirtualAvatarCache.isEnterShown()) {
            avatarViewModel.loadConfig();
        } else {
            virtualAvatarButton.setVisibility(View.GONE);
            showBeautyTip();
        }

        loadPresetSongs();
        loadLiveTips();

        // 加载可选标签数据
        loadOptionalTags();

        // 请求开播协议
        requestLiveSign();
    }

    public void loadPresetSongs() {
        new LiveRoomInitProtocol(getActivity7()).request(null);

        //获取预设歌单
        PresetSongProtocol.requestPresetList(true, SessionState.getUserId(), 1, 20, new SongListProtocol.ListCallback<PresetSongInfo>() {
            @Override
            public void onSuccess(int total, int startIndex, final List<PresetSongInfo> list) {
                AppLog.log("", "VideoLivePrepareDelegate: getPreSetList: onSuccess: ");
                if (NetworkUtils.isAvailable(getActivity7())) {
                    HttpCore.sCacheExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            cachePresetSongs(getActivity7().getApplicationContext(), list);
                        }
                    });
                }
            }

            @Override
            public void onFail(Integer err, String errMessage) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void cachePresetSongs(Context context, List<PresetSongInfo> list) {
        DownloadRecordStore manager = new DownloadRecordStore(context.getApplicationContext());
        //优先缓存预设歌单
        for (PresetSongInfo song : list) {
            if (manager.queryByHash(song.hash).size() == 0) downloadPresetSong(context, song);
        }
        manager.close();
    }

    private void downloadPresetSong(Context context, PresetSongInfo song) {
        DownloadManager.getInstance(context).startDownload(song.getSongHash(), song.getSingerName(), song.getSongName(), (int) song.getSongId(), TextUtils.isEmpty(song.getSongHash()));
    }

    private void initViews() {

        coverImage = (RoundedImageView) prepareRoot.findViewById(R.id.fx_live_cover);
        openButton = (Button) prepareRoot.findViewById(R.id.fx_live_open);
        beautyButton = prepareRoot.findViewById(R.id.fx_live_prepare_beauty);
        filterButton = prepareRoot.findViewById(R.id.fx_live_prepare_filter);
        magicEmojiButton = prepareRoot.findViewById(R.id.fx_live_prepare_magic_emoji);
        virtualAvatarButton = prepareRoot.findViewById(R.id.fx_live_prepare_virtual_avatar);
        cameraButton = prepareRoot.findViewById(R.id.fx_live_prepare_camera);
        mirrorButton = (ImageView) prepareRoot.findViewById(R.id.fx_live_mirror);

        starBeautyLayout = (LinearLayout) findView(view, R.id.fa_cover_live_star_beauty_layout);
        coverEnterLayout = findView(view, R.id.fx_video_cover_enter_layout);
        coverEnterTips = (TextView) findView(view, R.id.fx_video_cover_enter_tips);
        coverEnterTips.setText(FAConstant.getLiveVideoCoverTips());
        UploadReport.reportEntranceExpo(getActivity7(), "");
        coverEnterLayout.setOnClickListener(this);

        // 进入准备页时重置镜像状态
        Boolean mirrorState = false;
        SpUtils.put(getActivity7(), "mirror_state", mirrorState);

        sendMessage(createMessageWithObject(5221, mirrorState));

        if (shouldShowStarBeauty() && !MobileLiveStaticCache.isMultiLive() && !MobileLiveStaticCache.isLiveModeSpecial()) {
            starBeautyLayout.setVisibility(View.VISIBLE);
        } else {
            starBeautyLayout.setVisibility(View.GONE);
        }

        locationText = (TextView) prepareRoot.findViewById(R.id.fx_live_location);

        // 游戏直播不需要显示切换摄像头
        if (MobileLiveStaticCache.isLiveModeSpecial() || MobileLiveStaticCache.isLiveModeSpecial()) {
            cameraButton.setVisibility(View.GONE);
            mirrorButton.setVisibility(View.GONE);

            LinearLayout.MarginLayoutParams locationLayoutParams = (LinearLayout.MarginLayoutParams) locationText.getLayoutParams();
            locationLayoutParams.setMargins(0, 5, 20, 0);
            locationText.setLayoutParams(locationLayoutParams);

            //游戏直播直接隐藏
            coverEnterLayout.setVisibility(View.GONE);
        }

        //语音直播隐藏
        if (MobileLiveStaticCache.isVoiceLive()) {
            coverEnterLayout.setVisibility(View.GONE);
        }

        if (!AppConfig.isLogUploadEnabled()) {
            coverEnterLayout.setVisibility(View.GONE);
        }

        locationText.setSelected(true);
        setLocationText("");

        coverChangeButton = (ImageView) prepareRoot.findViewById(R.id.fx_live_cover_change_iv);
        coverChangeButton.setOnClickListener(this);

        tipsText = (TextView) prepareRoot.findViewById(R.id.fx_prepare_live_tips);
        titleInput = (EditText) prepareRoot.findViewById(R.id.fx_live_title);
        View closeButton = prepareRoot.findViewById(R.id.fx_live_prepare_close);
        closeButton.setOnClickListener(this);

        adjustCoverHeight();

        tagLayout = (FlowLayout) prepareRoot.findViewById(R.id.fx_optional_tag_list_layout);

        if (!TextUtils.isEmpty(prepareController.getCoverUrl())) {
            coverUrl = prepareController.getCoverUrl();
            String url = ImageUrlHelper.getFullUrl(prepareController.getCoverUrl(), "");
            ImageLoader.with2(getContext2()).buildRequest(url)
                    .placeholder(R.drawable.fa_default_openlive_cover_big).loadRequest(coverImage);
            coverChangeButton.setVisibility(View.VISIBLE);
        } else {
            coverChangeButton.setVisibility(View.GONE);
        }

        shareHelper = new ShareHelper(getActivity7(), eventCallback);
        View shareLayout = prepareRoot.findViewById(R.id.fx_share_layout);
        shareHelper.bindView(shareLayout);

        // 语音直播不显示该功能
        if (!MobileLiveStaticCache.isVoiceLive() && AutoGuessSupport.isEnabled()) {
            final ViewStub autoGuessLayoutStub = (ViewStub) prepareRoot.findViewById(R.id.fx_auto_guess_options_layout_stub);
            View root;
            if (autoGuessLayoutStub != null) {
                root = autoGuessLayoutStub.inflate();
            } else {
                root = prepareRoot.findViewById(R.id.fx_auto_guess_options_layout);
            }
            if (root != null) {
                autoGuessPanel = new AutoGuessOptionsView(activity, getViewerHelper());
                autoGuessPanel.bindView(root);
            }
        }

        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity7().getApplication());
        avatarViewModel = new ViewModelProvider((FragmentActivity) getActivity7(), factory).get(VirtualAvatarConfigViewModel.class);
    }

    private void adjustCoverHeight() {
        if (coverImage == null || titleInput == null) {
            return;
        }

        if (!RemoteConfig.isCoverRatio3To4()) {
            return;
        }

        //封面图展示比例为：3:4
        ViewGroup.LayoutParams mLayoutParams = coverImage.getLayoutParams();
        int width = mLayoutParams.width;
        mLayoutParams.height = (int) (width * 4.0f / 3.0f + 0.5f);

        LinearLayout.MarginLayoutParams inputParams = (LinearLayout.MarginLayoutParams) titleInput.getLayoutParams();
        inputParams.topMargin = DisplayUtils.dip2px(getContext2(), 26);
    }

    private void setLeftMargin(View view, float dp) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).leftMargin = DisplayUtils.dip2px(view.getContext(), dp);
            view.setLayoutParams(layoutParams);
        }
    }

    private void bindListeners() {
        coverImage.setOnClickListener(this);
        openButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        magicEmojiButton.setOnClickListener(this);
        virtualAvatarButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        locationText.setOnClickListener(this);

        setFilters();
        titleInput.setMaxLines(1);
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                titleEdited = true;
                if (TextUtils.isEmpty(s.toString())) {
                    titleInput.setAlpha(0.5f);
                } else {
                    titleInput.setAlpha(1.0f);
                }
            }
        });
        titleInput.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {// 按键抬起监听---隐藏软件盘
                    DisplayUtils.hideSoftInput(getActivity7(), titleInput);
                } else {
                    return true;
                }
                return true;
            }
            return false;
        });
        titleInput.setOnClickListener(v -> {
            StatisticsEvents.onEvent(getContext2(), "fx_star_live_prepare_theme_btn_click", KumaoHelper.getSource());
        });
        observeAvatarConfig();
    }

    private void observeAvatarConfig() {
        avatarViewModel.configStatus.observe(this, status -> {
            if (status == null) {
                return;
            }
            switch (status.status) {
                case -100000000:
                    if (status.code == -100000000) {
                        FxToast.show(getActivity7(), R.string.fa_common_loading_net_error, Toast.LENGTH_SHORT);
                    }
                case 3:
                    updateVirtualAvatarEntry(null);
                    break;
                case 2:
                    updateVirtualAvatarEntry(status.data);
                    break;
            }
        });
    }

    private void updateVirtualAvatarEntry(VirtualAvatarConfigEntity entity) {

        if (!VirtualAvatarCache.isEnterShown()) {
            virtualAvatarButton.setVisibility(View.GONE);
            if (virtualAvatarTipPopup != null) {
                virtualAvatarTipPopup.dismiss();
            }
            return;
        }
        if (entity != null && entity.isShowVirtualAvatarEnter()) {
            // 根据用户配置展示入口
            virtualAvatarButton.setVisibility(View.VISIBLE);
            setLeftMargin(filterButton, 43);
            setLeftMargin(magicEmojiButton, 43);
            setLeftMargin(virtualAvatarButton, 43);
            boolean virtualAvatarGuide = (boolean) SpUtils.get(getContext2(), "FX_SHOW_VIRTUAL_AVATAR_GUIDE", false);
            if ((entity.isShowTips || !virtualAvatarGuide) && !MobileLiveStaticCache.isMultiLive() && !MobileLiveStaticCache.isLiveModeSpecial()) {
                showVirtualAvatarTip();
            }
        } else {
            virtualAvatarButton.setVisibility(View.GONE);
            setLeftMargin(filterButton, 60);
            setLeftMargin(magicEmojiButton, 60);
            setLeftMargin(virtualAvatarButton, 60);
        }
        showBeautyTip();
    }

    protected void setLocationText(String locationDesc) {
        if (locationText != null) {
            locationText.setText(TextUtils.isEmpty(locationDesc) ? emptyText : locationDesc);
        }
    }

    private void setFilters() {
        List<InputFilter> filterList = new ArrayList<InputFilter>();
        TextLengthFilter filter = new TextLengthFilter(MAX_LENGTH);
        filterList.add(filter);
        titleInput.setFilters(filterList.toArray(new InputFilter[filterList.size()]));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fx_live_prepare_close) {
            prepareController.close();
        } else if (viewId == R.id.fx_live_cover
                || viewId == R.id.fx_live_cover_change_iv) {
            DisplayUtils.hideSoftInput(getActivity7(), titleInput);

            if (MobileLiveStaticCache.isLiveModeSpecial()) {
                sendMessage(createMessageWithArgs(910, 1, 0));
            } else {
                if (RemoteConfig.isCoverPickerDisabled() || MobileLiveStaticCache.isKtvLive() || VirtualAvatarCache.isDecorateReady() || MobileLiveStaticCache.isLiveModeSpecial() || MobileLiveStaticCache.isMultiLive()) {
                    sendMessage(createMessageWithArgs(12226,
                            1, 0));
                } else {
                    TakingUserImageUtil.CropOptions cropOptions = TakingUserImageUtil
                            .getDefaultCropOptions(getActivity7());
                    cropOptions.outputX = 640;
                    if (RemoteConfig.isCoverRatio3To4()) {
                        cropOptions.aspectX = 3;
                        cropOptions.aspectY = 4;
                        cropOptions.outputY = 853;
                    } else {
                        cropOptions.outputY = 640;
                    }
                    if (RemoteConfig.useNewImagePicker()) {
                        ApplicationController.startTakePhotoNew(getActivity7(), 2, false, cropOptions);
                    } else {
                        ApplicationController.startTakePhoto(getActivity7(), 2, false, cropOptions);
                    }
                }
            }

            BiStatistics.onEvent("fx3_star_live_prepare_cover_setting_click", KumaoHelper.getSource(), SessionState.getUserKey());

        } else if (viewId == R.id.fx_live_open) {
            PermissionAdapter.PermissionCallback callback = new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    //校验封面和标题
                    if (!checkBeforeLive()) {
                        return;
                    }

                    if (VirtualAvatarCache.isDecorateReady()) {
                        MobileLiveStaticCache.setVirtualAvatarLive(true);
                        StatisticsEvents.onEvent(getContext2(), "fx_virtual_live_go_live_click");
                    }

                    if (MobileLiveStaticCache.isLiveModeNormal()
                            && !MobileLiveStaticCache.isLiveModeSpecial()
                            && !MobileLiveStaticCache.isHorizontalLive()
                            && !MobileLiveStaticCache.isKtvLive()) {
                        MobileLiveStaticCache.setDefaultEffectMode(2);
                        EventBus2.getDefault().post(new GiftPanelShowEvent());
                    }

                    if (agreementRequired) {
                        showAgreementDialog();
                    } else {
                        prepareController.startLive();
                    }

                }

                @Override
                public void onReject() {
                    getActivity7().finish();
                }
            };
            PermissionHelper.requestType2ThenType3(getActivity7(), callback);
        } else if (viewId == R.id.fx_live_prepare_beauty) {
            prepareController.setPrepareLayoutVisible(false);

            Message msg = createMessage(900);
            msg.arg1 = 1;
            sendMessage(msg);

            BiStatistics.onEvent("fx_star_live_prepare_beauty_btn_click", KumaoHelper.getSource(), SessionState.getUserKey());
        } else if (viewId == R.id.fx_live_prepare_filter) {
            prepareController.setPrepareLayoutVisible(false);

            Message msg = createMessage(912);
            msg.arg1 = 1;
            sendMessage(msg);

            BiStatistics.onEvent("fx_star_live_prepare_filter_btn_click", KumaoHelper.getSource(), SessionState.getUserKey());
        } else if (viewId == R.id.fx_live_prepare_camera) {
            updateMirrorState(isMirrorOn());

            sendMessage(createMessageWithObject(21,
                    "fx3_star_live_prepare_camera_switch"));
        } else if (viewId == R.id.fx_live_location) {
            if (view.isSelected()) {
                view.setAlpha(0.5f);
                view.setSelected(false);
                setLocationText(emptyText);
                BiStatistics.onEvent("fx3_star_live_prepare_location_close", KumaoHelper.getSource(), SessionState.getUserKey());
            } else {
                view.setAlpha(1f);
                view.setSelected(true);
                LocationTask.LocationInfo info = prepareController.getLocationInfo();
                if (info == null) {
                    PermissionHelper.requestPermissionType0(activity, new PermissionAdapter.PermissionCallback() {
                        @Override
                        public void onAccept() {
                            setLocationText("");
                            prepareController.requestLocation();
                        }

                        @Override
                        public void onReject() {
                        }
                    });
                } else {
                    setLocationText(info.city);
                }
                BiStatistics.onEvent("fx_star_live_prepare_location_open", KumaoHelper.getSource(), SessionState.getUserKey());
            }
        } else if (viewId == R.id.fx_live_mirror) {
            if (ClickThrottle.canClickLong()) {
                StatisticsEvents.onEvent(getActivity7(), "fx3_star_live_prepare_mirror_btn_click", KumaoHelper.getSource());
                if (isMirrorOn()) {
                    mirrorEnabled = SpUtils.get(getActivity7(), "mirror_state", false);
                    mirrorEnabled = !mirrorEnabled;
                    SpUtils.put(getActivity7(), "mirror_state", mirrorEnabled);

                    String showText = getContext2()
                            .getString(R.string.fx_mobile_live_room_star_mirror_off);
                    if (mirrorEnabled) {
                        showText = getContext2()
                                .getString(R.string.fx_mobile_live_room_star_mirror_on);
                        mirrorButton
                                .setImageResource(R.drawable.fa_mobile_live_mirror_on_img);
                    } else {
                        mirrorButton
                                .setImageResource(R.drawable.fa_mobile_live_mirror_off_img);
                    }
                    FxToast.showMessage(getActivity7(), showText, Toast.LENGTH_LONG);

                    sendMessage(createMessageWithObject(5221, Boolean.valueOf(mirrorEnabled)));
                }
            }
        } else if (viewId == R.id.fx_live_prepare_magic_emoji) {
            BiStatistics.onEvent("fx_star_live_prepare_spe_effect_btn_click", KumaoHelper.getSource(), SessionState.getUserKey());
            sendMessage(createMessage(5224));
        } else if (viewId == R.id.fx_live_prepare_virtual_avatar) {
            openVirtualAvatar();
        } else if (viewId == R.id.fx_video_cover_enter_layout) {
            onCoverEnterClick();
        }
        titleEdited = true;
    }

    /**
     * 封面点击事件
     */
    private void onCoverEnterClick() {
        if (ClickThrottle.canClick()) {
            if (virtualAvatarDialog != null && virtualAvatarDialog.isShowing()) {
                virtualAvatarDialog.dismiss();
            }
            UploadReport.reportEntranceClick(getContext2(), "1");
            virtualAvatarDialog = OpusCoverHelper.createLoadingDialog(getActivity7(), 491153471);
            virtualAvatarDialog.show();
            OpusCoverHelper.openCoverList(getActivity7(), new OpusCoverHelper.ProcessCallback() {
                @Override
                public void onProcessFinish() {
                    if (virtualAvatarDialog != null) {
                        virtualAvatarDialog.dismiss();
                    }
                }
            });
        }
    }

    public void requestVirtualAvatarConfig() {
        VirtualAvatarConfigEntity userConfig = VirtualAvatarCache.getConfig();
        if (userConfig == null) {
            VirtualAvatarApi.getStarConfig(new NetworkCallbacks.ObjectCallback<VirtualAvatarConfigEntity>() {
                public void onEntityLoaded(VirtualAvatarConfigEntity result) {
                    sendMessage(Delegate.createMessageWithObj(122238, 1, 0, result));
                }

                @Override
                public void onSuccess(VirtualAvatarConfigEntity entity) {
                    onEntityLoaded(entity);
                }

                @Override
                public void onFail(Integer err, String errMessage) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        } else {
            sendMessage(Delegate.createMessageWithObj(122238, 1, 0, userConfig));
        }

    }


    private void openVirtualAvatar() {
        if (VirtualAvatarCache.isAvatarAvailable()) {
            StatisticsEvents.onEvent(getContext2(), "fx_virtual_live_image_click");

            boolean hasTagLimit = MobileLiveTagController.hasSelectedTag();
            if (!hasTagLimit) {
                sendMessage(Delegate.createMessageWithObj(122238, 1, 0, VirtualAvatarCache.getConfig()));
                return;
            }
            String tagName = MobileLiveTagController.getCurrentTagName();
            String msg = String.format("使用虚拟头像，将取消你当前所选的%s标签，是否确认使用", tagName);

            DialogUtils.showConfirmDialog(getActivity7(), null, msg, "使用虚拟头像", "", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialogInterface) {
                    if (getActivity7() != null && !getActivity7().isFinishing()) {
                        dialogInterface.dismiss();
                    }
                    sendMessage(Delegate.createMessageWithObj(122238, 1, 0, VirtualAvatarCache.getConfig()));
                }

                @Override
                public void onCancelClick(DialogInterface dialogInterface) {
                    if (getActivity7() != null && !getActivity7().isFinishing()) {
                        dialogInterface.dismiss();
                    }
                }
            });
        }
    }

    private void showVirtualAvatarConflictDialog() {
        if (getActivity7() == null) {
            return;
        }
        String msg = "您正在使用虚拟头像，无法同时使用自选标签功能";

        DialogUtils.showConfirmDialog(getActivity7(), null, msg, getActivity7().getString(R.string.fx_external_report_rules_ok), null, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                if (getActivity7() != null && !getActivity7().isFinishing()) {
                    dialogInterface.dismiss();
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
                if (getActivity7() != null && !getActivity7().isFinishing()) {
                    dialogInterface.dismiss();
                }
            }
        });
    }

    public void updateMirrorState(boolean mirrorSupport) {
        if (mirrorSupport) {
            mirrorButton.setAlpha(0.3f);
            mirrorButton.setImageResource(R.drawable.fa_mobile_live_mirror_off_img);
        } else {
            mirrorButton.setAlpha(1f);
            mirrorEnabled = SpUtils.get(getActivity7(), "mirror_state", false);
            if (mirrorEnabled) {
                mirrorButton.setImageResource(R.drawable.fa_mobile_live_mirror_on_img);
            } else {
                mirrorButton.setImageResource(R.drawable.fa_mobile_live_mirror_off_img);
            }
        }
    }

    protected void setCoverBitmap(final Bitmap bmp) {
        this.coverBitmap = bmp;
    }

    protected void submitPrepareData() {
        if (shareHelper != null && !shareHelper.isShared()) {
            if (presetHelper != null) {
                presetHelper.setSubmitted(true);
            }

            String title = titleInput.getText().toString();
            shareHelper.share(title, coverBitmap, prepareController.getCoverUrl(), prepareController.getLocationInfo());

            // 直播标签提交
            submitStarTag();
        }
    }

    /*
        标签提交
    */
    private void submitStarTag() {
        if (selectedTag == null) return;

        String tagId = String.valueOf(selectedTag.tagId);
        OptionalTagProtocol.submitTag(tagId, new OptionalTagProtocol.TagCallback() {
            @Override
            public void onSuccess() {
                if (selectedTag != null) {
                    int tagId = selectedTag.tagId;
                    sendMessage(Delegate.createMessageWithObject(122247, Integer.valueOf(tagId)));
                    // 缓存持久化
                    MobileLiveStaticCache.saveOptionalTags(optionalTags);
                    //缓存直播间中入口标签
                    MobileLiveStaticCache.saveSelectedTagId(selectedTag.tagId);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });

    }


    @Override
    public void markStarted() {
        super.markStarted();
        if (shareHelper != null) {
            shareHelper.markStarted();
        }
    }

    public void stopAutoGuess() {
        if (autoGuessPanel != null) {
            autoGuessPanel.markStarted();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (shareHelper != null) {
            shareHelper.destroy();
        }
        if (presetHelper != null) {
            presetHelper.release();
        }
        if (autoGuessPanel != null) {
            autoGuessPanel.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        if (beautyTipPopup != null && beautyTipPopup.isShowing()) {
            beautyTipPopup.dismiss();
        }
        if (virtualAvatarTipPopup != null && virtualAvatarTipPopup.isShowing()) {
            virtualAvatarTipPopup.dismiss();
        }
        if (virtualAvatarDialog != null && virtualAvatarDialog.isShowing()) {
            virtualAvatarDialog.dismiss();
            virtualAvatarDialog = null;
        }
    }

    public void onEventMainThread(ShareEvent event) {
        if (event != null && prepareController.isPreparing() && shareHelper != null) {
            shareHelper.onShareEvent(event);
        }
    }

    protected void refreshCover() {
        if (coverImage == null) {
            return;
        }

        if (VirtualAvatarCache.isAvatarAvailable()) {
            if (prepareController != null) {
                coverUrl = prepareController.getCoverUrl();
                if (!TextUtils.isEmpty(prepareController.getCoverUrl())) {
                    if (coverBitmap != null && !coverBitmap.isRecycled()) {
                        lastCoverUrl = prepareController.getCoverUrl();
                        coverImage.setImageBitmap(coverBitmap);
                    } else {
                        String coverUrl = ImageUrlHelper
                                .getFullUrl(prepareController.getCoverUrl(), "");
                        ImageLoader.with2(getContext2()).buildRequest(coverUrl)
                                .placeholder(R.drawable.fa_default_openlive_cover_big).loadRequest(coverImage);
                    }
                    coverChangeButton.setVisibility(View.VISIBLE);
                } else {
                    ImageLoader.with2(getContext2()).buildRequest("")
                            .placeholder(R.drawable.fa_default_openlive_cover_big).loadRequest(coverImage);
                    prepareController.setCoverUrl("");
                    coverChangeButton.setVisibility(View.GONE);
                }
            }
        } else if (coverBitmap != null) {
            lastCoverUrl = prepareController.getCoverUrl();
            coverImage.setImageBitmap(coverBitmap);
        } else if (prepareController != null && !TextUtils.isEmpty(prepareController.getCoverUrl())) {
            coverUrl = prepareController.getCoverUrl();
            String coverUrl = ImageUrlHelper.getFullUrl(prepareController.getCoverUrl(), "");
            ImageLoader.with2(getContext2()).buildRequest(coverUrl)
                    .placeholder(R.drawable.fa_default_openlive_cover_big).loadRequest(coverImage);
        }
    }

    protected void fillSlogan(final StarNewLabelEntity lable) {
        if (lable == null || TextUtils.isEmpty(lable.slogan)) {
            return;
        }

        titleInput.setText(lable.slogan);
        titleInput.setSelection(lable.slogan.length());
    }

    protected void onLabelChanged(String label) {
    }

    private boolean checkBeforeLive() {
        if (TextUtils.isEmpty(prepareController.getCoverUrl())) {
            StatisticsEvents.onEvent(getActivity7(), "fx_livestart_button_click", "1", KumaoHelper.getSource());
            FxToast.show(getActivity7(), R.string.fx_mobile_set_cover, Toast.LENGTH_LONG);
            return false;
        }

        if (TextUtils.isEmpty(titleInput.getText().toString())) {
            StatisticsEvents.onEvent(getActivity7(), "fx_livestart_button_click", "0", KumaoHelper.getSource());
            FxToast.show(getActivity7(), R.string.fx_mobile_set_title, Toast.LENGTH_LONG);
            return false;
        }

        //拉取虚拟形象信息
        if (MobileLiveStaticCache.needsVirtualAvatarConfig() && !VirtualAvatarCache.isDecorateReady()) {
            requestVirtualAvatarConfig();
            return false;
        }

        return true;
    }

    protected String getTitleText() {
        return titleInput.getText().toString().trim();
    }

    protected EditText getTitleInput() {
        return titleInput;
    }

    /**
     * 获得摄像头的镜像状态
     */
    public boolean isMirrorOn() {
        if (prepareController != null) {
            return prepareController.isFrontCamera();
        }
        return false;
    }

    private void loadOptionalTags() {
        // 语音直播不显示自选标签
        if (!canShowAgreement()) {
            return;
        }

        OptionalTagProtocol.requestTagPermission(new OptionalTagProtocol.TagCallback() {

            @Override
            public void onSuccess() {
                if (isActivityUnavailable()) {
                    return;
                }

                OptionalTagProtocol.requestTagList(1, new ResponseCallback<PhpRetEntity<List<StarOptionalTagEntity>>>() {

                    @Override
                    public void onSuccess(
                            NetResponse<PhpRetEntity<List<StarOptionalTagEntity>>> response) {
                        if (isActivityUnavailable()) {
                            return;
                        }

                        if (response == null || response.body == null) {
                            showTip("");
                            return;
                        }

                        if (response.body.ret == 0) {
                            // 刷新标签
                            optionalTags.clear();

                            List<StarOptionalTagEntity> data = response.body.data;
                            if (data != null && data.size() > 0) {
                                boolean hasSelected = false;
                                StarOptionalTagEntity normal = null;
                                for (StarOptionalTagEntity defaultTag : data) {
                                    if (defaultTag.type == 1) {
                                        initialTag = defaultTag;
                                        selectedTag = defaultTag;
                                        hasSelected = true;
                                    }

                                    if (defaultTag.defaultTag == 1) {
                                        normal = defaultTag;
                                    }
                                }

                                if (!hasSelected) {
                                    initialTag = normal;
                                    selectedTag = normal;
                                }

                                optionalTags.addAll(data);
                            }
                            // 缓存
                            MobileLiveStaticCache.saveOptionalTags(new ArrayList<>(optionalTags));
                            // 显示
                            showTagList(data);
                        } else {
                            showTip(response.body.msg);
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<PhpRetEntity<List<StarOptionalTagEntity>>> response) {
                        if (response.error instanceof FxNetErrorException) {
                            showTip("当前没有网络,请检查网络设置");
                        } else {
                            showTip("");
                        }
                    }

                    private void showTip(String tip) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                    }

                });
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    public void refreshOptionalTags(boolean needClearSelectedTag) {
        List<StarOptionalTagEntity> tags = MobileLiveStaticCache.getOptionalTags();
        if (tags == null) return;
        optionalTags.clear();
        optionalTags.addAll(tags);

        // 若需要清除选中的标签则记录当前选中的id
        if (needClearSelectedTag) {
            if (selectedTag != null) {
                this.pendingTagId = selectedTag.tagId;
                this.selectedTag = null;
            }
        } else {
            if (pendingTagId > 0) {
                for (StarOptionalTagEntity tag : optionalTags) {
                    if (tag.tagId == this.pendingTagId) {
                        if (tag.type == 0) {
                            tag.type = 1;
                        }
                        this.selectedTag = tag;
                    }
                    // 检查子分类
                    if (tag.childrenList != null && tag.childrenList.size() > 0) {
                        for (StarOptionalTagEntity child : tag.childrenList) {
                            if (child.tagId == this.pendingTagId && child.type == 0) {
                                child.type = 1;
                                this.selectedTag = child;
                                tag.type = 1;
                            }
                        }
                    }
                }
                this.pendingTagId = 0;
            }
        }

        showTagList(optionalTags);
    }

    private void showTagList(List<StarOptionalTagEntity> data) {
        List<StarOptionalTagEntity> tagList = StarTagFilter.companion.filter(data);
        AppLog.log("VideoLivePrepareDelegate", "showTagList:" + tagList);
        if (VirtualAvatarCache.isDecorateReady()) {
            MobileLiveTagController.resetSelectedTypes(tagList);
        }
        renderTagViews(tagList);
    }

    private void loadLiveTips() {
        OptionalTagProtocol.requestLiveTips(new NetworkCallbacks.ListCallback<LiveTipsEntity>() {

            @Override
            public void onFail(Integer err, String errMessage) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onDataParsed(List<LiveTipsEntity> list) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (list == null || list.isEmpty()) {
                    return;
                }
                // 排序
                Collections.sort(list, new Comparator<LiveTipsEntity>() {
                    @Override
                    public int compare(LiveTipsEntity o1, LiveTipsEntity o2) {
                        return o1.order - o2.order;
                    }
                });

                liveTips.clear();
                liveTips.addAll(list);

                startTipRotation();
            }
        });
    }

    private void startTipRotation() {
        if (!liveTips.isEmpty() && tipsText != null) {
            if (tipsRotator == null) {
                tipsRotator = new Runnable() {
                    Drawable arrowIcon;

                    {
                        arrowIcon = getResources2().getDrawable(R.drawable.fx_icon_live_arrow);
                        arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
                    }

                    @Override
                    public void run() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (prepareController != null && !prepareController.isPreparing()) {
                            return;
                        }

                        // 如果当前选中的标签有长提示，则展示标签长提示
                        if (selectedTag != null && !TextUtils.isEmpty(selectedTag.ruleDesc)) {
                            tipsText.setText(getContext2().getResources()
                                    .getString(R.string.fx_prepare_live_rule));
                            tipsText.setCompoundDrawables(null, null, arrowIcon, null);
                            tipsText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_livetags_message_click.getKey());
                                    ApplicationController.openWebPage(getContext2(), selectedTag.ruleDesc);
                                }
                            });
                            // 否则执行轮播
                        } else {
                            tipsText.setCompoundDrawables(null, null, null, null);
                            tipsText.setOnClickListener(null);
                            if (tipIndex >= liveTips.size()) {
                                tipIndex = 0;
                            }
                            LiveTipsEntity tips = liveTips.get(tipIndex);
                            if (tips != null && !TextUtils.isEmpty(tips.tip)) {
                                tipsText.setText(tips.tip);
                            }
                            tipIndex++;
                        }
                        handler.postDelayed(this, 5000);
                    }
                };
            }
            handler.removeCallbacks(tipsRotator);
            handler.post(tipsRotator);
        }

    }

    private boolean shouldShowStarBeauty() {
        if (MobileLiveStaticCache.isLiveModeSpecial()) {
            return false;
        }
        return true;
    }

    public void onCoverTagSelected(Object param) {
        StarOptionalTagEntity tag = (StarOptionalTagEntity) param;
        if (TextUtils.isEmpty(lastCoverUrl)
                && (initialTag != null && tag != null && isSameTag(initialTag, String.valueOf(tag.tagId))
                || initialTag == null && tag == null)
        ) {
            prepareController.setCoverUrl(coverUrl);
            String url = ImageUrlHelper.getFullUrl(prepareController.getCoverUrl(), "");
            ImageLoader.with2(getContext2()).buildRequest(url)
                    .placeholder(R.drawable.fa_default_openlive_cover_big).loadRequest(coverImage);
            coverChangeButton.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(lastCoverUrl)) {
            ImageLoader.with2(getContext2()).buildRequest("")
                    .placeholder(R.drawable.fa_default_openlive_cover_big).loadRequest(coverImage);
            prepareController.setCoverUrl("");
            coverChangeButton.setVisibility(View.GONE);
        }
    }

    private boolean canShowAgreement() {
        if (!MobileLiveStaticCache.isLiveModeNormal() || MobileLiveStaticCache.isLiveModeSpecial() || MobileLiveStaticCache.isVoiceLive() || MobileLiveStaticCache.isOptionalTagDisabled()) {
            return false;
        }
        return true;
    }

    private boolean canShowBeautyTip() {
        if (!MobileLiveStaticCache.isLiveModeNormal() || MobileLiveStaticCache.isLiveModeSpecial() || MobileLiveStaticCache.isVoiceLive()) {
            return false;
        }
        return true;
    }


    private void showBeautyTip() {
        if (!canShowBeautyTip() || MobileLiveStaticCache.isMultiLive() || MobileLiveStaticCache.isLiveModeSpecial()) return;

        if (beautyTipRunnable == null) {
            beautyTipRunnable = new Runnable() {
                @Override
                public void run() {
                    boolean showed = (boolean) SpUtils.get(getContext2(), "FX_VIDEO_LIVE_PREPARE_SHOW_OPTIONAL_BEAUTY", false);
                    if (!showed && MobileLiveStaticCache.isPrepareTipsEnabled()) {
                        SpUtils.put(getContext2(), "FX_VIDEO_LIVE_PREPARE_SHOW_OPTIONAL_BEAUTY", true);
                        if (beautyTipPopup != null) {
                            beautyTipPopup.dismiss();
                        }

                        int paddingVertical = DisplayUtils.dip2px(activity, 10.0f);
                        int paddingBottom = DisplayUtils.dip2px(activity, 15.0f);
                        int dp5 = DisplayUtils.dip2px(activity, 5.0f);

                        EasyTipsView tips = new EasyTipsView(activity, getResources2().getColor(R.color.fa_white_95),
                                2, 0.1f, paddingVertical, dp5, paddingVertical, paddingBottom);
                        tips.setTextColor(getResources2().getColor(R.color.fa_black));
                        tips.setTextSize(12.0f);
                        tips.setPadding(paddingVertical, paddingVertical, paddingVertical, paddingBottom);
                        tips.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tips.setText("");
                        beautyTipPopup = PopupBuilder.create()
                                .setContentView(tips)
                                .setFocusable(false);

                        beautyTipPopup.showAtAnchor(beautyButton, 1, 3, 0, -dp5);
                        handler.postDelayed(this, 5000);
                    } else {
                        if (beautyTipPopup != null) {
                            beautyTipPopup.dismiss();
                        }
                    }
                }
            };
        }

        handler.post(beautyTipRunnable);
    }

    private void renderTagViews(List<StarOptionalTagEntity> tags) {
        if (tags == null || tags.size() == 0) return;
        if (tagLayout == null) return;
        recycleTagViews(tagLayout);
        int marginRight = DisplayUtils.dip2px(getContext2(), 5.0f);
        int marginLeft = DisplayUtils.dip2px(getContext2(), 5.0f);
        int marginTop = DisplayUtils.dip2px(getContext2(), 5.0f);
        int marginBottom = DisplayUtils.dip2px(getContext2(), 5.0f);

        // 每行3个标签
        int itemWidth = (tagLayout.getWidth() - tagLayout.getPaddingLeft() - tagLayout.getPaddingRight() - (marginRight + marginLeft) * 2) / 3;
        int itemHeight = DisplayUtils.dip2px(getContext2(), 24.0f);

        AppLog.log("VideoLivePrepareDelegate", "tagLayout.getWidth():" + tagLayout.getWidth() + ",tagWidth:" + itemWidth
                + ",leftMargin:" + marginLeft + ",rightMargin:" + marginRight);
        int total = tags.size();

        for (int i = 0; i < total; i++) {
            StarOptionalTagEntity tag = tags.get(i);

            ViewGroup.MarginLayoutParams layoutParams = buildTagParams(itemWidth, itemHeight, marginRight, marginLeft, marginTop, marginBottom, i);
            if (tag != null) {
                AppLog.logFormat("VideoLivePrepareDelegate", "addTagViews", tag);
                TextView item = obtainTagView();
                item.setTag(tag);
                item.setText(tag.tagName);
                if (tag.type == 2 || tag.type == 3) {
                    item.setBackgroundResource(R.drawable.fx_prepare_live_optional_tag_item_disable);
                    item.setTextColor(getContext2().getResources().getColor(R.color.fa_white_40));
                    item.setSelected(false);
                } else {
                    item.setBackgroundResource(R.drawable.fx_pre_live_optional_tag_bg);
                    item.setTextColor(getResources2().getColorStateList(
                            R.color.fx_pre_live_optional_tag_text_color));
                    item.setSelected(tag.type == 1);
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagClick(v);
                    }
                });
                tagLayout.addView(item, layoutParams);
            }
        }

        // 添加更多按钮
        if (moreTagButton == null) {
            moreTagButton = new ImageView(getContext2());
            moreTagButton.setScaleType(ImageView.ScaleType.CENTER);
            moreTagButton.setBackgroundResource(R.drawable.fx_pre_live_optional_tag_bg);
            moreTagButton.setImageDrawable(getContext2().getResources().getDrawable(R.drawable.fx_prepare_tag_icon_more));
            moreTagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_livetags_more_choose_click.getKey());
                    if (VirtualAvatarCache.isDecorateReady()) {
                        showVirtualAvatarConflictDialog();
                    } else {
                        sendMessage(Delegate.createMessageWithObject(205330, optionalTags));
                    }
                }
            });
        }
        ViewGroup.MarginLayoutParams layoutParams = buildTagParams(itemWidth, itemHeight, marginRight, marginLeft, marginTop, marginBottom, total);
        tagLayout.addView(moreTagButton, layoutParams);
    }

    private ViewGroup.MarginLayoutParams buildTagParams(int width, int height, int marginRight, int marginLeft, int marginTop, int marginBottom, int position) {
        ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(width, height);
        param.leftMargin = marginLeft;
        param.rightMargin = marginRight;
        //三个元素判断一次
        if (position % 3 == 0) {
            param.leftMargin = 0;
        } else if (position % 3 == 2) {
            param.rightMargin = 0;
        }

        param.topMargin = marginTop;
        param.bottomMargin = marginBottom;
        return param;

    }

    private void recycleTagViews(ViewGroup parent) {
        if (recycledTagViews == null) {
            recycledTagViews = new Stack<>();
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            boolean canRecycle = child instanceof TextView;
            if (canRecycle) {
                child.setOnClickListener(null);
                child.setSelected(false);
                child.setTag(null);
            }
            if (canRecycle) {
                recycledTagViews.push(new WeakReference<>((TextView) child));
                AppLog.logFormat("VideoLivePrepareDelegate", "回收view -> %s", child);
            }
        }
        parent.removeAllViews();
    }

    private TextView obtainTagView() {
        TextView result = null;

        if (recycledTagViews != null && !recycledTagViews.isEmpty()) {
            result = recycledTagViews.pop().get();
            AppLog.logFormat("VideoLivePrepareDelegate", "从缓存中获取view -> %s", result);
        }

        if (result == null) {
            int itemPaddingLeft = DisplayUtils.dip2px(getContext2(), 4);
            int itemPaddingRight = DisplayUtils.dip2px(getContext2(), 4);
            TextView textView = new AppCompatTextView(getContext2());
            textView.setLines(1);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(getResources2().getColor(R.color.fa_c_888888));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            textView.setPadding(itemPaddingLeft, 0, itemPaddingRight, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            result = textView;
        }

        return result;
    }

    private void onTagClick(View view) {
        if (!ClickThrottle.tryAcquire()) return;

        if (VirtualAvatarCache.isDecorateReady()) {
            showVirtualAvatarConflictDialog();
            return;
        }
        if (view.isSelected()) return;
        if (!(view.getTag() instanceof StarOptionalTagEntity)) return;

        final StarOptionalTagEntity tag = (StarOptionalTagEntity) view.getTag();

        if (tag == null) return;

        if (tag.type == 2) {
            FxToast.showMessage(getContext2(), "当前账号已被禁止使用此内容标签", 1);
            return;
        }

        if (tag.type == 3 && !TextUtils.isEmpty(tag.applyTagLink)) {
            // 跳申请页
            DialogUtils3.showDialog(getContext2(), "", "您暂无当前标签使用权限，请前往申请",
                    "", "", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            ApplicationController.openWebPage(getContext2(), tag.applyTagLink);
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialogInterface) {

                        }
                    });
            return;
        }

        if (tagLayout != null) {
            for (int i = 0; i < tagLayout.getChildCount(); i++) {
                View child = tagLayout.getChildAt(i);
                if (child != null) {
                    child.setSelected(false);
                }
            }
        }
        // 修改标签选中状态
        for (StarOptionalTagEntity optionalTag : optionalTags) {
            if (optionalTag.tagId == tag.tagId) {
                if (optionalTag.type == 0) {
                    optionalTag.type = 1;
                }
            } else {
                if (optionalTag.type == 1) {
                    optionalTag.type = 0;
                }
            }

            // 检查子分类
            if (optionalTag.childrenList != null && optionalTag.childrenList.size() > 0) {
                for (StarOptionalTagEntity ct : optionalTag.childrenList) {
                    if (ct.tagId == tag.tagId) {
                        if (ct.type == 0) {
                            ct.type = 1;
                            optionalTag.type = 1;
                        }
                    } else {
                        if (ct.type == 1) {
                            ct.type = 0;
                            optionalTag.type = 0;
                        }
                    }
                }
            }
        }

        view.setSelected(true);
        selectedTag = tag;

        // 刷新封面
        onCoverTagSelected(tag);

        // 更新Tips
        startTipRotation();
    }

    public void selectTag(Object tag) {
        StarOptionalTagEntity starTag =
                tag instanceof StarOptionalTagEntity ? (StarOptionalTagEntity) tag : null;
        if(starTag == null) {
            return;
        }

        if (tagLayout != null) {
            selectedTag = starTag;
            boolean hasSelected = false;
            for (int i = 0; i < tagLayout.getChildCount(); i++) {
                View child = tagLayout.getChildAt(i);
                if (child != null) {
                    StarOptionalTagEntity optionalTag = (StarOptionalTagEntity) child.getTag();
                    if (optionalTag != null) {
                        child.setSelected(starTag.tagId == optionalTag.tagId);
                        if (starTag.tagId == optionalTag.tagId) {
                            onCoverTagSelected(starTag);
                            hasSelected = true;
                        }
                    }
                }
            }

            // 修改标签选中状态
            if(hasSelected) {
                return;
            }
            for (StarOptionalTagEntity optionalTag : optionalTags) {
                // 检查子分类
                if (optionalTag.childrenList != null && optionalTag.childrenList.size() > 0) {
                    for (StarOptionalTagEntity ct : optionalTag.childrenList) {
                        if (ct.tagId == starTag.tagId && ct.type == 0) {
                            ct.type = 1;
                        } else if (ct.type == 1) {
                            ct.type = 0;
                        }
                    }
                } else if (optionalTag.tagId == starTag.tagId && optionalTag.type == 0) {
                    optionalTag.type = 1;
                } else if (optionalTag.type == 1) {
                    optionalTag.type = 0;
                }
            }

            // 更新外面列表
            showTagList(optionalTags);
        }
    }

    private void showAgreementDialog() {
        if (liveSignEntity == null) {
            return;
        }

        boolean[] readArgreement = new boolean[]{true};
        View coverView = View.inflate(getContext2(), R.layout.dialog_opne_live_agreement, null);
        Dialog dialog = DialogUtils2.createDialog(getContext2(), coverView);
        ImageView imOk = coverView.findViewById(R.id.fa_close_icon);
        imOk.setOnClickListener(v -> {
            dialog.dismiss();
            submitAgreement(2, dialog);
            agreementRequired = false;
        });

        CheckBox ckAgreement = coverView.findViewById(R.id.fx_select_agreement_cb);
        ckAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> readArgreement[0] = isChecked);
        Button btnSure = coverView.findViewById(R.id.fx_live_confirm);
        btnSure.setOnClickListener(v -> {
            if (readArgreement[0]) {
                submitAgreement(1, dialog);
            } else {
                FxToast.showNotice(getContext2(), "请同意开播补充协议", Toast.LENGTH_LONG);
            }
        });

        coverView.findViewById(R.id.fx_jump_agreement_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationController.openWebPage(getContext2(), liveSignEntity.getAgreement());
            }
        });

        ((TextView) coverView.findViewById(R.id.fa_agreement_title)).setText(liveSignEntity.getShowTitle());
        ((TextView) coverView.findViewById(R.id.fx_agreement_nick)).setText(liveSignEntity.getShowNick());
        ((TextView) coverView.findViewById(R.id.fx_agreement_content)).setText(liveSignEntity.getShowContent());
        dialog.show();
    }

    private void requestLiveSign() {
        LiveSignProtocol.requestLiveSign(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                liveSignEntity = JsonUtils.fromJson(data, LiveSignEntity.class);
                if (liveSignEntity != null) {
                    agreementRequired = liveSignEntity.getShow() == 1;
                }
            }

            @Override
            public void onFail(Integer err, String errMessage) {
            }

            @Override
            public void onNetworkError() {

            }
        }, getActivity7().getClass());
    }

    private void submitAgreement(int status, Dialog dialog) {
        LiveSignProtocol.submitSign(status, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                agreementRequired = false;
                dialog.dismiss();
            }

            @Override
            public void onFail(Integer err, String errMessage) {
                agreementRequired = false;
                dialog.dismiss();
            }

            @Override
            public void onNetworkError() {

            }
        }, getActivity7().getClass());

    }


    private boolean isSameTag(StarOptionalTagEntity tag, String tagId) {
        if (TextUtils.isEmpty(tagId) || tag == null) {
            return false;
        }
        return TextUtils.equals(tagId, String.valueOf(tag.tagId));
    }

    private void showVirtualAvatarTip() {
        if (!VirtualAvatarCache.isEnterShown()) {
            if (virtualAvatarTipPopup != null) {
                virtualAvatarTipPopup.dismiss();
            }
            return;
        }
        virtualAvatarButton.post(new Runnable() {
            @Override
            public void run() {
                boolean showed = (boolean) SpUtils.get(getContext2(), "FX_SHOW_VIRTUAL_AVATAR_GUIDE", false);
                if (!showed && MobileLiveStaticCache.isPrepareTipsEnabled()) {
                    SpUtils.put(getContext2(), "FX_SHOW_VIRTUAL_AVATAR_GUIDE", true);
                    if (virtualAvatarTipPopup != null) {
                        virtualAvatarTipPopup.dismiss();
                    }

                    int paddingVertical = DisplayUtils.dip2px(activity, 10.0f);
                    int paddingBottom = DisplayUtils.dip2px(activity, 15.0f);
                    int dp5 = DisplayUtils.dip2px(activity, 5.0f);

                    EasyTipsView tips = new EasyTipsView(activity, getResources2().getColor(R.color.fa_white_95),
                            2, 0.8f, paddingVertical, dp5, paddingVertical, paddingBottom);
                    tips.setTextColor(getResources2().getColor(R.color.fa_black));
                    tips.setTextSize(12.0f);
                    tips.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tips.setPadding(paddingVertical, paddingVertical, paddingVertical, paddingBottom);
                    tips.setText("新增虚拟头像");
                    virtualAvatarTipPopup = PopupBuilder.create()
                            .setContentView(tips)
                            .setFocusable(false);

                    virtualAvatarTipPopup.showAtAnchor(virtualAvatarButton, 1, 4, -dp5, -dp5);
                } else {
                    if (virtualAvatarTipPopup != null) {
                        virtualAvatarTipPopup.dismiss();
                    }
                }
            }
        });

    }

}
