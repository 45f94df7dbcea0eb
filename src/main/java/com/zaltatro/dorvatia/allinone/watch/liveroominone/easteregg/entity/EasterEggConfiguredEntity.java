package com.zaltatro.dorvatia.allinone.watch.liveroominone.easteregg.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

/**
 * An easter egg set off in the room (a like or gift that hit a configured bonus): its bonus, the
 * icon that floats up with the likes, how many times, and who set it off.
 */
public class EasterEggConfiguredEntity implements BaseEntity {
    public long bonusId;
    public String iconUrl;
    public int iconNum;
    public long kugouId;

    public long getBonusId() {
        return bonusId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIconNum() {
        return iconNum;
    }

    public boolean isSendByLoginUser() {
        return kugouId > 0 && kugouId == GlobalUser.getKugouId();
    }
}
