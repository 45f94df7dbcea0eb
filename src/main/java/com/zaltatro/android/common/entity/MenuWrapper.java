/*
 * Wraps a Menu so that a null menu is tolerated: each Menu method forwards when the wrapped menu
 * is non-null, and otherwise returns null, 0 or false or does nothing. size and getItem count and
 * index only visible items, so a loop from 0 to size()-1 sees visible entries alone. countItems
 * and getItemAt take a flag to choose the visible view or the full one. Visible lookups refill the
 * shared visibleItems list on every call.
 */
package com.zaltatro.android.common.entity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.List;

public class MenuWrapper implements Menu {
	private final String tag = MenuWrapper.class.getSimpleName();
	
	private Menu menu;
	/**
	 * Reused by buildVisibleList, which clears and refills it on each visible lookup, so a list
	 * obtained earlier changes with the next lookup.
	 */
	private List<MenuItem> visibleItems = new ArrayList<MenuItem>();

	public MenuWrapper(Menu menu) {
		this.menu = menu;
	}
	
	@Override
	public MenuItem add(CharSequence title) {
		if (menu != null) {
			return menu.add(title);
		}
		return null;
	}

	@Override
	public MenuItem add(int titleRes) {
		if (menu != null) {
			return menu.add(titleRes);
		}
		return null;
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		if (menu != null) {
			return menu.add(groupId, itemId, order, title);
		}
		return null;
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		if (menu != null) {
			return menu.add(groupId, itemId, order, titleRes);
		}
		return null;
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		if (menu != null) {
			return menu.addSubMenu(title);
		}
		return null;
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		if (menu != null) {
			return menu.addSubMenu(titleRes);
		}
		return null;
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order,
			CharSequence title) {
		if (menu != null) {
			return menu.addSubMenu(groupId, itemId, order, title);
		}
		return null;
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		if (menu != null) {
			return menu.addSubMenu(groupId, itemId, order, titleRes);
		}
		return null;
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order,
			ComponentName caller, Intent[] specifics, Intent intent,
			int flags, MenuItem[] outSpecificItems) {

		if (menu != null) {
			return menu.addIntentOptions(groupId, itemId, order, caller, specifics, intent, flags, outSpecificItems);
		}
		return 0;
	}

	@Override
	public void removeItem(int id) {
		if (menu != null) {
			menu.removeItem(id);
		}
	}

	@Override
	public void removeGroup(int groupId) {
		if (menu != null) {
			menu.removeGroup(groupId);
		}
	}

	@Override
	public void clear() {
		if (menu != null) {
			menu.clear();
		}
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable,
			boolean exclusive) {
		if (menu != null) {
			menu.setGroupCheckable(group, checkable, exclusive);
		}
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		if (menu != null) {
			menu.setGroupVisible(group, visible);
		}
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		if (menu != null) {
			menu.setGroupEnabled(group, enabled);
		}
	}

	@Override
	public boolean hasVisibleItems() {
		if (menu != null) {
			return menu.hasVisibleItems();
		}
		
		return false;
	}

	@Override
	public MenuItem findItem(int id) {
		if (menu != null) {
			return menu.findItem(id);
		}
		
		return null;
	}

	/**
	 * Returns the visible count, not menu.size(): five items with two hidden give 3. getItem uses
	 * the same visible indexing so indices below size() stay valid.
	 */
	@Override
	public int size() {
		return countItems(true);
	}
	
	/**
	 * Passing false gives the wrapped menu's full count, hidden items included.
	 */
	public int countItems(boolean isOnlyShowVisible) {
		if (menu == null) return 0;
		
		if (!isOnlyShowVisible) {
			return menu.size();
		} else {
			return countVisibleItems();
		}
	}

	private int countVisibleItems() {
		if (menu == null) return 0;
		int visibleCount = 0;
		
		
		int size = menu.size();
		for (int i = 0; i < size; i++) {
			boolean visible = menu.getItem(i).isVisible();
			if (visible) {
				visibleCount++;
			}
		}
		
		return visibleCount;
	}
	
	/**
	 * Only the parameter's null check uses it; the loop reads the field, and the only caller
	 * passes that same field.
	 */
	private List<MenuItem> buildVisibleList(Menu menu) {
		visibleItems.clear();
		if (menu == null) return visibleItems;
		
		int size = this.menu.size();
		for (int i = 0; i < size; i++) {
			if (this.menu.getItem(i).isVisible()) {
				visibleItems.add(this.menu.getItem(i));
			}
		}
		
		if (KgLog.isLogEnabled()) {
			KgLog.logInfoDual(tag, "getVisibleList[" + size + ", " + visibleItems.size() + "]");
		}
		return visibleItems;
	}
	
	/**
	 * Positions count visible items only: with A, hidden B, C, position 1 returns C. Each call
	 * rescans the whole menu, and an out-of-range position gives null instead of throwing.
	 */
	private MenuItem getVisibleItem(int positionOfVisibleItem) {
		if (menu == null) return null;
		
		List<MenuItem> list = buildVisibleList(menu);
		if (positionOfVisibleItem >= 0 && positionOfVisibleItem < list.size()) {
			return list.get(positionOfVisibleItem);
		}
		
		return null;
	}
	
	/**
	 * With the flag false the index goes straight to the wrapped menu, whose own bounds rules
	 * apply. With true it is mapped through the visible list and returns null when out of range.
	 */
	public MenuItem getItemAt(final int index, boolean isOnlyShowVisible) {
		if (menu == null) return null;
		
		if (!isOnlyShowVisible) {
			return menu.getItem(index);
		} else {
			return getVisibleItem(index);
		}
	}
	
	/**
	 * Uses visible indexing so it agrees with size().
	 */
	@Override
	public MenuItem getItem(int index){
		return getItemAt(index, true);
	}

	@Override
	public void close() {
		if (menu != null) {
			menu.close();
		}
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		if (menu != null) {
			return menu.performShortcut(keyCode, event, flags);
		}
		
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		if (menu != null) {
			return menu.isShortcutKey(keyCode, event);
		}
		
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		if (menu != null) {
			return menu.performIdentifierAction(id, flags);
		}
		
		return false;
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
		if (menu != null) {
			menu.setQwertyMode(isQwerty);
		}
	}
	
}
