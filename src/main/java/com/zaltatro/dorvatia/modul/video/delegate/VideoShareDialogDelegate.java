/*
 * Builds and shows a share sheet for a short-video, topic, audio or user-audio page, and turns a
 * picked channel into a share request. show() sizes the dialog, inflates the channel grid once,
 * builds a long share link from shareType and the ids set earlier, and asks ShortUrlProtocol for a
 * shortened one; getShareUrl() prefers the shortened link once it has arrived. A pick from the
 * grid listener or from the VideoShareDialog listener goes through reportShareClick and then
 * doShare, which picks a title, fills an FAShareDataEntity and hands it to ShareLogicHelper.
 * shareCallback reports success with a channel code mapped from the platform tag. The id setters
 * must run before the first show(), since the link is built only while shortUrl is empty.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;

import com.zaltatro.allinone.watch.dynamic.event.DynamicReplyEvent;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.BaseDelegate;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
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
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.stats.VideoReporter;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;
import com.zaltatro.dorvatia.shortvideo.event.ShareSelectedEvent;
import com.zaltatro.dorvatia.shortvideo.player.delegate.SVShareDialogDelegate;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayerSignalEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 分享弹窗
 */
public class VideoShareDialogDelegate extends BaseDelegate implements View.OnClickListener {
    /**
     * Values for shareType; they choose the stats events in reportShareClick, the query in
     * buildShareUrl and the title rule in doShare. SHARE_TYPE_MINE and SHARE_TYPE_VIDEO_UPLOAD
     * match no case in those switches, so for them buildShareUrl returns an empty string and no
     * click event is sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {
        public static final int SHARE_TYPE_VIDEO = 0;//短视频播放页面
        public static final int SHARE_TYPE_TOPIC = 1;//话题详情页面
        public static final int SHARE_TYPE_AUDIO = 2;//音乐详情页面
        public static final int SHARE_TYPE_USER_AUDIO = 3;//用户音乐详情页面
        public static final int SHARE_TYPE_MINE = 4;//我的
        int SHARE_TYPE_VIDEO_UPLOAD = 5;
    }

    /**
     * Inflated by setupShareGrid on the first show(); once non-null, later shows reuse it, so the
     * channel list is fixed from then on.
     */
    private View contentView;
    private String videoId;
    /**
     * 分享单独传入用户名，结合歌名进行文案拼接
     */
    private String userName = "";
    /**
     * When null or empty, doShare picks from the templates that take only the user name.
     */
    private String songName;
    /**
     * Body text for most channels; doShare replaces it with the title for tags 4 and 5.
     */
    private String shareContent = "";
    private String imageUrl;
    /**
     * Created in the constructor, so bindView and destroy can use it; it shows the preview for tag
     * 11 and reports its own item picks through the listener given there.
     */
    private VideoShareDialog shareDialog;

    private VideoEntity videoEntity;

    private boolean shown = false;
    /**
     * 分享页面的url
     */
    private String shareBaseUrl = "http://share.example/staticPub/rmobile/shortVideo/views/index.html";
    /**
     * songname+nickname
     */
    private int[] titleWithSongNameIds = new int[]{R.string.sv_share_title_with_songname_1, R.string.sv_share_title_with_songname_2, R.string.sv_share_title_with_songname_3,
            R.string.sv_share_title_with_songname_4, R.string.sv_share_title_with_songname_5, R.string.sv_share_title_with_songname_6,
            R.string.sv_share_title_with_songname_7, R.string.sv_share_title_with_songname_8, R.string.sv_share_title_with_songname_9
    };

    /**
     * nickname
     */
    private int[] titleWithoutSongNameIds = new int[]{R.string.sv_share_title_without_songname_1, R.string.sv_share_title_without_songname_2, R.string.sv_share_title_without_songname_3,
            R.string.sv_share_title_without_songname_4, R.string.sv_share_title_without_songname_5, R.string.sv_share_title_without_songname_6,
            R.string.sv_share_title_without_songname_7, R.string.sv_share_title_without_songname_8, R.string.sv_share_title_without_songname_9
    };
    private String topicId;
    /**
     * Long link from buildShareUrl, set on the first show() and sent to the shortening request; it
     * is not the shortened form.
     */
    private String shortUrl = null;
    /**
     * Result of requestShortUrl; while it is empty, getShareUrl falls back to shortUrl. Whatever
     * the callback returns is stored, and an empty result makes the next show() ask again.
     */
    private String resolvedShortUrl = null;
    /**
     * Prevents a second request while one is pending; it is cleared only when onResult runs.
     */
    private boolean urlRequesting = false;
    private int shareType;

