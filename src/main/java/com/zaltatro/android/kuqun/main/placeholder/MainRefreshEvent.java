package com.zaltatro.android.kuqun.main.placeholder;

public class MainRefreshEvent {

}
