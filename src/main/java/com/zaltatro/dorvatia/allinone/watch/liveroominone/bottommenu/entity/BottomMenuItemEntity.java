package com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One function of the room's bottom (more) menu: its key, name and icon, where it leads
 * ({@link #gotoType} 1 opens {@link #funcUrl}), and, for switch items, whether it is on.
 */
public class BottomMenuItemEntity implements BaseEntity {
    public String key;
    public String funcName;
    public String funcUrl;
    public int gotoType;
    /**
     * Icon shown while the item is off (or for items that are no switch).
     */
    public String funcIconPic;
    /**
     * Icon shown while a switch item is on; the normal icon is used when empty.
     */
    public String checkedIconPic;
    /**
     * A drawable bundled with the app, used instead of the icon url when above 0.
     */
    public int localIcon;
    public boolean showRed;
    public boolean checked;

    public String getCurrentIconPic() {
        if (checked && !TextUtils.isEmpty(checkedIconPic)) {
            return checkedIconPic;
        }
        return funcIconPic;
    }

    public void switchCheckedState() {
        checked = !checked;
    }
}
