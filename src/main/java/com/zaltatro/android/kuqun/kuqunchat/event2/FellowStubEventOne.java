package com.zaltatro.android.kuqun.kuqunchat.event2;

/**
 * Posted when the fellow game view was shown and its countdown started.
 */
public class FellowStubEventOne {
}
