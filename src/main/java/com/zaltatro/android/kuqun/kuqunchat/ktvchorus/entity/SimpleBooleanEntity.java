/*
 * Wraps a single boolean result.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class SimpleBooleanEntity implements BaseEntity {
    public boolean result;
}
