/*
 * Extends RoomBaseInfo with no new fields. It only declares a source-retained annotation for
 * follow status.
 */
package com.zaltatro.android.kuqun.main.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoomInfoFollowBean extends RoomBaseInfo {

    /**
     * 关注状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RoomInfoFollowStatus {
    }


}
