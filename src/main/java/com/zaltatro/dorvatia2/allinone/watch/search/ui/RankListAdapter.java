/*
 * Shows search rank entries as RecyclerView rows with a cover, nickname, follow tag or living
 * status icon, and an optional inline video preview. It works like the recommend adapter: setItems
 * stores the list, each RankViewHolder binds one CategoryAnchorInfo, and a click turns the whole
 * list into a room list before entering the tapped room. It differs in three ways. The playlist
 * controller is taken only when the Activity implements PlaylistHost. Clicks pass through
 * ClickThrottle. The cover remembers the last loaded url in a view tag, so rebinding the same
 * anchor does not reload the image.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;
import com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomFilterHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.TagViewHelper;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController2;
import com.zaltatro.dorvatia.modul.playlist.PlaylistHost;
import com.zaltatro.dorvatia.modul.playlist.VideoLayout;
import com.zaltatro.dorvatia.modul.playlist.widget.ItemViewRelativeWrapper;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.LivingIconHelper;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter {
	private List<CategoryAnchorInfo> items;
	/**
	 * Null unless the activity given to the constructor implements PlaylistHost.
	 */
	private ListVideoPlayController2 playlist;

	public RankListAdapter(Activity activity) {
		// The instanceof test also covers a null activity, which leaves playlist null.
		if (activity instanceof PlaylistHost) {
			playlist = ((PlaylistHost) activity).getPlaylistController();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every holder shares the controller picked in the constructor.
		return new RankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_rank_list_item, parent, false), playlist);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof RankViewHolder) {
			((RankViewHolder) holder).bind(items.get(position));
		}
	}

	@Override
	public int getItemCount() {
		// A null list reads as zero rows.
		return items != null ? items.size() : 0;
	}

	public void setItems(List<CategoryAnchorInfo> items) {
		this.items = items;
	}

	/**
	 * Returns null for a null list or out-of-range pos instead of throwing.
	 */
	public CategoryAnchorInfo getItem(int pos) {
		if (items == null) return null;
		if (pos >= 0 && pos < items.size()) {
			return items.get(pos);
		}
		return null;
	}

	public class RankViewHolder extends RecyclerView.ViewHolder {
		public ImageView cover;
		private View followLayout;
		private ImageView statusIcon;
		private TextView followTag;
		private TextView nickNameView;
		/**
		 * Current bound item, read when the row is clicked; null after a null bind.
		 */
		private CategoryAnchorInfo anchor;
		private ItemViewRelativeWrapper videoWrapper;
		private VideoLayout videoLayout;

		public RankViewHolder(View itemView, ListVideoPlayController2 playlist) {
			super(itemView);
			cover = itemView.findViewById(R.id.search_rank_cover);
			followLayout = itemView.findViewById(R.id.search_rank_status_layout);
			statusIcon = itemView.findViewById(R.id.search_rank_status_icon);
			followTag = itemView.findViewById(R.id.search_rank_tag);
			nickNameView = itemView.findViewById(R.id.search_rank_nickname);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Drops taps that ClickThrottle rejects before any event or navigation
					// happens.
					if (!ClickThrottle.tryAcquire()) {
						return;
					}

					if (anchor == null) {
						return;
					}
					int sourceType = 0;
					if (playlist != null) {
						// 1 if the tapped room is already playing in the list's preview, else 0.
						sourceType = playlist.isPlaying(anchor.roomId) ? 1 : 0;
					}
					// The event carries the anchor's kugouId as a string.
					StatisticsEvents.onEvent(itemView.getContext(), "fx_search_shuping_click", "", String.valueOf(anchor.kugouId));
					MobileLiveRoomListEntity listEntity;
					listEntity = new MobileLiveRoomListEntity();
					ArrayList<MobileLiveRoomListItemEntity> lists = new ArrayList<>(items.size());
					int curRoomId = anchor.getRoomId();
					for (CategoryAnchorInfo categoryAnchorInfo : items) {
						// Same filter as the recommend list: unfiltered PC-living rooms, plus the
						// tapped room when its roomId is positive.
						if (categoryAnchorInfo != null && !LiveRoomFilterHelper.isFiltered(categoryAnchorInfo.getRoomId()) && (categoryAnchorInfo.isLivingPc() || (curRoomId > 0 && categoryAnchorInfo.getRoomId() == curRoomId))) {
							MobileLiveRoomListItemEntity entity = new MobileLiveRoomListItemEntity();
							entity.setRoomId(categoryAnchorInfo.getRoomId());
							entity.setNickName(categoryAnchorInfo.getNickName());
							entity.setKugouId(categoryAnchorInfo.getKugouId());
							entity.setPosterUrl(categoryAnchorInfo.getImgPath());
							entity.setStreamType(categoryAnchorInfo.getStreamType());
							entity.setLiveMode(categoryAnchorInfo.getLiveMode());
							entity.setIsPk(categoryAnchorInfo.getPkMode() == 1 || categoryAnchorInfo.getIsPk() == 1 ? 1 : 0);
							entity.setRoomType(LiveRoomType.PC);
							// Follow comes from followStatus equal to 1.
							entity.setFollow(categoryAnchorInfo.getFollowStatus() == 1);
							lists.add(entity);
						}
					}
					listEntity.setLiveRoomLists(lists);
					listEntity.setCurrentPositionRoom(anchor.getRoomId());
					listEntity.setShortvideo(sourceType);
					// Refer values are fixed here; sourceType reaches the router only through the
					// list entity's setShortvideo.
					FALiveRoomRouter.obtain()
							.setKugouId(anchor.getKugouId())
							.setLiveRoomListEntity(listEntity)
							.setFARefer(2112)
							.setRefer(901)
							.setFAKeySource(Source.FA_SEARCH_RANK_LIST)
							.setIsOfficialChannelRoom(anchor.isChannelRoom())
							.setStarSignType(anchor.getSignType())
							.enter(itemView.getContext());
				}
			});
			if (itemView != null) {
				// Scales the container, cover and, below, the video layout from the same 90dp
				// base.
				RoomScaleHelper.applyScaledSize(itemView.findViewById(R.id.item_scale_container), DeviceUtils.dp2px(AppFacade.getApplication(), 90f));
				RoomScaleHelper.applyScaledSize(cover, DeviceUtils.dp2px(AppFacade.getApplication(), 90f));
				// The wrapper is assigned straight from findViewById without a type check.
				videoWrapper = itemView.findViewById(R.id.item_video_wrapper);
				if (videoWrapper != null) {
					videoLayout = itemView.findViewById(R.id.item_video_layout);
					RoomScaleHelper.applyScaledSize(videoLayout, DeviceUtils.dp2px(AppFacade.getApplication(), 90f));

					TextView videoTextView = itemView.findViewById(R.id.item_video_text);
					videoWrapper.bindViews(videoLayout, cover, videoTextView);
				}
			}

		}

		public void bind(CategoryAnchorInfo anchorInfo) {
			anchor = anchorInfo;
			if (anchor == null) {
				// A null bind also clears the url tag, so the next non-null bind always starts a
				// fresh load.
				cover.setImageResource(R.drawable.default_cover);
				cover.setTag(R.id.tag_image_url, null);
				nickNameView.setText("");
				followTag.setVisibility(View.GONE);
				followLayout.setVisibility(View.GONE);
				LivingIconHelper.hide(statusIcon);
				if (videoWrapper != null) {
					videoWrapper.setRoomId(0L);
				}
				return;
			}

			String imgUrl = anchor.getImgPath();
			if (TextUtils.isEmpty(imgUrl)) {
				imgUrl = anchor.getPhotoPath();
			}
			if (!TextUtils.isEmpty(anchor.getVideoCoverImg()) && FAConstant.isHomeVideoCoverEnabled()) {
				imgUrl = anchor.getVideoCoverImg();
			}
			// When both width and height are 0 or negative, as with wrap_content (-2) or
			// match_parent (-1), a fixed 270x360 size is requested; width 300 with height -2 takes
			// the bounds branch, since one positive side is enough.
			ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
			String imageUrl;
			if (layoutParams.width <= 0 && layoutParams.height <= 0) {
				imageUrl = ImageUrlHelper.resizeUrl(imgUrl, "270x360");
			} else {
				imageUrl = ImageUrlHelper.resizeUrlToBounds(imgUrl, layoutParams.width, layoutParams.height);
			}

			if (TextUtils.isEmpty(imageUrl)) {
				// An empty resized url falls back to the user logo at 270x360.
				imageUrl = ImageUrlHelper.getLogoUrl(anchor.getUserLogo(), "270x360");
			}
			String destUrl = ImageUrlUtils.normalizeUrl(imageUrl);
			// Holds the url of the image last loaded into this cover.
			String oldUrl = (String) cover.getTag(R.id.tag_image_url);
			// Only reload when the url differs from the one last loaded into the cover
			if (!TextUtils.isEmpty(destUrl) && (TextUtils.isEmpty(oldUrl) || !destUrl.equals(oldUrl))) {
				// The tag is cleared before the request and set again only from onResult, so a
				// load that has not reported back never blocks a later reload.
				cover.setTag(R.id.tag_image_url, null);
				ImageLoader.with2(cover.getContext())
						.buildRequest(destUrl)
						.scaleType(ImageView.ScaleType.CENTER_CROP)
						.placeholder(R.color.cover_placeholder)
						.addListener(new ImageLoadCallback2() {
							@Override
							public void onResult(Object obj) {
								// Marks destUrl as loaded once the loader reports a result.
								setCoverTag((Drawable) obj);
							}

							public void setCoverTag(Drawable drawable) {
								cover.setTag(R.id.tag_image_url, destUrl);
							}
						})
						.loadRequest(cover);
			} else if (TextUtils.isEmpty(destUrl)) {
				// An empty url shows the default cover; an unchanged url falls through and keeps
				// the image already shown.
				cover.setImageResource(R.drawable.default_cover);
				cover.setTag(R.id.tag_image_url, null);
			}

			nickNameView.setText(anchor.getNickName());

			// Followed anchors get a tag with fixed colors built here and the status layout
			// hidden; the status icon is not changed in this branch.
			if (anchor.getFollowStatus() == 1) {
				FAMusicTagEntity tag = new FAMusicTagEntity();
				tag.colorEnd = "#FFE64F";
				tag.colorStart = "#FFE64F";
				tag.fontColor = "#101010";
				tag.tagColor = "#4D000000";
				tag.tagName = "关注";
				TagViewHelper.bindTag(followTag, tag);
				followLayout.setVisibility(View.GONE);
			} else {
				// Status 0 hides the layout and icon; any other status shows both.
				if (anchor.getStatus() == 0) {
					followLayout.setVisibility(View.GONE);
					LivingIconHelper.hide(statusIcon);
				} else {
					followLayout.setVisibility(View.VISIBLE);
					LivingIconHelper.show(statusIcon);
				}
				followTag.setVisibility(View.GONE);
			}
			// Links the preview to the bound room.
			if (videoWrapper != null) {
				videoWrapper.setRoomId(anchor.roomId);
			}
		}
	}
}
