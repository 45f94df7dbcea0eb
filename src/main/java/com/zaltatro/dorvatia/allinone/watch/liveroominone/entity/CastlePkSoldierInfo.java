package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The soldiers of a castle PK: one list for the castle's own side, one for the attacking side.
 */
public class CastlePkSoldierInfo implements BaseEntity {
    public List<CastlePkSoldierEntity> castleSoldiers;
    public List<CastlePkSoldierEntity> attackSoldiers;

    /**
     * The dearest soldier of the chosen side that the given gift value pays for at least once; when
     * none is that cheap, the cheapest soldier. Null when the side has no soldiers.
     */
    public CastlePkSoldierEntity getTargetSoldier(boolean castleSide, long total) {
        List<CastlePkSoldierEntity> soldiers = castleSide ? castleSoldiers : attackSoldiers;
        if (soldiers == null) {
            return null;
        }
        CastlePkSoldierEntity best = null;
        CastlePkSoldierEntity cheapest = null;
        for (CastlePkSoldierEntity soldier : soldiers) {
            if (soldier == null) {
                continue;
            }
            if (cheapest == null || soldier.price < cheapest.price) {
                cheapest = soldier;
            }
            if (soldier.price <= total && (best == null || soldier.price > best.price)) {
                best = soldier;
            }
        }
        return best != null ? best : cheapest;
    }
}
