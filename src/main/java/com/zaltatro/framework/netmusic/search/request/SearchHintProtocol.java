/*
 * Fetches the search hints for a keyword on the calling thread. getSearchHint fills a
 * SearchHintRequest with the keyword and runs it through SyncHttpClient with a SearchHintParser.
 * It then has the parser copy the status, the error fields and the hints from the reply text into
 * the response. The request class supplies the GET method, the host for the hint config key and no
 * body. The parser runs only if execute returns without throwing.
 */
package com.zaltatro.framework.netmusic.search.request;

import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkTypes;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.ParamRequest;
import com.zaltatro.framework.netmusic.search.entity.SearchHintResponse;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 歌曲搜索联想词接口: the hints for a keyword, fetched on the calling thread.
 */
public class SearchHintProtocol {

    /** Used while the hint key (listen.searchmodule.hint) has no configured host. */
    private static final String DEFAULT_URL = "https://search.example/kugroup/search/hint";

    /**
     * Never null: a failed request is marked isNetError, an unreadable reply isDataError.
     */
    public SearchHintResponse getSearchHint(String keyword) {
        // The keyword is set before the request, so even an error response names the keyword it
        // belongs to.
        SearchHintResponse response = new SearchHintResponse();
        response.setKeyWord(keyword);

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // A null keyword is sent as an empty string, since Hashtable throws NullPointerException
        // on a null value.
        params.put("keyword", keyword != null ? keyword : "");

        SearchHintRequest request = new SearchHintRequest();
        request.setParams(params);
        SearchHintParser parser = new SearchHintParser();
        try {
            // Any exception from the client ends the call here, with isNetError set and no
            // parsing.
            SyncHttpClient.create().execute(request, parser);
        } catch (Exception e) {
            e.printStackTrace();
            response.setNetError(true);
            return response;
        }
        // This must follow execute, which supplies the reply text the parser reads.
        parser.parseResponse(response);
        return response;
    }

    static class SearchHintRequest extends ParamRequest implements NetworkTypes.RequestInterface {

        @Override
        public ConfigKey getConfigKey() {
            return ConfigKeys.searchHint;
        }

        /** The host alone; the client adds the parameters to the query of a GET. */
        @Override
        public String getUrl() {
            // Only the first entry of the returned host list is used.
            return ServerHostUtils.getHostsOrDefault(getConfigKey(), DEFAULT_URL)[0];
        }

        @Override
        public HttpEntity getBody() {
            // There is no body; as a GET, the keyword reaches the server through the params set in
            // getSearchHint.
            return null;
        }

        @Override
        public String getRequestMethod() {
            return "GET";
        }

        @Override
        public String getModuleName() {
            return "NetMusic";
        }
    }

    /** data is a list of hints, each a string or an object with its keyword. */
    static class SearchHintParser extends ProtocolCallback<SearchHintResponse> {

        @Override
        public void parseResponse(SearchHintResponse out) {
            if (out == null) {
                return;
            }
            // No reply text means the request never came back.
            if (TextUtils.isEmpty(responseText)) {
                out.setNetError(true);
                return;
            }
            try {
                JSONObject response = new JSONObject(responseText);
                // When these fields are missing, optInt gives 0 and optString gives an empty
                // string, so a reply without them is not a data error.
                out.setStatus(response.optInt("status"));
                out.setErrcode(response.optInt("errcode"));
                out.setError(response.optString("error"));
                JSONArray data = response.optJSONArray("data");
                List<String> hints = new ArrayList<>();
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        Object item = data.opt(i);
                        // An object item gives its keyword field and any other value gives its
                        // string form. For example, data ["abc", {"keyword":"abd"}, 12] yields
                        // abc, abd and 12.
                        String hint = item instanceof JSONObject ? ((JSONObject) item).optString("keyword") : (item != null ? String.valueOf(item) : null);
                        // Empty hints, such as an object without a keyword field, are dropped
                        // rather than shown as blank entries.
                        if (!TextUtils.isEmpty(hint)) {
                            hints.add(hint);
                        }
                    }
                }
                // This is set whenever the JSON parses, so a reply without data gives an empty
                // array rather than leaving the result unset.
                out.setSearchHintResult(hints.toArray(new String[0]));
            } catch (Exception e) {
                // Text that is not valid JSON marks a data error and leaves the status, the error
                // fields and the hint result as they were.
                out.setDataError(true);
                e.printStackTrace();
            }
        }
    }
}
