package com.zaltatro.dorvatia.core.modul.user.event;

/**
 * Posted on the EventBus when the app is to quit: the live activity finishes and ends the
 * process when it receives it.
 */
public class ExitAppEvent {
}
