package com.zaltatro.dorvatia.modul.mobilelive.kucard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the ku card is open to the signed-in star; the star centre shows its card entry only
 * when enable is set.
 */
public class KuCardStarSwitch implements BaseEntity {

    public boolean enable;
    /** The ku card plus (the star's card pack) is open to the star too. */
    public boolean plusEnable;
    /** Tags shown beside the card and the card pack entries of the live room's bottom panel. */
    public String tag1Text = "";
    public String tag2Text = "";
    /** Label of the ku card entrance in the live room's settings panel. */
    public String entranceLabel = "";
}
