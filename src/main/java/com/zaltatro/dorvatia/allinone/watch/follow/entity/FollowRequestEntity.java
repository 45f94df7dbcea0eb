/*
 * Bundles a follow request's type, target id and auto-follow flag with source and toast text taken
 * from an optional FollowParam.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FollowRequestEntity implements BaseMarker {

    public int type;
    public long kugouId;
    public boolean autoFollow;
    public String source = "other";
    public String toastText = "";
    public FollowParam followParam;

    public FollowRequestEntity(int type, long kugouId, boolean autoFollow, FollowParam followParam) {
        this.type = type;
        this.kugouId = kugouId;
        this.autoFollow = autoFollow;
        // With no param, source stays "other", toastText stays "" and followParam stays null.
        // autoFollow always comes from the argument, not from the param.
        if(followParam == null){
            return;
        }
        this.source = followParam.getSource();
        this.toastText = followParam.getToastText();
        this.followParam = followParam;
    }
}
