/*
 * Parcelable form of a request as sent through ProcessBinder. It holds the action name, its
 * ProcessParams and a callback carried in a FAAIDLDataTransporter. writeToParcel and the Parcel
 * constructor must keep the same field order, or the receiving side misreads the request.
 */
package com.zaltatro.dorvatia.allinone.base.process.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.base.process.ProcessParams;

/**
 * 跨进程传输的请求：action、参数以及回调binder
 */
public class FAAIDLProcessRequest implements Parcelable {
    private String action;
    private ProcessParams params;
    /**
     * A null callback is written and read back as null by writeParcelable and readParcelable.
     */
    private FAAIDLDataTransporter callback;

    public FAAIDLProcessRequest(String action, ProcessParams params, FAAIDLDataTransporter callback) {
        this.action = action;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Reads in the order writeToParcel writes: action, then params, then callback.
     */
    protected FAAIDLProcessRequest(Parcel in) {
        action = in.readString();
        // Each nested parcelable is read with its own class's loader, so its class must be visible
        // to that loader in the receiving process.
        params = in.readParcelable(ProcessParams.class.getClassLoader());
        callback = in.readParcelable(FAAIDLDataTransporter.class.getClassLoader());
    }

    public String getAction() {
        return action;
    }

    public ProcessParams getParams() {
        return params;
    }

    public FAAIDLDataTransporter getCallback() {
        return callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeParcelable(params, flags);
        dest.writeParcelable(callback, flags);
    }

    public static final Creator<FAAIDLProcessRequest> CREATOR = new Creator<FAAIDLProcessRequest>() {
        @Override
        public FAAIDLProcessRequest createFromParcel(Parcel in) {
            return new FAAIDLProcessRequest(in);
        }

        @Override
        public FAAIDLProcessRequest[] newArray(int size) {
            return new FAAIDLProcessRequest[size];
        }
    };
}
