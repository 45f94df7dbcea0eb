/*
 * Builds and shows a centered share dialog for one short video. The dialog holds a card with the
 * cover image, the nickname, the title, a room or id label, a QR code and a topics line or random
 * title, and below it a grid of share targets. Callers set the video with setVideo, may prefetch
 * the cover with loadCover, then call showShareDialog. That method inflates the views once,
 * rebuilds the grid, creates the dialog, fills the card and shows it. Picking a target passes the
 * card view to the ShareItemListener, and the shown flag blocks a second show until a dismiss path
 * clears it.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.qrcode.QrCodeUtils;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareViewBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.share.ui.FAShareCommonView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class VideoShareDialog extends com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate implements View.OnClickListener {
    /**
     * Set only through setVideo, which ignores null; showShareDialog does nothing while this is
     * null.
     */
    private VideoEntity video;
    private boolean shown;

    public interface ShareItemListener {
        void onShareItemClick(int type, View shareView);
    }

    /**
     * Gets the chosen target's type and the card view, so the caller can capture or send that
     * view.
     */
    private ShareItemListener shareCallback;
    private String qrCodeContent;
    private View shareImageView;
    private GridLayout shareGrid;
    /**
     * Cached across shows. It is cleared when setVideo gets a different object or a ShareEvent has
     * status 0, and loadCover fetches again when it is null or recycled.
     */
    private Bitmap coverBitmap;
    /**
     * Stops loadCover from starting a second request while one is in flight; both callbacks reset
     * it.
     */
    private boolean coverLoading = false;
    private BaseVideoPlayFragment host;


    private volatile boolean destroyed = false;

    public VideoShareDialog(Activity activity, LiveViewerHelper helper, BaseVideoPlayFragment host, ShareItemListener shareCallback) {
        super(activity, helper);

        this.host = host;
        this.shareCallback = shareCallback;
    }

    private View contentView;

    /**
     * Nine format strings that take the song name and then the nickname; one is picked at random
     * when the video has no topics.
     */
    private int[] titleWithSongResIds = {
            R.string.sv_share_title_with_songname_1,
            R.string.sv_share_title_with_songname_2,
            R.string.sv_share_title_with_songname_3,
            R.string.sv_share_title_with_songname_4,
            R.string.sv_share_title_with_songname_5,
            R.string.sv_share_title_with_songname_6,
            R.string.sv_share_title_with_songname_7,
            R.string.sv_share_title_with_songname_8,
            R.string.sv_share_title_with_songname_9
    };

    /**
     * Same use as the array above, but these format strings take only the nickname.
     */
    private int[] titleWithoutSongResIds = {
            R.string.sv_share_title_without_songname_1,
            R.string.sv_share_title_without_songname_2,
            R.string.sv_share_title_without_songname_3,
            R.string.sv_share_title_without_songname_4,
            R.string.sv_share_title_without_songname_5,
            R.string.sv_share_title_without_songname_6,
            R.string.sv_share_title_without_songname_7,
            R.string.sv_share_title_without_songname_8,
            R.string.sv_share_title_without_songname_9
    };

    private void initViews() {
        // Inflated only once, so later shows reuse the same view tree; the lookups below still run
        // each time.
        if (contentView == null) {
            contentView = activity.getLayoutInflater().inflate(R.layout.fx_sv_picture_share_layout, null);
        }
        shareImageView = contentView.findViewById(R.id.fx_sv_share_img);
        shareGrid = (GridLayout) contentView.findViewById(R.id.fx_sv_capture_share_grid);

        Drawable drawable = SkinResourceManager.getInstance(getActivity()).getDrawable("fx_short_video_share_picture_bg");
        // View.setBackground needs API 16, so older devices and skins without this drawable get an
        // opaque black background instead.
        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            shareImageView.setBackground(drawable);
        } else {
            shareImageView.setBackgroundColor(0xFF000000);
        }

        contentView.findViewById(R.id.fx_sv_close_btn).setOnClickListener(this);
    }

    private void setupShareGrid() {
        int minItemWidth = DisplayUtils.dip2px(activity, 50.0f);
        // A quarter of the 310dp dialog width, but never below 50dp. At density 2 that is 620 / 4
        // = 155px, above the 100px floor, so items are 155px wide.
        int itemWidth = DisplayUtils.dip2px(activity, 310.0f) / 4 > minItemWidth ? DisplayUtils.dip2px(activity, 310.0f) / 4 : minItemWidth;
        // Cleared first so repeated shows don't append a second set of share items.
        shareGrid.removeAllViews();
        int itemHeight = DisplayUtils.dip2px(activity, 75.0f);
        // Share target ids in display order; ShareViewBuilder turns each id into an item.
        List<Integer> list = Arrays.asList(3, 4, 1, 5);

        ShareViewBuilder.ViewStyle style = new ShareViewBuilder.ViewStyle();
        style.setWidth(itemWidth);
        style.setHeight(itemHeight);
        style.setTextSize(10f);
        style.setMargin(DisplayUtils.dip2px(getContext(), 5.0f));
        ShareViewBuilder.INSTANCE.addShareViews(getContext(), shareGrid, list, style, new FAShareCommonView.OnShareItemClickListener() {
            @Override
            public void onShareSelected(int i) {
                if (shareCallback != null) {
                    shareCallback.onShareItemClick(i, shareImageView);
                }
            }
        });

    }

    public void showShareDialog(String qrCodeContent) {
        // Stored before the early returns, so the latest value is kept even when nothing is shown.
        this.qrCodeContent = qrCodeContent;

        if (video == null) {
            return;
        }

        // Prevents stacking a second dialog; cleared by dismiss, onDialogDismiss and onDestroy.
        if (shown) {
            return;
        }

        // Views are set up before createDialog, so contentView is already set whenever
        // createContentView is asked for it.
        initViews();
        setupShareGrid();
        // 310dp wide, wrap-content height, centered; bindContent runs after the dialog exists and
        // before it is shown.
        Dialog dialog = createDialog(DisplayUtils.dip2px(activity, 310.0f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true, false);
        bindContent();
        dialog.show();
        shown = true;
    }

    private void bindContent() {
        // Without the video, its details or the star info, the card keeps whatever it last showed.
        if (video == null
                || video.video == null
                || video.starInfo == null) {
            return;
        }

        ImageView shareImage = (ImageView) shareImageView.findViewById(R.id.fx_short_video_share_picture);
        TextView userName = (TextView) shareImageView.findViewById(R.id.fx_short_video_share_user_name);
        TextView shareInfo = (TextView) shareImageView.findViewById(R.id.fx_short_video_share_info);
        TextView roomId = (TextView) shareImageView.findViewById(R.id.fx_short_video_share_room_id);
        TextView description = (TextView) shareImageView.findViewById(R.id.fx_short_video_share_description);
        ImageView qrCode = (ImageView) shareImageView.findViewById(R.id.fx_short_video_share_qr_code);

        // If the cover isn't loaded yet, loadCover's onResult fills this ImageView later through
        // shareImageView.
        if (coverBitmap != null) {
            shareImage.setImageBitmap(coverBitmap);
        }

        // The QR code is 80dp square and is cleared when there is no content.
        if (!TextUtils.isEmpty(qrCodeContent)) {
            // The QR code is 80dp square and is cleared when there is no content.
            Bitmap qrCodeBitmap = QrCodeUtils.createQrCodeBitmap(qrCodeContent, DisplayUtils.dip2px(activity, 80.0f), DisplayUtils.dip2px(activity, 80.0f));
            qrCode.setImageBitmap(qrCodeBitmap);
        } else {
            qrCode.setImageBitmap(null);
        }

        //用户名
        if (video.starInfo != null) {
            userName.setText("@" + video.starInfo.nickName);
        }

        if (video.video != null && !TextUtils.isEmpty(video.video.title)) {
            shareInfo.setText(video.video.title);
            shareInfo.setVisibility(View.VISIBLE);
        } else {
            shareInfo.setVisibility(View.GONE);
        }

        //房间号
        if (video.starInfo.getRoomId() > 0) {
            roomId.setText("房间号： " + video.starInfo.getRoomId());
        } else {
            roomId.setText("酷狗ID： " + video.starInfo.kugouId);
        }

        List<DynamicsDetailEntity.DynamicsTopic> topics = video.video.topics;
        // Joins non-empty topic texts with single spaces, so ["a", null, "b"] gives "a b". If
        // every entry is empty, the description is left unchanged.
        if (topics != null && video.video.topics.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < video.video.topics.size(); i++) {
                DynamicsDetailEntity.DynamicsTopic topic = video.video.topics.get(i);
                if (topic == null || TextUtils.isEmpty(topic.content)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(topic.content);
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                description.setText(sb.toString());
            }
        } else {
            // no topics: pick a random share title, with or without the song name
            Random random = new Random();
            int resId;
            String output;
            if (TextUtils.isEmpty(video.video.song)) {
                // No song name, so only the nickname is passed to the format string.
                int i = random.nextInt(titleWithoutSongResIds.length);
                resId = titleWithoutSongResIds[i];
                output = activity.getResources().getString(resId, video.starInfo.nickName);
            } else {
                int i = random.nextInt(titleWithSongResIds.length);
                resId = titleWithSongResIds[i];
                output = activity.getResources().getString(resId, video.video.song, video.starInfo.nickName);
            }
            description.setText(output);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        shown = false;
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view that registers this listener.
        if (v.getId() == R.id.fx_sv_close_btn) {
            dismiss();
        }
    }

    @Override
    protected View createContentView() {
        return contentView;
    }

    /**
     * Shared by every loadCover call on this instance and only ever incremented, so at most two
     * retries happen in its lifetime.
     */
    int retryCount = 0;

    public void loadCover() {
        if (video == null || video.video == null) {
            return;
        }

        // Logs before the in-flight check, so calls that are skipped are logged too.
        AppLog.debug("wdw-share", "加载封面图。。" + video.video.imgUrl);
        if (coverLoading) {
            return;
        }

        // Fetches only when there is no usable cached bitmap; otherwise the call does nothing.
        if (coverBitmap == null || coverBitmap.isRecycled()) {
            coverLoading = true;
            ImageLoader.with2(activity).load(video.video.imgUrl).callback(new ImageLoadCallback<Bitmap>() {
                @Override
                public void onResult(Bitmap bitmap) {
                    coverLoading = false;
                    // Caches the result and, if the card is already inflated, puts it in place
                    // right away.
                    coverBitmap = bitmap;
                    if (shareImageView != null) {
                        ((ImageView) shareImageView.findViewById(R.id.fx_short_video_share_picture)).setImageBitmap(coverBitmap);
                    }
                }

                @Override
                public void onError(boolean isNetwork) {
                    super.onError(isNetwork);
                    coverLoading = false;
                    // retry at most twice while the host is still usable
                    if (retryCount < 2 && !isHostInvalid()) {
                        retryCount++;
                        loadCover();
                    }
                }
            }).request();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears shown so the instance can show again after being destroyed.
        shown = false;
        destroyed = false;
    }

    public void setVideo(VideoEntity video) {
        if (video == null) {
            return;
        }
        // Compares by reference, so a new but equal object still drops the cached cover, while
        // passing the same instance keeps it.
        if (this.video != video) {
            coverBitmap = null;
        }
        this.video = video;
    }

    /**
     * Reacts to share results; any status other than 0 is ignored.
     */
    public void onEventMainThread(ShareEvent shareEvent){
        if (shareEvent == null) {
            return;
        }

        // On status 0 the cover reference is cleared, so the next loadCover fetches it again,
        // and then the dialog closes.
        if (shareEvent.status == 0) {
            coverBitmap = null;

            dismiss();
        }
    }

    @Override
    protected void onDialogDismiss(DialogInterface dialog) {
        super.onDialogDismiss(dialog);

        shown = false;
    }
}
