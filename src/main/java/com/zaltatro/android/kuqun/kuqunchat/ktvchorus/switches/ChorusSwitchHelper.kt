package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.switches

class ChorusSwitchHelper
