package com.zaltatro.framework.netmusic.search.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a song search: the songs found, each with its other versions.
 */
public class SearchSongResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The server's status of the search; 1 when it succeeded. */
	private int status;
	private ArrayList<SearchVersionSongInfo> searchVersionSongInfo = new ArrayList<>();

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSuccess() {
		return status == 1;
	}

	public ArrayList<SearchVersionSongInfo> getSearchVersionSongInfo() {
		return searchVersionSongInfo;
	}

	public void setSearchVersionSongInfo(ArrayList<SearchVersionSongInfo> searchVersionSongInfo) {
		this.searchVersionSongInfo = searchVersionSongInfo;
	}
}
