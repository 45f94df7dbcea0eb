/*
 * Parcelable form of a ProcessResult sent back across processes. It holds the error code and
 * message, an optional Bundle of several results, and a single result wrapped in
 * FAAIDLDataTransporter. ProcessBinder writes it into the reply of a synchronous call, and
 * CallbackBinder receives it through onResponse.
 */
package com.zaltatro.dorvatia.allinone.base.process.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跨进程传输的处理结果
 */
public class FAAIDLProcessResponse implements Parcelable {
    /**
     * Same meaning as in ProcessResult, where 0 is success.
     */
    private int errorCode;
    private String errorMsg;
    private Bundle multiResult;
    private FAAIDLDataTransporter singleResult;

    public FAAIDLProcessResponse(int errorCode, String errorMsg, Bundle multiResult, FAAIDLDataTransporter singleResult) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.multiResult = multiResult;
        this.singleResult = singleResult;
    }

    /**
     * Read order must match writeToParcel: code, then message, then Bundle, then single result.
     */
    protected FAAIDLProcessResponse(Parcel in) {
        errorCode = in.readInt();
        errorMsg = in.readString();
        // The Bundle keeps this class's loader for its later unparceling, so custom Parcelable
        // values inside it must be loadable by it.
        multiResult = in.readBundle(FAAIDLProcessResponse.class.getClassLoader());
        singleResult = in.readParcelable(FAAIDLDataTransporter.class.getClassLoader());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Bundle getMultiResult() {
        return multiResult;
    }

    public FAAIDLDataTransporter getSingleResult() {
        return singleResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeBundle(multiResult);
        dest.writeParcelable(singleResult, flags);
    }

    public static final Creator<FAAIDLProcessResponse> CREATOR = new Creator<FAAIDLProcessResponse>() {
        @Override
        public FAAIDLProcessResponse createFromParcel(Parcel in) {
            return new FAAIDLProcessResponse(in);
        }

        @Override
        public FAAIDLProcessResponse[] newArray(int size) {
            return new FAAIDLProcessResponse[size];
        }
    };
}
