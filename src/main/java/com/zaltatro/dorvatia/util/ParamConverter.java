package com.zaltatro.dorvatia.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns request parameter maps into the name/value pairs of a form body.
 */
public class ParamConverter {

    /** One pair per entry, in the map's order; a value is sent as its string form. */
    public static List<NameValuePair> toNameValuePairs(Map<String, Object> params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
        }
        return pairs;
    }
}
