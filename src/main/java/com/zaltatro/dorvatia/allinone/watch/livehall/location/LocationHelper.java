package com.zaltatro.dorvatia.allinone.watch.livehall.location;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

/**
 * Where the user is, for requests that send the city and coordinates: the app's LBS location
 * (LiveHallLocation of the application).
 */
public class LocationHelper {

    private LocationHelper() {
    }

    public static LiveHallLocation getFALBSInstance() {
        return LiveHallLocation.getInstance(DorvatiaRouter.getApplication());
    }
}
