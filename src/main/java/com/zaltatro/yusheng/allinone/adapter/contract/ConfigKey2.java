package com.zaltatro.yusheng.allinone.adapter.contract;

/**
 * 配置中心缓存 key
 */
public interface ConfigKey2 {
}
