package com.zaltatro.common.route.module.shortvideo;

/**
 * Route module of the short video pages. Its SessionInfo is the info SessionManager keeps for the
 * session being published; UploadProgressView clears it when publishing is given up.
 */
public class ShortVideoRouteModule {

    /** Info kept for the session being published; declared by UploadProgressView's calls only. */
    public static class SessionInfo {
    }
}
