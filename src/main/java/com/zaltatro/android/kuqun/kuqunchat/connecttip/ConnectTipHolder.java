package com.zaltatro.android.kuqun.kuqunchat.connecttip;

public class ConnectTipHolder {
}
