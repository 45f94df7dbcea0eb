/*
 * Contract for a Flutter page container that acts like a dialog. It is initialized, shown, hidden
 * and checked for visibility. It reports show and dismiss through DialogInterface listeners and
 * lets the caller register Flutter event and method channels by name.
 */
package com.zaltatro.dorvatia.allinone.flutter;

import android.content.DialogInterface;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public interface FlutterHost {

    void init();

    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

    void setOnShowListener(DialogInterface.OnShowListener onShowListener);

    void registerEventChannel(String channel, EventChannel.StreamHandler streamHandler);

    void registerMethodChannel(String channel, MethodChannel.MethodCallHandler methodCallHandler);

    void onPause();

    boolean isShowing();

    void show();

    void hide();

}
