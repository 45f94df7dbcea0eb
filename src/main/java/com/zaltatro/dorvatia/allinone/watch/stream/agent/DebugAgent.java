package com.zaltatro.dorvatia.allinone.watch.stream.agent;

/**
 * Business agent of stream debugging, registered with the agent manager by StreamBootstrap.
 */
public class DebugAgent {
}
