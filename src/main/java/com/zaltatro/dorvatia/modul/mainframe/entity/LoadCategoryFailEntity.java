package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Failure of a category load, tied to the request that produced it. The error code may be null
 * when the server gave none.
 */
public class LoadCategoryFailEntity implements BaseEntity {
    private LoadCategoryBO loadCategoryBO;
    private Integer errorCode;
    private String errorMessage;
    private boolean fromCache;
    private String errorType;

    public LoadCategoryFailEntity(LoadCategoryBO loadCategoryBO, Integer errorCode, String errorMessage) {
        this.loadCategoryBO = loadCategoryBO;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public LoadCategoryBO getLoadCategoryBO() {
        return loadCategoryBO;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }
}
