/*
 * Forwards a dispatch request to the shared action adapter, passing the context, an empty string
 * and the temp-queue flag as given.
 */
package com.zaltatro.android.common.utils;

import android.content.Context;

import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

public class AdapterHelper {

  public static void dispatch(Context context, boolean start,
      boolean isTempQueue) {
    if (isTempQueue) {
      AdapterManager.getInstance().getActionAdapter().dispatch(context, "", true);
    } else {
      AdapterManager.getInstance().getActionAdapter().dispatch(context, "", false);
    }

  }
}
