/*
 * Builds, shows and acts on the share dialog for one page type. prepare or showShareDialog
 * inflates the channel grid once into contentView, which createContentView hands to the base
 * dialog. Showing also builds the long share URL once and requests a short form, which getShareUrl
 * prefers once it arrives. A grid tap or a shareDialogView channel click logs a statistics event,
 * posts ShareSelectedEvent and runs shareToChannel, which starts a capture, posts a player signal,
 * or passes a FAShareDataEntity to ShareLogicHelper, whose callback logs success.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.zaltatro.allinone.watch.dynamic.event.DynamicReplyEvent;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.shorturl.ShortUrlProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.share.FAShareDataEntity;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareCallback;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareLogicHelper;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareViewBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.share.ui.FAShareCommonView;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.event.ShareSelectedEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayerSignalEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SVShareDialogDelegate extends BaseDialogDelegate implements View.OnClickListener {

    /**
     * Called with the channel id from a grid tap, before the dialog closes; shareDialogView
     * channel clicks don't reach it.
     */
    public interface ShareChannelListener {
        void onChannelSelected(int channelId);
    }

    /*页面类型*/
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {
        /**
         * Source-retention int constants for the constructor's pageType; buildShareUrl and
         * reportShareEvent handle 0 to 3, while 4 and 5 get an empty URL and no channel
         * statistics.
         */
        int SHARE_TYPE_VIDEO = 0;       /*播放页*/
        int SHARE_TYPE_TOPIC = 1;       /*话题详情页*/
        int SHARE_TYPE_AUDIO = 2;       /*音乐详情页*/
        int SHARE_TYPE_USER_AUDIO = 3;         /*拍同款作品页*/
        int SHARE_TYPE_MINE = 4;                   /*我的页*/
        int SHARE_TYPE_VIDEO_UPLOAD = 5;    /*视频发布完成页*/
    }

    private final float contentWidthDp = 330;
    /**
     * shareUrl is built on the first showShareDialog and then reused; shortUrl stays null until
     * the short-URL callback fills it.
     */
    private String shareUrl = null;
    private String shortUrl = null;
    /**
     * Set while a short-URL request is in flight and cleared by that request's callback.
     */
    private boolean requestingShortUrl = false;

    /**
     * Inflated once by buildShareGrid and kept for later shows; null means the grid hasn't been
     * built yet.
     */
    private View contentView;
    /**
     * Zero until first set; dialogHeight then holds WRAP_CONTENT rather than a pixel height, so
     * the zero test only means "not yet sized".
     */
    private int screenWidth = 0;
    private int dialogHeight = 0;
    private int pageType;
    /**
     * shareSubject and shareContent start as empty strings so titles and content made before their
     * setters run get empty text rather than null.
     */
    private String shareTitle, shareSubject = "", shareUserName, imageUrl;
    private String shareContent = "";
    private String videoId;
    private String topicId;
    private String audioId;
    private String audioHash;
    private boolean shareEnabled = false;

    /**
     * Supplies title and count for statistics and, through isEnabled, decides whether channel 16
     * is offered; may stay null.
     */
    private VideoInfo shareInfo;

    /**
     * Created in the constructor and bound to the root view in bindView; its channel clicks feed
     * the same reporting and sharing path as the grid.
     */
    private MakeWebpImgTask shareDialogView;
    private ShareChannelListener shareListener;

    /**
     * 分享的视频播放页课分享到到的地址
     */
    private String baseUrl = "https://m.share.example/staticPub/rmobile/shortVideo/views/index.html";

    /**
     * Templates taking the user name and the subject; on the video page shareToChannel picks one
     * at random per share when shareUserName is set.
     */
    private int[] titleResIdsWithUser = new int[]{ResourceIds.string.share_title_with_user_1, ResourceIds.string.share_title_with_user_2,
            ResourceIds.string.share_title_with_user_3, ResourceIds.string.share_title_with_user_4,
            ResourceIds.string.share_title_with_user_5, ResourceIds.string.share_title_with_user_6,
            ResourceIds.string.share_title_with_user_7, ResourceIds.string.share_title_with_user_8,
            ResourceIds.string.share_title_with_user_9};
    /**
     * Templates taking only the subject, used on the video page when shareUserName is empty.
     */
    private int[] titleResIds = new int[]{ResourceIds.string.share_title_1, ResourceIds.string.share_title_2,
            ResourceIds.string.share_title_3, ResourceIds.string.share_title_4,
            ResourceIds.string.share_title_5, ResourceIds.string.share_title_6,
            ResourceIds.string.share_title_7, ResourceIds.string.share_title_8,
            ResourceIds.string.share_title_9};

    private Handler handler = new Handler();
    private UploadSquareVideoCoverTask cleaner;

    public SVShareDialogDelegate(Activity activity, @PageType int pageType) {
        super(activity, null);
        cleaner = new UploadSquareVideoCoverTask();
        this.pageType = pageType;
        // A shareDialogView click reports first, then shares with the view it captured, then posts
        // ShareSelectedEvent; unlike the grid path it doesn't call shareListener or close the
        // dialog.
        shareDialogView = new MakeWebpImgTask(getActivity(), new MakeWebpImgTask.ChannelClickListener() {
            @Override
            public void onChannelClick(int channelId, View captureView) {
                reportShareEvent(channelId);
                shareToChannel(channelId, captureView);
                EventBus2.getDefault().post(new ShareSelectedEvent(channelId));
            }
        });
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setAudioHash(String audioHash) {
        this.audioHash = audioHash;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareSubject(String shareSubject) {
        this.shareSubject = shareSubject;
    }

    public void setShareUserName(String shareUserName) {
        this.shareUserName = shareUserName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /** The song of the video is the subject that the video page's share titles name. */
    public void setSongName(String songName) {
        this.shareSubject = songName;
    }

    /** The hosting page was shown or hidden; a hidden page closes its share dialog. */
    public void setPageVisible(boolean visible) {
        if (!visible) {
            dismissDialog();
        }
    }

    /**
     * Builds the channel grid ahead of the first showShareDialog (shareInfo, when wanted, is set
     * before this so that its channel is included).
     */
    public void prepare() {
        // Same sizing as showShareDialog, so running this early lets the first show skip the
        // inflation.
        if (dialogHeight == 0 || screenWidth == 0) {
            screenWidth = DisplayUtils.getScreenWidth((Context) activity);
            dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // A later call keeps the existing grid, so the channels that depend on shareInfo and login
        // are fixed by the first build.
        if (contentView == null) {
            buildShareGrid(screenWidth, dialogHeight);
        }
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // Forwarded so shareDialogView works on the same root view as this delegate.
        shareDialogView.bindView(rootView);
    }

    public void setOpusInfo(OpusInfo opusInfo) {
        if (shareDialogView != null) {
            shareDialogView.setOpusInfo(opusInfo);
        }
    }

    /**
     * 重置分享View状态
     */
    public void resetShareView() {
        if (shareDialogView != null) {
            shareDialogView.reset();
        }
    }

    @Override
    protected View createContentView() {
        // Returns the grid built by prepare or showShareDialog; before either runs this is null.
        return contentView;
    }

    /**
     * Maps a channel to the statistics event for this page type; only channel ids 1, 2, 3, 4, 5
     * and 10 log anything, and page types 4 and 5 log nothing.
     */
    private void reportShareEvent(int channelId) {
        switch (pageType) {
            case PageType.SHARE_TYPE_VIDEO:
                // On the video page the event carries shareInfo's title and count, or empty
                // strings when shareInfo is null.
                String stype;
                String fxid = "";
                if (shareInfo != null) {
                    stype = shareInfo.getTitle();
                    fxid = shareInfo.getCount() + "";
                } else {
                    stype = "";
                }
                if (channelId == 3) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_play_share_weixin", stype, fxid);
                } else if (channelId == 4) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_play_share_weixinFriend", stype, fxid);
                } else if (channelId == 1) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_play_share_qq", stype, fxid);
                } else if (channelId == 2) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_play_share_qqZone", stype, fxid);
                } else if (channelId == 5) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_play_share_sina", stype, fxid);
                } else if (channelId == 10) {
                    // The copy-link event takes one extra empty argument, unlike the other
                    // video-page channel events.
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx3_short_video_play_share_copylink", stype, fxid, "");
                }
                break;
            case PageType.SHARE_TYPE_TOPIC:
                if (channelId == 3) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_weixin");
                } else if (channelId == 4) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_weixinFriend");
                } else if (channelId == 1) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_qq");
                } else if (channelId == 2) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_qqZone");
                } else if (channelId == 5) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_sina");
                } else if (channelId == 10) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_copylink");
                }
                break;
            case PageType.SHARE_TYPE_AUDIO:
                if (channelId == 3) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_weixin");
                } else if (channelId == 4) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_weixinFriend");
                } else if (channelId == 1) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_qq");
                } else if (channelId == 2) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_qqZone");
                } else if (channelId == 5) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_sina");
                } else if (channelId == 10) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_copylink");
                }
                break;
            case PageType.SHARE_TYPE_USER_AUDIO:
                if (channelId == 3) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_weixin");
                } else if (channelId == 4) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_weixinFriend");
                } else if (channelId == 1) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_qq");
                } else if (channelId == 2) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_qqZone");
                } else if (channelId == 5) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_sina");
                } else if (channelId == 10) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_copylink");
                }
                break;
        }
    }

    /**
     * Sizes and builds the grid on first use, shows the dialog at full screen width, logs a show
     * event when shareInfo is set, then prepares the URLs.
     */
    public void showShareDialog() {
        if (dialogHeight == 0 || screenWidth == 0) {
            screenWidth = DisplayUtils.getScreenWidth((Context) activity);
            dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (contentView == null) {
            buildShareGrid(screenWidth, dialogHeight);
        }
        // The grid has to exist first, because the base dialog takes its content from
        // createContentView.
        showDialog(screenWidth, dialogHeight, true).show();

        if (shareInfo != null) {
            String stype = shareInfo.getTitle();
            String fxid = "" + shareInfo.getCount();
            StatisticsEvents.onEvent(activity.getApplicationContext(), "fx3_short_video_play_share_show", stype, fxid, "");
        }
        // Built once per delegate; later changes to ids or login state don't rebuild it.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = buildShareUrl();
        }
        // Sent after the dialog is already visible, so a share tapped before the reply arrives
        // falls back to the long URL.
        if (TextUtils.isEmpty(shortUrl)) {
            requestShortUrl();
        }
    }

    /**
     * Each cell gets an equal part of the dialog width: with a 1080 px screen and a 4-column grid,
     * itemWidth is 270 px, and integer division drops any remainder.
     */
    private void buildShareGrid(int dw, int dh) {
        contentView = activity.getLayoutInflater().inflate(ResourceIds.layout.sv_share_dialog, null);
        GridLayout shareGrid = contentView.findViewById(ResourceIds.id.share_grid);
        int itemWidth = dw / shareGrid.getColumnCount();
        // Copied into a new list so adding channels 11 and 16 leaves the builder's default set
        // unchanged.
        List<Integer> channelList = new ArrayList<>(ShareViewBuilder.INSTANCE.getDefaultChannelIds());
        if (pageType == PageType.SHARE_TYPE_VIDEO) {
            // 截图分享渠道
            channelList.add(11);
        }
        if (shareInfo != null && shareInfo.isEnabled()) {
            boolean isLogin = GlobalUser.isLogin();
            if (isLogin) {
                channelList.add(16);
            }
        }
        ShareViewBuilder.ViewStyle style = new ShareViewBuilder.ViewStyle();
        style.setWidth(itemWidth);
        ShareViewBuilder.INSTANCE.addShareViews(getContext(), shareGrid, channelList, style, shareViewListener);
    }

    /**
     * 用户状态变化后，若已登录则追加渠道16的分享入口
     */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        // Does nothing until the grid has been built and sized.
        if (contentView == null || screenWidth == 0) {
            return;
        }
        GridLayout shareGrid = contentView.findViewById(ResourceIds.id.share_grid);
        int itemWidth = screenWidth / shareGrid.getColumnCount();
        if (shareInfo != null && shareInfo.isEnabled()) {
            boolean isLogin = GlobalUser.isLogin();
            if (isLogin) {
                // Appends a single channel 16 cell to the existing grid, sized like the others.
                List<Integer> channelList = Collections.singletonList(16);
                ShareViewBuilder.ViewStyle style = new ShareViewBuilder.ViewStyle();
                style.setWidth(itemWidth);
                ShareViewBuilder.INSTANCE.addShareViews(getContext(), shareGrid, channelList, style, shareViewListener);
            }
        }
    }

    /**
     * Joins baseUrl, a pageType parameter and the page's id parameters; a page type with no branch
     * leaves the builder empty, and then the empty string is returned with no trailing parameters.
     */
    private String buildShareUrl() {
        StringBuilder sb = new StringBuilder();

        if (pageType == PageType.SHARE_TYPE_VIDEO) {
            sb.append(baseUrl);
            sb.append("?");
            sb.append("pageType=0");

            //videoid
            sb.append("&videoId=" + videoId);
        } else if (pageType == PageType.SHARE_TYPE_TOPIC) {
            sb.append(baseUrl);
            sb.append("?");
            sb.append("pageType=1");
            sb.append("&topicId=" + topicId);

        } else if (pageType == PageType.SHARE_TYPE_AUDIO) {
            sb.append(baseUrl);
            sb.append("?");
            sb.append("pageType=2");
            sb.append("&audioId=" + audioId);
            sb.append("&hash=" + audioHash);
        } else if (pageType == PageType.SHARE_TYPE_USER_AUDIO) {
            sb.append(baseUrl);
            sb.append("?");
            sb.append("pageType=3");
            sb.append("&user_audio_id=" + audioId);
        }
        if (sb.length() > 0) {
            // At most one fromType is added, and the state check takes precedence over the switch
            // check.
            if (FAConstant.isStatePullupDuanku()) {
                sb.append("&fromType=" + AppConfig.getNetworkSpeedTag());
            } else if (FAConstant.isSwitchPullupDuanku()) {
                sb.append("&fromType=duanku");
            }
            // Example: a logged-in user on the video page with videoId v1 gets
            // baseUrl?pageType=0&videoId=v1, then any fromType, then the fxid and account
            // parameters.
            if (GlobalUser.isLogin()) {
                sb.append("&fxid=");
                sb.append(GlobalUser.getFxId());
                sb.append("&kugouId=" + GlobalUser.getAccountId());
            }
        }

        return sb.toString();
    }

    private void requestShortUrl() {
        // Only one request runs at a time; a call while one is pending returns without sending.
        if (requestingShortUrl) {
            return;
        }
        requestingShortUrl = true;
        ShortUrlProtocol.requestShortUrl(shareUrl, new ShortUrlProtocol.ShortUrlCallback() {
            @Override
            public void onResult(String url) {
                // Whatever the callback returns replaces shortUrl, so an empty result keeps
                // getShareUrl on the long URL.
                requestingShortUrl = false;
                shortUrl = url;
            }
        });
    }

    private String getShareUrl() {
        // Prefers the short URL once non-empty, otherwise the long one, which is still null before
        // the first showShareDialog.
        String url = TextUtils.isEmpty(shortUrl) ? shareUrl : shortUrl;
        return url;
    }

    private void shareToChannel(int channelId, View captureView) {
        // 截图分享渠道
        if (channelId == 11) {
            // Capture needs both a video id and a URL; without them the click does nothing, and in
            // both cases no regular share follows.
            if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(getShareUrl())) {
                if (shareDialogView != null) {
                    shareDialogView.startCapture(getShareUrl());
                }
            }
            return;
        }
        // 渠道16只发送播放器事件，不走分享
        if (channelId == 16) {
            EventBus2.getDefault().post(new PlayerSignalEvent());
            return;
        }
        String title;
        String content;
        // On the video page the title is a random template filled with the subject, plus the user
        // name when set; other pages use shareTitle unchanged.
        if (pageType == PageType.SHARE_TYPE_VIDEO) {
            content = shareContent;
            Random rand = new Random();
            if (TextUtils.isEmpty(shareUserName)) {
                int index = rand.nextInt(titleResIds.length);
                int resId = titleResIds[index];
                title = activity.getResources().getString(resId, shareSubject);
            } else {
                int index = rand.nextInt(titleResIdsWithUser.length);
                int resId = titleResIdsWithUser[index];
                title = activity.getResources().getString(resId, shareUserName, shareSubject);
            }
        } else {
            title = shareTitle;
            content = shareContent;
        }

        // For channels 4 and 5 the title is also sent as the content.
        if (channelId == 4 || channelId == 5) {
            content = title;
        }

        FAShareDataEntity entity = new FAShareDataEntity();
        entity.setTitle(title);
        entity.setContent(content);
        entity.setUrl(getShareUrl());
        entity.setImgUrl(imageUrl);
        // A captured view switches the entity to content type 2 with the view attached; the grid
        // path passes null and gets type 0.
        if (captureView != null) {
            entity.setContentTyle(2);
            entity.setCaptureView(captureView);
        } else {
            entity.setContentTyle(0);
        }
        // The result comes back through shareCallback.onComplete.
        ShareLogicHelper.INSTANCE.share(getActivity(), channelId, entity, shareCallback);
    }

    /**
     * Grid cell handler: notifies shareListener, logs, closes the dialog and posts
     * ShareSelectedEvent, so the share itself starts after dismiss.
     */
    FAShareCommonView.OnShareItemClickListener shareViewListener = new FAShareCommonView.OnShareItemClickListener() {
        @Override
        public void onShareSelected(int channelId) {
            if (shareListener != null) {
                shareListener.onChannelSelected(channelId);
            }
            reportShareEvent(channelId);
            dismiss();
            EventBus2.getDefault().post(new ShareSelectedEvent(channelId));
            shareToChannel(channelId, null);
        }
    };

    ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onComplete(int channelId) {
            super.onComplete(channelId);

            // The video page posts DynamicReplyEvent with videoId and 2; the success event below
            // is the play event there and the topic event for every other page type.
            if (pageType == PageType.SHARE_TYPE_VIDEO) {
                EventBus2.getDefault().post(new DynamicReplyEvent(videoId, 2));
            }
            String stype;
            String fxid;

            if (shareInfo != null) {
                stype = shareInfo.getTitle();
                fxid = "" + shareInfo.getCount();
            } else {
                stype = "";
                fxid = "";
            }

            if (pageType == PageType.SHARE_TYPE_VIDEO) {
                StatisticsEvents.onEvent(activity.getApplicationContext(), "fx3_short_video_play_share_success", stype, fxid, "");
            } else {
                StatisticsEvents.onEvent(activity.getApplicationContext(), "fx3_short_video_topic_share_success");
            }

        }
    };

    @Override
    public void markStarted() {
        super.markStarted();
    }

    @Override
    public void destroy() {
        // Clears this delegate's own handler queue, cancels cleaner, then closes shareDialogView
        // if it is showing before destroying it.
        super.destroy();

        handler.removeCallbacksAndMessages(null);
        cleaner.cancel();
        if (shareDialogView != null) {
            if (shareDialogView.isShowing()) {
                shareDialogView.dismissShareDialog();
            }
            shareDialogView.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        // Any view using this listener opens the share dialog when clicked.
        showShareDialog();
    }

    public void setShareInfo(VideoInfo shareInfo) {
        // Also read on each show and share for statistics, so replacing it later changes logged
        // values but not the grid's channels.
        this.shareInfo = shareInfo;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public void setShareListener(ShareChannelListener shareListener) {
        this.shareListener = shareListener;
    }
}
