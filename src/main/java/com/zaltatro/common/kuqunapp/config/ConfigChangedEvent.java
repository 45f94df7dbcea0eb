/*
 * Carries no data; only its type tells subscribers the configuration changed.
 */
package com.zaltatro.common.kuqunapp.config;

/**
 * 请求后数据后通知监听
 */

public class ConfigChangedEvent {

    public ConfigChangedEvent() {
    }
}
