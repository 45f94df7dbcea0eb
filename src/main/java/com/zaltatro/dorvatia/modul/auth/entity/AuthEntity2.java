/*
 * Empty type whose only trait is implementing BaseMarker.
 */
package com.zaltatro.dorvatia.modul.auth.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class AuthEntity2 implements BaseMarker {
}
