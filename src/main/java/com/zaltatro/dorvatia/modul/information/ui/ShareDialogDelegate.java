/*
 * Builds and shows a share panel for a user's profile page and passes the chosen channel to the
 * shared share logic. show() stores the user, sets the profile share URL, builds the dialog on its
 * first call only (layout, window width, channel grid, user card with avatar and QR code), then
 * shows it and reports that the panel was shown. A tap on a grid item records the click, fills a
 * FAShareDataEntity from the fields that show() set, and hands it to ShareLogicHelper together
 * with shareCallback. shareCallback reports the result only while the activity is usable and a
 * user is set. destroy() dismisses the dialog if it is showing.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.qrcode.QrCodeUtils;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.watch.common.share.FAShareDataEntity;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareCallback;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareLogicHelper;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareManager;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareViewBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.share.ui.FAShareCommonView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ShareAvatarProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.share.ShareBuilderHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveroomShareEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShareStatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ShareLayoutUserInfoVIew;
import com.zaltatro.dorvatia.allinone.watch.user.UserInfoStaticsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹窗
 */
public class ShareDialogDelegate  extends Delegate {
    private Dialog shareDialog;
    private View shareView;
    private String avatarUrl = "";
    private ThirdShareTemplates shareCapture;
    private boolean isLiveRoom;
    private UserProfile userInfo;
    private String shareUrl = null;
    private String qrContent = null;

    public ShareDialogDelegate(FragmentActivity activity) {
        super(activity);
        // shareCapture has no initializer, so this check always passes and every new delegate
        // creates its own ShareManager for the activity.
        if (shareCapture == null)
            shareCapture = new ShareManager(activity);
    }

    public void show(boolean isLiveRoom, UserProfile userInfo) {
        this.isLiveRoom = isLiveRoom;
        this.userInfo = userInfo;
        // A null user returns before any view work, so no dialog appears and no exposure is
        // reported, but the stored fields are still overwritten, including userInfo with null.
        if(userInfo == null) return;
        // The QR content and the shared link are the same profile URL, built from the kugou id and
        // recomputed on every call, even when the dialog already exists.
        qrContent = ShareBuilderHelper.getUserPageShareUrl(userInfo.getKugouId());
        shareUrl = qrContent;
        // The dialog and its user card are built once; later calls reuse them, so the card's QR
        // bitmap, nickname and room id stay those of the first user shown.
        if (shareDialog == null) {
            boolean isVsinger = false;
            SingerInfoEntity smallAvatar = null;
            shareView = LayoutInflater.from(activity).inflate(AppResources.LayoutIds.user_share_dialog_layout, null, false);

            ShareLayoutUserInfoVIew userInfoVIew = shareView.findViewById(AppResources.ViewIds.share_user_info_view);
            shareDialog = new Dialog(getActivity(), AppResources.StyleIds.share_dialog_style);
            shareDialog.setContentView(shareView);
            // On large screens the window is fixed at 325dp wide; elsewhere the width comes from
            // the dialog style.
            if(DisplayUtils.isLargeScreen()){
                Window win = shareDialog.getWindow();
                WindowManager.LayoutParams winParams = win.getAttributes();
                winParams.width = DisplayUtils.dip2px(getContext(), 325f);
                win.setAttributes(winParams);
            }
            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            shareDialog.setCancelable(true);
            shareDialog.setCanceledOnTouchOutside(true);

            setupShareGrid();
            // A singer avatar wins over the user logo; its "{size}" placeholder is filled with
            // 480, e.g. ".../{size}/a.jpg" becomes ".../480/a.jpg".
            if(userInfo != null && userInfo.getSingerInfo() != null && userInfo.getSingerInfo().singerId>0) {
                smallAvatar = userInfo.getSingerInfo();
                isVsinger = smallAvatar.singerId > 0;
                if (isVsinger && !TextUtils.isEmpty(smallAvatar.avatar)){
                    avatarUrl = smallAvatar.avatar.replace("{size}", "480");
                }
            }

            // Fallback when there is no singer avatar: the user logo sized to 640x640 and made
            // absolute. avatarUrl is never reset, so a value set here stays for this delegate.
            if(TextUtils.isEmpty(avatarUrl)) {
                avatarUrl = ImageUrlUtils.toAbsoluteUrl(ImageUrlHelper.getSizedUrl(userInfo.getUserLogo(), "640x640"));
            }
            // The QR code encodes the profile URL as an 80dp square bitmap.
            Bitmap bitmap = QrCodeUtils.createQrCodeBitmap(qrContent, DisplayUtils.dip2px(activity, 80.0f), DisplayUtils.dip2px(activity, 80.0f));
            LiveroomShareEntity shareEntity = new LiveroomShareEntity();
            shareEntity.QRCodeBitmap = bitmap;
            shareEntity.liveState = userInfo != null ? userInfo.getStatus() : 0;
            shareEntity.nickName = userInfo.getNickName();
            shareEntity.isVsinger = isVsinger;
            shareEntity.singerInfo = smallAvatar;

            // The short room id is used when positive; otherwise the full room id is used, e.g.
            // short 0 and room 123 give 123. Both are narrowed to int.
            shareEntity.roomId = (int) (userInfo.getShortRoomId() > 0 ? userInfo.getShortRoomId() : userInfo.getRoomId());// 直播间显示短号

            shareEntity.kugouId = userInfo.getKugouId();
            userInfoVIew.setShareData(shareEntity, new ShareAvatarProvider(avatarUrl));
        }

        shareDialog.show();
        //上报分享面板曝光
        ShareStatisticsHelper.onPanelShow(getActivity(), isLiveRoom ? 2 : 3, this.userInfo.getRoomId());
    }

