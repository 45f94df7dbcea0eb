/*
 * Questions asked by room id. CollectService implements it and answers -1 for CDN, ISP and user.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.collect.provider;

/**
 * 流畅度统计所需的房间流信息
 */
public interface RoomInfoProvider {

    int getCdnId(long roomId);

    int getIspId(long roomId);

    int getSourceType(long roomId);

    long getUserId(long roomId);
}
