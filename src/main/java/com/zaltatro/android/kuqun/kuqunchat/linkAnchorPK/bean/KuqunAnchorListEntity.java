package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the rival search: the anchors, the page to ask for next and whether there is one.
 */
public class KuqunAnchorListEntity implements BaseEntity {
    public int from;
    public int has_next;
    public List<KuqunInviteAnchorEntity> list;
}
