/*
 * Implements LiveStartApi by supplying the helpers for starting a live show. A factory builds a
 * handler for the start type, shared singletons serve reporting and the double stream bridge, and
 * each activity gets a new link helper.
 */
package com.zaltatro.dorvatia.liveimpl.api;

import android.app.Activity;

import com.zaltatro.dorvatia.liveapi.livestart.LiveLinkHelper;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartApi;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartBridge;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartReport;
import com.zaltatro.dorvatia.liveapi.livestart.OpenLiveHandler;
import com.zaltatro.dorvatia.liveapi.livestart.StartLiveType;
import com.zaltatro.dorvatia.liveimpl.startup.LiveStartBridgeImpl;
import com.zaltatro.dorvatia.modul.livelink.LiveLinkHelperImpl;
import com.zaltatro.dorvatia.modul.starlive.StarOpenLiveReporter;

public class LiveStartApiImpl implements LiveStartApi {
    @Override
    public OpenLiveHandler getOpenLiveHandler(Activity activity, StartLiveType type) {
        // Fully qualified because the imported OpenLiveHandler interface has the same simple name;
        // the factory receives both the activity and the StartLiveType.
        return com.zaltatro.dorvatia.modul.mainframe.download.OpenLiveHandler.createForType(activity, type);
    }

    @Override
    public LiveStartReport getStarLiveReport() {
        return StarOpenLiveReporter.getInstance();
    }

    @Override
    public LiveStartBridge getDoubleStreamHelper() {
        return LiveStartBridgeImpl.INSTANCE;
    }

    @Override
    public LiveLinkHelper getLiveLinkHelper(Activity activity) {
        // A new helper per call, bound to the given activity.
        return new LiveLinkHelperImpl(activity);
    }
}
