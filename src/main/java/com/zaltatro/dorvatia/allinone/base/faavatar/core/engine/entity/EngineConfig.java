package com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity;

/**
 * 引擎配置
 */
public interface EngineConfig {
}
