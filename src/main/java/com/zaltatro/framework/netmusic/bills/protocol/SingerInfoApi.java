/*
 * Fetches one singer's details by name. It URL-encodes the name and puts it with version 1 into
 * the params of a SingerInfoRequest, then runs that request through a SyncHttpClient together with
 * a SingerInfoParser. After execute returns, the parser fills a fresh SingerInfoResponse, which is
 * returned to the caller.
 */
package com.zaltatro.framework.netmusic.bills.protocol;

import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.utils.UrlEncodeUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.util.Hashtable;

/**
 * 获取歌手信息接口
 *
 */
public class SingerInfoApi {

    /**
     * 歌手信息请求返回
     */
    public static class SingerInfoResponse {
        /** 返回是否成功 */
        public boolean isSuccess = false;
        /** 错误码 */
        public int errorCode;
        /** 错误信息 */
        public String errorMessage;
        /** 歌手信息 */
        public SingerInfo singerInfo;

        @Override
        public String toString() {
            return "SingerInfoV3Response [isSuccess=" + isSuccess + ", errocode=" + errorCode
                    + ", erro=" + errorMessage + ", singerinfo=" + singerInfo + "]";
        }
    }

    public static int VALUE_0 = 0;
    public static int VALUE_1 = 1;
    public static int VALUE_2 = 2;
    public static int VALUE_3 = 3;
    public static int VALUE_4 = 4;
    public static int VALUE_5 = 5;
    public static int VALUE_6 = 6;
    public static int VALUE_1_ALT = 1;
    public static int VALUE_3_ALT = 3;
    public static int VALUE_1_ALT2 = 1;
    public static int VALUE_2_ALT = 2;

    public static String singerSexKey = "singer_sex";
    public static String singerTypeKey = "singer_type";
    public static String musicianKey = "kugou_musician";

    private static int defaultLimit = 20;

    /**
     * 获取歌手信息
     */
    public static SingerInfoResponse fetchSingerInfo(String singerName)
            throws Exception {
        // The name is encoded here before it goes into params, so callers pass the raw singer
        // name.
        singerName = UrlEncodeUtils.urlEncode(singerName);
        SingerInfoResponse response = new SingerInfoResponse();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("singername", singerName);
        params.put("version", 1);

        SingerInfoRequest singerInfoRequest = new SingerInfoRequest();
        singerInfoRequest.setParams(params);

        RequestCallback parser = new SingerInfoParser();

        SyncHttpClient client = SyncHttpClient.create();
        try {
            // Any failure during execute is replaced by a new Exception with no message, so
            // callers only learn that the fetch failed.
            client.execute(singerInfoRequest, parser);
        } catch (Exception e) {
            throw new Exception();
        }
        // Parsing runs only after execute returns; a bad or error reply comes back as a response
        // with isSuccess false rather than as an exception.
        parser.parseResponse(response);
        return response;
    }

}
