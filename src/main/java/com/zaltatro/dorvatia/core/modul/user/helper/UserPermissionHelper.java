package com.zaltatro.dorvatia.core.modul.user.helper;

/**
 * Hears whether the user passed a check (phone bound, permission granted) before a page opens.
 */
public interface UserPermissionHelper {

    void onResult(boolean granted);
}
