package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.qrcode.QrCodeUtils;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.beanFan.request.PushShareRequest;
import com.zaltatro.dorvatia.allinone.watch.beanFan.request.ShareQrCodeRequest;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.ShareDirectEntity;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.ShareExtEntity;
import com.zaltatro.dorvatia.allinone.watch.capture.CaptureShareTemplatesWrapper;
import com.zaltatro.dorvatia.allinone.watch.capture.entity.CaptureResult;
import com.zaltatro.dorvatia.allinone.watch.capture.entity.QrCodeDrawInfo;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.ProgramInfoRequest;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.ShareInfoRequest;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.ShareListRequest;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.ShareReportRequest;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.share.ShareRewardRequest;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.shorturl.ShortUrlProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareProgress;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.CopyLinkShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.PosterShareItem;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QQShareChannel;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QqShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QzoneShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.QzoneShareChannel;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.SaveShare;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.CountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ShareCoverParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ShareRecordHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.share.ShareBuilderHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.OfflineLiveRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.GetPromoteEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveRoomProgramEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveroomShareEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveroomShareListEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.HideEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShareStatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.TagLayout;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends AnimationParams {
    private static boolean shared;
    private CaptureResult captureResult;
    private ViewPager viewPager;
    private TagLayout tagLayout;
    private ScrollView scrollView;
    private View contentView, rootView;
    private ShareLayoutPagerAdapter pagerAdapter;
    private boolean entityAdded;

    private Dialog shareDialog, moreDialog, guestDialog, channelDialog;
    private GridLayout moreGrid;
    private TextView cancelView;

    private String shareUrl = null;
    private String shortUrl = null;
    private boolean requestingUrl = false;
    private Dialog progressDialog = null;
    private boolean rewardGranted = false;
    /**
     * 0 - card share, 1 - more panel, 2 - capture
     */
    private int shareMode = 0;
    private boolean shareRequested = false;
    private boolean chatRemind = false;
    private boolean keepSource;

    private List<ActivityResultListener> shareItems;
    private List<AbsShareLayoutView> layoutViews = new ArrayList<>();
    private List<LiveroomShareEntity> shareEntities = new ArrayList<>();
    private int currentPage = 0;
    private LiveroomShareListEntity shareListEntity = new LiveroomShareListEntity();
    private ShareExtEntity shareExt;
    private ShareDirectEntity shareDirect;
    public LiveRoomProgramEntity programEntity = new LiveRoomProgramEntity();
    private boolean isMultiGuest, isStarRoom;
    private float pageScale, narrowScale, wideScale;

    private TextView imageStatusText;
    private ImageView previewImage;
    private ImageView qrCodeView;
    private boolean imageFailed;
    private boolean imageLoading;

    private Bitmap qrBitmap;

    private LiveRoomType roomType;
    private ThirdShareTemplates templateProvider;

    public ShareDialog(FragmentActivity activity, boolean isStarRoom, LiveRoomType roomType, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
        narrowScale = (float) (DisplayUtils.screenWidth(activity) - DisplayUtils.dpToPx(activity, 88)) / DisplayUtils.dpToPx(activity, 272);
        wideScale = (float) (DisplayUtils.screenHeight(activity) - DisplayUtils.dpToPx(activity, 290)) / DisplayUtils.dpToPx(activity, 350);

        pageScale = narrowScale < wideScale ? narrowScale : wideScale;
        this.isStarRoom = isStarRoom;
        this.roomType = roomType;
        if (templateProvider == null) {
            templateProvider = new CaptureShareTemplatesWrapper(activity);
        }
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    private void buildShareLayout(int type, int pos) {
        if (isProgramMode()) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.share_program_dialog, null, false);
        } else {
            if (isMultiGuest) {
                contentView = activity.getLayoutInflater().inflate(R.layout.share_multi_guest_dialog, null);
            } else {
                contentView = activity.getLayoutInflater().inflate(R.layout.share_single_dialog, null);
            }
        }

        GridLayout grid = (GridLayout) contentView.findViewById(R.id.share_grid);
        int width = DisplayUtils.dpToPx(activity, 60);

        if (templateProvider != null) {
            shareItems = templateProvider.getShareItems();
            for (int i = 0; i < shareItems.size(); i++) {
                final ActivityResultListener item = shareItems.get(i);
                addShareItem(grid, i, width, item);
            }
        }

        scrollView = (ScrollView) contentView.findViewById(R.id.share_tag_scroll);
        viewPager = (ViewPager) contentView.findViewById(R.id.share_view_pager);
        tagLayout = (TagLayout) contentView.findViewById(R.id.share_tag_layout);

        pagerAdapter = new ShareLayoutPagerAdapter(layoutViews);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                selectTab(pos);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private boolean isProgramMode() {
        return FAConstant.isRoomSharedProgramEnabled() && !isMultiGuest && programEntity != null && programEntity.programId > 0;
    }

    private boolean isProgramGuestMode() {
        return FAConstant.isRoomSharedProgramEnabled() && isMultiGuest && programEntity != null && programEntity.programId > 0;
    }

    private void selectTab(int pos) {
        if (tagLayout == null || pos < 0 || pos >= tagLayout.getChildCount()) {
            return;
        }
        currentPage = pos;
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            TextView text = (TextView) tagLayout.getChildAt(i);
            if (i == pos) {
                text.setSelected(true);
                text.setTextColor(0xffffffff);
            } else {
                text.setSelected(false);
                text.setTextColor(activity.getResources().getColor(R.color.share_tag_text));
            }
        }
        AppLog.debug(tagLayout.getChildCount() + "mTagLayout" + tagLayout.getTagOffset(pos));
        if (tagLayout.getTagOffset(pos) != 0) {
            scrollView.scrollTo(0, tagLayout.getTagOffset(pos));
        }
    }

    private void addShareItem(GridLayout grid, int i, int width, ActivityResultListener item) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.share_item, grid, false);
        itemView.setTag(item.getShareType());
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                boolean isClanVerticalChat = LiveRoomInOneStaticCache.getClanPkChatText() || LiveRoomFlagHolder.isChannelMode();
                if (!isClanVerticalChat) {
                    if (shareMode == 0 && getCurrentLayout() != null && getCurrentLayout().getImageHolder() != null && getCurrentLayout().getImageHolder().getBitmap() == null) {
                        boolean showWarning = false;
                        if (getCurrentLayout().getImageHolder().isLoading()) {
                            getCurrentLayout().retryLoad(true);
                            showWarning = true;
                        } else {
                            showWarning = false;
                        }
                        if (showWarning) {
                            FxToast.show(getActivity(), "封面下载异常，等一会儿再分享哈");
                        } else {
                            FxToast.show(getActivity(), "分享图正在生成请稍等");
                        }
                        return;
                    }
                } else {
                    if (imageLoading) {
                        FxToast.show(activity, "分享图生成中，稍后再分享吧");
                        return;
                    } else if (imageFailed) {
                        FxToast.show(activity, "分享图无法生成，稍后再分享吧");
                        return;
                    }
                }
                reportShareStat(item);
                shareItem(item);

                if (item.getShareType() == 1) {
                    StatisticsEvents.onLiveRoomEvent(v.getContext(), "fx3_mobile_liveroom_click_share_qq");
                }
            }
        });

        ImageView icon = (ImageView) itemView.findViewById(R.id.share_item_icon);
        TextView label = (TextView) itemView.findViewById(R.id.share_item_label);
        icon.setImageResource(item.getIconRes());
        label.setText(item.getLabel());

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.rightMargin = 0;
        grid.addView(itemView, i, params);
    }

    public void dismissDialogs() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
        if (guestDialog != null) {
            guestDialog.dismiss();
        }
    }

    private void reportShareStat(ActivityResultListener item) {
        String singerId = "";
        try {
            if (viewPager != null && viewPager.getCurrentItem() > 0) {
                singerId = shareEntities.get(viewPager.getCurrentItem()).nickName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int to = 0;
        if (item instanceof CopyLinkShare) {
            if (roomType == LiveRoomType.PC) {
                StatisticsEvents.onEvent(activity, "fx3_liveroom_share_copy_click", singerId);
            } else {
                StatisticsEvents.onEvent(getActivity(), "fx3_mobile_liveroom_copy_hyperlink", singerId);
            }
            to = 6;
        } else if (item instanceof QqShare) {
            if (roomType == LiveRoomType.PC) {
                StatisticsEvents.onLiveRoomEvent(activity, "fx3_liveroom_share_qq_click", singerId, "");
            }
            to = 3;
        } else if (item instanceof QzoneShare) {
            if (roomType == LiveRoomType.PC) {
                StatisticsEvents.onEvent(activity, "fx3_liveroom_share_qzone_click", singerId);
            } else {
                StatisticsEvents.onEvent(getActivity(), "fx3_mobile_liveroom_click_qqzone", singerId);
            }
            to = 4;
        } else if (item instanceof QQShareChannel) {
            if (roomType == LiveRoomType.PC) {
                StatisticsEvents.onEvent(activity, "fx3_liveroom_share_weibo_click", singerId);
            } else {
                StatisticsEvents.onEvent(getActivity(), "fx3_mobile_liveroom_click_share_weibo", singerId);
            }
            to = 5;
        } else if (item instanceof QzoneShareChannel) {
            if (roomType == LiveRoomType.PC) {
                StatisticsEvents.onLiveRoomEvent(activity, "fx3_liveroom_share_wechatquan_click");
            } else {
                StatisticsEvents.onEvent(getActivity(), "fx3_mobile_liveroom_click_share_wechat_pyquan");
            }
            to = 2;
        } else if (item instanceof PosterShareItem) {
            if (roomType == LiveRoomType.PC) {
                StatisticsEvents.onLiveRoomEvent(activity, "fx3_liveroom_share_wechat_click", singerId, "");
            } else {
                StatisticsEvents.onEvent(getActivity(), "fx3_mobile_liveroom_click_share_wechat", singerId);
            }
            to = 1;
        } else if (item instanceof SaveShare) {
            to = 7;
        }

        ShareStatisticsHelper.onShareItemClick(activity, 1, item.getShareType(), getRoomId());
        EventBus2.getDefault().post(new CountEvent(to));
    }

    public void showShareDialog(int width, int height, boolean press) {
        showShare(width, height, press, true, keepSource);
    }

    public void showShare(int width, int height, boolean press, boolean onLive, boolean keepSource) {
        shareExt = null;
        shareDirect = null;
        doShare(width, height, press, onLive, keepSource);
    }

    public void showShareWithEntities(int width, int height, boolean press, boolean onLive, boolean keepSource, ShareExtEntity ext, ShareDirectEntity direct) {
        this.shareExt = ext;
        this.shareDirect = direct;
        doShare(width, height, press, onLive, keepSource);
    }

    private void doShare(int width, int height, boolean press, boolean onLive, boolean keepSource) {
        shareUrl = "";
        shortUrl = "";

        if (!press) {
            shareMode = 2;
        } else {
            if (LiveRoomInOneStaticCache.isCompactShareMode()) {
                shareMode = 1;
            } else {
                shareMode = 0;
            }
        }
        this.keepSource = keepSource;
        if (onLive) {
            this.sendMessage(createMessageWithArgs(601, 0, 1));
        }
        if (!isStarRoom) {
            if (LiveRoomInOneStaticCache.isShareBlocked()) {
                return;
            }
        } else {
            if (MobileLiveStaticCache.isBeginLiveNull()) {
                return;
            }
        }

        String shareDirectType = shareDirect == null ? "" : shareDirect.getShareType();
        switch(shareDirectType) {
            case "wxchat":
                if (DisplayUtils.isAppInstalled(getContext(), "com.tencent.mm")) {
                    shareDirectly();
                    return;
                }
                break;
        }

        if (!isStarRoom && shareMode != 2 && DisplayUtils.isAppInstalled(getContext(), "com.tencent.mm") && FAConstant.isWxDirectShareEnabled() && FAConstant.isWxMiniProgramShareEnabled()) {
            shareDirectly();
            return;
        }
        if (templateProvider != null && templateProvider.isAvailable()) {
            if (null != shareExt && null!=templateProvider
                && templateProvider instanceof CaptureShareTemplatesWrapper&& shareExt.isFissionPop()) {
                ((CaptureShareTemplatesWrapper)templateProvider).setStyle(3);
                fetchShortUrlByRoom(getRoomId());
            } else {
                ((CaptureShareTemplatesWrapper)templateProvider).setStyle(0);
            }

            boolean isClanVerticalChat = (!isProgramMode() && LiveRoomInOneStaticCache.getClanPkChatText()) || LiveRoomFlagHolder.isChannelMode();
            if (isClanVerticalChat) {
                showChannelDialog();
                return;
            }

            if (shareMode == 2) {
                showGuestShareDialog(width, height);
            } else if (shareMode == 1) {
                showMoreDialog();
            } else {
                isMultiGuest = LiveRoomInOneStaticCache.isPkGiftShown() && shareListEntity != null && shareListEntity.guests != null && shareListEntity.guests.size() >= 1;
                if (DisplayUtils.screenWidth(activity) <= 480) {
                    isMultiGuest = false;
                }
                buildShareLayout(width, height);
                showPrimaryShareDialog(width, height, press);
            }
        }
    }

    private void fetchShortUrlByRoom(int roomId) {
        if (shareExt == null) {
            return;
        }
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            return;
        }
        if (shareEntities != null && shareEntities.size() > 0) {
            shareExt.setId((int) shareEntities.get(0).id);
        }

        ShareQrCodeRequest request  = new ShareQrCodeRequest(getContext());
        request.requestQrCode(roomId, shareExt, new ShareQrCodeRequest.QrCodeCallback() {

            @Override
            public void onResult(Bitmap bitmap) {
                if (isActivityUnavailable() || bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                qrBitmap = bitmap;
                for (int i = 0; i < layoutViews.size(); i++) {
                    if (layoutViews.get(i) != null) {
                        LiveroomShareEntity entity = layoutViews.get(i).getEntity();
                        if (entity != null) {
                            entity.QRCodeBitmap = qrBitmap;
                            layoutViews.get(i).refresh();
                        } else {
                            ImageView QRCodeimageView = getQrImageView();
                            if (QRCodeimageView != null) {
                                QRCodeimageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
            }
        });
    }

    private void showChannelDialog() {
        if (OfficialChannelHelper.getChannelInfo() == null) {
            return;
        }

        if (channelDialog == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.share_channel_dialog, null, false);
            channelDialog = new Dialog(getActivity(), R.style.share_dialog);
            channelDialog.setContentView(contentView);
            channelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    ShareDialog.this.sendMessage(createMessageWithArgs(601, 1, 0));
                    LiveRoomInOneStaticCache.dialogTags.remove("ShareDialogDelegate");
                    LiveRoomInOneStaticCache.dialogTags.remove(ShareDialog.class.getName());
                    EventBus2.getDefault().post(new HideEvent());
                }
            });
            channelDialog.setCancelable(true);
            channelDialog.setCanceledOnTouchOutside(true);

            GridLayout grid = (GridLayout) contentView.findViewById(R.id.channel_share_grid);
            qrCodeView = (ImageView) contentView.findViewById(R.id.share_qr_code);
            previewImage = (ImageView) contentView.findViewById(R.id.channel_share_image);
            imageStatusText = (TextView) contentView.findViewById(R.id.channel_share_status);
            int width = DisplayUtils.dpToPx(activity, 65);

            if (templateProvider != null) {
                shareItems = templateProvider.getShareItems();
                for (int i = 0; i < shareItems.size(); i++) {
                    final ActivityResultListener item = shareItems.get(i);
                    addShareItem(grid, i, width, item);
                }
            }
        }
        imageStatusText.setVisibility(View.VISIBLE);
        imageFailed = false;
        imageLoading = true;
        imageStatusText.setText("");
        shareUrl = ShareBuilderHelper.getRoomShareUrl(isStarRoom);
        String imagePath = (OfficialChannelHelper.getChannelInfo() != null ? OfficialChannelHelper.getChannelInfo() : LiveRoomFlagHolder.getChannelInfo()).getSharePicture();
        if (TextUtils.isEmpty(imagePath)) {
            imageFailed = true;
            imageLoading = false;
            imageStatusText.setText("");
        } else {
            ImageLoader.with(activity).buildRequest(ImageUrlUtils.resolveUrl(imagePath)).addListener(new ImageLoadCallback<Bitmap>() {

                @Override
                public void onError(boolean cancel) {
                    super.onError(cancel);
                    imageLoading = false;
                    imageFailed = true;
                    imageStatusText.setText("");
                }

                @Override
                public void onResult(final Bitmap bitmap) {
                    imageStatusText.setVisibility(View.GONE);
                    imageLoading = false;
                    if (qrCodeView != null) {
                        Bitmap qrBitmap = QrCodeUtils.createQrCodeBitmap(TextUtils.isEmpty(shortUrl) ? shareUrl : shortUrl, DisplayUtils.dpToPx(activity, 52.5f),
                                DisplayUtils.dpToPx(activity, 52.5f));
                        qrCodeView.setImageBitmap(qrBitmap);
                    }
                    if (previewImage != null) {
                        previewImage.setImageBitmap(bitmap);
                    }

                }
            }).start();

        }
        channelDialog.show();

        ShareStatisticsHelper.onShareDialogShow(getActivity(), 1, getRoomId());
    }

    public void showShareWithResult(int width, int height, boolean press, CaptureResult result) {
        showShareWithCapture(width, height, press, result, false);
    }

    public void showShareWithCapture(int width, int height, boolean press, CaptureResult result, boolean onLive) {
        this.captureResult = result;

        showShare(width, height, press, onLive, keepSource);
    }

    public void requestShareText(final int roomId) {
        if (activity == null)
            return;

        AppLog.debug("requestShareText");

        requestShareList(roomId);

        requestProgramInfo(roomId);
    }

    private void requestProgramInfo(long roomId) {
        if (!FAConstant.isRoomSharedProgramEnabled()) {
            return;
        }

        ProgramInfoRequest.requestProgramInfo(roomId, new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                applyProgramInfo((LiveRoomProgramEntity) entity);
            }

            void applyProgramInfo(LiveRoomProgramEntity entity) {
                if (entity != null) {
                    programEntity = entity;
                    preloadImages(programEntity.ticketHeadImg);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {

            }

            @Override
            public void onNetworkError() {

            }

        });
    }

    private void requestShareList(final int roomId) {
        if (LiveRoomInOneStaticCache.isPkGiftShown()) {
            ShareListRequest request = new ShareListRequest(getActivity());

            request.requestShareList(roomId, new ObjectCallback() {

                @Override
                public void onSuccess(BaseEntity entity) {
                    applyShareList((LiveroomShareListEntity) entity);
                }

                void applyShareList(LiveroomShareListEntity entity) {
                    if (isActivityUnavailable() || entity == null) {
                        return;
                    }
                    shareListEntity = entity;

                    List<LiveroomShareEntity> guestEntities = entity.guests;
                    if (guestEntities != null && !guestEntities.isEmpty()) {
                        shareEntities.clear();

                        for (int i = 0; i < guestEntities.size(); i++) {
                            if (guestEntities.get(i) != null) {
                                shareEntities.add(guestEntities.get(i));
                            }
                        }

                        shareListEntity.guests = shareEntities;
                        preloadImages(shareListEntity.shareBackgroundImg);
                    }
                }

                @Override
                public void onFail(Integer code, String msg) {

                }

                @Override
                public void onNetworkError() {

                }

            });
        } else {
            ShareInfoRequest request = new ShareInfoRequest(getActivity());
            request.requestShareInfo(roomId, new ObjectCallback() {
                @Override
                public void onSuccess(BaseEntity entity) {
                    applyShareEntity((LiveroomShareEntity) entity);
                }

                void applyShareEntity(LiveroomShareEntity entity) {
                    if (isActivityUnavailable() || entity == null) {
                        return;
                    }

                    shareEntities.clear();
                    shareEntities.add(entity);
                    preloadImages(shareListEntity.shareBackgroundImg);
                }

                @Override
                public void onFail(Integer code, String msg) {

                }

                @Override
                public void onNetworkError() {

                }

            });
        }
    }

    private void refreshShareItems(GridLayout grid, int width, boolean inCapture) {
        if (templateProvider != null && shareItems != null) {
            int count = grid.getChildCount();
            int len = shareItems.size();
            for (int i = 0; i < len; i++) {
                final ActivityResultListener item = shareItems.get(i);
                if (item instanceof SaveShare || item instanceof CopyLinkShare || item instanceof QzoneShare) {
                    if (inCapture && count < len) {
                        addShareItem(grid, i, width / grid.getColumnCount(), item);
                    } else if (!inCapture && count > len - 3) {
                        View view = grid.findViewWithTag(item.getShareType());
                        if (view != null) {
                            grid.removeView(view);
                        }
                    }
                }
            }
        }
    }

    private Dialog createShareDialog(int width, int height) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.share_capture_dialog, null);
        GridLayout grid = (GridLayout) rootView.findViewById(R.id.share_grid);
        int w = width / grid.getColumnCount();
        if (templateProvider != null) {
            shareItems = templateProvider.getShareItems();
            for (int i = 0; i < shareItems.size(); i++) {
                final ActivityResultListener item = shareItems.get(i);
                addShareItem(grid, i, w, item);
            }
            refreshShareItems(grid, width, false);
        }

        return createDialog(width, height, true, true);
    }

    private void showGuestShareDialog(int width, int height) {
        if (guestDialog == null) {
            guestDialog = createShareDialog(width, height);
        }
        guestDialog.show();
        ShareStatisticsHelper.onShareDialogShow(getActivity(), 1, getRoomId());
        LiveRoomInOneStaticCache.dialogTags.add("ShareDialogDelegate");

        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = ShareBuilderHelper.getRoomShareUrl(isStarRoom);
            if (shareUrl == null) {
                FxToast.showToast(activity, "", 0);
                return;
            }
        }
        if (TextUtils.isEmpty(shortUrl)) {
            requestShortUrl();
        }
    }

    private void showPrimaryShareDialog(int width, int height, boolean press) {
        if (!isStarRoom) {
            if (LiveRoomInOneStaticCache.isChatShareBlocked()) {
                return;
            }
        } else {
            if (MobileLiveStaticCache.isBeginLiveNull()) {
                return;
            }
        }

        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = ShareBuilderHelper.getRoomShareUrl(isStarRoom);
            if (shareUrl == null) {
                FxToast.showToast(activity, "", 0);
                return;
            }
        }
        //  分享带上用户其他参数
        if (shareExt != null && !TextUtils.isEmpty(shareExt.getFromKugouId()) && !TextUtils.isEmpty(shareExt.getActivityType())) {
            String fromKugouId = shareExt.getFromKugouId();
            String activityType = shareExt.getActivityType();
            String params = "";
            if (!TextUtils.isEmpty(fromKugouId) && !TextUtils.isEmpty(activityType)) {
                params += fromKugouId;
                params += "&activityType=" + activityType;
                params += "&urlQueryObj=" + shareExt.getAllParameters();
            }
            shareUrl += params;
        }
        if (TextUtils.isEmpty(shortUrl)) {
            requestShortUrl();
        }
        String authorCover = "";
        LiveRoomInOneEnterRoomInfo.NormalRoomInfo normalRoomInfo = new LiveRoomInOneEnterRoomInfo().new NormalRoomInfo();
        SingerInfoEntity singerInfo = null;
        boolean isVsinger = false;
        if (!isStarRoom) {
            normalRoomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo();
            singerInfo = normalRoomInfo.singerInfo;
            isVsinger = (singerInfo != null && singerInfo.singerId > 0);
            if (isVsinger && !TextUtils.isEmpty(singerInfo.avatar)) {
                authorCover = singerInfo.avatar.replace("{size}", "480");
            } else {
                authorCover = ImageUrlUtils.resolveUrl(ImageUrlHelper.orDefault(normalRoomInfo.userLogo, ""));
            }
        } else {
            UserInfoWrapper user = GlobalUser.getCurrentUser();
            if (user != null) {
                normalRoomInfo.userLogo = user.getUserLogo();
                normalRoomInfo.nickName = user.getNickName();
                normalRoomInfo.starLevel = user.getStarLevel();
                normalRoomInfo.roomId = user.getRoomId();
                authorCover = ImageUrlUtils.resolveUrl(ImageUrlHelper.orDefault(normalRoomInfo.userLogo, ""));
            }
        }

        String qrUrl = TextUtils.isEmpty(shortUrl) ? shareUrl : shortUrl;

        Bitmap qrCodeBitmap = (qrBitmap != null && !qrBitmap.isRecycled()
            && templateProvider instanceof CaptureShareTemplatesWrapper
            && ((CaptureShareTemplatesWrapper)templateProvider).getStyle() == 3)
            ? qrBitmap : QrCodeUtils.createQrCodeBitmap(qrUrl, DisplayUtils.dpToPx(activity, 80), DisplayUtils.dpToPx(activity, 80));

        if (isProgramGuestMode()) {
            viewPager.setPageMargin(DisplayUtils.dpToPx(getContext(), 15.0f));
        }

        if (isProgramGuestMode() && !entityAdded) {
            AppLog.debug("");
            LiveroomShareEntity entity = buildShareEntity(normalRoomInfo, isVsinger, singerInfo, qrCodeBitmap);
            shareEntities.add(0, entity);
            entityAdded = true;
        } else if (isMultiGuest && !entityAdded) {
            LiveroomShareEntity entity = new LiveroomShareEntity();
            entity.nickName = normalRoomInfo.nickName;
            entity.isVsinger = isVsinger;
            entity.singerInfo = singerInfo;
            entity.userLogo = ImageUrlUtils.resolveUrl(ImageUrlHelper.orDefault(normalRoomInfo.userLogo, ""));
            entity.shareBackgroundImg = shareListEntity.shareBackgroundImg;
            entity.songCommentCount = shareListEntity.songCommentCount;
            entity.songKugouIndex = shareListEntity.songKugouIndex;
            entity.repreSong = shareListEntity.repreSong;
            entity.shareCopywriting = shareListEntity.shareCopywriting;
            entity.shareIcon = shareListEntity.shareIcon;
            shareEntities.add(0, entity);
            entityAdded = true;
        }

        shareDialog = new Dialog(getActivity(), R.style.share_dialog);
        shareDialog.setContentView(contentView);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                ShareDialog.this.sendMessage(createMessageWithArgs(601, 1, 0));
                LiveRoomInOneStaticCache.dialogTags.remove("ShareDialogDelegate");
                LiveRoomInOneStaticCache.dialogTags.remove(ShareDialog.class.getName());
                EventBus2.getDefault().post(new HideEvent());
                for (int i = 0; i < layoutViews.size(); i++) {
                    if (layoutViews.get(i) != null) {
                        layoutViews.get(i).release();
                    }
                }
            }
        });
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);

        layoutViews.clear();
        if (isMultiGuest) {
            android.view.WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
            lp.width = DisplayUtils.getWindowWidth(activity);
            lp.gravity = Gravity.BOTTOM;
            shareDialog.getWindow().setAttributes(lp);

            viewPager.setPageTransformer(true, new ShareCardTransformer(pageScale));
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = (int) (pageScale * DisplayUtils.dpToPx(activity, 360));
            viewPager.setLayoutParams(params);

            for (int i = 0; i < shareEntities.size(); i++) {
                AbsShareLayoutView view;
                if (isProgramGuestMode()) {
                    view = new LiveroomShareView(activity, true);
                    shareEntities.get(i).programTitle = programEntity.shareTitle;
                    shareEntities.get(i).shareBgColor = programEntity.shareBgColor;
                    AppLog.debug("");
                } else {
                    view = new LiveroomShareView(activity, true);
                }
                shareEntities.get(i).QRCodeBitmap = qrCodeBitmap;
                shareEntities.get(i).liveState = (isStarRoom || !LiveRoomInOneStaticCache.isShareQrEnabled()) ? 1 : 0;
                view.bindEntity(shareEntities.get(i), new ShareCoverParams(shareEntities.get(i).getShareBackgroundImg()));

                layoutViews.add(view);
                TextView textView = new TextView(activity);
                textView.setText(StringUtils2.ellipsize(shareEntities.get(i).nickName, 15, true));
                textView.setTextSize(12);
                textView.setTextColor(activity.getResources().getColor(R.color.share_tag_text));

                textView.setBackgroundResource(R.drawable.share_tag_bg);

                textView.setGravity(Gravity.CENTER);
                textView.setPadding(DisplayUtils.dpToPx(activity, 10), 0, DisplayUtils.dpToPx(activity, 10), 0);
                textView.setHeight(DisplayUtils.dpToPx(activity, 22));

                LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp_1.setMargins(DisplayUtils.dpToPx(activity, 5), DisplayUtils.dpToPx(activity, 5), DisplayUtils.dpToPx(activity, 5), DisplayUtils.dpToPx(activity, 5));
                textView.setLayoutParams(lp_1);

                final int index = i;
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectTab(index);
                        viewPager.setCurrentItem(index);
                    }

                });
                tagLayout.addView(textView);
            }
            if (currentPage < layoutViews.size()) {
                viewPager.setCurrentItem(currentPage);
                selectTab(currentPage);
            }
        } else if (isProgramMode()) {
            LiveroomShareEntity entity = buildShareEntity(normalRoomInfo, isVsinger, singerInfo, qrCodeBitmap);
            android.view.WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
            lp.width = DisplayUtils.dpToPx(activity, 325);
            lp.gravity = Gravity.CENTER;
            shareDialog.getWindow().setAttributes(lp);

            viewPager.setPageTransformer(false, null);

            LiveroomShareView shareView = new LiveroomShareView(activity, false);

            shareView.bindEntity(entity, new ShareCoverParams(programEntity.ticketHeadImg));

            layoutViews.add(shareView);
        } else {
            android.view.WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
            lp.width = DisplayUtils.dpToPx(activity, 325);
            lp.gravity = Gravity.CENTER;
            shareDialog.getWindow().setAttributes(lp);

            viewPager.setPageTransformer(false, null);
            if (shareEntities.size() == 1) {
                LiveroomShareView simpleShareView = new LiveroomShareView(activity, false);
                shareEntities.get(0).QRCodeBitmap = qrCodeBitmap;
                shareEntities.get(0).liveState = (isStarRoom || !LiveRoomInOneStaticCache.isShareQrEnabled()) ? 1 : 0;
                shareEntities.get(0).nickName = normalRoomInfo.nickName;
                shareEntities.get(0).isVsinger = isVsinger;
                shareEntities.get(0).singerInfo = singerInfo;
                simpleShareView.bindEntity(shareEntities.get(0), new ShareCoverParams(authorCover));

                layoutViews.add(simpleShareView);
            } else {
                LiveroomShareEntity shareEntity = new LiveroomShareEntity();
                LiveroomShareView simpleShareView = new LiveroomShareView(activity, false);
                shareEntity.QRCodeBitmap = qrCodeBitmap;
                shareEntity.liveState = (isStarRoom || !LiveRoomInOneStaticCache.isShareQrEnabled()) ? 1 : 0;
                shareEntity.nickName = normalRoomInfo.nickName;
                shareEntity.isVsinger = isVsinger;
                shareEntity.singerInfo = singerInfo;

                if (LiveRoomInOneStaticCache.isPkGiftShown()) {
                    shareEntity.shareBackgroundImg = shareListEntity.shareBackgroundImg;
                    shareEntity.songCommentCount = shareListEntity.songCommentCount;
                    shareEntity.songKugouIndex = shareListEntity.songKugouIndex;
                    shareEntity.repreSong = shareListEntity.repreSong;
                    shareEntity.shareCopywriting = shareListEntity.shareCopywriting;
                    shareEntity.shareIcon = shareListEntity.shareIcon;
                    if (!TextUtils.isEmpty(shareEntity.shareBackgroundImg)) {
                        authorCover = shareEntity.shareBackgroundImg;
                    }
                }
                simpleShareView.bindEntity(shareEntity, new ShareCoverParams(authorCover));

                layoutViews.add(simpleShareView);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        shareDialog.show();
        ShareStatisticsHelper.onShareDialogShow(getActivity(), 1, getRoomId());
        LiveRoomInOneStaticCache.dialogTags.add("ShareDialogDelegate");
    }

    private LiveroomShareEntity buildShareEntity(LiveRoomInOneEnterRoomInfo.NormalRoomInfo normalRoomInfo, boolean isVsinger, SingerInfoEntity singerInfo, Bitmap qrCodeBitmap) {
        LiveroomShareEntity entity = new LiveroomShareEntity();
        entity.QRCodeBitmap = qrCodeBitmap;
        entity.programTitle = programEntity.shareTitle;
        entity.nickName = normalRoomInfo.nickName;
        entity.shareBgColor = programEntity.shareBgColor;
        entity.isVsinger = isVsinger;
        entity.singerInfo = singerInfo;
        entity.programStartTime = programEntity.programStartTime;
        entity.programEndTime = programEntity.programEndTime;
        entity.shareBackgroundImg = programEntity.ticketHeadImg;
        return entity;
    }

    private void showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = createMoreDialog();
        }
        moreDialog.show();
        LiveRoomInOneStaticCache.dialogTags.add("ShareDialogDelegate");
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = ShareBuilderHelper.getRoomShareUrl(isStarRoom);
            if (shareUrl == null) {
                FxToast.showToast(activity, "", 0);
                return;
            }
        }
        if (TextUtils.isEmpty(shortUrl)) {
            requestShortUrl();
        }
    }

    private Dialog createMoreDialog() {

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.share_more_dialog, null);
        moreGrid = (GridLayout) contentView.findViewById(R.id.more_share_grid);
        cancelView = (TextView) contentView.findViewById(R.id.more_share_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (moreDialog != null) {
                    moreDialog.dismiss();
                }
            }
        });

        int maxWidth = DisplayUtils.getWindowWidth(activity);
        int width = maxWidth / moreGrid.getColumnCount();

        if (templateProvider != null) {
            shareItems = templateProvider.getMoreShareItems();
            for (int i = 0; i < shareItems.size(); i++) {
                final ActivityResultListener item = shareItems.get(i);
                addShareItem(moreGrid, i, width, item);
            }
        }

        Dialog dialog = new Dialog(getActivity(), R.style.share_more_dialog);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.RIGHT;
        lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = maxWidth;
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        window.setAttributes(lp);

        return dialog;
    }

    private void requestShortUrl() {
        requestingUrl = true;
        final int roomId = LiveRoomInOneStaticCache.getRoomId();
        ShortUrlProtocol.requestShortUrl(shareUrl, new ShortUrlProtocol.ShortUrlCallback() {

            @Override
            public void onResult(String result) {
                requestingUrl = false;
                // drop the result if the room changed while the request was running
                if (isActivityUnavailable() || roomId != LiveRoomInOneStaticCache.getRoomId()) {
                    return;
                }
                shortUrl = result;
            }
        });

    }

    private void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialogBuilder(activity, 0).setMessage(R.string.share_loading).setCancelable(true)
                    .setCanceledOnTouchOutside(true).build();
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    private void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    private String getShareUrl() {
        return shareUrl;
    }

    public void shareDirectly() {
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = ShareBuilderHelper.getRoomShareUrl(isStarRoom);
            if (shareUrl == null) {
                FxToast.showToast(activity, "", 0);
                return;
            }
        }
        shareItem(new PosterShareItem(activity));
    }

    private void shareItem(final ActivityResultListener item) {
        AppLog.debug("Share", "");
        if (item.getShareType() == 10) {
            shareItemWithBuilder(item, ShareParamsBuilder.create().setUrl(getShareUrl()).build());
        } else if (item.getShareType() == 14) {
            new ImageStorageHelper.ImageSaveBuilder().setQuality(100).asJpeg().useDateTimeName().enableSuccessToast().setLegacyFolder(FAStoragePathUtil.getAlbumDir()).build()
                    .save(activity, ImageStorageHelper.captureView(getShareView()), null);
        } else {
            showProgress();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideProgress();
                }
            }, 5000);
            if (shareMode == 2 || (shareMode == 0 && !((FAConstant.isWxMiniProgramShareEnabled() || FAConstant.isProgramMiniProgramShareEnabled()) && item.getShareType() == 3))) {
                shareItemWithBitmap(item, (Bitmap) null);
            } else {
                if (LiveRoomInOneStaticCache.isPkGiftShown() && LiveRoomInOneStaticCache.getShareBanner() != null && !TextUtils.isEmpty(LiveRoomInOneStaticCache.getShareBanner().shareImg)) {
                    ImageLoader.with(getActivity()).buildRequest(LiveRoomInOneStaticCache.getShareBanner().shareImg).addListener(new ImageLoadCallback<Bitmap>() {

                        @Override
                        public void onError(boolean cancel) {
                            super.onError(cancel);
                            ShareDialog.this.shareWithImage(item);
                        }

                        @Override
                        public void onResult(Bitmap bitmap) {
                            shareItemWithBitmap(item, bitmap);
                        }

                    }).start();
                } else {
                    String imgPath = "";
                    if (shareDirect != null && !TextUtils.isEmpty(shareDirect.getImgUrl())) {
                        imgPath = shareDirect.getImgUrl();
                    } else if (isStarRoom) {
                        if (MobileLiveStaticCache.getBeginLive() != null) {
                            imgPath = ImageUrlUtils.resolveUrl(getActivity(), MobileLiveStaticCache.getBeginLive().imgPath);
                        }
                    } else {
                        boolean isClanVerticalChat = LiveRoomInOneStaticCache.getClanPkChatText();
                        if (isClanVerticalChat && OfficialChannelHelper.getChannelInfo() != null) {
                            imgPath = ImageUrlUtils.resolveUrl(getActivity(), OfficialChannelHelper.getChannelInfo().getSharePicture());
                        }
                        if (TextUtils.isEmpty(imgPath)) {
                            imgPath = ImageUrlUtils.resolveUrl(getActivity(), LiveRoomInOneStaticCache.getDefaultShareBg());
                        }
                    }
                    if (!TextUtils.isEmpty(imgPath)) {
                        ImageLoader.with(getActivity()).buildRequest(ImageUrlUtils.resolveUrl(getActivity(), imgPath)).addListener(new ImageLoadCallback<Bitmap>() {
                            @Override
                            public void onError(boolean cancel) {
                                super.onError(cancel);
                                if (isActivityUnavailable()) {
                                    return;
                                }
                                shareWithImage(item);
                            }

                            @Override
                            public void onResult(Bitmap bitmap) {
                                if (isActivityUnavailable()) {
                                    return;
                                }
                                shareItemWithBitmap(item, bitmap);
                            }
                        }).start();
                    } else {
                        shareWithImage(item);
                    }
                }
            }
        }
    }

    private void shareWithImage(final ActivityResultListener item) {
        if (isStarRoom) {
            if (GlobalUser.getCurrentUser() == null || TextUtils.isEmpty(GlobalUser.getCurrentUser().getUserLogo()))
                return;
            ImageLoader.with(getActivity()).buildRequest(ImageUrlUtils.resolveUrl(getActivity(), GlobalUser.getCurrentUser().getUserLogo()))
                    .addListener(new ImageLoadCallback<Bitmap>() {

                        @Override
                        public void onError(boolean cancel) {
                            super.onError(cancel);
                            shareItemWithBitmap(item, (Bitmap) null);
                        }

                        @Override
                        public void onResult(Bitmap bitmap) {
                            shareItemWithBitmap(item, bitmap);
                        }

                    }).start();
        } else {
            if (getViewerHelper() == null || LiveRoomInOneStaticCache.isShareBlocked())
                return;
            ImageLoader.with(getActivity()).buildRequest(ImageUrlUtils.resolveUrl(getActivity(), LiveRoomInOneStaticCache.getDefaultShareImage()))
                    .addListener(new ImageLoadCallback<Bitmap>() {

                        @Override
                        public void onError(boolean cancel) {
                            super.onError(cancel);
                            shareItemWithBitmap(item, (Bitmap) null);
                        }

                        @Override
                        public void onResult(Bitmap bitmap) {
                            shareItemWithBitmap(item, bitmap);
                        }

                    }).start();
        }
    }

    private void shareItemWithBitmap(ActivityResultListener item, Bitmap bitmap) {
        AppLog.debug("Share", "");
        if (isActivityUnavailable()) {
            return;
        }

        if (!isStarRoom) {
            if (LiveRoomInOneStaticCache.isShareBlocked()) {
                return;
            }
        } else {
            if (MobileLiveStaticCache.isBeginLiveNull()) {
                return;
            }
        }

        ShareParamsBuilder builder = ShareParamsBuilder.create();
        builder.setTitle(getShareTitle()).setDesc(getShareContent(item)).setUrl(getShareUrl());
        if (shareDirect != null && !TextUtils.isEmpty(shareDirect.getImgUrl())) {
            builder.setImageRatioFixed(true);
        }
        if (shareMode == 2) {
            prepareCaptureShare(builder, item, bitmap);
        } else if (shareMode == 0 && item.getShareType() != 2) {
            prepareDirectShare(builder, item, bitmap);
        } else {
            prepareNormalShare(builder, item, bitmap);
        }
    }

    private void prepareCaptureShare(ShareParamsBuilder builder, final ActivityResultListener item, Bitmap bitmap) {
        if (captureResult == null) {
            return;
        }
        final QrCodeDrawInfo drawInfo = captureResult.getQrCodeDrawInfo();
        builder.setType(2);
        if ((item.getShareType() == 4 || item.getShareType() == 3)) {
            int roomId = isStarRoom ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
            int qrWidth = (drawInfo != null && drawInfo.isUseful()) ? drawInfo.getQrCodeWidth() : 0;
            int qrHeight = (drawInfo != null && drawInfo.isUseful()) ? drawInfo.getQrCodeHeight() : 0;

            ShareQrCodeRequest request = new ShareQrCodeRequest(getContext());
            request.requestQrCodeAtPage(roomId, qrWidth, qrHeight, shareExt, (new ShareQrCodeRequest.QrCodeCallback() {
                @Override
                public void onResult(final Bitmap qrBitmap) {
                    if (qrBitmap == null || qrBitmap.isRecycled() || drawInfo == null || !drawInfo.isUseful()) {
                        builder.setFilePath(captureResult.path);
                        builder.setImage(captureResult.bitmap);

                        dispatchShare(item, builder, bitmap);
                    } else {
                        // 在预留的二维码图上绘制二维码图片
                        drawInfo.saveQrCodeBitmap(qrBitmap);
                        Bitmap resultBitmap = drawInfo.drawToTarget(captureResult.bitmap);
                        ImageStorageHelper.ImageSaveBuilder imageSaveBuilder = new ImageStorageHelper.ImageSaveBuilder();
                        imageSaveBuilder.useTimestampName().useDefaultFxShareFolder().build()
                                .save(activity, resultBitmap, new ImageStorageHelper.ImageSaveCallback() {
                                    @Override
                                    public void onResult(ImageStorageHelper.ImageSaveResult result) {
                                        if (result.isSuccess()) {
                                            builder.setFilePath(result.getPath());
                                        } else {
                                            builder.setFilePath(captureResult.path);
                                        }
                                        builder.setImage(resultBitmap);
                                        dispatchShare(item, builder, bitmap);
                                    }
                                });
                    }
                }
            }));
        } else {
            builder.setFilePath(captureResult.path);
            builder.setImage(captureResult.bitmap);
            dispatchShare(item, builder, bitmap);
        }
    }

    private void prepareDirectShare(ShareParamsBuilder builder, ActivityResultListener item, Bitmap bitmap) {
        // 微信分享不截图，直接分享 bitmap
        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                dispatchShare(item, builder, bitmap);
            }
        };
        if (shareDirect != null && "wxchat".equals(shareDirect.getShareType())) {
            callback.run();
            return;
        }

        if ((qrBitmap == null || qrBitmap.isRecycled()) && item.getShareType() == 4) {
            int roomId = isStarRoom ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();

            ShareQrCodeRequest request = new ShareQrCodeRequest(getContext());
            request.requestQrCode(roomId, shareExt, new ShareQrCodeRequest.QrCodeCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        prepareCaptureFile(builder, item, callback);
                    } else {
                        // 在预留的二维码图上绘制二维码图片

                        prepareShareWithIcon(builder, item, bitmap, callback);
                    }
                }
            });
        } else {
            prepareCaptureFile(builder, item, callback);
        }
    }

    private void prepareNormalShare(ShareParamsBuilder builder, final ActivityResultListener item, Bitmap bitmap) {
        if (LiveRoomInOneStaticCache.getClanPkChatText()) {
            builder.setImgUrl(ImageUrlUtils.resolveUrl(activity, OfficialChannelHelper.getChannelInfo().getChannelPicture()));
        } else if (LiveRoomFlagHolder.isChannelMode()) {
            builder.setImgUrl(ImageUrlUtils.resolveUrl(activity, LiveRoomFlagHolder.getChannelInfo().getChannelPicture()));
        } else if (LiveRoomInOneStaticCache.isPkGiftShown() && LiveRoomInOneStaticCache.getShareBanner() != null && !TextUtils.isEmpty(LiveRoomInOneStaticCache.getShareBanner().shareImg)) {
            builder.setImgUrl(LiveRoomInOneStaticCache.getShareBanner().shareImg);
        } else if (isStarRoom && MobileLiveStaticCache.getBeginLive() != null) {
            builder.setImgUrl(ImageUrlUtils.resolveUrl(activity, MobileLiveStaticCache.getBeginLive().imgPath));
        } else {
            builder.setImgUrl(ImageUrlUtils.resolveUrl(activity, LiveRoomInOneStaticCache.getDefaultShareImage()));
        }

        if (item instanceof QQShareChannel || item instanceof PosterShareItem || item instanceof QzoneShareChannel) {
            builder.setImage(bitmap);
        }
        dispatchShare(item, builder, bitmap);
    }

    private void prepareCaptureFile(final ShareParamsBuilder builder, final ActivityResultListener item, final Runnable callback) {
        final Bitmap captured = ImageStorageHelper.captureView(getShareView());
        ImageStorageHelper.ImageSaveBuilder imageSaveBuilder = new ImageStorageHelper.ImageSaveBuilder();
        imageSaveBuilder.useDefaultFxShareFolder().build().save(activity, captured, new ImageStorageHelper.ImageSaveCallback() {
            @Override
            public void onResult(ImageStorageHelper.ImageSaveResult result) {
                if (result.isSuccess()) {
                    captureResult = new CaptureResult(captured, result.getPath());
                    builder.setType(2);
                    builder.setFilePath(captureResult.path);
                    builder.setImage(captureResult.bitmap);
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });
    }

    private void dispatchShare(final ActivityResultListener item, final ShareParamsBuilder builder, final Bitmap bitmap) {
        if (shareMode != 2 && item.getShareType() == 3 && (FAConstant.isWxMiniProgramShareEnabled() || FAConstant.isProgramMiniProgramShareEnabled())) {
            if (!isStarRoom && LiveRoomInOneStaticCache.isShareQrEnabled()) {
                if ((FAConstant.isProgramMiniProgramShareEnabled() && OfflineLiveRoomDelegate.isSpecialBussPlaying() && LiveRoomInOneStaticCache.getPromoteType() == 2)
                        || (FAConstant.isWxMiniProgramShareEnabled() && !OfflineLiveRoomDelegate.isFirstSingMvPlaying() && !OfflineLiveRoomDelegate.isSpecialBussPlaying())
                        ) {
                    builder.setType(10).setImage(bitmap).setWxPath(ShareBuilderHelper.getShareUrl(isStarRoom, shareExt));
                } else if (FAConstant.isProgramMiniProgramShareEnabled() && OfflineLiveRoomDelegate.isFirstSingMvPlaying() && LiveRoomInOneStaticCache.getPromoteType() == 2) {
                    builder.setType(10).setImage(bitmap).setWxPath(ShareBuilderHelper.getReviewShareUrl(OfflineLiveRoomDelegate.getCurrentMvId(), shareExt));
                }
                shareItemWithBuilder(item, builder.build());
                return;
            }
            HttpClientFactory.newDefaultClient()
                    .url("https://service.example/show7/web/json/v2/program/room/firstSingInfo")
                    .requestType(HttpRequestType.FIRST_SING_INFO)
                    .param("roomId", isStarRoom ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId())
                    .param("isWeb", false)
                    .build().execute(new ResponseCallback<GetPromoteEntity>() {
                @Override
                public void onSuccess(GetPromoteEntity o1) {
                    applyPromote(o1);
                }

                void applyPromote(GetPromoteEntity entity) {
                    if (isPromoteEnabled(entity)) {
                        builder.setType(10).setImage(bitmap).setWxPath(ShareBuilderHelper.getShareUrl(isStarRoom, shareExt));
                    }
                    if (entity != null && !TextUtils.isEmpty(entity.programTitle)) {
                        builder.setType(10).setTitle(entity.programTitle).setImage(bitmap).setWxPath(ShareBuilderHelper.getShareUrl(isStarRoom, shareExt));
                    }
                    shareItemWithBuilder(item, builder.build());
                }

                @Override
                public void onFail(Integer code, String msg) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    shareItemWithBuilder(item, builder.build());
                }

                @Override
                public void onNetworkError() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    shareItemWithBuilder(item, builder.build());
                }
            });
        } else {
            shareItemWithBuilder(item, builder.build());
        }
    }

    private boolean isPromoteEnabled(GetPromoteEntity entity) {
        return (entity != null && entity.programId != null)
                ? (FAConstant.isProgramMiniProgramShareEnabled()
                && ((isStarRoom && !MobileLiveStaticCache.isLiveModeSpecial())
                || (!isStarRoom && LiveRoomInOneStaticCache.getPromoteType() == 2)))
                : FAConstant.isWxMiniProgramShareEnabled();
    }

    private void shareItemWithBuilder(ActivityResultListener item, Bundle shareData) {
        AppLog.debug("Share", "");

        item.share(shareData);

        if (isStarRoom) {
            shared = true;
        }

        shareRequested = true;

        FxToast.show(getActivity(), R.string.share_loading);
    }

    private String getShareTitle() {
        return ShareBuilderHelper.getShareTitle(isStarRoom, roomType, shareDirect);
    }

    private String getShareContent(ActivityResultListener item) {
        return ShareBuilderHelper.getShareContent(item, isStarRoom, roomType, getViewerHelper());
    }

    public static boolean wasShared() {
        return shared;
    }

    public void onEventMainThread(ShareProgress event) {
        if (event != null && !isActivityUnavailable() && event.getProgress() == 1) {
            shareRequested = true;
            FxToast.show(getActivity(), R.string.share_loading);
        }
    }

    public void onEventMainThread(ShareEvent event) {
        if (event == null) {
            return;
        }
        if (isStarRoom) {
            shared = false;
        }

        event.canceled = true;
        if (templateProvider == null) {
            return;
        }
        hideProgress();

        AppLog.debug("ShareDialogDelegate", "onEventMainThread: " + event.status);
        if (shareRequested) {
            if (event.status == 0) {
                if (!rewardGranted && shareRequested) {
                    if (!isStarRoom && roomType != LiveRoomType.MOBILE) {
                        reportShare();
                    } else {
                        reportShareTask();
                    }
                }

                if (!isStarRoom && roomType != LiveRoomType.MOBILE) {
                    StatisticsEvents.onEvent(activity, "fx3_liveroom_share_succ", String.valueOf(event.type), String.valueOf(event.status));
                } else {
                    StatisticsEvents.onEvent(activity, isStarRoom ? ("fx3_star_live_share_result") : ("fx3_mobile_liveroom_share_result"), "" + event.type,
                            "" + event.status);
                }

                if (chatRemind) {
                    StatisticsEvents.onEvent(activity, "fx3_chat_share_remind_success");
                    setChatRemind(false);
                }
                if (FAConstant.isSharePushEnabled() && !isStarRoom && GlobalUser.isLoggedIn() && !LiveRoomInOneStaticCache.getClanPkChatText()) {
                    final long userId = GlobalUser.getUserId();
                    final long kugouId = LiveRoomInOneStaticCache.getKugouId();

                    PushShareRequest request = new PushShareRequest(getContext());
                    request.pushShare(userId, kugouId);
                }

                ShareStatisticsHelper.onShareSuccess(activity, 1, event.type, getRoomId());
                if (LiveRoomInOneStaticCache.isHourlyRankDanceOn()) {
                    KucyModeHelper.resetKucyState();
                }
            } else {
                ShareStatisticsHelper.onShareFail(activity, 1, event.type, getRoomId());
            }
            if (!isStarRoom && shareRequested && GlobalUser.isLoggedIn()) {
                ShareRecordHelper.recordShare(LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getKugouId(), null);
            }
        }

        if (shareRequested) {
            shareRequested = false;
        }
    }

    private int getRoomId() {
        int temp = 0;
        if (!isStarRoom && !LiveRoomInOneStaticCache.isShareBlocked()) {
            temp = LiveRoomInOneStaticCache.getRoomId();
        } else if (isStarRoom && !MobileLiveStaticCache.isBeginLiveNull()) {
            temp = MobileLiveStaticCache.getRoomId();
        }
        return temp;
    }

    private void reportShare() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!GlobalUser.isLoggedIn()) {
            return;
        }

        if (!isStarRoom) {
            if (LiveRoomInOneStaticCache.isShareBlocked()) {
                return;
            }
        } else {
            if (MobileLiveStaticCache.isBeginLiveNull()) {
                return;
            }
        }
        long userId = GlobalUser.getUserId();
        int roomId = isStarRoom ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();

        ShareRewardRequest request = new ShareRewardRequest(activity.getApplicationContext());
        request.requestReward(userId, roomId, new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {

            }

            @Override
            public void onFail(Integer code, String msg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void reportShareTask() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!GlobalUser.isLoggedIn()) {
            return;
        }

        if (!isStarRoom) {
            if (LiveRoomInOneStaticCache.isShareBlocked()) {
                return;
            }
        } else {
            if (MobileLiveStaticCache.isBeginLiveNull()) {
                return;
            }
        }
        long userId = GlobalUser.getUserId();
        int roomId = isStarRoom ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();

        ShareReportRequest request = new ShareReportRequest(getActivity());
        request.reportShareTask(roomId, userId, new BaseStringCallback() {

            @Override
            public void onSuccess(String source) {
                rewardGranted = true;
            }

            @Override
            public void onFail(Integer code, String msg) {

            }

            @Override
            public void onNetworkError() {

            }

        });
    }


    public void clearContentView() {
        if (contentView == null) {
            return;
        }
        contentView = null;
        currentPage = 0;
    }

    @Override
    public void destroy() {
        this.hideProgress();
        if (shareItems != null) {
            for (ActivityResultListener item : shareItems) {
                item.onDestroy();
            }
            shareItems.clear();
        }
        for (int i = 0; i < layoutViews.size(); i++) {
            if (layoutViews.get(i) != null) {
                layoutViews.get(i).release();
            }
        }
        super.destroy();
    }

    public void setChatRemind(boolean chatRemind) {
        this.chatRemind = chatRemind;
    }

    private View getShareView() {
        View temp = null;
        if (!isProgramMode() && LiveRoomInOneStaticCache.getClanPkChatText() && contentView != null) {
            temp = contentView.findViewById(R.id.channel_share_card);
        } else if (!isProgramMode() && LiveRoomFlagHolder.isChannelMode() && contentView != null) {
            temp = contentView.findViewById(R.id.channel_share_card);
        } else {
            try {
                temp = layoutViews.get(viewPager.getCurrentItem()).getView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    private void prepareShareWithIcon(final ShareParamsBuilder builder, final ActivityResultListener item, final Bitmap bitmap,
                                      final Runnable callback) {
        ImageView imageView = getQrImageView();
        if (imageView == null) {
            prepareCaptureFile(builder, item, null);
            return;
        }

        final Drawable origin = imageView.getDrawable();
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
        prepareCaptureFile(builder, item, new Runnable() {
            @Override
            public void run() {
                imageView.setImageDrawable(origin);
                callback.run();
            }
        });
    }

    private ImageView getQrImageView() {
        View shareView = getShareView();
        ImageView imageView = null;
        if (!isProgramMode() && LiveRoomInOneStaticCache.getClanPkChatText() && shareView != null ) {
            imageView = shareView.findViewById(R.id.share_qr_code);
        } else if (!isProgramMode() && LiveRoomFlagHolder.isChannelMode() && shareView != null ) {
            imageView = shareView.findViewById(R.id.share_qr_code);
        } else {
            try {
                imageView = layoutViews.get(viewPager.getCurrentItem()).getQrImageView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageView;
    }

    private AbsShareLayoutView getCurrentLayout() {
        AbsShareLayoutView layout = null;
        try {
            layout = layoutViews.get(viewPager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    public boolean isShareDialogShowing() {
        return shareDialog != null && shareDialog.isShowing();
    }

    public void preloadImages(String imagePath) {
        if (!isStarRoom) {
            if (LiveRoomInOneStaticCache.isChatShareBlocked()) {
                return;
            }
        } else {
            if (MobileLiveStaticCache.isBeginLiveNull()) {
                return;
            }
        }
        String authorCover = "";
        LiveRoomInOneEnterRoomInfo.NormalRoomInfo normalRoomInfo = new LiveRoomInOneEnterRoomInfo().new NormalRoomInfo();
        SingerInfoEntity singerInfo = null;
        boolean isVsinger = false;
        if (!isStarRoom) {
            normalRoomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo();
            singerInfo = normalRoomInfo.singerInfo;
            isVsinger = (singerInfo != null && singerInfo.singerId > 0);
            if (isVsinger && !TextUtils.isEmpty(singerInfo.avatar)) {
                authorCover = singerInfo.avatar.replace("{size}", "480");
            } else {
                authorCover = ImageUrlUtils.resolveUrl(ImageUrlHelper.orDefault(normalRoomInfo.userLogo, ""));
            }
        } else {
            UserInfoWrapper user = GlobalUser.getCurrentUser();
            if (user != null) {
                authorCover = ImageUrlUtils.resolveUrl(ImageUrlHelper.orDefault(user.getUserLogo(), ""));
            }
        }

        if (shareListEntity != null) {
            if (!TextUtils.isEmpty(imagePath)) {
                com.bumptech.glide.Glide.with(activity).load(imagePath);
            }
        }
        if (!TextUtils.isEmpty(authorCover)) {
            com.bumptech.glide.Glide.with(activity).load(authorCover);
        }
    }

    class ShareLayoutPagerAdapter extends PagerAdapter {

        private List<AbsShareLayoutView> views;

        public ShareLayoutPagerAdapter(List<AbsShareLayoutView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            if (position != viewPager.getCurrentItem()) {
                view.setScaleX(pageScale * 0.97f);
                view.setScaleY(pageScale * 0.97f);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
}
