package com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity;

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

/**
 * Answer of the group battle info query; the battle is under "data".
 */
public class KuqunGroupBattleInfoEntity extends KuqunNetResult {
    private KuqunGroupBattleInfo data;

    public KuqunGroupBattleInfo getData() {
        return data;
    }
}
