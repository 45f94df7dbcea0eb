/*
 * Wraps an org.json JSONObject in a final field; the reference is fixed, though the object's
 * contents can still change.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import org.json.JSONObject;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class JsonEvent implements BaseMarker {

    public final JSONObject json;

    public JsonEvent(JSONObject json) {
        this.json = json;
    }
}
