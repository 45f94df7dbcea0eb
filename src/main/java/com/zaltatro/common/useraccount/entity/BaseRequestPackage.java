package com.zaltatro.common.useraccount.entity;

import com.zaltatro.common.userCenter.request.BaseUserRequest;

/**
 * A request of the user account service: carries the common signed params of BaseUserRequest;
 * each request gives the query part of its url in getGetRequestParams ("" for none).
 */
public abstract class BaseRequestPackage extends BaseUserRequest {

    public abstract String getGetRequestParams();

    @Override
    public String getUrlParams() {
        return getGetRequestParams();
    }
}
