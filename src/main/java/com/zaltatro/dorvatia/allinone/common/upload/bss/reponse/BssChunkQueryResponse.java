/*
 * Reply holder whose public part number and total length fields are read directly, with no
 * accessors.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss.reponse;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class BssChunkQueryResponse implements BaseEntity {
    public int partnumber;
    public int total_length;
}
