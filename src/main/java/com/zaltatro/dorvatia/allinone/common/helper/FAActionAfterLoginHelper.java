package com.zaltatro.dorvatia.allinone.common.helper;

/**
 * Remembers the action (an id of the caller's choice) that a login was opened for, so that it can
 * be carried out once the user is logged in; the login screens drop it when they close. 0 means
 * no action is pending.
 */
public class FAActionAfterLoginHelper {

    private static volatile int pendingAction;

    public static void setPendingAction(int action) {
        pendingAction = action;
    }

    public static int getPendingAction() {
        return pendingAction;
    }

    public static void clearPendingActions() {
        pendingAction = 0;
    }
}
