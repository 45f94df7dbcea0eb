package com.zaltatro.dorvatia.allinone.watch.stream.agent;

/**
 * Business agent of the stream timers, registered with the agent manager by StreamBootstrap.
 */
public class TimerAgent {
}
