/*
 * A single yes-or-no check that tells a caller whether it may proceed.
 */
package com.zaltatro.android.kuqun.kuqunchat;

public interface ConditionChecker {
    boolean canProceed();
}
