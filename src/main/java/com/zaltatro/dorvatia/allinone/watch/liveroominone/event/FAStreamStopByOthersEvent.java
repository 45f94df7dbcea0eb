package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

public class FAStreamStopByOthersEvent {
    public String roomId;
    public String streamEntity;
}
