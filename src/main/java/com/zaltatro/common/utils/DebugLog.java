package com.zaltatro.common.utils;

/**
 * Debug logging under another name; every call is KgLog's.
 */
public class DebugLog extends KgLog {
}
