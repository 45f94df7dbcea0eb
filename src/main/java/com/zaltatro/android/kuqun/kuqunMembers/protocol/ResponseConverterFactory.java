/*
 * A Retrofit converter factory that turns every response body into an EmotionResult, whatever
 * target type Retrofit asks for. The converter reads the body as text and records the numeric
 * status. It takes errcode and error only when status is 0, and keeps the "data" field as raw text
 * for a later parser.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.emotion.request.EmotionResult;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ResponseConverterFactory extends Converter.Factory {
    /**
     * This is an instance method, so an existing factory is needed to obtain a fresh one.
     */
    public ResponseConverterFactory create() {

        return new ResponseConverterFactory();
    }
    @Nullable
    @Override
    public Converter<ResponseBody, EmotionResult> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, EmotionResult>() {
            @Nullable
            @Override
            public EmotionResult convert(ResponseBody value) throws IOException {
                EmotionResult result = new EmotionResult();
                // string() reads the body in full. An empty body returns a result with all fields
                // at their defaults.
                String s = value.string();
                if(TextUtils.isEmpty(s))
                    return result;
                try {
                    JSONObject jsonObject= new JSONObject(s);
                    result.status = jsonObject.optInt("status");
                    // With a nonzero status, errcode and errorMsg stay at their defaults.
                    if (result.status == 0) {
                        result.errcode = jsonObject.optInt("errcode");
                        result.errorMsg = jsonObject.optString("error");
                    }
                    // When "data" holds an object, optString yields its JSON text, which
                    // parseGroupUserInfo-style code can reparse.
                    result.resultStr = jsonObject.optString("data");
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the result is returned with whatever
                    // fields were set before the failure.
                    e.printStackTrace();
                }
                return result;
            }
        };
    }
}
