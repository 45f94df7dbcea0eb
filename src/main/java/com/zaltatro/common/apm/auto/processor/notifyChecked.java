package com.zaltatro.common.apm.auto.processor;

/**
 * APM processor for the notify-checked record: a timed span, reported with its attributes and its
 * duration as DatetimeProcessor does.
 */
public class notifyChecked extends DatetimeProcessor {
}
