package com.zaltatro.android.kuqun;

/**
 * Marks the classes that open the group room's pages (the navigation helpers of the room).
 */
public interface IKuQunNavigationUtils {
}
