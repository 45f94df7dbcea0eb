package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

/**
 * A failure of an animation render, with a code saying which stage failed (1: the player could
 * not be created) and the exception behind it.
 */
public class AnimationRenderException extends Exception {
    private final int errorCode;

    public AnimationRenderException(int errorCode, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
