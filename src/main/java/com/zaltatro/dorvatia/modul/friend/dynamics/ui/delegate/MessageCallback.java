/*
 * Marker type: a Handler.Callback that adds no methods of its own.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate;

import android.os.Handler;

public abstract interface MessageCallback extends Handler.Callback
{
}
