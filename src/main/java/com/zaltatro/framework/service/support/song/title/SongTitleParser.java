/*
 * Splits a display title into artist and song name, returning a two-element array with the artist
 * at index 0 and the title at index 1.
 */
package com.zaltatro.framework.service.support.song.title;

import android.text.TextUtils;

public class SongTitleParser {

	/**
	 * 极端情况一：有
	 * "-","_"，但是是在songname中，所以无法正确解析，例如suarticluarrecordcodec_3_1_12
	 */
	public static String[] splitArtistAndTitle(String curSongTitle) {
		String[] al = new String[2];
		// Null or empty input gives the unknown-artist placeholder and an empty title.
		if (TextUtils.isEmpty(curSongTitle)) {
			al[0] = "未知歌手";
			al[1] = "";
			return al;
		}
		// trySplit returns false every time, so splited stays false and the result always comes
		// from the fallback block below.
		boolean splited = false;
		int posDash = curSongTitle.indexOf(" - ");
		// posDash must be above 0, so a separator at the very start, as in "- Song", is not used
		// to split.
		if (posDash > 0) {
			splited = trySplit(al, curSongTitle.substring(0, posDash), curSongTitle.substring(posDash + " - ".length()));
		} else {
			posDash = curSongTitle.indexOf("-");
			if (posDash > 0) {
				splited = trySplit(al, curSongTitle.substring(0, posDash), curSongTitle.substring(posDash + "-".length()));
			}
		}
		
		// 再用下划线
		if (!splited) {
			posDash = curSongTitle.lastIndexOf("_");
			if (posDash > 0) {
				splited = trySplit(al, curSongTitle.substring(0, posDash), curSongTitle.substring(posDash + "_".length()));
			}
		}
		
		// Fallback order is " - ", then the first "-", then the last "_". For example "Artist -
		// Song" gives ["Artist","Song"], and "Artist-Song-Mix" splits at the first dash into
		// ["Artist","Song-Mix"].
		if (!splited) {
			posDash = curSongTitle.indexOf(" - ");
			if (posDash > 0) {
				al[0] = curSongTitle.substring(0, posDash);
				al[1] = curSongTitle.substring(posDash + " - ".length());
			} else {
				posDash = curSongTitle.indexOf("-");
				if (posDash > 0) {
					al[0] = curSongTitle.substring(0, posDash);
					al[1] = curSongTitle.substring(posDash + "-".length());
				} else {
					// For the underscore case the parts swap: text before the last "_" becomes the
					// title and text after it the artist, so "Song_Artist" gives
					// ["Artist","Song"].
					posDash = curSongTitle.lastIndexOf("_");
					if (posDash > 0) {
						al[1] = curSongTitle.substring(0, posDash);
						al[0] = curSongTitle.substring(posDash + "_".length());
					} else {
						// With no usable separator, the whole string becomes the title and the
						// placeholder becomes the artist.
						al[0] = "未知歌手";
						al[1] = curSongTitle;
					}
				}
			}
		}
		return al;
	}


	private static boolean trySplit(String[] args, String singer, String songname) {
		return false;
	}
}
