/*
 * Lazily created singleton that starts message sync for an account, registering its single
 * MsgPushHandler listener only when the message center is enabled.
 */
package com.zaltatro.dorvatia.push.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

public class MsgSyncManager {

  private volatile static MsgSyncManager instance;

  public static MsgSyncManager getInstance() {
    if (instance == null) {
      synchronized (MsgSyncManager.class) {
        if (instance == null) instance = new MsgSyncManager();
      }
    }
    return instance;
  }

  private MsgSyncManager() {
  }

  public void start(long kugouId) {
    if (FAConstant.isMsgCenterEnabled()) {
      if (listener == null)
        listener = new MsgPushHandler();
      MessageSyncHelper.addListener(listener);
    }
    // sync runs even when the feature is off, but it then returns at once unless some other
    // listener was registered.
    MessageSyncHelper.sync(kugouId, true);
  }

  private MsgPushHandler listener;
}
