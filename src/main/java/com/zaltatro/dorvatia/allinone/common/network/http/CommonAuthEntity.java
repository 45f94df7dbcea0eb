package com.zaltatro.dorvatia.allinone.common.network.http;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer of the upload-auth request: key is the authorization the upload sends, bucket the
 * storage bucket it goes to.
 */
public class CommonAuthEntity implements BaseEntity {
    public String key;
    public String bucket;
}
