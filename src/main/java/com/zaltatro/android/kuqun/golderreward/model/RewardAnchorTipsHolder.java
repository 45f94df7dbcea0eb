/*
 * Pairs a reward anchor tip entity with a numeric id in two public, mutable fields set by the
 * constructor.
 */
package com.zaltatro.android.kuqun.golderreward.model;

import com.zaltatro.android.kuqun.golderreward.bean.RewardAnchorHorTipsEntity;

public class RewardAnchorTipsHolder {

    public RewardAnchorHorTipsEntity entity;
    public long id;

    public RewardAnchorTipsHolder(RewardAnchorHorTipsEntity entity, long id) {
        this.entity = entity;
        this.id = id;
    }
}
