package com.zaltatro.dorvatia.allinone.provider.network;

import com.zaltatro.dorvatia.allinone.adapter.request.RequestAdapter;

/**
 * The app's own RequestAdapter, as FAAppProvider hands it out.
 */
public class RequestProvider implements RequestAdapter {
}
