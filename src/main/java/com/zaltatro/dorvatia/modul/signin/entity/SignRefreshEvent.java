package com.zaltatro.dorvatia.modul.signin.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the sign-in views to load their sign-in list again.
 */
public class SignRefreshEvent implements BaseMarker {
}
