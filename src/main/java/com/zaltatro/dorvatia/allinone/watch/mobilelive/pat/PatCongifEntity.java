package com.zaltatro.dorvatia.allinone.watch.mobilelive.pat;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Wording of the pat feature: the name of the action and of the answer to it. Empty fields fall
 * back to fixed text in PatManager.
 */
public class PatCongifEntity implements BaseEntity {
    public String description = "";
    public String backAction = "";

    public static PatCongifEntity getDefault() {
        return new PatCongifEntity();
    }
}
