package com.zaltatro.android.kuqun.event;

public class SpareEvent {

}
