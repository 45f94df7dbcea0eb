package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle

/** A single-live seat change message arrived: the single live's notice, which shows its seats and loads them. */
typealias NewSingleSeatChangedEvent = NewSingleLiveNotice
