/*
 * Holds the reply to finishing a chunked upload. Gson maps the hyphenated and capitalised JSON
 * keys onto the fields through SerializedName, and plain getters and setters sit on top.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss.reponse;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class BssChunkCompleteResponse implements BaseEntity {
    @SerializedName("Etag")
    private String etag;
    /**
     * This field has no annotation, so Gson matches the JSON key partnumber by the field name.
     */
    private int partnumber;
    @SerializedName("x-bss-bucket")
    private String xbssbucket;
    @SerializedName("x-bss-filename")
    private String xbssfilename;
    /**
     * Starts as an empty string, which stays in place when the reply leaves this key out.
     */
    @SerializedName("x-bss-hash")
    private String xbsshash = "";

    public int getPartnumber() {
        return this.partnumber;
    }

    public void setPartnumber(int partnumber) {
        this.partnumber = partnumber;
    }

    public String getXbssbucket() {
        return this.xbssbucket;
    }

    public void setXbssbucket(String xbssbucket) {
        this.xbssbucket = xbssbucket;
    }

    public String getXbssfilename() {
        return this.xbssfilename;
    }

    public String getXbsshash() {
        return this.xbsshash;
    }

    public void setXbsshash(String xbsshash) {
        this.xbsshash = xbsshash;
    }

    public void setXbssfilename(String xbssfilename) {
        this.xbssfilename = xbssfilename;
    }

    public String getEtag() {
        return this.etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
