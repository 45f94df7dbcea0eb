/*
 * Message handed to a handler: an action name plus ProcessParams, with typed getters that read the
 * params by key. ProcessRequest extends it with a callback.
 */
package com.zaltatro.dorvatia.allinone.base.process.entity;

import android.os.Bundle;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.base.process.ProcessParams;

import java.io.Serializable;

/**
 * 分发给处理者的进程消息：action及其参数
 */
public class ProcessEvent {
    protected final String action;
    protected final ProcessParams params;

    public ProcessEvent(String action, ProcessParams params) {
        this.action = action;
        // Null params are replaced with an empty set; params is final and set only here, so no
        // getter ever runs on null.
        this.params = params != null ? params : new ProcessParams();
    }

    public String getAction() {
        return action;
    }

    /** The sender of the event (the process named by its "ACTION_PARAM_KEY_SENDER" param). */
    public ProcessTarget getTarget() {
        return new ProcessTarget(params.getString("ACTION_PARAM_KEY_SENDER"));
    }

    public ProcessParams getParams() {
        return params;
    }

    public Bundle getBundle() {
        return params.getBundle();
    }

    public Object getObject(String key) {
        return params.get(key);
    }

    public String getString(String key) {
        return params.getString(key);
    }

    public int getInt(String key) {
        return params.getInt(key);
    }

    public float getFloat(String key) {
        // Unlike the other getters, this reads straight from the params' Bundle.
        return params.getBundle().getFloat(key);
    }

    public long getLong(String key) {
        return params.getLong(key);
    }

    public boolean getBoolean(String key) {
        return params.getBoolean(key);
    }

    public Parcelable getParcelable(String key) {
        return params.getParcelable(key);
    }

    public Serializable getSerializable(String key) {
        return params.getSerializable(key);
    }
}
