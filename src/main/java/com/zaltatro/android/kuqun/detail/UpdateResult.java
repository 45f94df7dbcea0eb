/*
 * Holds the outcome of one group update: the status, an error code and message, and the image and
 * voice URLs the server reports after the update.
 */
package com.zaltatro.android.kuqun.detail;

public class UpdateResult {

    public int status = 0;
    public int errorCode = 0;//errcode

    public String imgUrl;// 最后更新的群头像url
    public String introVoice; // 最后更新的语音url
    public String errorMessage;

}
