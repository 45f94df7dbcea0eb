package com.zaltatro.dorvatia.allinone.provider.location;

import com.zaltatro.dorvatia.allinone.adapter.location.LocationAdapter;

/**
 * The app's own LocationAdapter, as FAAppProvider hands it out.
 */
public class LocationProvider implements LocationAdapter {
}
