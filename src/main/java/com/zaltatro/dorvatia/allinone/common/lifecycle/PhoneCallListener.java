/*
 * Notified by LifeCycleManager: onPhoneOn for ringing or off-hook calls, onPhoneOff when idle.
 */
package com.zaltatro.dorvatia.allinone.common.lifecycle;

public interface PhoneCallListener {

    void onPhoneOn();

    void onPhoneOff();

}
