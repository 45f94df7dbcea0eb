package com.zaltatro.dorvatia.event;

/** Posted when the stream says that the running common PK has ended. */
public class CommonPkEndEvent {
}
