package com.zaltatro.dorvatia.modul.setting.entity;

import com.google.gson.JsonElement;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the customer-service info request: errorCode 0 with data, which parses into a
 * CustomerServiceInfo, or an error message.
 */
public class GetCustomerServiceInfoEntry implements BaseEntity {

    public int errorCode;
    public String errorMessage;
    public JsonElement data;

    /**
     * Who the user is to customer service: identityType 1 is a star, level the patron level, title
     * the dedicated service, remark the group number and message the opening message.
     */
    public static class CustomerServiceInfo implements BaseEntity {
        public int identityType;
        public String level;
        public String title;
        public String remark;
        public String message;
    }
}
