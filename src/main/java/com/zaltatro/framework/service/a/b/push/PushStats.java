/*
 * Reads two integer states from the PushManager singleton: the link state as getOnlineCount and
 * the push state as getFollowCount.
 */
package com.zaltatro.framework.service.a.b.push;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;

public class PushStats {

  public static int getOnlineCount() {
    return PushManager.getInstance().getLinkState();
  }

  public static int getFollowCount() {
    return PushManager.getInstance().getPushState();
  }
}
