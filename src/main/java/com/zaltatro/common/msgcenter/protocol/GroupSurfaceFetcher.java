/*
 * Fetches the name and image url of groups from the server by id and returns them as a
 * SurfaceResult. fetchSurfaces splits large id sets into batches, fetchSurfaceBatch posts one
 * comma-separated id list with the user's id and token, and SurfaceResponseHandler parses the JSON
 * reply into the result. In the batched path, batches that fail or return a status other than 1
 * are left out of the merged result.
 */
package com.zaltatro.common.msgcenter.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.msgcenter.entity.GroupEntity;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSurfaceFetcher {


    // Large id sets are requested in batches of at most 99 ids and merged.
    public SurfaceResult fetchSurfaces(Set<Integer> groupIds) {
        if (groupIds == null || groupIds.size() == 0) {
            return null;
        }

        SurfaceResult result = null;
        // Fewer than 100 ids go out in a single request, and that batch's result is returned as
        // is, even when it is null or not ok.
        if (groupIds.size() < 100) {
            return fetchSurfaceBatch(groupIds);
        }

        List<Integer> ids = new ArrayList<Integer>();
        ids.addAll(groupIds);
        Set<Integer> bili = new HashSet<Integer>();
        // Ids are added one by one, and a full set of 99 is sent just before the next id is added.
        // For 250 ids this sends 99, 99 and then the remaining 52 after the loop; for exactly 100
        // it sends 99 and then 1.
        for (int i = 0; i < ids.size(); i++) {
            if (bili.size() >= 99) {

                SurfaceResult temp = fetchSurfaceBatch(bili);
                if (temp != null && temp.isOk()) {
                    // The first ok batch becomes the merged result, keeping its status and error
                    // fields; later ok batches only add their groups to it. If no batch is ok,
                    // null is returned.
                    if (result == null) {
                        result = temp;
                    } else {
                        result.groups.addAll(temp.groups);
                    }
                }
                bili = new HashSet<Integer>();
            }

            bili.add(ids.get(i));
        }

        if (!bili.isEmpty()) {
            SurfaceResult temp = fetchSurfaceBatch(bili);
            if (temp != null && temp.isOk()) {
                if (result == null) {
                    result = temp;
                } else {
                    result.groups.addAll(temp.groups);
                }
            }
        }

        return result;
    }

    private SurfaceResult fetchSurfaceBatch(Set<Integer> groupIds) {
        if (groupIds == null || groupIds.size() == 0) {
            return null;
        }

        // Ids are joined as "12,34,56" in the set's iteration order.
        String ids = "";
        for (Integer i : groupIds) {

            if (ids.length() > 0) {
                ids += ",";
            }

            ids += i;
        }

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("groupids", ids);
        params.put("userid", UserInfoHelper.getUserId());
        params.put("token", UserInfoHelper.getUserName());

        SurfaceRequest request = new SurfaceRequest(params);
        request.setParams(RequestParamsBuilder.buildParams(params));

        SurfaceResponseHandler handler = new SurfaceResponseHandler();
        SyncHttpClient httpc = SyncHttpClient.create();

        SurfaceResult result = null;
        try {
            httpc.execute(request, (RequestCallback) handler);

            // The result is created only after execute returns, so a thrown request gives null,
            // while an empty or unparsable reply gives a result with status 0, which isOk reports
            // as not ok.
            result = new SurfaceResult();
            handler.getResponseData(result);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }

        return result;
    }


    private static class SurfaceRequest extends BaseKuqunRequest {

        private Hashtable<String, Object> params;

        public SurfaceRequest(Hashtable<String, Object> params) {
            this.params = params;
        }


        @Override
        public ConfigKey getConfigKey() {
            return ConfigKeys.GROUP_SURFACE;
        }

        @Override
        public HttpEntity getRequestEntity() {
            return RequestParamsBuilder.toStringEntity(params);
        }


        @Override
        protected String getPath() {
            return "https://group.example/api/v3/group/surface";
        }


        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunSurface";
        }
    }

    private static class SurfaceResponseHandler extends ProtocolCallback<SurfaceResult> {

        /**
         * An empty response leaves r untouched. Every field is read with a strict getter, so a
         * missing field throws. Fields set before that point keep their values, except status,
         * which is reset to 0, and so do groups already added.
         */
        @Override
        public void getResponseData(SurfaceResult r) {

            String error = this.responseText;
            if (TextUtils.isEmpty(error)) {

            } else {

                try {
                    JSONObject jobj = new JSONObject(error);
                    r.status = jobj.getInt("status");
                    r.errcode = jobj.getInt("errcode");
                    r.error = jobj.getString("error");

                    JSONObject dataObj = jobj.getJSONObject("data");
                    JSONArray arr = dataObj.getJSONArray("info");

                    if (arr != null) {
                        // groups is replaced by a new list for every parsed reply, so a result
                        // reused across replies holds only the last reply's groups.
                        r.groups = new ArrayList<GroupEntity>();
                        for (int i = 0; i < arr.length(); i++) {
                            GroupEntity item = new GroupEntity();
                            JSONObject itemObj = arr.optJSONObject(i);
                            // Array entries that are not JSON objects are skipped silently, unlike
                            // objects missing a field.
                            if (itemObj != null) {
                                item.name = itemObj.getString("name");
                                item.url = itemObj.getString("img");

                                item.groupId = itemObj.getInt("groupid");

                                r.groups.add(item);
                            }
                        }
                    }
                } catch (JSONException e) {
                    r.status = 0;
                    KgLog.ignoreThrowable(e);
                }


            }
        }
    }

    public static class SurfaceResult {


        public int status;


        public int errcode;

        public String error;

        public List<GroupEntity> groups;

        public boolean isOk() {
            // Only a status of exactly 1 counts as ok; the default 0 of an unparsed reply does
            // not.
            if (status == 1) {
                return true;
            }

            return false;
        }
    }
}
