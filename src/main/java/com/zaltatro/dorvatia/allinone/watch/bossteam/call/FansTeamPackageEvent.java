/*
 * Wraps one red-packet entity so BossCallDialogHelper can post it on EventBus2.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.call;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.entity.FansTeamPackageEntity;

public class FansTeamPackageEvent implements BaseMarker {

    public FansTeamPackageEntity entity;

    public FansTeamPackageEvent(FansTeamPackageEntity entity) {
        this.entity = entity;
    }
}
