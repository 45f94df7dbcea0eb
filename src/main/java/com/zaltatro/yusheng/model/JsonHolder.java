/*
 * BaseMarker carrier for one public JSONObject, null until assigned.
 */
package com.zaltatro.yusheng.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import org.json.JSONObject;

public class JsonHolder implements BaseMarker {
    public JSONObject json;
}
