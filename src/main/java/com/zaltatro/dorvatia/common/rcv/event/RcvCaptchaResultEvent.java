/*
 * Immutable marker event holding one flag, the captcha page's pass or fail outcome, with toString
 * for logging.
 */
package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The captcha page's result for a risk-control wash.
 */
public class RcvCaptchaResultEvent implements BaseMarker {
    /**
     * Fixed at construction; true means the captcha passed.
     */
    public final boolean success;

    public RcvCaptchaResultEvent(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "RcvCaptchaResultEvent{" + "success=" + success + "}";
    }
}
