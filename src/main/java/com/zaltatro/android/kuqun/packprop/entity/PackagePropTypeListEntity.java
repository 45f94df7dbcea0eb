package com.zaltatro.android.kuqun.packprop.entity;

import java.util.List;

/**
 * The pack prop list as the server sends it: the request status and the props grouped by type.
 */
public class PackagePropTypeListEntity {

    private int status;
    private int errcode;
    private String error;
    private long timestamp;
    private List<PropTypeData> data;

    public int getStatus() {
        return status;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getError() {
        return error;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<PropTypeData> getData() {
        return data;
    }

    /**
     * The props of one type (2 boxes, 3 props in use, ...).
     */
    public static class PropTypeData {
        private int type;
        private List<PackagePropItem> list;

        public int getType() {
            return type;
        }

        public List<PackagePropItem> getList() {
            return list;
        }
    }
}
