package com.zaltatro.common.apm.auto.processor;

/**
 * APM processor for the short-video upload's effect merge: a timed span, reported with its attributes and its
 * duration as DatetimeProcessor does.
 */
public class MergeEffectTask extends DatetimeProcessor {
}
