package com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A plane model of the kill-dragon shop, as PlaneBuyDialog shows and buys it: its model (sent
 * with the purchase), its price in star coins, the name of its skin drawable, and whether it can
 * be bought now (canBuy 1).
 */
public class KillDragonPlaneEntity implements BaseMarker {
    public int planeModel;
    public long price;
    public String res = "";
    public int canBuy;

    public long getPrice() {
        return price;
    }

    public String getRes() {
        return res;
    }
}
