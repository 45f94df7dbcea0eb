package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener;

/**
 * Quick-reply helper field of ViewerMessageAdapter; used there only as a type.
 */
public class QuickReplyHelper {
}
