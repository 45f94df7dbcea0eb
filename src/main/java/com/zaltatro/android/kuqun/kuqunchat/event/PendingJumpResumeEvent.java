package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when a jump held back by a dialog may go on.
 */
public class PendingJumpResumeEvent {
}
