/*
 * Public code, type and value fields, all zero until assigned after construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ValueEvent implements BaseMarker {
    public int code;
    public int type;
    public long value;
}
