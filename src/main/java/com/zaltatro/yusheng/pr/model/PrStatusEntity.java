/*
 * Holds a label, detail, enabled flag and timestamp; unset fields stay empty, false or 0.
 */
package com.zaltatro.yusheng.pr.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrStatusEntity implements BaseMarker {
    public String label = "";
    public String detail = "";
    /** 是否启用 */
    public boolean enabled;
    public long timestamp;

}
