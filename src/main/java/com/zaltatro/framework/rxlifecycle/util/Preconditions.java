package com.zaltatro.framework.rxlifecycle.util;

import java.util.Objects;

public final class Preconditions {

    /**
     * Returns the reference unchanged, or throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        return Objects.requireNonNull(reference);
    }

}
