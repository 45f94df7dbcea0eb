package com.zaltatro.android.kuqun.recharge.strategy;

public interface RechargeStrategyMarker {
}
