package com.zaltatro.android.kuqun.notify;

/**
 * The notice page as seen by the operations of its notices.
 */
public interface KuqunNotifyContext {

    /**
     * Takes the user into the frozen group, which activates it again.
     */
    void activateGroup(int groupId);

    /**
     * Shows the given page (tab) of the notice page.
     */
    void selectPage(int page);
}
