package com.zaltatro.dorvatia.modul.me.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One system message. type selects how the message is shown; msg is its body, for most types a
 * JSON object that getSubModel parses into the entity of that type.
 */
public class MessageContentModel implements BaseEntity {

    private int type;
    private String msg;
    private long time;

    private transient Object subModel;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    /**
     * Parses msg as JSON into the given class. The result is kept, so later calls with the same
     * class parse nothing; an empty or malformed body gives null.
     */
    public Object getSubModel(Class<?> clazz) {
        if (clazz == null || TextUtils.isEmpty(msg)) {
            return null;
        }
        if (clazz.isInstance(subModel)) {
            return subModel;
        }
        try {
            subModel = new Gson().fromJson(msg, clazz);
        } catch (JsonSyntaxException e) {
            subModel = null;
        }
        return subModel;
    }
}
