package com.zaltatro.dorvatia.allinone.watch.upload.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.Map;

/**
 * Answer of a single file upload: data holds the stored file's fields (x-bss-bucket,
 * x-bss-filename, x-bss-hash, Etag) that SingleFileUploadResult reads.
 */
public class SingleFileUploadEntity implements BaseEntity {
    public Map<String, String> data;
}
