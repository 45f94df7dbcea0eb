package com.zaltatro.dorvatia.liveapi.group;

/**
 * Services of the live module for group and account features, reached through
 * {@link com.zaltatro.dorvatia.liveapi.LiveApi#getGroupApi()}.
 */
public interface LiveGroupApi {

    /** Downloads the star level resources ahead of use. */
    void downloadStarLevelRes();
}
