package com.zaltatro.android.kuqun.event;

public class PlaceholderEvent {

}