    /**
     * Zero until the first show() fills both; dialogHeight then holds WRAP_CONTENT, which is
     * non-zero, so the cached size is reused on later shows even if split-screen mode changes.
     */
    private int dialogWidth = 0;
    private int dialogHeight = 0;
    private final float designWidthDp = 330f;
    private SVShareDialogDelegate.ShareChannelListener shareListener;
    private String audioHash;
    /**
     * Sent as audioId for SHARE_TYPE_AUDIO and as user_audio_id for SHARE_TYPE_USER_AUDIO;
     * audioHash is added only for the first.
     */
    private String audioId;
    /**
     * 非短视频页面分享时使用的标题
     */
    private String fallbackTitle;
    /**
     * Handles a tap in the inflated grid: notifies shareListener when set, logs the click, shares
     * without a capture view, closes the sheet, then broadcasts ShareSelectedEvent. Unlike the
     * VideoShareDialog listener, this path dismisses the dialog.
     */
    FAShareCommonView.OnShareItemClickListener shareItemListener = new FAShareCommonView.OnShareItemClickListener() {
        @Override
        public void onShareSelected(int tag) {
            if (shareListener != null) {
                shareListener.onChannelSelected(tag);
            }
            reportShareClick(tag);
            doShare(tag, null);
            dismiss();
            EventBus2.getDefault().post(new ShareSelectedEvent(tag));
        }
    };

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public void bindView(View parentView) {
        super.bindView(parentView);
        shareDialog.bindView(parentView);
    }

