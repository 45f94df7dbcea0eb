/*
 * Declares a completion callback and a static handler that invokes such callbacks when they arrive
 * as message objects.
 */
package com.zaltatro.android.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class MessageDispatcher {

  /**
   * Created with no looper argument, so it binds to the looper of the thread that first loads this
   * class.
   */
  private static Handler callbackHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        if (msg.obj instanceof DoneCallback) {
          DoneCallback callback = (DoneCallback) msg.obj;
          callback.onDone();
        }
      }
    }
  };

  public interface DoneCallback {
    void onDone();
  }

  public static void attachCallback(Context context, View view,
      DoneCallback callback) {
  }
}
