package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The comment state of one dynamic changed: state is the text shown over the dynamic while its
 * comment is being sent (null once it is done).
 */
public class CommentStateEvent implements BaseMarker {
    private final String dynamicId;
    private final String state;

    public CommentStateEvent(String dynamicId, String state) {
        this.dynamicId = dynamicId;
        this.state = state;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getState() {
        return state;
    }
}
