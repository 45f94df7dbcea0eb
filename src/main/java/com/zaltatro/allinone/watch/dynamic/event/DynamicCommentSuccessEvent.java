package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentEntityV2;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A comment was posted on a dynamic; carries the comment as the server returned it.
 */
public class DynamicCommentSuccessEvent implements BaseMarker {
    private final DynamicCommentEntityV2 comment;

    public DynamicCommentSuccessEvent(DynamicCommentEntityV2 comment) {
        this.comment = comment;
    }

    public DynamicCommentEntityV2 getComment() {
        return comment;
    }
}
