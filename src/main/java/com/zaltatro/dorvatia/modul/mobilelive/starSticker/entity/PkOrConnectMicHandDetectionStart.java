package com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A PK or connect-mic session began; hand detection on the live picture follows it.
 */
public class PkOrConnectMicHandDetectionStart implements BaseMarker {
}
