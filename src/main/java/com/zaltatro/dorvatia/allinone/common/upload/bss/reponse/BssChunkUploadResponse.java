/*
 * Holds the part number and total length of one chunk upload as ints behind getters and setters.
 * The fields carry no serialization annotations, so name-based mapping uses partnumber and
 * total_length exactly as written.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss.reponse;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class BssChunkUploadResponse implements BaseEntity {
    private int partnumber;
    private int total_length;

    public int getPartnumber() {
        return this.partnumber;
    }

    public void setPartnumber(int partnumber) {
        this.partnumber = partnumber;
    }

    public int getTotal_length() {
        return this.total_length;
    }

    public void setTotal_length(int total_length) {
        this.total_length = total_length;
    }
}
