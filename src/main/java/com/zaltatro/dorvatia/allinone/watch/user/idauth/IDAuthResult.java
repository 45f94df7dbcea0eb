/*
 * Wraps one boolean outcome flag of an ID authentication, and the flag is public and not final, so
 * holders can change it after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.user.idauth;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class IDAuthResult implements BaseMarker {
    public boolean flag;

    public IDAuthResult(boolean flag) {
        this.flag = flag;
    }
}
