package com.zaltatro.android.zego;

/**
 * Common parent of the live-stream player interfaces built on the Zego mic SDK.
 */
public interface IZegoLive {
}
