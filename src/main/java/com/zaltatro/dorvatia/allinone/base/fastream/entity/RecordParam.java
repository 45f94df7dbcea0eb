package com.zaltatro.dorvatia.allinone.base.fastream.entity;

/**
 * 录屏参数，即 {@link RecordConfig}（录屏界面以此名构建后交给 startScreenRecord）
 */
public class RecordParam extends RecordConfig {
}
