/*
 * Shared reply fields (status, error code and error text) that the use and merge-use replies
 * extend.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PackPropBaseEntity implements BaseEntity {
    public int status;
    public int errcode;
    public String error;

    /**
     * Only error codes 2002, 2003 and 10004 give true; any other code, including 0, gives false.
     */
    public boolean isPropUnValid() {
        return errcode == 2002 || errcode == 2003 || errcode == 10004;
    }

    /**
     * Default of 0 for replies without data; the subclasses override it to read the timestamp from
     * their data.
     */
    public long getTimeStamp() {
        return 0L;
    }
}
