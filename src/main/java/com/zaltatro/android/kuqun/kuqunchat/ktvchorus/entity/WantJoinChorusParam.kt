package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity

data class WantJoinChorusParam(val chorusId:String?, val chorusSongId:String?, val joinSingTYpe:Int)
