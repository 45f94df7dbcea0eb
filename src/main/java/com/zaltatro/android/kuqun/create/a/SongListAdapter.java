/*
 * Binds KGSong items into a row layout that holds two bars: a play bar used when playMode is true
 * and a batch bar otherwise. getView shows one bar and hides the other. In the batch layout,
 * selectMode swaps the play button for a checkbox whose state comes from the hashes of the
 * SongHashList passed to setSelectedSongs. Play taps from either layout go through
 * playClickListener, which reads the row position from the button's tag and calls
 * OnSongActionListener.onPlay unless audition is disabled. The setters only store values, so rows
 * change on their next getView.
 */
package com.zaltatro.android.kuqun.create.a;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.create.KuqunCreateManager;
import com.zaltatro.android.kuqun.create.SongHashList;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinBasicTransIconBtn;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.widget.BaseItemAdapter;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SongListAdapter extends BaseItemAdapter<KGSong> {
	
	private Context context;
	private LayoutInflater inflater;
	protected OnSongActionListener listener;
	/**
	 * Fixed at construction; decides between the play bar and the batch bar for every row.
	 */
	private boolean playMode = true;
	/**
	 * Read only in the batch layout; it has no effect while playMode is true.
	 */
	private boolean selectMode = false;
	/**
	 * vipView is shown only when this is true and the song's getMusicpackAdvance() returns 1.
	 */
	private boolean showVipBadge = false;
	/**
	 * May be null; a null or empty list leaves every checkbox unchecked.
	 */
	private SongHashList selectedSongs;
	
	private KuqunCreateManager createManager;
	/**
	 * Only stored and returned by its getter and setter; getView does not read it.
	 */
	private int selectedIndex;

	/**
	 * onPlay receives the row position taken from the play button's tag.
	 */
	public interface OnSongActionListener {
		public void onItemRemove(int index);

		public void onPlay(int position);
	}

	public SongListAdapter(Context context, OnSongActionListener listener,
			boolean playMode) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		this.playMode = playMode;
		// The singleton is cached once here; its songMap is read again on every bind.
		this.createManager = KuqunCreateManager.getInstance();
	}
	
	public void setShowVipBadge(boolean show) {
		this.showVipBadge = show;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SongViewHolder viewHolder = null;
		// A view tagged with anything but a SongViewHolder is replaced by a freshly inflated row.
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag instanceof SongViewHolder) {
				viewHolder = (SongViewHolder) tag;
			}
		}

		if (viewHolder == null) {
			convertView = inflater.inflate(KuqunResources.LayoutRes.song_list_item, null);
			viewHolder = new SongViewHolder(convertView);
		}

		KGSong song = getItem(position);
		if (song != null) {
			if (playMode) {
				// play layout
				if (!TextUtils.isEmpty(song.getTrackName())) {
					viewHolder.titleView.setText(song.getTrackName());
				} else {
					viewHolder.titleView.setText("");
				}
				if (!TextUtils.isEmpty(song.getAllArtistName())) {
					viewHolder.artistView.setText(song.getAllArtistName());
				} else {
					viewHolder.artistView.setText("");
				}

				// A song whose hash is a key in songMap shows the added button in headline colors,
				// with the add icon and unsupported label hidden.
				if (isInMap(createManager.songMap, song)) {
					viewHolder.unsupportedView.setVisibility(View.GONE);
					viewHolder.downloadBtn.setVisibility(View.VISIBLE);
					viewHolder.vipIcon.setVisibility(View.GONE);
					
					viewHolder.titleView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
					viewHolder.artistView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
				} else {
					viewHolder.downloadBtn.setVisibility(View.INVISIBLE);
					viewHolder.vipIcon.setVisibility(View.VISIBLE);
					
					// For songs not in songMap, the add icon and normal colors are shown only when
					// the song is not playable and isSupport is not 1. Otherwise (playable, or
					// isSupport equal to 1) the unsupported label and disabled text color are
					// shown instead.
					if (!KuqunUtilsCommon.isSongPlayable(song) && song.isSupport != 1) {
						viewHolder.unsupportedView.setVisibility(View.GONE);
						viewHolder.vipIcon.setVisibility(View.VISIBLE);
						
						viewHolder.titleView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
						viewHolder.artistView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
					} else {

						viewHolder.titleView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
						
						viewHolder.unsupportedView.setVisibility(View.VISIBLE);
						viewHolder.vipIcon.setVisibility(View.GONE);
						
						int textColor = context.getResources().getColor(KuqunResources.ColorIds.text_disabled);
						viewHolder.titleView.setTextColor(textColor);
						viewHolder.artistView.setTextColor(textColor);
					}
				}
				
				// Example: getMusicpackAdvance() of 1 with showVipBadge false still hides the tag.
				if (song.getMusicpackAdvance() == 1 && this.showVipBadge) {
					viewHolder.vipView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.vipView.setVisibility(View.GONE);
				}
				
				// While audition is disabled, the button stays invisible but takes layout space,
				// and its width is set to 15dp, leaving a fixed gap before the text.
				if (AppRuntime.isAuditionDisabled()) {
					viewHolder.playBtn.setVisibility(View.INVISIBLE);
					viewHolder.playBtn.getLayoutParams().width = LevelStyleHelper.dipToPx(15.0f);
				} else {
					viewHolder.playBtn.setVisibility(View.VISIBLE);
				}
				// In play mode the batch bar, the checkbox container and the more button are
				// always hidden.
				viewHolder.playBar.setVisibility(View.VISIBLE);
				viewHolder.selectContainer.setVisibility(View.GONE);
				viewHolder.batchBar.setVisibility(View.GONE);
				viewHolder.moreBtn.setVisibility(View.GONE);

				if (PlaybackServiceUtil.isCurrentSong(song.getHashValue())
						&& PlaybackServiceUtil.isPlaying()) {
					viewHolder.playBtn.setImageResource(KuqunResources.DrawableRes.ic_song_pause);
					viewHolder.playBtn.setContentDescription("暂停");
				} else {
					viewHolder.playBtn.setImageResource(KuqunResources.DrawableRes.ic_song_play);
					viewHolder.playBtn.setContentDescription("播放");
				}
				// The position tag is what playClickListener converts back into the index passed
				// to onPlay.
				viewHolder.playBtn.setTag(position);
				viewHolder.playBtn.setOnClickListener(playClickListener);

			} else {
				// batch layout
				if (!TextUtils.isEmpty(song.getTrackName())) {
					viewHolder.batchTitleView.setText(song.getTrackName());
					viewHolder.batchTitleView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
				}
				if (!TextUtils.isEmpty(song.getAllArtistName())) {
					viewHolder.batchArtistView.setText(song.getAllArtistName());
					viewHolder.batchArtistView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
				}

				if (selectMode) {
					viewHolder.playBtn.setVisibility(View.GONE);
					viewHolder.selectContainer.setVisibility(View.VISIBLE);
					viewHolder.moreBtn.setVisibility(View.VISIBLE);
					
					// A song counts as selected when its hash appears in the selection's hash
					// list, and checked rows use headline colors for both lines.
					if (selectedSongs != null && selectedSongs.getCount() > 0) {
						if (isInList(selectedSongs.getHashValues(), song)) {
							viewHolder.checkBox.setChecked(true);
							
							viewHolder.batchTitleView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
							viewHolder.batchArtistView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
						} else {
							viewHolder.checkBox.setChecked(false);
							viewHolder.batchTitleView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
							viewHolder.batchArtistView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
						}
					} else {
						viewHolder.checkBox.setChecked(false);
						viewHolder.batchTitleView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
						viewHolder.batchArtistView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
					}
				} else {
					// This mirrors the play layout's button handling, but the more button is made
					// INVISIBLE so it keeps its space, the checkbox is cleared, and no content
					// description is set.
					if (AppRuntime.isAuditionDisabled()) {
						viewHolder.playBtn.setVisibility(View.INVISIBLE);
						viewHolder.playBtn.getLayoutParams().width = LevelStyleHelper.dipToPx(15.0f);
					} else {
						viewHolder.playBtn.setVisibility(View.VISIBLE);
					}
					viewHolder.selectContainer.setVisibility(View.GONE);
					viewHolder.moreBtn.setVisibility(View.INVISIBLE);
					viewHolder.checkBox.setChecked(false);
					
					if (PlaybackServiceUtil.isCurrentSong(song.getHashValue())
							&& PlaybackServiceUtil.isPlaying()) {
						viewHolder.playBtn.setImageResource(KuqunResources.DrawableRes.ic_song_pause);
					} else {
						viewHolder.playBtn.setImageResource(KuqunResources.DrawableRes.ic_song_play);
					}
					viewHolder.playBtn.setTag(position);
					viewHolder.playBtn.setOnClickListener(playClickListener);
				}
				
				// Both batch variants hide the added button and the play bar.
				viewHolder.downloadBtn.setVisibility(View.GONE);
				viewHolder.playBar.setVisibility(View.GONE);
				viewHolder.batchBar.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Shared by every row. When audition is disabled it shows a toast and returns, so onPlay is
	 * never called. Only a non-negative Integer tag reaches the listener; any other tag is
	 * ignored.
	 */
	private OnClickListener playClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if (AppRuntime.isAuditionDisabled()) {
				AppContext.showToast("暂不支持试听");
				return;
			}

			Object tag = v.getTag();
			if (tag instanceof Integer) {
				int index = ((Integer) tag).intValue();
				if (index >= 0) {
					listener.onPlay(index);
				}
			}
		}

	};

	public void setSelectedSongs(SongHashList list) {
		this.selectedSongs = list;
	}
	
	/**
	 * Returns false for a null song, a null or empty hash, or a null or empty map before the key
	 * lookup, so a song without a hash never counts as added.
	 */
	private boolean isInMap(HashMap<String, KGSong> map, KGSong song) {
		if (song == null || song.getHashValue() == null || TextUtils.isEmpty(song.getHashValue())
				|| map == null || map.size() == 0) {
			return false;
		}
		
		return map.containsKey(song.getHashValue());
	}

	/**
	 * Scans the list in order and stops at the first equal hash; for example, with list [a, b] and
	 * song hash b, it returns true after two comparisons.
	 */
	private boolean isInList(ArrayList<String> list, KGSong song) {
		if (song == null || song.getHashValue() == null || TextUtils.isEmpty(song.getHashValue())
				|| list == null || list.size() == 0) {
			return false;
		}

		boolean exist = false;
		for (int i = 0; i < list.size(); i++) {
			String hash = list.get(i);
			if (hash.equals(song.getHashValue())) {
				exist = true;
				break;
			}
		}

		return exist;
	}

	/** Puts the song at index in the list; the caller redraws. */
	public void insertAt(int index, KGSong song) {
		items.add(index, song);
	}

	/** Takes the song at index out of the list; the caller redraws. */
	public void removeAt(int index) {
		items.remove(index);
	}

	/**
	 * Affects only rows built in the batch layout, and only on their next getView.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	/**
	 * Holds the views of both bars, because one layout contains both and getView toggles their
	 * visibility.
	 */
	private class SongViewHolder {
		public SkinBasicTransIconBtn playBtn;
		public LinearLayout playBar;
		public TextView titleView;
		public TextView artistView;
		public TextView vipView;
		public SkinCommonTransBtn downloadBtn;

		public ImageView vipIcon;
		public TextView unsupportedView;

		public RelativeLayout selectContainer;
		public CheckBox checkBox;

		public LinearLayout batchBar;
		public TextView batchTitleView;
		public TextView batchArtistView;
		public SkinBasicTransIconBtn moreBtn;

		public SongViewHolder(View entryView) {

			playBtn = (SkinBasicTransIconBtn) entryView
					.findViewById(KuqunResources.IdRes.song_item_play_btn);
			playBar = (LinearLayout) entryView
					.findViewById(KuqunResources.IdRes.song_item_play_bar);
			titleView = (TextView) entryView
					.findViewById(KuqunResources.IdRes.song_item_title);
			artistView = (TextView) entryView
					.findViewById(KuqunResources.IdRes.song_item_artist);
			vipView = (TextView) entryView.findViewById(KuqunResources.IdRes.song_item_tag);
			downloadBtn = (SkinCommonTransBtn) entryView.findViewById(KuqunResources.IdRes.song_item_added_btn);
			vipIcon = (ImageView) entryView
					.findViewById(KuqunResources.IdRes.song_item_add_icon);
			unsupportedView = (TextView) entryView
					.findViewById(KuqunResources.IdRes.song_item_unsupported);

			selectContainer = (RelativeLayout) entryView
					.findViewById(KuqunResources.IdRes.song_item_select_container);
			checkBox = (CheckBox) entryView
					.findViewById(KuqunResources.IdRes.song_item_checkbox);

			batchBar = (LinearLayout) entryView
					.findViewById(KuqunResources.IdRes.song_item_batch_bar);
			batchTitleView = (TextView) entryView
					.findViewById(KuqunResources.IdRes.song_item_batch_title);
			batchArtistView = (TextView) entryView
					.findViewById(KuqunResources.IdRes.song_item_batch_artist);
			moreBtn = (SkinBasicTransIconBtn) entryView
					.findViewById(KuqunResources.IdRes.song_item_more_btn);

			entryView.setTag(this);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

}
