/*
 * Decides, on each refresh request, whether to refresh the nearby list at once, get a location
 * first or ask for the location permission. A location run adds a listener to the shared location
 * helper that removes itself on either outcome. It then reports onLocating, followed by onLocated
 * or onLocateFailed, through LbsCallback, and on success posts an event on the default EventBus.
 * The located flag starts from the helper's state and, once true, lets refresh skip locating.
 * requestingPermission stops a second permission prompt while one is pending.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.modul.mainframe.event.ShareInfoEvent;

import de.greenrobot.event.EventBus;

public class LbsUiDelegate extends Delegate {
    private LocationTask.LocationInfo location;
    private boolean located;
    private boolean requestingPermission = false;
    private RefreshListener listener;
    private LbsCallback callback;
    private LiveHallLocation locationHelper;

    public LbsUiDelegate(Activity activity, RefreshListener listener, LbsCallback callback) {
        super(activity);
        this.locationHelper = LiveHallLocation.getInstance(activity);
        this.listener = listener;
        this.callback = callback;
        this.located = locationHelper.isLocated();
    }

    /**
     * Cases: if the listener allows a nearby refresh, onRefresh runs at once. With permission but
     * no fix yet, a location run starts instead. With permission and a fix, onRefresh runs.
     * Without permission, isFromTab opens the prompt, and otherwise requestLocation just reports
     * onLocateFailed.
     */
    public void refresh(boolean isFromTab) {
        if (listener.isNearbyRefreshAllowed() || isLocationEnabled()) {
            AppLog.debug("near-LbsUiDelegate", "refresh() is call");
            if (!listener.isNearbyRefreshAllowed()) {
                if (!located) {
                    requestLocation();
                    return;
                }
            }
            listener.onRefresh();
        } else if (isFromTab) {
            requestPermission();
        } else {
            requestLocation();
        }
    }

    public boolean isLocationEnabled() {
        return PermissionHelper.hasLocationPermission(getContext());
    }

    private void requestLocation() {
        if (isActivityUnavailable()) return;
        if (!isLocationEnabled()) {
            if (callback != null) {
                callback.onLocateFailed();
            }
            return;
        }
        if (locationHelper == null) {
            locationHelper = LiveHallLocation.getInstance(getActivity());
        }
        if (callback != null) {
            callback.onLocating();
        }
        locationHelper.addListener(new LocationTask.LocationListener() {
            @Override
            public void onLocated(LocationTask.LocationInfo locationInfo, int errorType) {
                locationHelper.removeListener(this);
                if (isActivityUnavailable()) return;
                // Reads the helper's stored location rather than the callback argument, and
                // updateLocation trims the city name before validation.
                updateLocation(locationHelper.getLocationInfo());
                if (!isValidLocation(location)) {
                    onLocateFailed();
                } else {
                    located = true;
                    showNearbyTab(location);
                    if (callback != null) {
                        callback.onLocated();
                    }
                }
            }

            // Reached from onLocated when the fix is invalid. It clears located, so the next
            // refresh tries to locate again.
            public void onLocateFailed() {
                if (isActivityUnavailable()) {
                    locationHelper.removeListener(this);
                } else {
                    locationHelper.removeListener(this);
                    located = false;
                    if (callback != null) {
                        callback.onLocateFailed();
                    }
                }
            }
        });
        locationHelper.startLocate();
    }

    /**
     * Only the presence of a location is checked. The posted event carries a fixed tag and no
     * coordinates.
     */
    private void showNearbyTab(LocationTask.LocationInfo location) {
        if (location == null) {
            return;
        }
        ShareInfoEvent event = new ShareInfoEvent();
        event.setTag("附近");
        EventBus.getDefault().post(event);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Accept and reject both clear the pending flag and call requestLocation, which reports
     * onLocateFailed if the permission is still missing.
     */
    private void requestPermission() {
        if (isActivityUnavailable()) return;
        if (requestingPermission) {
            return;
        }
        requestingPermission = true;
        // Permission type 0 is the location permission.
        PermissionHelper.requestPermissionType0(getActivity(), new PermissionAdapter.PermissionCallback() {
                    @Override
                    public void onAccept() {
                        requestingPermission = false;
                        requestLocation();
                    }

                    @Override
                    public void onReject() {
                        requestingPermission = false;
                        requestLocation();
                    }
                });
    }

    /**
     * Changes the passed object in place, dropping one trailing 市 from the city. A null location
     * is stored as is.
     */
    private void updateLocation(LocationTask.LocationInfo locationInfo) {
        location = locationInfo;
        if (location != null && location.city.endsWith("市")) {
            location.city = location.city.substring(0, location.city.length() - 1);
        }
    }

    /**
     * -99999 or NaN in either coordinate means no usable fix. LoadCategoryBO uses the same -99999
     * as its coordinate default.
     */
    private static boolean isValidLocation(LocationTask.LocationInfo location) {
        return location != null &&
                location.latitude != -99999 &&
                !Double.isNaN(location.latitude) &&
                location.longitude != -99999 &&
                !Double.isNaN(location.longitude);
    }

    /**
     * isNearbyRefreshAllowed lets the owner bypass the permission and location checks in refresh.
     */
    public interface RefreshListener {
        void onRefresh();

        boolean isNearbyRefreshAllowed();
    }

    /**
     * Receives onLocating when a run starts, then onLocated for a valid fix or onLocateFailed
     * otherwise. Without permission, only onLocateFailed arrives.
     */
    public interface LbsCallback {
        void onLocating();

        void onLocated();

        void onLocateFailed();
    }

}
