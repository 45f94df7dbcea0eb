package com.zaltatro.android.common.utils;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

public class AdapterHelper {

  /**
   * Starts the login flow; the host's login takes no queue flag, so both branches start it the
   * same way.
   */
  public static void dispatch(Context context, boolean start,
      boolean isTempQueue) {
    if (isTempQueue) {
      AppFacade.startLogin(context);
    } else {
      AppFacade.startLogin(context);
    }

  }
}