    /**
     * Keeps the entity for the stats in reportShareClick and show(), and passes it to shareDialog
     * to load the cover; shareDialog is never null after construction, so the check always passes
     * here.
     */
    public void showVideo(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
        if (shareDialog != null) {
            shareDialog.setVideo(videoEntity);
            shareDialog.loadCover();
        }
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    /**
     * 上报分享渠道点击统计
     */
    private void reportShareClick(int tag) {
        // Sends one stats event named by page and channel tag; tags other than 1, 2, 3, 4, 5 and
        // 10, and page types without a case, send nothing. Only the video page attaches the video
        // id, using an empty string when the entity or its video is missing.
        switch (shareType) {
            case PageType.SHARE_TYPE_VIDEO://视频页
                String id = videoEntity == null || videoEntity.video == null ? "" : videoEntity.video.shortVideoId;

                if (tag == 3) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_play_share_weixin", id, "");
                } else if (tag == 4) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_play_share_weixinFriend", id, "");
                } else if (tag == 1) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_play_share_qq", id, "");
                } else if (tag == 2) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_play_share_qqZone", id, "");
                } else if (tag == 5) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_play_share_sina", id, "");
                } else if (tag == 10) {
                    // The video page's tag 10 event passes one more empty argument than the
                    // others, using a different onEvent overload.
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx3_short_video_play_share_copylink", id, "", "");
                }
                break;
            case PageType.SHARE_TYPE_TOPIC://话题页
                if (tag == 3) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_weixin");
                } else if (tag == 4) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_weixinFriend");
                } else if (tag == 1) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_qq");
                } else if (tag == 2) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_qqZone");
                } else if (tag == 5) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_sina");
                } else if (tag == 10) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_topic_share_copylink");
                }
                break;
            case PageType.SHARE_TYPE_AUDIO://音乐页
                if (tag == 3) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_weixin");
                } else if (tag == 4) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_weixinFriend");
                } else if (tag == 1) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_qq");
                } else if (tag == 2) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_qqZone");
                } else if (tag == 5) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_sina");
                } else if (tag == 10) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_music_share_copylink");
                }
                break;
            case PageType.SHARE_TYPE_USER_AUDIO://个人音乐页
                if (tag == 3) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_weixin");
                } else if (tag == 4) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_weixinFriend");
                } else if (tag == 1) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_qq");
                } else if (tag == 2) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_qqZone");
                } else if (tag == 5) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_sina");
                } else if (tag == 10) {
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx_short_video_personal_music_share_copylink");
                }
                break;
        }

    }

    @Override
    protected int getDialogWidth() {
        //该模式下弹窗只占屏幕宽度的一半
        if (CoreProvider.getProvider().getSplitScreenHelper().isSplitScreen()) {
            // For a 1080-pixel screen this yields 540; the cast drops any fraction.
            return (int) (DisplayUtils.getScreenWidth(activity) * 0.5f);
        }
        return DisplayUtils.getScreenWidth(activity);
    }


    /**
     * 显示分享弹窗
     */
    public void show() {
        if (dialogHeight == 0 || dialogWidth == 0) {
            dialogWidth = getDialogWidth();
            dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // The grid is built once; shareType, fixed by the constructor, decides here whether tag 11
        // is added.
        if (contentView == null) {
            setupShareGrid(dialogWidth, dialogHeight);
        }
        createDialog(dialogWidth, dialogHeight, getDialogStyle(), true, false).show();
        //分享弹窗出现次数统计
        if (videoEntity != null && videoEntity.video != null) {
            StatisticsEvents.onEvent(activity.getApplicationContext(), "fx3_short_video_play_share_show", videoEntity.video.shortVideoId, 0 + "", "");
        }
        // The long link is built after the dialog is shown and only on the first show, so ids set
        // later do not reach it.
        if (TextUtils.isEmpty(shortUrl)) {
            shortUrl = buildShareUrl();
        }
        // Shortening is retried on every show until a non-empty result arrives; until then shares
        // use the long link.
        if (TextUtils.isEmpty(resolvedShortUrl)) {
            requestShortUrl();
        }
    }

    private void setupShareGrid(int dialogWidth, int dialogHeight) {
        contentView = activity.getLayoutInflater().inflate(R.layout.fx_sv_share_layout, null);
        GridLayout shareGrid = contentView.findViewById(R.id.fa_gridlayout);
        // Each channel cell gets an equal part of the dialog width; for example 1080 px over 4
        // columns gives 270 px per cell, with any remainder dropped by integer division.
        int childWidth = dialogWidth / shareGrid.getColumnCount();
        // Copies the default channel ids so adding tag 11 does not change the list the builder
        // returned.
        List<Integer> channels = new ArrayList<>(ShareViewBuilder.INSTANCE.getDefaultChannelIds());
        // Only the video page gets tag 11, which doShare routes to shareDialog's preview instead
        // of ShareLogicHelper.
        if (shareType == PageType.SHARE_TYPE_VIDEO) {
            channels.add(11);
        }
        ShareViewBuilder.ViewStyle viewStyle = new ShareViewBuilder.ViewStyle();
        viewStyle.setWidth(childWidth);
        ShareViewBuilder.INSTANCE.addShareViews(getContext2(), shareGrid, channels, viewStyle, shareItemListener);

    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
    }

    /**
     * 未进行url转短接
     *
     * @return
     */
    private String buildShareUrl() {
        // Values are appended as they are, without encoding, so a null id becomes the text "null".
        // A video id v1 with a logged-in user gives the base, then ?pageType=0&videoId=v1, then
        // the fxid and account parameters.
        StringBuilder builder = new StringBuilder();
        switch (shareType) {
            case PageType.SHARE_TYPE_VIDEO:
                builder.append(shareBaseUrl);
                builder.append("?");
                builder.append("pageType=0");
                builder.append("&videoId=" + videoId);
                break;
            case PageType.SHARE_TYPE_TOPIC:
                builder.append(shareBaseUrl);
                builder.append("?");
                builder.append("pageType=1");
                builder.append("&topicId=" + topicId);
                break;
            case PageType.SHARE_TYPE_AUDIO:
                builder.append(shareBaseUrl);
                builder.append("?");
                builder.append("pageType=2");
                builder.append("&audioId=" + audioId);
                builder.append("&hash=" + audioHash);
                break;
            case PageType.SHARE_TYPE_USER_AUDIO:
                builder.append(shareBaseUrl);
                builder.append("?");
                builder.append("pageType=3");
                builder.append("&user_audio_id=" + audioId);
                break;
        }
        // Extra parameters are added only when a page case matched, so unmatched page types yield
        // an empty string. The state flag takes precedence over the switch flag; with neither set,
        // no fromType is sent.
        if (builder.length() > 0) {
            if (RemoteConfig.isFxStatePullupDuanku()) {
                builder.append("&fromType=" + AppConfig.getNetworkSpeedTag());
            } else if (RemoteConfig.isFxSwitchPullupDuanku()) {
                builder.append("&fromType=duanku");
            }
            if (GlobalUser.isLogin()) {
                builder.append("&fxid=");
                builder.append(GlobalUser.getUserId());
                builder.append("&kugouId=" + GlobalUser.getAccountId());
            }
        }

        return builder.toString();
    }

    private void requestShortUrl() {
        // Only one request runs at a time; a call made while one is pending returns at once.
        if (urlRequesting) {
            return;
        }
        urlRequesting = true;
        ShortUrlProtocol.request(shortUrl, new ShortUrlProtocol.ShortUrlListener() {
            @Override
            public void onResult(String url) {
                // Stores whatever comes back, including an empty value, and clears the guard so a
                // later show() can ask again.
                urlRequesting = false;
                resolvedShortUrl = url;
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Before the shortened link arrives this returns the long link, which is empty before the
     * first show() and for page types without a case.
     */
    private String getShareUrl() {
        if (TextUtils.isEmpty(resolvedShortUrl)) {
            return shortUrl;
        }
        return resolvedShortUrl;
    }

    /**
     * Tags 11 and 16 bypass ShareLogicHelper: 11 opens shareDialog's preview with the current
     * link, but only when a video id and a link exist; 16 only posts PlayerSignalEvent. Every
     * other tag builds share data below.
     */
    private void doShare(int tag, View view) {
        if (tag == 11) {
            if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(getShareUrl())) {
                if (shareDialog != null) {
                    shareDialog.showShareDialog(getShareUrl());
                }
            }

            return;
        }
        if (tag == 16) {
            EventBus2.getDefault().post(new PlayerSignalEvent());
            return;
        }

        String title = "";
        // On the video page the title is rebuilt with a fresh random template on every share, so
        // two shares can differ; other pages use fallbackTitle, which stays null unless set.
        if (shareType == PageType.SHARE_TYPE_VIDEO) {
            Random random = new Random();
            if (TextUtils.isEmpty(songName)) {
                int titlePosition = random.nextInt(titleWithoutSongNameIds.length);
                title = activity.getResources().getString(titleWithoutSongNameIds[titlePosition], userName);
            } else {
                int titlePosition = random.nextInt(titleWithSongNameIds.length);
                int id = titleWithSongNameIds[titlePosition];
                title = activity.getResources().getString(id, songName, userName);
            }
        } else {
            title = fallbackTitle;
        }
        String shareTextContent = shareContent;
        // Tags 4 and 5 send the title as the body text instead of shareContent.
        if (tag == 4 || tag == 5) {
            shareTextContent = title;
        }
        FAShareDataEntity faShareDataEntity = new FAShareDataEntity();
        faShareDataEntity.setTitle(title);
        faShareDataEntity.setContent(shareTextContent);
        faShareDataEntity.setUrl(getShareUrl());

        faShareDataEntity.setImgUrl(imageUrl);
        // A capture view comes only from the VideoShareDialog path; it sets content type 2 and is
        // attached, otherwise type 0 is used.
        if (view != null) {
            faShareDataEntity.setContentTyle(2);
            faShareDataEntity.setCaptureView(view);
        } else {
            faShareDataEntity.setContentTyle(0);
        }
        ShareLogicHelper.INSTANCE.share(this.getActivity(), tag, faShareDataEntity, shareCallback);

    }

    /**
     * Runs when a share completes: on the video page it first posts DynamicReplyEvent for the
     * video, then maps the platform tag to a channel code for VideoReporter. For example platform
     * 10 reports "6", while 11 and any unlisted tag report "8".
     */
    ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onComplete(int platform) {
            super.onComplete(platform);
            if (shareType == PageType.SHARE_TYPE_VIDEO) {
                EventBus2.getDefault().post(new DynamicReplyEvent(videoId, 2));
            }
            String channel;
            switch (platform) {
                case 3://微信
                    channel = "1";
                    break;
                case 4://微信朋友圈
                    channel = "2";
                    break;
                case 1://qq
                    channel = "3";
                    break;
                case 2://qq空间
                    channel = "4";
                    break;
                case 5://新浪微博
                    channel = "5";
                    break;
                case 10://复制URL
                    channel = "6";
                    break;
                case 13:
                    channel = "7";
                    break;
                case 11:
                    channel = "8";
                    break;
                default:
                    channel = "8";
                    break;
            }
            VideoReporter.reportShareSuccess(activity.getApplicationContext(), channel);
        }
    };

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops any pending messages on this delegate's handler before shareDialog is closed and
        // released.
        handler.removeCallbacksAndMessages(null);
        shown = false;
        if (shareDialog != null) {
            if (shareDialog.isDialogShowing()) {
                shareDialog.dismiss();
            }
            shareDialog.destroy();
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the delegate, so
     * construction must happen on a looper thread such as the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Any view this listener is set on opens the share sheet.
     */
    @Override
    public void onClick(View v) {
        show();
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Builds shareDialog at once, so bindView may be called right after construction. Its item
     * listener logs and shares with the capture view and broadcasts ShareSelectedEvent, but does
     * not dismiss the sheet, unlike the grid listener.
     */
    public VideoShareDialogDelegate(Activity activity, int shareType, BaseVideoPlayFragment videoFragment) {
        super(activity, null);
        this.shareType = shareType;
        shareDialog = new VideoShareDialog(getActivity(), null, videoFragment, new VideoShareDialog.ShareItemListener() {
            @Override
            public void onShareItemClick(int tag, View captureView) {
                reportShareClick(tag);
                doShare(tag, captureView);
                EventBus2.getDefault().post(new ShareSelectedEvent(tag));
            }
        });
    }

    @Override
    protected boolean isTouchOutsideEnabled() {
        return true;
    }
}
