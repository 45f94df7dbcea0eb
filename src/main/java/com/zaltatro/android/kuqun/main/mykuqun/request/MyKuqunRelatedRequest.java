/*
 * Fetches the fan groups related to one member and turns the reply into a RoomListData.
 * requestRelated runs the base request with the member id and a fetch count, then copies the
 * reply's status, error code and message onto the result. Only when the status is non-zero does it
 * parse the payload. parseRelatedInfo splits the info object into joined rooms, groups the member
 * owns with their labels, and a society summary.
 */
package com.zaltatro.android.kuqun.main.mykuqun.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.android.kuqun.main.entity.KuQunLabels;
import com.zaltatro.android.kuqun.main.entity.RoomBaseInfo;
import com.zaltatro.android.kuqun.main.entity.RoomGroupBean;
import com.zaltatro.android.kuqun.main.entity.RoomListData;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取与userId相关的粉丝群信息
 */
public class MyKuqunRelatedRequest extends PkBaseRequest {

    @Override
    protected String getMethodName() {
        return "GetMyKuqunRelated";
    }

    @Override
    protected String getUrl(ConfigKey key) {
        // The key argument is ignored; this request always goes to the same fixed endpoint.
        return "https://group-api.example/api/v3/liveroom/my_related";
    }

    @Override
    protected ConfigKey getConfigKey(Object... params) {
        return KuqunConfigKeys.myKuqunRelated;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        // Argument order follows requestRelated: args[0] is the member id and args[1] the fetch
        // count. execute must therefore be given at least two arguments, or this throws
        // ArrayIndexOutOfBoundsException.
        params.put("memberid", args[0]);
        params.put("fetch",args[1]);
    }

    /**
     * Returns only after execute returns, and always returns the new object built here. The
     * status, error code and error message are copied even when parsing is skipped.
     */
    public RoomListData requestRelated(long userId,int howMany) {
        final RoomListData ret = new RoomListData();
        useSecureSign = false;
        EmotionResult emotionResult = execute(userId,howMany);

        // The reply's status goes into totalCount, errcode into pageIndex and errorMsg into title.
        // On this result these three fields carry the outcome of the call, not counts or paging.
        ret.totalCount = emotionResult.status;
        ret.pageIndex = emotionResult.errcode;
        ret.title = emotionResult.errorMsg;

        // A status of 0 returns at once, leaving rooms, groups and page untouched and never
        // reading resultStr.
        if (ret.totalCount == 0) {
            return ret;
        }

        parseRelatedInfo(ret, emotionResult.resultStr);
        return ret;
    }

    /**
     * Fills only what the payload contains; an empty string, a missing info object or malformed
     * JSON leaves retData as requestRelated set it. Only the JSONObject constructor can throw
     * here, because every other read uses opt methods. A parse failure therefore happens before
     * any list is assigned.
     */
    private void parseRelatedInfo(RoomListData retData, String textData) {
        if (TextUtils.isEmpty(textData)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(textData);
            JSONObject infoJson = json.optJSONObject("info");
            if (infoJson == null) {
                return;
            }
            JSONArray jsonArray = infoJson.optJSONArray("joined");
            // rooms is created only when joined has at least one entry. Entries that are not
            // objects are skipped, so [obj, 5, obj] yields two rooms.
            if (jsonArray != null && jsonArray.length() > 0) {
                retData.rooms = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    if (jsonObj != null) {
                        RoomBaseInfo baseInfo = new RoomBaseInfo();
                        baseInfo.parseJson(jsonObj);
                        retData.rooms.add(baseInfo);
                    }
                }
            }

            JSONArray jsonArray1 = infoJson.optJSONArray("mine");
            // Groups the member owns; optInt and optString turn missing numeric keys into 0 and
            // missing strings into empty strings.
            if (jsonArray1 != null && jsonArray1.length() > 0) {
                retData.groups = new ArrayList<>();
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject groupJson = jsonArray1.optJSONObject(i);
                    if (groupJson != null) {
                        RoomGroupBean baseInfo = new RoomGroupBean();
                        baseInfo.roomId = groupJson.optInt("roomid");
                        baseInfo.fxRoomId = groupJson.optInt("fx_roomid");
                        // The server's short_group_id is kept in extraCount, and further down
                        // members_cnt is kept in weight.
                        baseInfo.extraCount = groupJson.optInt("short_group_id");
                        baseInfo.liveMode = groupJson.optInt("live_mode");
                        baseInfo.setImgUrl(groupJson.optString("img"));
                        baseInfo.setName(groupJson.optString("name"));
                        baseInfo.groupTitle = groupJson.optString("subject");
                        baseInfo.type = groupJson.optInt("type");
                        baseInfo.status = groupJson.optInt("status");
                        baseInfo.stateStatus = groupJson.optInt("state_status");
                        baseInfo.description = groupJson.optString("desc");
                        baseInfo.blackTips = groupJson.optString("black_tips");
                        baseInfo.weight = groupJson.optInt("members_cnt");
                        baseInfo.playMode = groupJson.optInt("play_mode");

                        // labels stays unset for a group with a missing or empty label array;
                        // non-object entries are skipped.
                        JSONArray labelJson = groupJson.optJSONArray("label");
                        if (labelJson != null && labelJson.length() > 0) {
                            baseInfo.labels = new ArrayList<>();
                            for (int j = 0; j < labelJson.length(); j++) {
                                JSONObject obj = labelJson.optJSONObject(j);
                                if (obj != null) {
                                    KuQunLabels label = new KuQunLabels();
                                    label.labelId = obj.optInt("labelid");
                                    label.name = obj.optString("name");
                                    baseInfo.labels.add(label);
                                }
                            }
                        }
                        retData.groups.add(baseInfo);
                    }
                }
            }

            // The society summary is optional; when the key is absent, retData.page is not
            // touched.
            JSONObject listPage = infoJson.optJSONObject("sociaty");
            if (listPage != null) {
                int leaderId = listPage.optInt("leaderid");
                int societyId = listPage.optInt("sociatyid");
                int unhandleNum = listPage.optInt("unhandle_num");
                retData.page = new RoomListData.PageInfo(leaderId, societyId, unhandleNum);
            }

        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }
}
