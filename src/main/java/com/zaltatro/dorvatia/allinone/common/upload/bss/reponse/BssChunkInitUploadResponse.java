/*
 * Holds the reply to starting a chunked upload: the external and internal hosts, the upload id,
 * and the file name and hash, with Gson reading the hyphenated keys through SerializedName.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss.reponse;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class BssChunkInitUploadResponse implements BaseEntity {
    /**
     * These three fields have no annotation, so Gson reads the JSON keys external_host,
     * internal_host and upload_id by field name, and the underscored getters follow those names.
     */
    private String external_host;
    private String internal_host;
    private String upload_id;
    @SerializedName("x-bss-filename")
    private String xbssfilename;
    @SerializedName("x-bss-hash")
    private String xbsshash = "";

    public String getInternal_host() {
        return this.internal_host;
    }

    public void setInternal_host(String internal_host) {
        this.internal_host = internal_host;
    }

    public String getExternal_host() {
        return this.external_host;
    }

    public void setExternal_host(String external_host) {
        this.external_host = external_host;
    }

    public String getUpload_id() {
        return this.upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }

    public String getXbssfilename() {
        return this.xbssfilename;
    }

    public String getXbsshash() {
        return this.xbsshash;
    }

    public void setXbssfilename(String xbssfilename) {
        this.xbssfilename = xbssfilename;
    }
}
