package com.zaltatro.dorvatia.base.lifecycle;

/**
 * An activity that reports whether it is resumed in the compat sense (top-resumed on API 29).
 */
public interface ResumeStateProvider {

    boolean isResumedCompat();
}
