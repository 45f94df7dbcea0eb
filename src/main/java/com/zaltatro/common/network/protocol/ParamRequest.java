package com.zaltatro.common.network.protocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request whose parameters travel as a map; the url parameters are built from it.
 */
public abstract class ParamRequest extends RequestPackage {

    protected Hashtable<String, Object> params;

    public void setParams(Hashtable<String, Object> params) {
        this.params = params;
    }

    /**
     * Takes a copy of params; entries with a null key or value are left out.
     */
    public void setParams(Map<String, Object> params) {
        if (params == null) {
            this.params = null;
            return;
        }
        Hashtable<String, Object> copy = new Hashtable<String, Object>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        this.params = copy;
    }

    public Hashtable<String, Object> getParams() {
        return params;
    }

    /**
     * Called by the client right before it reads the parameters; makes sure there is a map.
     */
    public void prepareParams() {
        if (params == null) {
            params = new Hashtable<String, Object>();
        }
    }

    /**
     * "?k=v&..." with the parameters in key order, URL-encoded; "" without parameters.
     */
    @Override
    public String getUrlParams() {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("?");
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (sb.length() > 1) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
