/*
 * Drives the mini program API table from MPApiRegistry.createApis with JSON arguments and records
 * every callback answer as text in one shared list, so a single assertion checks what the calls
 * answered and in what order.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMpApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MiniProgramApisTest {

    private final List<String> answers = new ArrayList<>();
    /**
     * Results are recorded as "result <value>" and errors by code alone, so the error message text
     * never affects the assertion.
     */
    private final ApiCallback<Object> callback = new ApiCallback<Object>() {
        @Override
        public void onResult(Object result) {
            answers.add("result " + result);
        }

        @Override
        public void onError(int code, String message) {
            answers.add("error " + code);
        }
    };

    @Test
    public void aProgramsNativeOnlyApisRefuseJsCallsAndAnswerUnknownData() throws Exception {
        Map<String, BaseMpApi> apis = MPApiRegistry.createApis();
        BaseMpApi constant = apis.get("getConstant");
        // Called without call_from_js; the two calls after it are flagged call_from_js, and the
        // last asks for an unknown data type.
        constant.invoke(new JSONObject("{\"get_constant_key\":\"k\"}"), callback);
        constant.invoke(new JSONObject("{\"call_from_js\":true,\"get_constant_key\":\"k\",\"constant_default_value\":1}"), callback);
        apis.get("pGetData").invoke(new JSONObject("{\"call_from_js\":true,\"get_data_type\":\"kugou_id\"}"), callback);
        apis.get("pGetData").invoke(new JSONObject("{\"get_data_type\":\"no_such_data\"}"), callback);
        // Four calls give three answers, so one of them adds nothing; the list expects two
        // refusals with code 100003 followed by one null result.
        assertEquals("[error 100003, error 100003, result null]", answers.toString());
    }
}
