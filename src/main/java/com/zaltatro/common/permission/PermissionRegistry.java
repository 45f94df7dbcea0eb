package com.zaltatro.common.permission;

/**
 * The activity that each process uses to ask for permissions; the last one registered wins.
 */
public class PermissionRegistry {

    private static volatile Class<? extends PermissionActivity> activityClass = PermissionActivity.class;

    public static void register(Class<? extends PermissionActivity> clazz) {
        if (clazz != null) {
            activityClass = clazz;
        }
    }

    public static Class<? extends PermissionActivity> getActivityClass() {
        return activityClass;
    }
}
