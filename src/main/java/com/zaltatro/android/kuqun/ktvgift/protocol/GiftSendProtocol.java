/*
 * Sends gifts in a group and reads what the server returns. sendGift builds the parameters from a
 * GiftEntityWrapper, posts them with a signed, cacheable GiftSendRequest, and lets GiftSendParser
 * fill a GiftSendResult with per-recipient records, the daily count tracker, the special effect
 * and the roll seed. The parser's count is set by sendGift before the request runs, because parse
 * uses it to work out the count before this send. Errors are printed, not thrown, so a failed send
 * comes back as a result with default fields.
 */
package com.zaltatro.android.kuqun.ktvgift.protocol;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftEntityWrapper;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftFrameInfo;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftRecord;
import com.zaltatro.android.kuqun.ktvgift.bean.MilestoneTracker;
import com.zaltatro.android.kuqun.ktvgift.bean.SpecialGiftEffect;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.apm.auto.BaseProtocol;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.LurkSigner;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftSendProtocol {

    public static class GiftSendResult {
        public int status;
        public int errcode;
        public String error;

        public int giftId;
        public int propId;
        public String propIcon;
        public int refund;

        public List<GiftRecord> bundle;
        public MilestoneTracker accumulation;

        /**
         * The annotation only sets the name for serializers; parse fills this field itself through
         * SpecialGiftEffect.fromJSONObject.
         */
        @SerializedName("special_gift")
        public SpecialGiftEffect specialGift;

        public String rollSeed;
        
        public ApmNetResult response;
    }
    
    /**
     * A POST whose body is serialized from the params table given to the constructor.
     */
    private static class GiftSendRequest extends BaseKuqunRequest implements CacheableRequest {

        @Override
        public HttpEntity getHttpEntity() {
            // This params is the private field declared below, so the body comes from the
            // constructor's table, not from whatever is later passed to setParams.
            return RequestParamsBuilder.toStringEntity(params);
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.GIFT_SEND;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunGiftSend";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        protected String getPath() {
            return "https://group.service.example/api/v3/gift/contri";
        }

        @Override
        public Header[] getHeaders() {
            // Passes this request and the base headers to LurkSigner.signHeaders and returns its
            // headers as they come back.
            Header[] headers = LurkSigner.signHeaders(this, super.getHeaders());
            return headers;
        }

        @Override
        public boolean isCacheable() {
            return true;
        }

        private Hashtable<String, Object> params;

        public GiftSendRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

    }

    private static class GiftSendParser extends BaseProtocol<GiftSendResult> {

        private ApmNetResult response;
        /**
         * Total gifts in a multi-gift send, set by sendGift; 0 means unset, and parse then falls
         * back to the bundle size.
         */
        public int count;

        @Override
        public void parse(GiftSendResult sendResult) {
            // An empty response leaves the result untouched, so status stays 0.
            if (TextUtils.isEmpty(responseContent)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(responseContent);
                // 接口响应状态
                sendResult.status = jsonObject.optInt("status");
                // 状态描述
                sendResult.error = jsonObject.optString("error");
                // 错误码
                sendResult.errcode = jsonObject.optInt("errcode");

                JSONObject data = jsonObject.optJSONObject("data");
                // Without a data object only status, error and errcode are filled.
                if (data != null) {
                    sendResult.giftId = data.optInt("gift_id"); // 礼物id
                    sendResult.propId = data.optInt("prop_id"); // 道具id
                    sendResult.propIcon = data.optString("prop_icon"); // 道具icon
                    sendResult.refund = data.optInt("refund");

                    JSONArray bundle = data.optJSONArray("bundle");

                    if (bundle != null && bundle.length() > 0) {
                        List<GiftRecord> recordList = new ArrayList<>();
                        for (int i = 0; i < bundle.length(); i++) {
                            JSONObject jsonObj = bundle.optJSONObject(i);
                            if (jsonObj != null) {
                                GiftRecord r = new GiftRecord();
                                // Each record takes memberid, gift_id and num into the fields
                                // named here, so keep the keys and fields paired when editing.
                                r.sendTime = jsonObj.optLong("memberid");
                                r.count = jsonObj.optInt("gift_id");
                                r.sequence = jsonObj.optInt("num");

                                int propId = jsonObj.optInt("prop_id");
                                // A positive prop_id creates the animation info with that id and
                                // icon and marks the record as playing.
                                if (propId > 0) {
                                    r.animation = new GiftFrameInfo();
                                    r.animation.frameHeight = propId;
                                    r.animation.resourceUrl = jsonObj.optString("prop_icon");
                                    r.playing = true;
                                }
                                int refund = jsonObj.optInt("refund");
                                // A positive refund reuses the animation info made above or
                                // creates a new one, stores the refund there and marks the record
                                // finished.
                                if (refund > 0) {
                                    if (r.animation == null) {
                                        r.animation = new GiftFrameInfo();
                                    }
                                    r.animation.frameCount = refund;
                                    r.finished = true;
                                }
                                recordList.add(r);
                            }
                        }

                        // Set only when the array has entries, so an empty or missing bundle
                        // leaves it null.
                        sendResult.bundle = recordList;
                    }

                    JSONObject accumulation = data.optJSONObject("accumulation");
                    if (accumulation != null) {
                        MilestoneTracker milestoneTracker = new MilestoneTracker();
                        milestoneTracker.label = accumulation.optString("img");
                        milestoneTracker.interval = accumulation.optInt("times");
                        milestoneTracker.count = accumulation.optInt("daily_cnt");
                        // previousCount is worked out only when more than one record came back.
                        // For example, with daily_cnt 10 and a parser count of 6 it is 10 - 6 = 4;
                        // with count 0 and 3 records it is 10 - 3 = 7. Otherwise it keeps its
                        // default.
                        if (ListUtils.isNotEmpty(sendResult.bundle) && sendResult.bundle.size() > 1) {
                            if (count > 0) {
                                milestoneTracker.previousCount = milestoneTracker.count - count;
                            } else {
                                milestoneTracker.previousCount = milestoneTracker.count - sendResult.bundle.size();
                            }
                        }
                        sendResult.accumulation = milestoneTracker;
                    }

                    sendResult.specialGift = SpecialGiftEffect.fromJSONObject(data);
                    sendResult.rollSeed = data.optString("rollSeed");
                }

            } catch (JSONException e1) {
                // A JSON error is only printed, so fields set before it stay in the result.
                e1.printStackTrace();
            }
        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.JSON;
        }
    }

    /**
     * Blocks until the server answers, since parse runs right after execute on the same thread.
     */
    public GiftSendResult sendGift(GiftEntityWrapper giftEntityWrapper) {
        GiftSendResult giftSendResult = new GiftSendResult();
        Hashtable<String, Object> params = giftEntityWrapper.buildParams();
        params.put("cli", 1);
        params.putAll(KuqunUtilsCommon.buildRequestParams(true, true, false, true, true));
        params.put("uuid", KuqunFacade.getAndroidId());
        params.putAll(CommonParams.buildDeviceMap());
        GiftSendRequest sendRequest = new GiftSendRequest(params);
        // The table is rebuilt for this URL and handed to setParams; the body still uses the
        // original table held by the request.
        Map paramsForMethod = RequestParamsBuilder.buildParamsForMethod(sendRequest.getUrl(), params);
        sendRequest.setParams(new Hashtable<String, Object>(paramsForMethod));

        GiftSendParser sendParser = new GiftSendParser();
        // Only multi-gift sends set a count, worked out as list size times per-gift count; for
        // example, 3 gifts × 2 gives 6.
        if (ListUtils.isNotEmpty(giftEntityWrapper.getGiftList()) && giftEntityWrapper.getGiftList().size() > 1) {
            sendParser.count = giftEntityWrapper.getGiftList().size() * giftEntityWrapper.getCount();
        }
        try {
            SyncHttpClient.create().execute(sendRequest, (RequestCallback) sendParser);
            // If execute throws, parse is skipped and the result keeps its defaults.
            sendParser.parse(giftSendResult);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        giftSendResult.response = sendParser.response;
        return giftSendResult;
    }
}
