/*
 * Backs a RecyclerView of share buttons, one per entry of CHANNELS; each entry is both the view
 * type used to build the item and the share type it sends back on tap. setShareInfo stores the
 * video's data, share turns it into a share entity for ShareLogicHelper, and release clears the
 * data so that taps do nothing until it is set again.
 */
package com.zaltatro.shortvideo.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.share.FAShareDataEntity;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareLogicHelper;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareViewBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.share.ui.FAShareCommonView;

/**
 * The row of share channels shown once a short video is published: one item per channel; a tap
 * shares the published video (title, link to its share page, cover) to that channel.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    /**
     * Base of the video's share page; share appends the page type and videoId as query parameters.
     */
    private static final String SHARE_BASE_URL = "https://m.share.example/staticPub/rmobile/shortVideo/views/index.html";
    /** WeChat, WeChat moments, QQ, QZone, Weibo: the share channel ids of the video share dialog. */
    private static final int[] CHANNELS = {3, 4, 1, 2, 5};

    /**
     * Not cleared by release; share does nothing while it is null.
     */
    private Activity activity;
    private String nickName;
    private String videoTitle;
    private String songName;
    private String topic;
    private String videoId;
    private String coverUrl;

    public ShareAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setShareInfo(String nickName, String videoTitle, String songName, String topic, String videoId, String coverUrl) {
        this.nickName = nickName;
        this.videoTitle = videoTitle;
        this.songName = songName;
        this.topic = topic;
        this.videoId = videoId;
        this.coverUrl = coverUrl;
    }

    /** Drops the share data; the adapter is reused for the next published video. */
    public void release() {
        nickName = null;
        videoTitle = null;
        songName = null;
        topic = null;
        videoId = null;
        coverUrl = null;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the channel id from getItemViewType, so each channel gets a view built for
        // it.
        FAShareCommonView view = ShareViewBuilder.INSTANCE.createView(parent.getContext(), viewType);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        // The position indexes CHANNELS, so the item order follows that array.
        final int channel = CHANNELS[position];
        holder.shareView.setShareType(channel);
        holder.shareView.setListener(new FAShareCommonView.OnShareItemClickListener() {
            @Override
            public void onShareSelected(int shareType) {
                // The type reported by the view, set just above to this item's channel, is what
                // gets shared.
                share(shareType);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return CHANNELS[position];
    }

    @Override
    public int getItemCount() {
        return CHANNELS.length;
    }

    private void share(int channel) {
        // Without an activity or a videoId there is no link to share, so the tap is ignored.
        if (activity == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        // The subject falls back from video title to song name to topic to empty: with no title
        // and a song name "S", the subject is "S".
        String subject = !TextUtils.isEmpty(videoTitle) ? videoTitle
                : !TextUtils.isEmpty(songName) ? songName
                : topic == null ? "" : topic;
        // The form that includes the user name is used only when nickName is non-empty.
        String title = TextUtils.isEmpty(nickName)
                ? activity.getString(ResourceIds.string.share_title_1, subject)
                : activity.getString(ResourceIds.string.share_title_with_user_1, nickName, subject);
        FAShareDataEntity entity = new FAShareDataEntity();
        entity.setTitle(title);
        entity.setContent(subject);
        // E.g. videoId "42" gives the base followed by ?pageType=0&videoId=42.
        entity.setUrl(SHARE_BASE_URL + "?pageType=0&videoId=" + videoId);
        entity.setImgUrl(coverUrl);
        entity.setContentTyle(0);
        // No callback is passed, so the result of the share is not reported back here.
        ShareLogicHelper.INSTANCE.share(activity, channel, entity, null);
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder {
        final FAShareCommonView shareView;

        ShareViewHolder(FAShareCommonView itemView) {
            super(itemView);
            shareView = itemView;
        }
    }
}
