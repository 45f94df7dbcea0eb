package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.entity;

public class SingPkChangSingerEvent {
    private boolean masterSing;

    public boolean isMasterSing() {
        return masterSing;
    }
}
