/*
 * Carries an org.json JSONObject in a final field; the object stays mutable through that
 * reference.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import org.json.JSONObject;

public class JsonEvent implements BaseMarker
{
    public final JSONObject json;

    public JsonEvent(JSONObject json) {
        this.json = json;
    }
}
