/*
 * Declares two consecutive int constants: INIT_LINK_SDK is 1 and LOGIN_LINK is 2.
 */
package com.zaltatro.android.zego.kuqun.apm;

public interface IInitLinkSDK {
     int INIT_LINK_SDK = 1;
     int LOGIN_LINK = INIT_LINK_SDK + 1;
}
