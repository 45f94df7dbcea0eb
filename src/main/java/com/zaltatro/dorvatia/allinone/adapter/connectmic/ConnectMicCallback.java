/*
 * Declares the callbacks a connect-mic session reports through: connection and disconnection,
 * network changes, config updates and a root view to attach.
 */
package com.zaltatro.dorvatia.allinone.adapter.connectmic;

import android.net.NetworkInfo;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity;

public interface ConnectMicCallback {
	void onConnected2();

	void onNetworkChanged(NetworkInfo networkInfo);

	void onConfigUpdated(ConnectMicConfigEntity connectMicConfigEntity);

	void attachView4(View mLayoutRootFloatingView);

	void onDisconnected();
}
