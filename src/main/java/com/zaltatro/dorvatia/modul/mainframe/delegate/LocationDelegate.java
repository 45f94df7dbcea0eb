/*
 * Starts location requests for the nearby tab and reports how they end to the refresh callback.
 * attach registers this delegate once as a LiveHallLocation listener and destroy removes it.
 * requestLocation sets the locating flag before starting, and onLocated acts only while that flag
 * is set, clearing it before reporting success or failure. onTabShow, on the nearby tab with
 * permission and no request running, either starts locating or, when a fix already exists, reloads
 * a location-filtered list.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;

/**
 * Locating for the nearby tab: each located request ends in onLocateSuccess or onLocateFail of
 * the refresh callback. Showing the tab again with a fix reloads a location-filtered list.
 */
public class LocationDelegate extends Delegate implements LocationTask.LocationListener {

    public interface LocationCallback {
        void onReload();

        boolean isLocationFiltered();

        boolean isNearbyTab();

        int getLoadingTextRes();
    }

    public interface LocationRefreshCallback {
        void onLocating();

        void onLocateSuccess();

        void onLocateFail();
    }

    private final LocationCallback callback;
    private final LocationRefreshCallback refreshCallback;
    private boolean locating;
    /**
     * Keeps a repeated attach from adding the listener twice.
     */
    private boolean listening;

    public LocationDelegate(Activity activity, LocationCallback callback, LocationRefreshCallback refreshCallback) {
        super(activity);
        this.callback = callback;
        this.refreshCallback = refreshCallback;
    }

    public void attach(View view) {
        attachView(view);
        if (!listening) {
            LiveHallLocation.getInstance(getContext()).addListener(this);
            listening = true;
        }
    }

    public boolean hasLocationPermission() {
        return getContext() != null && PermissionHelper.hasLocationPermission(getContext());
    }

    /** On the nearby tab, locates when permitted and not located yet. */
    public void onTabShow() {
        // A running request blocks both a new request and the reload.
        if (callback == null || !callback.isNearbyTab() || locating || !hasLocationPermission()) {
            return;
        }
        if (!LiveHallLocation.getInstance(getContext()).isLocated()) {
            requestLocation(true);
        } else if (callback.isLocationFiltered()) {
            callback.onReload();
        }
    }

    /**
     * @param showLoading whether the refresh callback hears onLocating first
     */
    public void requestLocation(boolean showLoading) {
        if (isActivityUnavailable() || !hasLocationPermission()) {
            return;
        }
        if (showLoading && refreshCallback != null) {
            refreshCallback.onLocating();
        }
        // Set before startLocation, so a result delivered at once is still taken by onLocated.
        locating = true;
        LiveHallLocation.getInstance(getContext()).startLocation();
    }

    @Override
    public void onLocated(LocationTask.LocationInfo info, int reason) {
        // Results arriving when this delegate started no request, or after its request already
        // ended, are ignored.
        if (!locating || isActivityUnavailable()) {
            return;
        }
        locating = false;
        // A null info counts as a failure; reason is not read.
        if (info == null) {
            if (refreshCallback != null) {
                refreshCallback.onLocateFail();
            }
            return;
        }
        if (refreshCallback != null) {
            refreshCallback.onLocateSuccess();
        }
    }

    @Override
    public void destroy() {
        if (listening) {
            LiveHallLocation.getInstance(getContext()).removeListener(this);
            listening = false;
        }
        super.destroy();
    }
}
