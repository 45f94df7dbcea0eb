/*
 * Carries a page of viewers for the intimacy list, the current user's own entry, a total viewer
 * count and a plate name. getSelfIndex finds where the user's own entry sits in the list.
 */
package com.zaltatro.dorvatia.allinone.watch.intimacy.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ViewerEntity;

import java.util.List;

public class IntimacyViewerEntity implements BaseEntity {
    public ViewerEntity self;
    public int viewerNum = 0;
    public List<ViewerEntity> list = null;
    public String platName = "";
    private int showIntimacyValue = 0;

    /**
     * Enabled only when showIntimacyValue is exactly 1; the field defaults to 0.
     */
    public boolean enableShowIntimacyV5() {
        return this.showIntimacyValue == 1;
    }

    /**
     * Matches on kugouId and skips null items. Returns the first match, so ids at positions 2 and
     * 5 give 2. Returns -1 when the list or self is null or nothing matches.
     */
    public int getSelfIndex() {
        if (this.list == null || this.self == null) {
            return -1;
        }
        int index = -1;
        int i = 0;
        while (true) {
            if (i >= this.list.size()) {
                break;
            }
            ViewerEntity item = this.list.get(i);
            if (item == null || this.self.kugouId != item.kugouId) {
                i++;
            } else {
                index = i;
                break;
            }
        }
        return index;
    }
}
