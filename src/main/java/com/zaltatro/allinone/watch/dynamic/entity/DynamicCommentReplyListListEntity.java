package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of a dynamic's comments as the comment list returns it: the root comments, each
 * carrying its replies in followComment, and the total number of comments.
 */
public class DynamicCommentReplyListListEntity implements BaseEntity {
    public List<DynamicCommentEntityV2> list;
    public int totalNum;
}
