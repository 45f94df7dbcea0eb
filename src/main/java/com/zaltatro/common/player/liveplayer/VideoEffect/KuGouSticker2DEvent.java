/*
 * Immutable event that holds a what code and an extra value, both fixed at construction. Three int
 * constants give codes for failure, start and finish.
 */
package com.zaltatro.common.player.liveplayer.VideoEffect;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class KuGouSticker2DEvent implements BaseMarker
{
    public static final int KU_GOU_STICKER_2D_FAILED = -1;

    public static final int KU_GOU_STICKER_2D_START = 1;                        //2D贴图开始
    public static final int KU_GOU_STICKER_2D_FINISH = 2;                       //2D贴图结束

    private final int mWhat;
    private final int mExtra;

    public KuGouSticker2DEvent(int what, int extra)
    {
        mWhat = what;
        mExtra = extra; 
    }

    public int getWhat(){
        return mWhat;
    }

    public int getExtra(){
        return mExtra;
    }
}
