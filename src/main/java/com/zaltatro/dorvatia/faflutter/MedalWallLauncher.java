/*
 * Opens the medal wall in one of two ways: as MedalWallFragment inside a generic UI activity, or
 * as a Flutter dialog page. prepare puts the two ids into the extras map and starts the host
 * activity with that fragment's class name; launchPage builds a FlutterDialogPage and hands it to
 * the callback without showing it.
 */
package com.zaltatro.dorvatia.faflutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.flutter.PluginLoader;
import com.zaltatro.dorvatia.allinone.provider.component.FABaseUiActivityProvider;
import com.zaltatro.dorvatia.faflutter.medal.MedalWallFragment;
import com.zaltatro.dorvatia.faflutter.common.FlutterDialogPage;

import java.util.HashMap;
import java.util.Map;

public class MedalWallLauncher implements PluginLoader {

    @Override
    public void prepare(Context activity, long kugouId, long starKugouId, HashMap<String, Object> extras) {
        // A null map is replaced so the puts below never fail; a caller's non-null map is changed
        // in place.
        if (extras == null) {
            extras = new HashMap<>();
        }
        // The viewer id goes under "userId" and the star id under "kugouId".
        extras.put("userId", kugouId);
        extras.put("kugouId", starKugouId);
        launchUiActivity(activity, "medal_wall_home", MedalWallFragment.class.getName(), extras);
    }

    @Override
    public void launchPage(Activity activity, String pageName, Map<String, Object> params, LoadCallback loadCallback) {
        // Without a callback no dialog page is built at all.
        if (loadCallback != null) {
            FlutterDialogPage dialogBase = new FlutterDialogPage(activity, pageName, params);
            loadCallback.onLoaded(dialogBase);
        }
    }

    private void launchUiActivity(Context activity, String uri, String fragmentName, HashMap<String, Object> extra) {
        Intent intent = new Intent(activity, FABaseUiActivityProvider.class);
        Bundle bundle = new Bundle();
        // HashMap is Serializable, so the whole map travels in the bundle under "key_extra_data".
        bundle.putSerializable("key_extra_data", extra);
        intent.putExtras(bundle);
        intent.putExtra("extra_fragment", fragmentName);
        if (!(activity instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 非Activity的 context 需要新任务栈

        activity.startActivity(intent);
    }
}
