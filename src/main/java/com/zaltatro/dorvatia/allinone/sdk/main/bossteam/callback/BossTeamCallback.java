package com.zaltatro.dorvatia.allinone.sdk.main.bossteam.callback;

/** Declared as the callback parameter of FAImMainSdkWrapper.requestBossTeamInfo. */
public interface BossTeamCallback {
}
