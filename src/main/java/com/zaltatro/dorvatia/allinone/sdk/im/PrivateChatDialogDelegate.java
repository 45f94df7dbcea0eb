package com.zaltatro.dorvatia.allinone.sdk.im;

/**
 * The private chat shown as a dialog over another page, as the IM module builds it for an
 * activity and its fragment manager.
 */
public interface PrivateChatDialogDelegate {
}
