/*
 * Checked exception that carries an int failure code next to its cause.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga;

/**
 * SVGA动画加载或播放失败，code 为失败类型
 */
public class SVGAException extends Exception {

    private final int code;

    public SVGAException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
