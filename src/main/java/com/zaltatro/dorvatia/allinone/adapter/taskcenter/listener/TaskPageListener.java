/*
 * Notified when a task page becomes selected and when it is hidden.
 */
package com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener;

public interface TaskPageListener {
    void onPageSelected();
    void onPageHidden();
}
