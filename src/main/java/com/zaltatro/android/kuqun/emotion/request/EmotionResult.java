/*
 * Holds the parsed outcome of one emotion request: status, error details and the raw data field as
 * text.
 */
package com.zaltatro.android.kuqun.emotion.request;

/**
 * 表情接口请求结果
 */
public class EmotionResult {
    public int status;//非0成功，0失败
    public int errcode;//错误码，当status为0时才有
    public String errorMsg;
    /**
     * The data field as JSON text, which callers parse again; empty when the response had no data.
     */
    public String resultStr;

    @Override
    public String toString() {
        return "RequestResult{" +
                "status=" + status +
                ", errcode=" + errcode +
                ", errorMsg='" + errorMsg + '\'' +
                ", resultStr='" + resultStr + '\'' +
                '}';
    }
}
