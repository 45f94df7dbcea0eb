package com.zaltatro.android.kuqun.app.follow;

public interface FollowDataCallback {

    void onListUpdated();

    void onDataReady(FollowDataStore store);

    void onLoadError();

}
