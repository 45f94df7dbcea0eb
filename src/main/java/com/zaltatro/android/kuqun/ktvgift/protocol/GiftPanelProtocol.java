/*
 * Fetches the gift panel for a group member and turns the JSON reply into a list of GiftCategory
 * tabs. requestGiftPanel builds the query parameters, runs GiftPanelRequest through SyncHttpClient
 * with GiftPanelParser as callback, then calls parse to fill a GiftPanelResult. The parser falls
 * back to rotating default names for untitled tabs through the static rotateIndex, which is shared
 * by every parse. Network or JSON failures are swallowed, so callers get a result with default
 * fields instead of an exception.
 */
package com.zaltatro.android.kuqun.ktvgift.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftCategory;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.apm.auto.BaseProtocol;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.ProtocolRequest;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftPanelProtocol {

    /**
     * status 0 means either the server reported failure or nothing was parsed, and in both cases
     * tabs is null.
     */
    public static class GiftPanelResult {
        public int status;
        public int errcode;
        public String error;
        public List<GiftCategory> tabs;
        public ApmNetResult response;
    }

    private static class GiftPanelRequest extends ProtocolRequest {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.GIFT_PANEL;
        }

        @Override
        public String getRequestModuleName() {
            return "KuQunGiftPanel";
        }

        /**
         * A GET request has no body, so the parameters reach the server only through setParams.
         */
        @Override
        public HttpEntity getHttpEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getUrl() {
            // Uses the first URL configured for GIFT_PANEL, with the literal address as the
            // default when no config is present.
            return KuqunUtils.getConfigUrl(KuqunConfigKeys.GIFT_PANEL, "https://group.service.example/api/v3/gift/pannels")[0];
        }
    }

    private static class GiftPanelParser extends BaseProtocol<GiftPanelResult> {

        private ApmNetResult response;

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.JSON;
        }

        @Override
        public void parse(GiftPanelResult giftPanelResult) {
            // An empty or missing response leaves the result untouched, so status stays 0.
            if (TextUtils.isEmpty(responseContent)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(responseContent);
                giftPanelResult.status = jsonObject.optInt("status");
                giftPanelResult.errcode = jsonObject.optInt("errcode");
                giftPanelResult.error = jsonObject.optString("error");
                // A zero status stops parsing before the data array is read, leaving tabs null
                // even if data is present.
                if (giftPanelResult.status == 0) {
                    return;
                }

                JSONArray tabs = jsonObject.optJSONArray("data");
                // tabs is created only for a non-empty array, so an empty data array also leaves
                // it null, not as an empty list.
                if (tabs != null && tabs.length() > 0) {
                    giftPanelResult.tabs = new ArrayList<>();
                    for (int i = 0; i < tabs.length(); i++) {
                        JSONObject jsonTab = tabs.optJSONObject(i);
                        if (jsonTab != null) {
                            GiftCategory categoryTab = new GiftCategory();
                            categoryTab.setCategoryId(jsonTab.optInt("id"));
                            categoryTab.setTitle(jsonTab.optString("name"));
                            int type = jsonTab.optInt("g_type");
                            // Type 2 tabs keep an empty title; every other untitled tab gets the
                            // next default name.
                            if (TextUtils.isEmpty(categoryTab.getTitle()) && type != 2) {
                                // With three names, rotateIndex 4 gives 4 % 3 = 1 and the title
                                // "时尚", and the counter then moves to 5.
                                int index = rotateIndex++ % tabNames.length;
                                categoryTab.setTitle(tabNames[index]);
                            }
                            categoryTab.setSortOrder(type);
                            JSONArray gifts = jsonTab.optJSONArray("list");
                            if (gifts != null && gifts.length() > 0) {
                                List<GiftCategory.GiftData> gLst = new ArrayList<>();
                                for (int n = 0; n < gifts.length(); n++) {
                                    JSONObject jsonGift = gifts.optJSONObject(n);
                                    if (jsonGift != null) {
                                        GiftCategory.GiftData gifData = new GiftCategory.GiftData();
                                        // Each JSON key is copied into the setter shown on its
                                        // line, and the key and setter names often differ, such as
                                        // gift_id to position and name to iconUrl, so change both
                                        // ends together.
                                        gifData.setPosition(jsonGift.optInt("gift_id"));
                                        gifData.setName(jsonGift.optString("img"));
                                        gifData.setTag(jsonGift.optString("icon"));
                                        gifData.setIconUrl(jsonGift.optString("name"));
                                        gifData.setPrice(jsonGift.optInt("coins"));
                                        gifData.setQuantity(jsonGift.optInt("glamour"));
                                        // coin_type defaults to 1 when absent, unlike the other
                                        // ints, which default to 0.
                                        gifData.setMode(jsonGift.optInt("coin_type", 1));
                                        gifData.setCategory(jsonGift.optInt("suprt"));
                                        gifData.setSubType(jsonGift.optInt("level"));
                                        gifData.setRank(jsonGift.optInt("rich_grade"));
                                        gifData.setDuration(jsonGift.optInt("noble_level"));
                                        gifData.setDescription(jsonGift.optString("noble_name")); //贵族名称
                                        gifData.setMaxCount(jsonGift.optInt("gift_type")); //礼物类型
                                        gifData.setEffectUrl(jsonGift.optString("spokesman"));

                                        // roll_num is read only for roll gifts, so other gifts
                                        // keep the GiftData default.
                                        if (jsonGift.optInt("is_roll_gift") == 1) {
                                            gifData.setExtraValue(jsonGift.optInt("roll_num"));
                                        }

                                        // type, delay and url go to kind, value and caption, and
                                        // the style stays unset when the object is missing.
                                        JSONObject sentAction = jsonGift.optJSONObject("sent_action");
                                        if (sentAction != null) {
                                            GiftCategory.GiftExtraInfo giftExtraInfo = new GiftCategory.GiftExtraInfo();
                                            giftExtraInfo.kind = sentAction.optInt("type");
                                            giftExtraInfo.value = sentAction.optInt("delay");
                                            giftExtraInfo.caption = sentAction.optString("url");
                                            gifData.setStyle(giftExtraInfo);
                                        }

                                        // The label is set only when click_action is an object;
                                        // its url field goes into textColor.
                                        JSONObject clickAction = jsonGift.optJSONObject("click_action");
                                        if (clickAction != null) {
                                            GiftCategory.GiftLabel giftLabel = new GiftCategory.GiftLabel();
                                            giftLabel.type = clickAction.optInt("type");
                                            giftLabel.text = clickAction.optString("title");
                                            giftLabel.icon = clickAction.optString("content");
                                            giftLabel.textColor = clickAction.optString("url");
                                            gifData.setLabel(giftLabel);
                                        }

                                        gLst.add(gifData);

                                    }
                                }
                                categoryTab.setGifts(gLst);
                            }
                            // A tab is added even with no gift list, in which case setGifts is
                            // never called for it.
                            giftPanelResult.tabs.add(categoryTab);
                        }
                    }
                }

            } catch (JSONException e1) {
                // Bad JSON is only logged, so any tabs added before the error remain in the
                // result.
                KgLog.ignoreThrowable(e1);
            }
        }

    }

    /**
     * Static and never reset, so default names keep rotating across requests and across parser
     * instances.
     */
    public static int rotateIndex;

    public static final String[] tabNames = {"热门", "时尚", "推荐"};


    /**
     * Shortcut for panel type 12 with bfrom 0, so no source parameter is sent.
     */
    public GiftPanelResult fetchGiftPanel(long sourceId) {
        return requestGiftPanel(12, sourceId, 0);

    }

    /**
     * Runs the request and parsing on the calling thread, because parse reads the response right
     * after execute returns. A Hashtable rejects null values, so a null from any getter below
     * throws before the request is sent, outside the try.
     */
    public GiftPanelResult requestGiftPanel(int giftType, long sourceId, int bfrom) {
        GiftPanelResult giftPanelResult = new GiftPanelResult();
        GiftPanelRequest request = new GiftPanelRequest();
        GiftPanelParser giftPanelParser = new GiftPanelParser();
        Hashtable<String, Object> params = new Hashtable<>(2);
        params.put("g_type", giftType);
        params.put("memberid", sourceId);
        params.put("group_id", GroupStatusManager.getInstance().getGroupId());
        params.put("plat", KuqunFacade.getAppIdText());
        // cli is sent only for the mobile client.
        if (KuqunUtils.isMobileClient()) {
            params.put("cli", 4);
        }
        params.put("version", KuqunFacade.getSdkVersion());
        params.put("uuid", KuqunFacade.getAndroidId());
        params.put("panel_version", 2);
        // source is sent only when bfrom is 1.
        if (bfrom == 1) {
            params.put("source", bfrom);
        }
        params.put("appid", (long)KuqunFacade.getAppVersionCode());
        params.put("token", UserInfoHelper.getUserName());

        CommonParams.putCommonParams(params);
        // putAll replaces any same-named keys set above with the device values.
        params.putAll(CommonParams.buildDeviceMap());
        KuqunUtilsCommon.appendCommonParams(params);

        request.setParams(params);
        try {
            SyncHttpClient.create().execute(request, (RequestCallback) giftPanelParser);
            // If execute throws, parse is skipped and the result keeps its defaults: status 0 and
            // tabs null.
            giftPanelParser.parse(giftPanelResult);
        } catch (Exception e1) {
            KgLog.ignoreThrowable(e1);
        }
        giftPanelResult.response = giftPanelParser.response;
        return giftPanelResult;
    }
}
