package com.zaltatro.dorvatia.enterproxy;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extra data of a room recommended on the splash screen; cid is the recommend category that
 * the room list continues with.
 */
public class SplashRecExtData implements BaseEntity {

    public int cid;
}
