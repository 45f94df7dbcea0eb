/*
 * Exposes AppConfig's target version as a constant, read once when the interface is initialized.
 */
package com.zaltatro.dorvatia.allinone.common.p;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;

public interface Settings2 {
    int configValue = AppConfig.getTargetVersion();
}
