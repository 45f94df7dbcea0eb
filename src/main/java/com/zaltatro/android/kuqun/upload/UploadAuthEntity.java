package com.zaltatro.android.kuqun.upload;

import com.zaltatro.android.common.entity.INotObfuscateEntity;

/**
 * The upload-auth answer that UploadAuthManager parses with Gson: status 1 means success, and then
 * data carries the authorization the upload task signs its request with; otherwise error_code
 * tells why.
 */
public class UploadAuthEntity implements INotObfuscateEntity {

    public int status;

    public int error_code;

    public Data data;

    public static class Data implements INotObfuscateEntity {
        public String authorization;
    }
}