    private void setupShareGrid() {
        GridLayout gridLayout = shareView.findViewById(AppResources.ViewIds.share_grid_layout);
        // The default channel ids are copied into a new list, so appending channel 14 leaves the
        // builder's own list unchanged.
        List<Integer> apps = new ArrayList<>(ShareViewBuilder.INSTANCE.getDefaultChannelIds());
        apps.add(Integer.valueOf(14));

        // Every grid item is 65dp wide with 10 text size and a 4dp margin.
        ShareViewBuilder.ViewStyle style = new ShareViewBuilder.ViewStyle();
        style.setWidth(DisplayUtils.dip2px(activity, 65f));
        style.setTextSize(10f);
        style.setMargin(DisplayUtils.dip2px(activity, 4f));//margin
        ShareViewBuilder.INSTANCE.addShareViews(getContext(), gridLayout, apps, style, new FAShareCommonView.OnShareItemClickListener() {
            @Override
            public void onShareSelected(int actionId) {
                // The click is recorded before the share starts, so it is counted even if the
                // share later fails.
                recordShare(actionId);
                FAShareDataEntity data = new FAShareDataEntity();
                data.setContentTyle(2);
                data.setTitle(userInfo.getNickName()+"的个人主页");
                data.setContent("快来围观我的主页");
                data.setUrl(getShareUrl());
                // The user card view is passed as the capture view, and the image URL is built
                // from the same avatarUrl that the card shows.
                data.setCaptureView(getCaptureView());
                data.setImgUrl(ImageUrlUtils.toShareImageUrl(activity, avatarUrl));
                ShareLogicHelper.INSTANCE.share(getActivity(), actionId, data, shareCallback);
            }
        });
    }

    private void recordShare(int actionId) {
        ShareStatisticsHelper.onShareClick(activity, isLiveRoom ? 2 : 3, actionId, userInfo.getRoomId());
    }

    private View getCaptureView() {
        // Returns null until show() has built shareView.
        return shareView != null ? shareView.findViewById(AppResources.ViewIds.share_user_info_view) : null;
    }

    private String getShareUrl() {
        return shareUrl;
    }

    /**
     * Each handler calls super first. It then reports only if the activity is usable and userInfo
     * is non-null, and it passes the channel code that the share logic supplies.
     */
    ShareCallback shareCallback = new ShareCallback() {

        @Override
        public void onComplete(int shareForm) {
            super.onComplete(shareForm);
            if (!isActivityUnavailable()) {
                if(userInfo == null) return;
                // A successful share also counts toward the profile's share statistics.
                ShareStatisticsHelper.onShareSuccess(activity, ((isLiveRoom) ? 2 : 3), shareForm, userInfo.getRoomId());
                // 上报用户个人空间的分享次数
                UserInfoStaticsUtil.reportProfileShare(shareForm);
            }
        }

        @Override
        public void onError(int shareForm, String errorInfo) {
            super.onError(shareForm, errorInfo);
            if (!isActivityUnavailable()) {
                if(userInfo == null) return;
                ShareStatisticsHelper.onShareFailed(activity, ((isLiveRoom) ? 2 : 3), shareForm, userInfo.getRoomId());
            }
        }
        @Override
        public void onProgress(int shareForm) {
            // Progress events are sent to the same onShareFailed report, with the same arguments
            // as onError.
            super.onProgress(shareForm);
            if (!isActivityUnavailable()) {
                if(userInfo == null) return;
                ShareStatisticsHelper.onShareFailed(activity, ((isLiveRoom) ? 2 : 3), shareForm, userInfo.getRoomId());
            }
        }
    };

    @Override
    public void destroy() {
        super.destroy();
        // Any exception from dismissing is caught and printed, so destroy() still returns
        // normally.
        try{
            if (shareDialog != null && shareDialog.isShowing()){
                shareDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
