/*
 * Handler callback that also supplies an int label the controls log.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate;

import android.os.Handler;

public abstract interface SeekHost extends Handler.Callback
{
  public abstract int getLabel();
}
