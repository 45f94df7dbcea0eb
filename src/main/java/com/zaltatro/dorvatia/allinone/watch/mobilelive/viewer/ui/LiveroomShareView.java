package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ShareCoverHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveroomShareEntity;

import java.util.Date;

/**
 * 直播间分享卡片
 */
public class LiveroomShareView extends AbsShareLayoutView {
    private View rootView;
    private ImageView blurView;
    private ImageView coverView;
    private TextView titleView;
    private TextView infoView;
    private ImageView vsingerIcon;
    private TextView vsingerLabel;
    private ImageView bgView;
    private boolean portrait;
    private int bgColor;
    private LiveroomShareEntity shareEntity;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LiveroomShareView(Context context, boolean portrait) {
        super(context);
        initViews(context, portrait);
    }

    private void initViews(Context context, boolean portrait) {
        this.portrait = portrait;
        if (portrait) {
            this.rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.share_card_portrait, this);
        } else {
            this.rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.share_card_landscape, this);
        }
        this.blurView = rootView.findViewById(ResourceIds.IdRes.share_blur_bg);
        this.coverView = rootView.findViewById(ResourceIds.IdRes.share_cover);
        this.qrCodeView = rootView.findViewById(ResourceIds.IdRes.share_qr_code);
        this.titleView = rootView.findViewById(ResourceIds.IdRes.share_title);
        this.infoView = rootView.findViewById(ResourceIds.IdRes.share_info);
        this.pendantView = rootView.findViewById(ResourceIds.IdRes.share_pendant);
        this.vsingerIcon = rootView.findViewById(ResourceIds.IdRes.share_vsinger_icon);
        this.vsingerLabel = rootView.findViewById(ResourceIds.IdRes.share_vsinger_label);
        bgView = rootView.findViewById(ResourceIds.IdRes.share_bg);
        bgColor = ColorUtils2.parseColorOrDefault("", 0);
    }

    @Override
    public void bind(LiveroomShareEntity entity, ShareCoverHelper helper) {
        if (entity == null || helper == null) {
            return;
        }
        this.helper = helper;
        this.shareEntity = entity;

        // region bind content
        int bgColor = ColorUtils2.parseColorOrDefault(entity.shareBgColor, this.bgColor);
        bgView.setBackgroundColor(bgColor);

        titleView.setText(entity.programTitle);

        if (entity.QRCodeBitmap != null && !entity.QRCodeBitmap.isRecycled()) {
            qrCodeView.setImageBitmap(entity.QRCodeBitmap);
        }

        // endregion

        // region update vsinger state
        updateVsingerVisibility(entity);
        // endregion

        // region update cover state

        updateCover(helper);
        // endregion

        // region update info text
        if (entity.programStartTime > 0) {
            updateProgramTime(entity);
        } else {
            if (!TextUtils.isEmpty(entity.nickName)) {
                infoView.setText(entity.nickName);
            }
        }
        // endregion
    }

    private void updateVsingerVisibility(LiveroomShareEntity entity) {
        if (portrait && entity.isVsinger()) {
            boolean isVsinger = true;
            if (entity.singerInfo != null && entity.singerInfo.singerExt != null && entity.singerInfo.singerExt.isSinger()) {
                isVsinger = SingerAuthHelper.isSingerTagVisible(true, entity.singerInfo.singerExt);
            }
            if (isVsinger) {
                vsingerLabel.setVisibility(View.VISIBLE);
                vsingerIcon.setVisibility(View.VISIBLE);
                return;
            }
        }

        vsingerIcon.setVisibility(View.GONE);
        vsingerLabel.setVisibility(View.GONE);
    }

    private void updateCover(ShareCoverHelper helper) {
        if (helper.getCoverBitmap() != null) {
            if (helper.getCoverBitmap().isRecycled()) {
                onCoverResult(true);
            } else {
                coverView.setImageBitmap(helper.getCoverBitmap());
            }
        } else {
            onCoverResult(true);
        }
    }

    private void updateProgramTime(LiveroomShareEntity entity) {
        long startTime = entity.programStartTime * 1000L;
        long endTime = entity.programEndTime * 1000L;

        String startDateStr = TimeUtils.format(new Date(startTime), "yyyy/MM/dd");
        String startTimeStr = TimeUtils.format(new Date(startTime), "");
        String endTimeStr = TimeUtils.format(new Date(endTime), "");
        StringBuilder sb = new StringBuilder(startDateStr).append(" ").append(startTimeStr).append(" - ").append(endTimeStr);
        infoView.setText(sb);
    }

    @Override
    public View getView() {
        return rootView;
    }

    private void requestCover() {
        if (helper == null) {
            return;
        }
        if (helper.getCoverLoadListener() == null) {
            helper.setCoverLoadListener(new ShareCoverHelper.OnCoverLoadListener() {
                @Override
                public void onCoverLoaded(Bitmap bitmap) {
                    if (isReleased()) return;

                    dismissLoading();

                    if (bitmap == null) {
                        qrCodeView.setImageResource(ResourceIds.DrawableRes.share_qr_code_default);
                    } else {
                        if (bitmap.isRecycled()) {
                            onCoverResult(true);
                        } else {
                            if (helper.getCoverBitmap() != null && !helper.getCoverBitmap().isRecycled()) {
                                coverView.setImageBitmap(helper.getCoverBitmap());
                            }
                            applyBlurBackground(helper.getCoverBitmap());
                        }
                    }
                }
            });
        }
    }

    private void applyBlurBackground(final Bitmap bitmap) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                try {
                    int wide = 0;
                    int high = 0;
                    if (portrait) {
                        wide = DisplayUtils.dip2px(getContext(), 275.0F);
                        high = DisplayUtils.dip2px(getContext(), 361.0F);
                    } else {
                        wide = DisplayUtils.dip2px(getContext(), 324.0F);
                        high = DisplayUtils.dip2px(getContext(), 427.0F);
                    }
                    int radius = 20;
                    final Bitmap blurBitmap = BitmapBlurUtils.blur(getContext(), bitmap, wide, high, radius, 30);
                    if (mainHandler != null && blurBitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isReleased()) {
                                    AppLog.debug("setBlurBitmap blurBitmap != null");
                                    blurView.setImageBitmap(blurBitmap);
                                }
                            }
                        });
                    }
                } catch (OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                    AppLog.e("blurBitmap fail:" + e);
                }
            }
        });
    }

    @Override
    public void onCoverResult(boolean isDefault) {
        requestCover();

        showPlaceholder();
        if (isDefault) {
            helper.loadCover(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
