package com.zaltatro.common.player.fxplayer.hardware;

/**
 * How a frame is laid onto the encoder's surface: SENSE_LIVE mirrors it left to right (the live
 * preview of the front camera), SENSE_VS draws it as it is, SENSE_VMIRROR flips it upside down
 * (a copy into a frame buffer).
 */
public enum UseSense {
    SENSE_LIVE,
    SENSE_VS,
    SENSE_VMIRROR
}
