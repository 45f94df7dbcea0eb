package com.zaltatro.dorvatia.allinone.watch.capture.entity;

/**
 * The screen capture request that CaptureScreenShare sends with its event; the share channel
 * builds it empty and nothing reads fields of it.
 */
public class CaptureEntity {
}
