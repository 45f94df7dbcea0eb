/*
 * Carries the noble switch value from a loaded configuration to event subscribers.
 */
package com.zaltatro.common.kuqunapp.config;

/**
 * 贵族开关
 */
public class NobelEnableEvent {

    public int nobelEnable;

    public NobelEnableEvent(int nobelEnable){
        this.nobelEnable = nobelEnable;
    }

}
