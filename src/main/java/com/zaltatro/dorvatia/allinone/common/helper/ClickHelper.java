package com.zaltatro.dorvatia.allinone.common.helper;

/**
 * The click throttle under the name some callers use: canClick, isClickAllowed, isClickable,
 * isFastDoubleClick and tryAcquire500ms are those of ClickThrottle.
 */
public class ClickHelper extends ClickThrottle {
}
