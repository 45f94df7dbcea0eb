package com.zaltatro.dorvatia.allinone.watch.mv.entity;

import java.io.Serializable;

/**
 * What a list passes on to the MV player page (extra "key_mv_pass_param"): the column the MVs
 * were opened from, if any.
 */
public class MvPassParam implements Serializable {
    public String mColomnId;
}
