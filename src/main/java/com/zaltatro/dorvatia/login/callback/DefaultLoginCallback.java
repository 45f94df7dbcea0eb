/*
 * Empty class that implements BaseMarker and declares no members.
 */
package com.zaltatro.dorvatia.login.callback;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DefaultLoginCallback implements BaseMarker {}
