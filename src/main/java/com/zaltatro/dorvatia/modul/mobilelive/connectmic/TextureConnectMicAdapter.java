package com.zaltatro.dorvatia.modul.mobilelive.connectmic;

import android.app.Activity;
import android.net.NetworkInfo;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.adapter.connectmic.ConnectMicCallback;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

/**
 * The connect mic for a layout that holds a TextureView: the mic engine draws on a SurfaceView,
 * so one takes the texture's place (same parent, position and size) and the connect-mic delegate
 * runs on it; every callback is handed on to that delegate.
 */
public class TextureConnectMicAdapter implements ConnectMicCallback {

    private final ConnectMicDelegate delegate;

    public TextureConnectMicAdapter(Activity activity, TextureView textureView, LiveRoomHost liveRoomHost, DelegateManager delegateManager) {
        this.delegate = new ConnectMicDelegate(activity, replaceWithSurface(activity, textureView), liveRoomHost, delegateManager);
    }

    private static SurfaceView replaceWithSurface(Activity activity, TextureView textureView) {
        if (textureView == null || !(textureView.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) textureView.getParent();
        SurfaceView surfaceView = new SurfaceView(activity);
        surfaceView.setId(View.generateViewId());
        parent.addView(surfaceView, parent.indexOfChild(textureView), textureView.getLayoutParams());
        textureView.setVisibility(View.GONE);
        return surfaceView;
    }

    @Override
    public void onConnected2() {
        delegate.onConnected2();
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        delegate.onNetworkChanged(networkInfo);
    }

    @Override
    public void onConfigUpdated(ConnectMicConfigEntity connectMicConfigEntity) {
        delegate.onConfigUpdated(connectMicConfigEntity);
    }

    @Override
    public void attachView4(View mLayoutRootFloatingView) {
        delegate.attachView4(mLayoutRootFloatingView);
    }

    @Override
    public void onDisconnected() {
        delegate.onDisconnected();
    }
}
