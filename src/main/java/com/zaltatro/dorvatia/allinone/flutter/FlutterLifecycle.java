/*
 * Declares activity-style lifecycle callbacks, from create through resume to destroy, for
 * implementers.
 */
package com.zaltatro.dorvatia.allinone.flutter;

public interface FlutterLifecycle {

    void onCreate();

    void onStart();

    void onStop();

    void onResume();

    void onDestroy();

}
