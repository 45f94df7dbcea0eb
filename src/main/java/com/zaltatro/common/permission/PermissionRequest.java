package com.zaltatro.common.permission;

/**
 * A pending permission request handed to a PermissionTask: go on with it or drop it.
 */
public interface PermissionRequest {

    /** Asks the system for the permissions. */
    void execute();

    /** Drops the request; the permissions count as denied. */
    void cancel();
}
