/*
 * Builds one list row per KGMusicForUI, reusing a row view only when its tag already holds a
 * MusicViewHolder and inflating a new one otherwise. Each bind reads three things: whether the
 * song's hash is a key in KuqunCreateManager's songMap, whether it is the current song and is
 * playing, and whether the manager reports it as unchecked. The unchecked step runs last, so it
 * overrides the colors and badge/status visibility chosen by the songMap step. Taps on a row's
 * play icon go to the listener passed to the constructor, with the row position stored as the
 * icon's tag.
 */
package com.zaltatro.android.kuqun.create.a;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.create.KuqunCreateManager;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.widget.BaseItemAdapter;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

public class MusicItemAdapter extends BaseItemAdapter<KGMusicForUI> {

	private LayoutInflater inflater;

	/**
	 * Shared by every row's play icon; it receives the icon view, whose tag is the Integer
	 * position set in getView.
	 */
	private OnClickListener clickListener;
	
	public MusicItemAdapter(Context context, OnClickListener listener) {
		clickListener = listener;

		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		MusicViewHolder viewHolder = null;

		// A recycled view with no tag, or a tag of another type, is discarded and a new row is
		// inflated, so the holder always matches this layout.
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag instanceof MusicViewHolder) {
				viewHolder = (MusicViewHolder)tag;
			}
		} 
		
		if (viewHolder == null) {
			convertView = inflater.inflate(KuqunResources.LayoutRes.music_list_item, null);
			viewHolder = new MusicViewHolder(convertView);
		}
		
		KGMusicForUI music = getItem(position);
		// A null item returns the row without binding it, so a recycled row keeps whatever it
		// showed before.
		if (music == null) {
			return convertView;
		}
		
		viewHolder.titleView.setText(music.getTrackName());
		viewHolder.artistView.setText(music.getArtistName());
		
		
		// Songs whose hash is already in songMap show the status button and headline colors; all
		// others show the badge and primary/secondary colors.
		if (KuqunCreateManager.getInstance().songMap.containsKey(music.getHashValue())) {
			viewHolder.statusBtn.setVisibility(View.VISIBLE);
			viewHolder.badgeView.setVisibility(View.GONE);
			viewHolder.unsupportedView.setVisibility(View.GONE);
			
			viewHolder.titleView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
			viewHolder.artistView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
			
		} else {
			viewHolder.statusBtn.setVisibility(View.INVISIBLE);
			viewHolder.badgeView.setVisibility(View.VISIBLE);
			viewHolder.unsupportedView.setVisibility(View.GONE);
			
			viewHolder.titleView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
			viewHolder.artistView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));

		}
		
		// The pause icon appears only when this hash is the current song and playback is running;
		// a current song that is paused still shows play.
		if (PlaybackServiceUtil.isCurrentSong(music.getHashValue()) 
				&& PlaybackServiceUtil.isPlaying()) {
			viewHolder.playIcon.setImageResource(KuqunResources.DrawableRes.ic_song_pause);
			viewHolder.playIcon.setContentDescription("暂停");
		} else {
			viewHolder.playIcon.setImageResource(KuqunResources.DrawableRes.ic_song_play);
			viewHolder.playIcon.setContentDescription("播放");
		}
		
		viewHolder.extraView.setVisibility(View.GONE);
		
		// This runs after the songMap branch, so an unchecked song ends with the unsupported
		// label, disabled text color and both badge and status hidden, even if it is in songMap.
		// The else branch re-enables the row and icon because recycled rows keep the disabled
		// state otherwise.
		if (KuqunCreateManager.getInstance().isUnchecked(music.getHashValue())) {
			viewHolder.unsupportedView.setText("不支持");
			viewHolder.badgeView.setVisibility(View.GONE);
			viewHolder.unsupportedView.setVisibility(View.VISIBLE);
			viewHolder.statusBtn.setVisibility(View.INVISIBLE);
			
			int textColor = convertView.getContext().getResources().getColor(KuqunResources.ColorIds.text_disabled);
			viewHolder.titleView.setTextColor(textColor);
			viewHolder.artistView.setTextColor(textColor);

			convertView.setEnabled(false);
			viewHolder.playIcon.setEnabled(false);
		} else {
			convertView.setEnabled(true);
			viewHolder.playIcon.setEnabled(true);
		}
		
		// The position tag lets the single shared clickListener tell which row was tapped.
		viewHolder.playIcon.setTag(position);
		viewHolder.playIcon.setOnClickListener(clickListener);
		
		return convertView;
	}
	
	/**
	 * Looks up the row's child views once and stores itself as the row's tag, which getView checks
	 * before reusing a view.
	 */
	private class MusicViewHolder {
		public ImageView playIcon;
		public TextView titleView;
		public TextView artistView;
		public ImageView statusBtn;
		public TextView extraView;
		
		public ImageView badgeView;
		public TextView unsupportedView;
		
		public MusicViewHolder(View entryView) {

			playIcon = (ImageView) entryView
					.findViewById(KuqunResources.IdRes.music_item_play_btn);
			titleView = (TextView) entryView
					.findViewById(KuqunResources.IdRes.music_item_title);
			artistView = (TextView) entryView
					.findViewById(KuqunResources.IdRes.music_item_artist);

			statusBtn = (SkinCommonTransBtn) entryView.findViewById(KuqunResources.IdRes.music_item_status_btn);
			extraView = (TextView) entryView.findViewById(KuqunResources.IdRes.song_item_tag);
			
			badgeView = (ImageView) entryView.findViewById(KuqunResources.IdRes.song_item_add_icon);
			unsupportedView = (TextView) entryView.findViewById(KuqunResources.IdRes.song_item_unsupported);

			entryView.setTag(this);
		}
	}
}
