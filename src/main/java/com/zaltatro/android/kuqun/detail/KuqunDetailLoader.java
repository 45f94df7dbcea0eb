/*
 * Fetches a group's detail data with a GET request and maps the JSON reply into a
 * KuqunBaseDetailEntity. fetchDetail builds the base and common parameters plus groupid and runs a
 * DetailRequest through SyncHttpClient with a DetailParser. It then asks the parser to fill the
 * entity and copies the parser's fans count into the loader. The parser receives the raw bytes
 * through setContent and keeps them as a UTF-8 string, which parseResponse reads afterwards, so
 * setContent has to happen before parsing. Errors are logged and swallowed, and isSuccess is set
 * only when the info object is read all the way through.
 */
package com.zaltatro.android.kuqun.detail;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.create.KuqunTagEntity;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.utils.KgLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuqunDetailLoader {

    private Context context;
    /**
     * Updated only when a fetch gets past parsing. If execute or parsing throws, it keeps the
     * value from the previous fetch, which is null before the first one.
     */
    private Integer fansCount;

    public KuqunDetailLoader(Context context) {
        this.context = context;
    }

    public KuqunBaseDetailEntity fetchDetail(int groupId) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // The base parameters are copied in first and groupid is added next. appendCommonParams
        // then modifies this same table in place.
        params.putAll(KuqunUtilsCommon.buildBaseParams());
        params.put("groupid", groupId);
        KuqunUtilsCommon.appendCommonParams(params);
        KuqunBaseDetailEntity detailEntity = new KuqunBaseDetailEntity();
        DetailRequest request = new DetailRequest();
        request.setParams(params);
        DetailParser detailParser = new DetailParser();
        try {
            SyncHttpClient.create().execute(request, detailParser);
            // parseResponse is called here against the entity the loader returns, using the body
            // the parser captured during execute.
            detailParser.parseResponse(detailEntity);
            // This is null when the reply never reached data.info, and 0 when info lacks
            // fans_count.
            fansCount = detailParser.getFansCount();
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return detailEntity;
    }

    private static class DetailRequest extends BaseKuqunRequest {

        @Override
        protected String getPath() {
            return "https://groupapi.example/api/v3/group/detail_intro";
        }

        @Override
        public HttpEntity getHttpEntity() {
            // No body is sent, matching the GET method below. The parameters are attached with
            // setParams in fetchDetail.
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.groupDetail;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public String getModuleName() {
            return "KuqunDetailInfo";
        }
    }

    private static class DetailParser implements RequestCallback<KuqunBaseDetailEntity> {

        private String responseBody;
        /**
         * Kept on the parser rather than the entity, and the loader reads it back through
         * getFansCount.
         */
        private Integer fansCount;

        public Integer getFansCount() {
            return fansCount;
        }

        @Override
        public void setContent(byte[] content) {
            try {
                // Every Java platform is required to support UTF-8, so this catch exists only to
                // satisfy the checked exception.
                responseBody = new String(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                KgLog.ignoreThrowable(e);
            }
        }

        @Override
        public void parseResponse(KuqunBaseDetailEntity detailEntity) {
            // A null or empty body leaves the entity untouched, including requestStatus.
            if (TextUtils.isEmpty(responseBody)) {
                return;
            }
            try {
                JSONObject jsonRoot = new JSONObject(responseBody);
                detailEntity.requestStatus = jsonRoot.optInt("status");
                // Status 0 stops here with isSuccess unset. Any nonzero status, such as 1, goes on
                // to read data.
                if (detailEntity.requestStatus == 0) {
                    return;
                }
                JSONObject data = jsonRoot.optJSONObject("data");
                if (data != null) {
                    JSONObject info = data.optJSONObject("info");
                    if (info != null) {
                        detailEntity.groupid = info.optInt("groupid");
                        detailEntity.name = info.optString("name");
                        // The image URL is passed through replaceUrlSize before it is stored.
                        detailEntity.imgUrl = KuQunMember.replaceUrlSize(info.optString("img"));
                        detailEntity.voice = info.optString("intro_voice");
                        detailEntity.desc = info.optString("intro");
                        detailEntity.voiceTime = info.optString("intro_len");
                        detailEntity.question = info.optString("question");
                        detailEntity.inMode = info.optInt("in_mode");
                        detailEntity.active = info.optInt("active");
                        detailEntity.activeLevel = info.optString("active_level");
                        detailEntity.status = info.optInt("status");
                        detailEntity.onlineNum = info.optInt("online_count");
                        detailEntity.guestSwitch = info.optInt("guest_switch");
                        detailEntity.grade = info.optInt("grade");
                        detailEntity.capacity = info.optInt("capacity");
                        detailEntity.cyclePlay = info.optLong("cycle_play");
                        detailEntity.totalPlay = info.optLong("total_play");
                        detailEntity.memberTopLimit = info.optInt("member_top_limit", 0);
                        fansCount = info.optInt("fans_count", 0);
                        // The poi value is read only when a position object exists, and otherwise
                        // this method leaves position unassigned.
                        JSONObject position = info.optJSONObject("position");// 位置标签
                        if (position != null) {
                            detailEntity.position = position.optString("poi");
                        }

                        // 群标签
                        JSONArray labelArray = info.optJSONArray("label");
                        // tagList is created only for a non-empty label array, so an absent or
                        // empty array leaves tagList unassigned here. Each tag is added through
                        // addTag rather than directly to the list.
                        if (labelArray != null && labelArray.length() > 0) {
                            detailEntity.tagList = new ArrayList<KuqunTagEntity>();
                            int len = labelArray.length();
                            JSONObject tagObj;
                            for (int i = 0; i < len; ++i) {
                                tagObj = labelArray.optJSONObject(i);
                                KuqunTagEntity entity = new KuqunTagEntity();
                                entity.tagId = tagObj.optInt("labelid");
                                entity.tagName = tagObj.optString("name");
                                detailEntity.addTag(entity);
                            }
                        }

                        // 歌星标签
                        JSONArray singerArray = info.optJSONArray("singer");
                        if (singerArray != null && singerArray.length() > 0) {
                            detailEntity.singerList = new ArrayList<KuqunBaseDetailEntity.Singer>();
                            int len = singerArray.length();
                            JSONObject obj;
                            for (int i = 0; i < len; ++i) {
                                // getJSONObject throws JSONException on a non-object entry. That
                                // jumps to the catch below, so the remaining fields and isSuccess
                                // are skipped.
                                obj = singerArray.getJSONObject(i);
                                KuqunBaseDetailEntity.Singer singer = new KuqunBaseDetailEntity.Singer();
                                singer.singerName = obj.optString("singername");
                                singer.imgurl = obj.optString("imgurl");
                                singer.songCount = obj.optInt("songcount");
                                singer.singerId = obj.optInt("singerid");
                                singer.mvCount = obj.optInt("mvcount");
                                singer.albumCount = obj.optInt("albumcount");
                                detailEntity.singerList.add(singer);
                            }
                        }
                        // This line is reached only after every info field and both arrays have
                        // been read without an exception.
                        detailEntity.isSuccess = true;
                    }
                }
            } catch (JSONException e) {
                KgLog.ignoreThrowable(e);
            }
        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            // Asks for the reply as a string type, and the text itself is decoded from bytes in
            // setContent.
            return ResponseTypeChecker.ResponseType.STRING;
        }

        /**
         * The raw response and headers go unread, since the body arrives through setContent.
         */
        @Override
        public void onRawResponse(int code, String text, int statusCode, byte[] data) {
        }

        @Override
        public void onResponseHeaders(int code, String text, int statusCode, Header[] headers) {
        }
    }

}
