package com.zaltatro.dorvatia.modul.dynamics.ui;

/**
 * Asked before the editor opens its own picker; returning true takes the selection over.
 */
public interface VideoSelectCallback {

    boolean interceptSelect(int type);
}
