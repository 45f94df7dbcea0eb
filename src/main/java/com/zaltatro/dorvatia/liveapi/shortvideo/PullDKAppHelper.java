package com.zaltatro.dorvatia.liveapi.shortvideo;

/**
 * Pulls up (opens or offers to install) the short video companion app.
 */
public interface PullDKAppHelper {
}
