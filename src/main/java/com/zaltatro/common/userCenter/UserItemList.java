/*
 * Holds one page of UserBrief entries with a count and a flag for whether more pages follow. items
 * stays null until setItems is called, so getItems can return null.
 */
package com.zaltatro.common.userCenter;

import java.util.ArrayList;

public class UserItemList {

	private int count;
	private boolean hasMore;
	private ArrayList<UserBrief> items;

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<UserBrief> getItems() {
		return items;
	}

	public void setItems(ArrayList<UserBrief> items) {
		this.items = items;
	}

}
