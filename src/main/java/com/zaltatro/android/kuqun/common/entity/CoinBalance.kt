package com.zaltatro.android.kuqun.common.entity

//余额
class CoinBalance(val starCoin:Double, val singCoin:Double) {
}
