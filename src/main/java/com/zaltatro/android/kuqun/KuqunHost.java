/*
 * Host contract: queue a Runnable, report whether active, and supply an AbsBaseActivity.
 */
package com.zaltatro.android.kuqun;

import com.zaltatro.android.common.activity.AbsBaseActivity;

public interface KuqunHost {
    void post(Runnable runnable);
    AbsBaseActivity getActivity3();
    boolean isActive();
}
