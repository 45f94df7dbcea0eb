package com.zaltatro.dorvatia.allinone.common.statistics;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

public class ParamBuilder
{
    private Map<String, String> params;

    public static ParamBuilder create()
    {
        return new ParamBuilder();
    }

    private ParamBuilder()
    {
        params = new HashMap<String, String>();
    }

    public ParamBuilder put(String key, Object value)
    {
        if (!TextUtils.isEmpty(key))
        {
            if (value == null)
            {
                value = "";
            }
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public String toEscapedJson()
    {
        if (!params.isEmpty())
        {
            String json = JsonUtils2.toJson(params);
            return json.replace("\"", "\\\"");
        }
        return "";
    }
}
