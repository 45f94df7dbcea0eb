package com.zaltatro.dorvatia.allinone.watch.floating;

public class FloatingCallbacks {

    public void onShow() {}

    public void onHide() {}
}
