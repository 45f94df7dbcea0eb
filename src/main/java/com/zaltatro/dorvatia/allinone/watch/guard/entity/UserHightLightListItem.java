package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * One row of a user's highlight video list: the dynamic item plus how the list shows it. The
 * show view type is 1 for a video row and 2 for the date header of a group; rows of one day share
 * the group id. The select flags are the multi-select state of the list.
 */
public class UserHightLightListItem extends DynamicsDetailEntity.DynamicsItem {

    private int showViewType;
    private long groudId;
    private boolean viewSelect;
    private boolean selectMoreMode;

    public UserHightLightListItem(int type) {
        super(type);
    }

    public int getShowViewType() {
        return showViewType;
    }

    public void setShowViewType(int showViewType) {
        this.showViewType = showViewType;
    }

    public long getGroudId() {
        return groudId;
    }

    public void setGroudId(long groudId) {
        this.groudId = groudId;
    }

    public boolean isViewSelect() {
        return viewSelect;
    }

    public void setViewSelect(boolean viewSelect) {
        this.viewSelect = viewSelect;
    }

    public boolean isSelectMoreMode() {
        return selectMoreMode;
    }

    public void setSelectMoreMode(boolean selectMoreMode) {
        this.selectMoreMode = selectMoreMode;
    }
}
