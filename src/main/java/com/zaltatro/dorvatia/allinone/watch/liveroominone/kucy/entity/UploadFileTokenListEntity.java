/*
 * Upload target for a file: authorization, bucket, the upload address and the download address.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class UploadFileTokenListEntity implements BaseEntity {
    public String authorization;
    public String bucket;
    public String uploadUrl;
    public String downloadUrl;
}
