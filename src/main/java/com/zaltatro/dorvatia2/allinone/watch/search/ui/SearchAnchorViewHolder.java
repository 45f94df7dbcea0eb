/*
 * Binds one anchor card in a search result grid and opens the live room when the card is tapped.
 * The constructor finds the card's views and, when the layout has an ItemViewRelativeWrapper,
 * wires it to the video layout, cover and state label. It then sizes the card once from the screen
 * width and the grid column count. bind() fills in tags, name, song line and cover for each
 * CategoryAnchorInfo, and loadImage() keeps the last loaded cover URL in the ImageView tag so that
 * a repeat bind does not reload it. setClickHandler() captures the full anchor list, so a tap can
 * build the room list that is handed to FALiveRoomRouter.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.RoundRelativeLayout;
import com.zaltatro.dorvatia.allinone.core.common.helper.SongNameHelper;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;
import com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomFilterHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GridSpanHelper;
import com.zaltatro.dorvatia.core.widget.TransparentHoleLayout;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.tag.MusicTagHelper;
import com.zaltatro.dorvatia.modul.playlist.VideoLayout;
import com.zaltatro.dorvatia.modul.playlist.widget.ItemViewRelativeWrapper;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchEntryHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchAnchorViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView nameView;
    public TextView subtitleView;
    public ImageView coverImage;
    public RoundRelativeLayout cardLayout;
    private TransparentHoleLayout transparentHoleLayout;
    private ImageView labelImage;
    private TextView songNameView;
    private TextView playStateText;
    private ImageView playStateIcon;
    private View songInfoLayout;
    private ItemViewRelativeWrapper itemWrapper;
    private VideoLayout videoLayout;

    /**
     * containerWidth is not used for sizing: it is passed on to layoutItem, which reads it as the
     * value that picks the card's margins.
     */
    public SearchAnchorViewHolder(View itemView, int containerWidth) {
        super(itemView);
        cardLayout = (RoundRelativeLayout) itemView.findViewById(R.id.card_layout);
        titleView = (TextView) itemView.findViewById(R.id.tag_title);
        subtitleView = (TextView) itemView.findViewById(R.id.tag_subtitle);
        nameView = (TextView) itemView.findViewById(R.id.anchor_name);
        coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
        transparentHoleLayout = (TransparentHoleLayout) itemView.findViewById(R.id.tag_hole_layout);
        labelImage = (ImageView) itemView.findViewById(R.id.tag_image);
        cardLayout.setCornerRadius(DisplayUtils.dip2px(itemView.getContext(), 14.0f));

        songInfoLayout = itemView.findViewById(R.id.song_info_layout);
        songNameView = (TextView) itemView.findViewById(R.id.song_name);
        playStateIcon = (ImageView) itemView.findViewById(R.id.play_state_icon);
        playStateText = (TextView) itemView.findViewById(R.id.play_state_text);
        // The play-state icon is tinted white once here, so both drawables that bind() may set
        // later are drawn white.
        if (playStateIcon != null) {
            playStateIcon.setColorFilter(Color.WHITE);
        }

        View wrapperView = itemView.findViewById(R.id.item_wrapper);
        // The wrapper is set up only when the layout contains a view of that type; otherwise
        // itemWrapper and videoLayout stay null, and bind() skips the room id.
        if (wrapperView != null && wrapperView instanceof ItemViewRelativeWrapper) {
            this.itemWrapper = (ItemViewRelativeWrapper) wrapperView;
            this.itemWrapper.setItemMode(1);
            View videoView = itemView.findViewById(R.id.video_layout);
            if (videoView != null && videoView instanceof VideoLayout) {
                this.videoLayout = (VideoLayout) videoView;
            }
            TextView anchorStateView = (TextView) itemView.findViewById(R.id.anchor_state);
            // videoLayout may still be null at this point if the layout has no video_layout view
            // of the expected type.
            this.itemWrapper.bindViews(this.videoLayout, this.coverImage, anchorStateView);
        }

        // This runs last, after the wrapper block, so that a found videoLayout is sized together
        // with the cover.
        layoutItem(itemView, coverImage, containerWidth, videoLayout);
    }

    /**
     * Computes one column's width and gives cover and video the same scaled size. For example,
     * with 2 columns on a 1080px screen where 15dp is 45px and 10dp is 30px: totalSpacing = 30,
     * contentWidth = 1080 - 45 - 30 - 45 = 960, and itemWidth = 960 / 2 = 480.
     */
    private void layoutItem(View itemView, View coverView, int position, View videoLayout) {
        Context context = AppFacade.getApplication();
        int horizontalPadding = DisplayUtils.dip2px(context, 15.0f);
        int spacing = DisplayUtils.dip2px(context, 10.0f);
        // There is one gap fewer than there are columns, because gaps only sit between cards.
        int totalSpacing = spacing * (GridSpanHelper.INSTANCE.getColumnCount() - 1);
        int contentWidth = DisplayUtils.getScreenWidth(itemView.getContext()) - horizontalPadding - totalSpacing - horizontalPadding;
        int itemWidth = contentWidth / GridSpanHelper.INSTANCE.getColumnCount();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // A value of 7 gives full padding on the left, 8 gives it on the right, and any other
        // value gets half a gap on both sides.
        if (position == 7) {
            layoutParams.setMargins(horizontalPadding, 0, spacing / 2, 0);
        } else if (position == 8) {
            layoutParams.setMargins(spacing / 2, 0, horizontalPadding, 0);
        } else {
            layoutParams.setMargins(spacing / 2, 0, spacing / 2, 0);
        }
        itemView.setLayoutParams(layoutParams);

        if (coverView != null) {
            RoomScaleHelper.applyScaledSizeDefault(coverView, itemWidth);
        }
        if (videoLayout != null) {
            RoomScaleHelper.applyScaledSizeDefault(videoLayout, itemWidth);
        }
    }

    public void bind(CategoryAnchorInfo anchorInfo) {
        if (anchorInfo == null) {
            // INVISIBLE rather than GONE, so the empty card still takes up its slot in the grid.
            itemView.setVisibility(View.INVISIBLE);
            return;
        }
        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
        }

        // All tag views are hidden first because holders are reused; MusicTagHelper then shows
        // only those that the current tags need.
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        transparentHoleLayout.setVisibility(View.GONE);
        labelImage.setVisibility(View.GONE);
        if (anchorInfo.canShowNewLabel()) {
            List<FAMusicTagEntity> tags = anchorInfo.getTags();
            MusicTagHelper.showTagImage(tags, transparentHoleLayout, labelImage);
            MusicTagHelper.showTagLabels(tags, titleView, subtitleView, labelImage);
        }

        // The title is used unless the anchor is hour-ranked or the title is empty; in those cases
        // the nickname is shown instead, and a null or empty result becomes "".
        String displayName = (!anchorInfo.isHourRank() && !TextUtils.isEmpty(anchorInfo.getTitle()))
                ? anchorInfo.getTitle()
                : anchorInfo.getNickName();
        displayName = TextUtils.isEmpty(displayName) ? "" : displayName;
        nameView.setText(displayName);

        // The song line is hidden first and shown again only for anchors that are neither
        // instrument nor band players and have a song name.
        SongNameHelper.setVisibilityAll(View.GONE, songInfoLayout);
        if (anchorInfo.getIsInstrument() != 1 && anchorInfo.isBand != 1 && !TextUtils.isEmpty(anchorInfo.getSongName())) {
            SongNameHelper.setVisibilityAll(View.VISIBLE, songInfoLayout);
            if (playStateText != null) {
                // The label text and the icon are both chosen by getIsSing() == 1, so they always
                // agree.
                playStateText.setText(anchorInfo.getIsSing() == 1 ? "在唱: " : "在播: ");
            }
            if (songNameView != null) {
                songNameView.setText(anchorInfo.getSongName());
            }
            if (playStateIcon != null) {
                playStateIcon.setImageResource(anchorInfo.getIsSing() == 1 ? R.drawable.ic_song_sing : R.drawable.ic_song_play);
            }
        }

        String coverUrl = anchorInfo.getImgPath();
        // The video cover replaces the image path only when it is non-empty and the home video
        // cover feature is on.
        if (!TextUtils.isEmpty(anchorInfo.getVideoCoverImg())
                && FAConstant.isHomeVideoCoverEnabled()) {
            coverUrl = anchorInfo.getVideoCoverImg();
        }
        loadCover(coverUrl);

        if (itemWrapper != null) {
            itemWrapper.setRoomId((long) anchorInfo.roomId);
        }
    }

    /**
     * When the cover already has a positive width and height, the URL asks for exactly that size;
     * otherwise it falls back to the fixed "480x480" spec.
     */
    private void loadCover(String url) {
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        String imageUrl = (layoutParams.width > 0 && layoutParams.height > 0)
                ? ImageUrlHelper.buildSizedUrl(url, layoutParams.width, layoutParams.height)
                : ImageUrlHelper.buildSpecUrl(url, "480x480");
        loadImage(coverImage, imageUrl, R.color.cover_placeholder);
    }

    private void loadImage(ImageView imageView, String url, int placeholderRes) {
        // The tag holds the URL of the last cover that finished loading into this view.
        String previousTag = (String) imageView.getTag();
        if (!TextUtils.isEmpty(url)) {
            // Skips the request when the same URL is already shown, which avoids a flicker when
            // the holder is bound again.
            if (!TextUtils.isEmpty(previousTag) && url.equals(previousTag)) {
                return;
            }
            ImageLoader.with2(imageView.getContext())
                    .buildRequest(url)
                    .placeholder(placeholderRes)
                    .roundCorner(DisplayUtils.dip2px(itemView.getContext(), 5f))
                    .addListener(
                            new ImageLoadCallback2() {
                                @Override
                                public void onResult(Object result) {
                                    applyTag((Drawable) result);
                                }

                                public void applyTag(Drawable resource) {
                                    // The tag is set only in the result callback, so a load that
                                    // never completes does not block a later retry of the same
                                    // URL.
                                    imageView.setTag(url);
                                }
                            })
                    .loadRequest(imageView);
        } else {
            // With no URL the placeholder is shown and the tag is cleared, so the next non-empty
            // URL always triggers a load.
            imageView.setImageResource(placeholderRes);
            imageView.setTag(null);
        }
    }

    /**
     * The listener captures this anchor and list at bind time, and each call replaces the previous
     * listener.
     */
    public void setClickHandler(CategoryAnchorInfo anchorInfo, List<CategoryAnchorInfo> allAnchorList, SearchResultAdapter.ItemActionListener itemActionListener) {
        if (itemView != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRoomList(itemView.getContext(), anchorInfo, allAnchorList, itemActionListener);
                }
            });
        }
    }

    private void openRoomList(Context context, CategoryAnchorInfo anchorInfo, List<CategoryAnchorInfo> allAnchorList, SearchResultAdapter.ItemActionListener itemActionListener) {
        if (anchorInfo == null || allAnchorList == null) {
            return;
        }
        boolean isShortVideo = false;
        if (itemActionListener != null) {
            isShortVideo = itemActionListener.isShortVideoRoom(anchorInfo.roomId);
        }
        // The statistics event is sent before the room list is built, even if filtering leaves the
        // list empty.
        StatisticsEvents.onEvent(context, "fx_search_noresults_recommend_click");

        MobileLiveRoomListEntity liveRoomListEntity = new MobileLiveRoomListEntity();
        ArrayList<MobileLiveRoomListItemEntity> itemList = new ArrayList<>(allAnchorList.size());
        int currentRoomId = anchorInfo.getRoomId();
        // Keeps rooms that pass LiveRoomFilterHelper and are either living on PC or are the tapped
        // room itself. The tapped room therefore stays in the list even when it is not flagged as
        // living, but only if its id is positive.
        for (CategoryAnchorInfo item : allAnchorList) {
            if (item != null
                    && !LiveRoomFilterHelper.isFiltered(item.getRoomId())
                    && (item.isLivingPc() || (currentRoomId > 0 && item.getRoomId() == currentRoomId))) {
                MobileLiveRoomListItemEntity itemEntity = new MobileLiveRoomListItemEntity();
                itemEntity.setRoomId(item.getRoomId());
                itemEntity.setNickName(item.getNickName());
                itemEntity.setKugouId(item.getKugouId());
                itemEntity.setPosterUrl(item.getImgPath());
                itemEntity.setStreamType(item.getStreamType());
                itemEntity.setLiveMode(item.getLiveMode());
                // A room counts as PK when either pkMode or isPk equals 1.
                itemEntity.setIsPk(item.getPkMode() == 1 || item.getIsPk() == 1 ? 1 : 0);
                itemEntity.setRoomType(LiveRoomType.PC);
                itemEntity.setFollow(item.isFollow());
                itemList.add(itemEntity);
            }
        }
        liveRoomListEntity.setLiveRoomLists(itemList);
        // Every entry is typed LiveRoomType.PC, and the router is told which of the list's rooms
        // to open first.
        liveRoomListEntity.setCurrentPositionRoom(anchorInfo.getRoomId());
        liveRoomListEntity.setShortvideo(isShortVideo ? 1 : 0);
        // The refer and source type both depend on isShortVideo. The source type is changed only
        // in Dorvatia mode and only when a source exists.
        int refer = isShortVideo ? 2389 : 901;
        Source enterSource = SearchEntryHelper.getEnterSource();
        if (enterSource != null && CoreProvider.isDorvatiaMode()) {
            // The shared Source is changed in place, so the new source type stays on it after this
            // call.
            enterSource.setSourceType(isShortVideo ? 2389 : -1);
        }

        FALiveRoomRouter.obtain()
                .setKugouId(anchorInfo.getKugouId())
                .setLiveRoomListEntity(liveRoomListEntity)
                .setRefer(refer)
                .setFAKeySource(enterSource)
                .setIsOfficialChannelRoom(anchorInfo.isChannelRoom())
                .setStarSignType(anchorInfo.getSignType())
                .enter(context);
    }
}
