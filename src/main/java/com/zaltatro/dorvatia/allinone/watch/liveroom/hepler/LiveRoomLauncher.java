package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

public class LiveRoomLauncher {

    public static void launchLiveRoom(Activity activity, String params) {
        launchLiveRoom(activity, params, null);
    }

    public static void launchLiveRoom(Activity activity, String params, Bundle bundle) {

        if(activity == null) {
            return;
        }

        // params is appended unchanged, so it must already be a query string such as a=1&b=2;
        // empty or null leaves a bare ?.
        String uri = "dorvatia://dorvatia.example/?" + (TextUtils.isEmpty(params) ? "" : params);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An explicit component sends the intent only to that activity in com.zaltatro.dorvatia.
        intent.setComponent(new ComponentName("com.zaltatro.dorvatia", "com.zaltatro.dorvatia.core.common.liveroom.FxCoreLiveActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri));

        if(bundle != null) {
            intent.putExtras(bundle);
        }

        // resolveActivity returns null when no matching activity is installed, and a toast is then
        // shown instead of starting.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            FxToast.show(activity, "当前设备不支持该操作");
        }
    }

}
