/*
 * Feeds a RecyclerView with video rows, each showing a sized cover, an emoji-rendered title, a
 * formatted play count and a duration. setVideos copies the caller's list into sourceVideos.
 * refreshItems then copies that into videos, the list that binding and counting read, and notifies
 * a full data change. selectedPosition picks the one row drawn with a highlight background, and a
 * throttled row click reports that row's bound position to the listener.
 */
package com.zaltatro.dorvatia.modul.video.collection;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.ui.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoCollectionAdapter extends RecyclerView.Adapter {
    private Context context;
    int itemWidth;
    int itemHeight;
    /**
     * The displayed list, rebuilt from sourceVideos on every refresh; getItemCount and
     * onBindViewHolder read only this list.
     */
    private List<VideoEntity> videos = new ArrayList<VideoEntity>();
    private List<VideoEntity> sourceVideos = new ArrayList<VideoEntity>();
    private int selectedPosition;
    public VideoListFragment.VideoPageListener listener;


    public VideoCollectionAdapter(Context context, VideoListFragment.VideoPageListener listener) {
        this.context = context;
        // 63 by 84 dp, converted once at construction to pixels for the current screen density.
        itemWidth = DisplayUtils.dip2px(context, 63f);
        itemHeight = DisplayUtils.dip2px(context, 84f);
        this.listener = listener;
    }

    public boolean isEmpty() {
        return videos == null || videos.size() <= 0;
    }

    /**
     * Only stores the index and issues no notify, so the highlight moves only when rows are
     * rebound, for example after setVideos.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The caller's elements are copied rather than the list itself, so later edits to the passed
     * list do not reach the adapter until setVideos runs again; null or empty input clears every
     * row.
     */
    public void setVideos(List<VideoEntity> icons) {
        if (sourceVideos != null) {
            int size1 = 0;
            sourceVideos.clear();
            if (icons != null) {
                size1 = icons.size();
            }
            if (size1 > 0) {
                sourceVideos.addAll(icons);
            }
        }
        refreshItems();
    }


    /**
     * Clears and refills videos from sourceVideos, then notifyDataSetChanged rebinds every visible
     * row.
     */
    private void refreshItems() {
        if (videos == null) {
            videos = new ArrayList<VideoEntity>();
        }
        videos.clear();
        if (sourceVideos != null) {
            int typeSize = sourceVideos.size();
            if (typeSize > 0) {
                videos.addAll(sourceVideos);
            }
        }
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.fx_video_collection_list_item_layout, parent, false);
        return new VideoItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position out of range or an element that is not a VideoEntity is skipped without
        // binding.
        if (videos != null && position >= 0 && position < videos.size()) {
            BaseEntity type = videos.get(position);
            if (type instanceof VideoEntity) {
                if (holder != null && holder instanceof VideoItemHolder) {
                    VideoEntity o = (VideoEntity) type;
                    ((VideoItemHolder) holder).bind(o, position);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        if (videos != null) {
            return videos.size();
        }
        return 0;
    }

    public class VideoItemHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView time;
        TextView playNum;
        VideoEntity video;

        public VideoItemHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                cover = itemView.findViewById(R.id.fx_video_pic);
                title = itemView.findViewById(R.id.fx_video_content_tv);
                time = itemView.findViewById(R.id.fx_video_time_tv);
                playNum = itemView.findViewById(R.id.fx_video_play_num_tv);
            }
        }

        /**
         * A null entry, or one without video data, leaves the row's views as they are.
         */
        public void bind(VideoEntity video, int position) {
            if (video != null && video.video != null) {
                this.video = video;
                // Requests a 189x255 variant of the cover; the color placeholder shows until the
                // image loads.
                String url = ImageUrlHelper.getSizedUrl(video.video.imgUrl, "189x255");
                ImageLoader.with2(context).buildRequest(url).placeholder(R.color.fa_black_5).into(cover);

                // The raw title is set first. When it is non-empty it is replaced by a copy with
                // emoji parsed into spans, and an empty title hides the view.
                title.setText(video.video.title);
                if (!StringUtils2.isEmpty((CharSequence) video.video.title)) {
                    title.setVisibility(View.VISIBLE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    SpannableStringBuilder contentSpan = new SpannableStringBuilder(TextEmojiHelper.parseEmoji(context, true, title, video.video.title));
                    ssb.append(contentSpan);
                    title.setText(ssb);
                } else {
                    title.setVisibility(View.GONE);
                }
                playNum.setText(NumberFormatUtils.formatCount(video.video.views));
                // duration is multiplied by 1000 to get milliseconds, and anything under 3,600,000
                // counts as single. For example, 90 s gives 90,000 and passes false, while 3725 s
                // gives 3,725,000 and passes true.
                long timeVideo = this.video.video.duration * 1000;
                boolean isSingleTime = timeVideo < 60 * 60 * 1000;
                time.setText(TimeUtils.formatDuration(timeVideo, !isSingleTime));

                // Only the row whose bound position equals selectedPosition is highlighted. Every
                // other row is reset to transparent because recycled rows keep their old
                // background.
                if (position == selectedPosition) {
                    itemView.setBackgroundResource(R.color.fa_c_f5f6f7);
                } else {
                    itemView.setBackgroundResource(R.color.transparent);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks inside the 1000 ms throttle window are dropped; the listener
                        // receives the position captured when the row was bound.
                        if (!ClickThrottle.tryAcquire1000ms()) return;
                        if (listener != null) {
                            listener.onPageSelected4(position);
                        }
                    }
                });

            }
        }
    }
}
