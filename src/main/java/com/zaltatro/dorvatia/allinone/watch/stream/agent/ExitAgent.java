package com.zaltatro.dorvatia.allinone.watch.stream.agent;

/**
 * Business agent of leaving a room's stream, registered with the agent manager by StreamBootstrap.
 */
public class ExitAgent {
}
