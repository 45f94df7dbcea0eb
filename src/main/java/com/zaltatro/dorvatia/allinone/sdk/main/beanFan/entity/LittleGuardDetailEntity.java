package com.zaltatro.dorvatia.allinone.sdk.main.beanFan.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** Declared as the result type of FAImMainSdkWrapper.getLittleGuardSelfInfo. */
public class LittleGuardDetailEntity implements BaseEntity {
}
