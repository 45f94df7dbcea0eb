// Stand-in for Alibaba Real-Person verification SDK (com.alibaba.security.realidentity.RPResult).
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT
}
