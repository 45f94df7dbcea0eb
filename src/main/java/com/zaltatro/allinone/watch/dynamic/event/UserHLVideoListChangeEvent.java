package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.allinone.watch.dynamic.entity.UserHLVideoBatchPublishEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.util.List;

/**
 * A change of the user's highlight videos. type 1: the highlight list changed (status 1 deleted,
 * status 2 published); type 2: dynamics deleted (their ids); type 3: the title of one dynamic was
 * edited.
 */
public class UserHLVideoListChangeEvent implements BaseMarker {
    private final boolean success;
    private final int count;
    private final int type;
    private final int status;
    private final List<String> dynamicIds;
    private UserHLVideoBatchPublishEntity publishResult;
    private int limitCount;
    private String dynamicId;
    private String contentTitle;

    public UserHLVideoListChangeEvent(boolean success, int count, int type, int status, List<String> dynamicIds) {
        this.success = success;
        this.count = count;
        this.type = type;
        this.status = status;
        this.dynamicIds = dynamicIds;
    }

    /** A batch publish: count is the number of videos published. */
    public UserHLVideoListChangeEvent(boolean success, UserHLVideoBatchPublishEntity publishResult, int limitCount, int type, int status, List<String> dynamicIds) {
        this(success, dynamicIds == null ? 0 : dynamicIds.size(), type, status, dynamicIds);
        this.publishResult = publishResult;
        this.limitCount = limitCount;
    }

    /** The title of one dynamic was edited (type 3). */
    public UserHLVideoListChangeEvent(boolean success, String dynamicId, String contentTitle) {
        this(success, 1, 3, 0, null);
        this.dynamicId = dynamicId;
        this.contentTitle = contentTitle;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getDynamicIds() {
        return dynamicIds;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public UserHLVideoBatchPublishEntity getPublishResult() {
        return publishResult;
    }

    public int getLimitCount() {
        return limitCount;
    }
}
