/*
 * Shows recommended live anchors as RecyclerView rows, each with a cover image, nickname, a tag or
 * live-theme label, and an optional inline video preview. The adapter holds the list passed to
 * setItems, and each RecommendViewHolder binds one CategoryAnchorInfo. On a click, the holder
 * rebuilds a room list from the whole adapter list and enters the tapped room through
 * FALiveRoomRouter. The playlist controller is read once from the PlaylistHost and shared by every
 * holder, where it tells whether the tapped room is already playing. setItems only stores the
 * reference and calls no notify method, so redrawing is up to the caller.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.FALivingLabelView;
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
import com.zaltatro.dorvatia2.allinone.watch.search.helper.CategoryTagHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendAdapter extends RecyclerView.Adapter {
	/**
	 * Read by both binding and the click handler, which walks the whole list; the caller's list is
	 * stored as given.
	 */
	private List<CategoryAnchorInfo> items;
	/**
	 * Stays null when the host passed in was null; every click then reports sourceType 0.
	 */
	private ListVideoPlayController2 playlist;

	public LiveRecommendAdapter(PlaylistHost host) {
		if (host != null) {
			playlist = host.getPlaylistController();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with attachToRoot false because the RecyclerView attaches the row itself; every
		// holder gets the same controller.
		return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_live_recommend_item, parent, false), playlist);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof RecommendViewHolder) {
			((RecommendViewHolder) holder).bind(items.get(position));
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no rows show before setItems is called.
		return items != null ? items.size() : 0;
	}

	public void setItems(List<CategoryAnchorInfo> items) {
		this.items = items;
	}

	/**
	 * Returns null for a null list or an out-of-range position; for example, pos 5 on a five-item
	 * list gives null instead of throwing.
	 */
	public CategoryAnchorInfo getItem(int pos) {
		if (items == null) return null;
		if (pos >= 0 && pos < items.size()) {
			return items.get(pos);
		}
		return null;
	}

	public class RecommendViewHolder extends RecyclerView.ViewHolder {
		public ImageView cover;
		private FALivingLabelView livingLabel;
		private TextView tagView;
		private TextView nickNameView;
		/**
		 * Last bound item, read by the click listener at click time; it is null after binding a
		 * null entry, so such clicks do nothing.
		 */
		private CategoryAnchorInfo anchor;
		private ItemViewRelativeWrapper videoWrapper;
		private VideoLayout videoLayout;

		public RecommendViewHolder(View itemView, ListVideoPlayController2 playlist) {
			super(itemView);
			cover = itemView.findViewById(R.id.search_recommend_cover);
			livingLabel = itemView.findViewById(R.id.search_recommend_living_label);
			tagView = itemView.findViewById(R.id.search_recommend_tag);
			nickNameView = itemView.findViewById(R.id.search_recommend_nickname);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (anchor == null) {
						return;
					}
					// 1 when the controller reports the tapped room already playing, else 0; it
					// chooses the refer and is passed on through setShortvideo.
					int sourceType = 0;
					if (playlist != null) {
						sourceType = playlist.isPlaying(anchor.roomId) ? 1 : 0;
					}
					StatisticsEvents.onEvent(itemView.getContext(), "fx_search_liverecommendation_click");
					MobileLiveRoomListEntity listEntity;
					listEntity = new MobileLiveRoomListEntity();
					// items.size() is an upper bound, since the filter below can only drop
					// entries.
					ArrayList<MobileLiveRoomListItemEntity> lists = new ArrayList<>(items.size());
					int curRoomId = anchor.getRoomId();
					for (CategoryAnchorInfo categoryAnchorInfo : items) {
						// Keeps entries not filtered out by LiveRoomFilterHelper that are living
						// on PC, plus the tapped room even when it is not living, but only if its
						// roomId is positive; a tapped room with id 0 survives only if it is
						// living.
						if (categoryAnchorInfo != null && !LiveRoomFilterHelper.isFiltered(categoryAnchorInfo.getRoomId()) && (categoryAnchorInfo.isLivingPc() || (curRoomId > 0 && categoryAnchorInfo.getRoomId() == curRoomId))) {
							MobileLiveRoomListItemEntity entity = new MobileLiveRoomListItemEntity();
							entity.setRoomId(categoryAnchorInfo.getRoomId());
							entity.setNickName(categoryAnchorInfo.getNickName());
							entity.setKugouId(categoryAnchorInfo.getKugouId());
							entity.setPosterUrl(categoryAnchorInfo.getImgPath());
							entity.setStreamType(categoryAnchorInfo.getStreamType());
							entity.setLiveMode(categoryAnchorInfo.getLiveMode());
							// Either flag marks PK; for example, pkMode 0 with isPk 1 gives 1.
							entity.setIsPk(categoryAnchorInfo.getPkMode() == 1 || categoryAnchorInfo.getIsPk() == 1 ? 1 : 0);
							entity.setRoomType(LiveRoomType.PC);
							entity.setFollow(categoryAnchorInfo.isFollow());
							lists.add(entity);
						}
					}
					listEntity.setLiveRoomLists(lists);
					// Tells the room list which entry to open on, by room id rather than by index
					// in the filtered list.
					listEntity.setCurrentPositionRoom(anchor.getRoomId());
					listEntity.setShortvideo(sourceType);
					// Default refer, replaced by 2389 when the tapped room was already playing.
					int refer = 2328;
					if (sourceType != 0) {
						refer = 2389;
					}
					Source faSource = Source.FX_APP_SEARCH_ROOM_HISTORY;

					// The source type is changed only in Dorvatia mode: -1 when not playing,
					// otherwise the same value as the playing refer.
					if (faSource != null && CoreProvider.isDorvatiaMode()) {
						faSource.setSourceType(sourceType == 0 ? -1 : 2389);
					}

					// The router gets the built list, refer, source, channel-room flag and sign
					// type, then enters from the row's context.
					FALiveRoomRouter.obtain()
							.setKugouId(anchor.getKugouId())
							.setLiveRoomListEntity(listEntity)
							.setRefer(refer)
							.setFAKeySource(faSource)
							.setIsOfficialChannelRoom(anchor.isChannelRoom())
							.setStarSignType(anchor.getSignType())
							.enter(itemView.getContext());
				}
			});
			// The row and its scale container are both sized by RoomScaleHelper from a 90dp base.
			RoomScaleHelper.applyScaledSize(itemView, DeviceUtils.dp2px(AppFacade.getApplication(),
					90f));
			if (itemView != null) {
				RoomScaleHelper.applyScaledSize(itemView.findViewById(R.id.item_scale_container), DeviceUtils.dp2px(AppFacade.getApplication(), 90f));
			}
			// Video preview is wired only when the layout holds an ItemViewRelativeWrapper;
			// otherwise videoWrapper stays null and bind skips the room id calls.
			View videoWrapperView = itemView.findViewById(R.id.item_video_wrapper);
			if (videoWrapperView != null && videoWrapperView instanceof ItemViewRelativeWrapper) {
				videoWrapper = (ItemViewRelativeWrapper) videoWrapperView;
				View videoLayoutView = itemView.findViewById(R.id.item_video_layout);
				if (videoLayoutView != null && videoLayoutView instanceof VideoLayout) {
					videoLayout = (VideoLayout) videoLayoutView;
					videoLayout.setRatio(0f);
				}
				TextView videoTextView = itemView.findViewById(R.id.item_video_text);
				// videoLayout may still be null here if the view with that id is not a
				// VideoLayout.
				videoWrapper.bindViews(videoLayout, cover, videoTextView);
			}
		}

		public void bind(CategoryAnchorInfo anchorInfo) {
			anchor = anchorInfo;
			// A null entry resets every view, so a recycled holder shows nothing from its previous
			// item, and it sets the wrapper's room id to 0.
			if (anchor == null) {
				cover.setImageResource(R.drawable.default_cover);
				nickNameView.setText("");
				tagView.setVisibility(View.GONE);
				livingLabel.setLabelVisible(false);
				if (videoWrapper != null) {
					videoWrapper.setRoomId(0L);
				}
				return;
			}
			// Cover source order: imgPath, then photoPath if that is empty; a non-empty
			// videoCoverImg replaces both when the home video cover switch is on.
			String imgUrl = anchor.getImgPath();
			if (TextUtils.isEmpty(imgUrl)) {
				imgUrl = anchor.getPhotoPath();
			}
			if (!TextUtils.isEmpty(anchor.getVideoCoverImg()) && FAConstant.isHomeVideoCoverEnabled()) {
				imgUrl = anchor.getVideoCoverImg();
			}
			// Requests a 480x480 version; if that gives an empty url, the user logo at 400x400 is
			// used instead.
			String imageUrl = ImageUrlHelper.resizeUrl(imgUrl, "480x480");

			if (TextUtils.isEmpty(imageUrl)) {
				imageUrl = ImageUrlHelper.getLogoUrl(anchor.getUserLogo(), "400x400");
			}
			String destUrl = ImageUrlUtils.normalizeUrl(imageUrl);
			ImageLoader.with2(cover.getContext()).buildRequest(destUrl).placeholder(R.color.cover_placeholder).loadRequest(cover);

			nickNameView.setText(anchor.getNickName());

			// The first tag shows only when the search follow switch is on, the anchor may show a
			// new label, the first tag has a name, and the anchor is not a live-theme anchor; the
			// living label is hidden then, so the two never show together.
			if (FAConstant.isSearchLiveroomShowFollowEnabled() && anchor.canShowNewLabel() && anchor.getTags().get(0) != null && !TextUtils.isEmpty(anchor.getTags().get(0).tagName) && !CategoryTagHelper.isLiveThemeAnchor(anchor)) {
				List<FAMusicTagEntity> tag = anchor.getTags();
				TagViewHelper.bindTag(tagView, tag.get(0));
				livingLabel.setLabelVisible(false);
			} else {
				// Otherwise the live-theme text, if any, goes on the living label and the tag view
				// is hidden.
				String liveThemeTag = CategoryTagHelper.getLiveThemeTagText(anchor);
				if (TextUtils.isEmpty(liveThemeTag)) {
					livingLabel.setLabelVisible(false);
				} else {
					livingLabel.setText(liveThemeTag);
					livingLabel.setLabelVisible(true);
				}
				tagView.setVisibility(View.GONE);
			}
			// Gives the wrapper this row's room so the preview matches the bound anchor.
			if (videoWrapper != null) {
				videoWrapper.setRoomId(anchor.roomId);
			}
		}
	}
}
