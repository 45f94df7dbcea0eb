/*
 * Decides whether H.265 hardware encoding works at a given size. It hands CodecChecker a callback
 * that requires an API level above Lollipop and a reported HEVC encoder. The callback then tries a
 * real VideoEncoderCore initialisation with the given frame rate, bitrate and key-frame interval,
 * and releases the probe encoder whether or not that initialisation succeeded.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util;

import android.media.MediaFormat;
import android.os.Build;

import com.zaltatro.common.player.fxplayer.hardware.HardwareSupportCheck;
import com.zaltatro.common.player.fxplayer.hardware.VideoEncoderCore;
import com.zaltatro.dorvatia.allinone.base.facore.utils.CodecChecker;

public class H265CodecSupportInfo {

    public static boolean checkCan265Encode(final int vWidth, final int vHeight, final int fps, final int bitrate, final int iFrameInterval) {
        boolean canH265Encode = CodecChecker.getInstance().check(vWidth, vHeight, new CodecChecker.CheckCallback() {
            @Override
            public boolean checkCanH265Encode(int iVideoWidth, int iVideoHeight) {
                boolean canh265 = false;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && HardwareSupportCheck.isSupport(MediaFormat.MIMETYPE_VIDEO_HEVC, true)) {
                    VideoEncoderCore encoderCore_t = new VideoEncoderCore();
                    canh265 = encoderCore_t.initialized(iVideoWidth, iVideoHeight, fps, bitrate, iFrameInterval, 0, true);
                    encoderCore_t.release();
                }
                return canh265;
            }
        });
        return canH265Encode;
    }
}
