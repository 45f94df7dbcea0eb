/*
 * Reports a star's live start by source, live type and an integer transmit type.
 */
package com.zaltatro.dorvatia.liveapi.livestart;

public interface LiveStartReport {

     void reportStarLive(String source, String liveType, int transmitType);
}
