package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle;

/**
 * Posted when the single-live seats changed, so seat lists reload.
 */
public class NewSingleEvent {
}
