/*
 * Holds the bucket, filename, hash and eTag of one uploaded file, read from a string map keyed by
 * header-style names. wrap builds such a map from a bucket and an UploadResult, putting
 * result.host under the filename key and result.key under the hash key, then hands it to the
 * constructor. That map never gets an "Etag" entry, so eTag is null on that path.
 */
package com.zaltatro.dorvatia.allinone.watch.upload.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个文件上传结果
 */
public class SingleFileUploadResult implements BaseEntity {
    private String bucket;
    private String filename;
    private String hash;
    private String eTag;

    public static SingleFileUploadResult wrap(String bucket, UploadResult result){
        Map<String, String> map = new HashMap<>();
        map.put("x-bss-bucket", bucket);
        map.put("x-bss-filename", result.host);
        map.put("x-bss-hash",result.key);
        return new SingleFileUploadResult(map);
    }

    /**
     * Each field is read by an exact, case-sensitive key ("Etag", not "ETag"), so any key missing
     * from the map leaves its field null.
     */
    public SingleFileUploadResult(Map<String, String> map) {
        bucket = map.get("x-bss-bucket");
        filename = map.get("x-bss-filename");
        hash = map.get("x-bss-hash");
        eTag = map.get("Etag");
    }

    public String getBucket() {
        return bucket;
    }

    public String getFilename() {
        return filename;
    }

    public String getHash() {
        return hash;
    }

    public String getETag() {
        return eTag;
    }

    @Override
    public String toString() {
        return "SingleFileUploadResult{" +
                "bucket='" + bucket + '\'' +
                ", filename='" + filename + '\'' +
                ", hash='" + hash + '\'' +
                ", eTag='" + eTag + '\'' +
                '}';
    }
}
