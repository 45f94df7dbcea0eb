package com.zaltatro.shortvideo.event;

/**
 * Asks the follow page to switch to its dynamics tab (kept until the pager is ready).
 */
public class DynamicsTabJumpEvent {
}
