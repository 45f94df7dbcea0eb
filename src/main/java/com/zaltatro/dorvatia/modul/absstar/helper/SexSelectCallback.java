package com.zaltatro.dorvatia.modul.absstar.helper;

/**
 * Hears the sex picked for the virtual avatar (the sex selection dialog of the virtual star
 * pages); the value type is the caller's (VirtualAvatarEnterDelegate takes 1 or 2 as Integer).
 */
public interface SexSelectCallback<T> {

    void onSexSelected(T sex);
}
