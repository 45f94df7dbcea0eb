/*
 * Common contract for contribute change records: each one exposes an integer change reason.
 */
package com.zaltatro.android.kuqun.kuqunchat.contribute;

public interface ContributeChangeInfo {
    /**
     * @return 变化的原因
     */
    int getChangeReason();
}
