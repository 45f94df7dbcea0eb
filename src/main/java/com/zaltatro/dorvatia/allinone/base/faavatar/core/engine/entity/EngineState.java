package com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity;

/**
 * 引擎状态
 */
public interface EngineState {
}
