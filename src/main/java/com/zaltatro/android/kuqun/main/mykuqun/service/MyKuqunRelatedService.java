/*
 * Builds a fresh MyKuqunRelatedRequest on every call and returns its result for the given user,
 * always with a fetch count of 3.
 */
package com.zaltatro.android.kuqun.main.mykuqun.service;

import com.zaltatro.android.kuqun.main.entity.RoomListData;
import com.zaltatro.android.kuqun.main.mykuqun.request.MyKuqunRelatedRequest;

public class MyKuqunRelatedService {

    /** 获取个人粉丝群信息 */
    public RoomListData fetchRelated(long userId) {
        MyKuqunRelatedRequest request = new MyKuqunRelatedRequest();
        return request.requestRelated(userId, 3);
    }
}
