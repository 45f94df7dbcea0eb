package com.zaltatro.android.kuqun.kuqunchat.event2;

/**
 * Posted after the fellow game info was applied.
 */
public class FellowStubEventTwo {
}
