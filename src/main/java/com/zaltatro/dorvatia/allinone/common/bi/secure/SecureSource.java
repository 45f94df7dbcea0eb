package com.zaltatro.dorvatia.allinone.common.bi.secure;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a value that names the page (source) a secure BI stay report comes from: a page's
 * getSecureSourceId() and the source parameters of PageStayTracker and SecureBiReporter. 0 means
 * the page reports nothing.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface SecureSource {
}
