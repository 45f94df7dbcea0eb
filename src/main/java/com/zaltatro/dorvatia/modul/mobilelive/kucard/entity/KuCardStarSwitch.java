package com.zaltatro.dorvatia.modul.mobilelive.kucard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the ku card is open to the signed-in star; the star centre shows its card entry only
 * when enable is set.
 */
public class KuCardStarSwitch implements BaseEntity {

    public boolean enable;
}
