/*
 * Outcome value from the upload provider, created only through its two factories. failure sets ok
 * to false with a code and subCode; success sets ok to true with a host and key. Fields a factory
 * does not set stay null or 0.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

public class UploadResult {

    public boolean ok;
    public int code;
    public int subCode;
    public String host;
    public String key;

    public static UploadResult failure(int code, int subCode)
    {
        UploadResult result = new UploadResult();
        result.ok = false;
        result.code = code;
        result.subCode = subCode;
        return result;
    }

    public static UploadResult success(String host, String key)
    {
        UploadResult result = new UploadResult();
        result.ok = true;
        result.host = host;
        result.key = key;
        return result;
    }

    private UploadResult()
    {
    }

}
