package com.zaltatro.android.kuqun.zego;

/**
 * The timing record of one key of the live player; KuqunLivePlayer keeps them in timeLogBeanMap,
 * one per key.
 */
public class TimeLogBean {
}
