/*
 * Copies four values from AppConfig once, when the class is first initialized, into constants used
 * by the APM reporting code.
 */
package com.zaltatro.dorvatia.allinone.common.apm;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;

public class ApmConstants {

    public static final int sdkVersion = AppConfig.getSceneCode();

    public static final String channel = AppConfig.getSceneCodeString();

    public static final String buildId = AppConfig.getRsaPublicKeyB();

    public static final String model = AppConfig.getEncryptKeyB();
}
