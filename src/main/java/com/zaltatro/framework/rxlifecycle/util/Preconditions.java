package com.zaltatro.framework.rxlifecycle.util;

public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Throws NullPointerException with message when value is null.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
