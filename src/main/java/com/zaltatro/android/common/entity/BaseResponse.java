/*
 * Holds one server reply: a payload of type T, a status, an error code and an error message, where
 * isOk treats only status 1 as success. Subclasses get one GsonBuilder per response, created on
 * first use. Settings made through getGsonBuilder before each createGson call carry into the Gson
 * it builds.
 */
package com.zaltatro.android.common.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BaseResponse<T> {
    protected T data;
    private int status;
    private int errorCode;
    private String errorMessage;
    private GsonBuilder gsonBuilder;
    /**
     * An unset status stays at its default 0, so a response whose status was never filled in
     * reports not ok.
     */
    public boolean isOk() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getData() {
        return data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    protected Gson createGson() {
        return getGsonBuilder().create();
    }

    /**
     * Not synchronized; the first call creates the builder and later calls return the same
     * instance.
     */
    protected GsonBuilder getGsonBuilder() {
        if (this.gsonBuilder == null) {
            gsonBuilder = new GsonBuilder();
        }
        return gsonBuilder;
    }
}
