/*
 * A VideoView subclass that resizes its video display each time the SurfaceTexture becomes
 * available. applyVideoSize reads the width, height and rotation from the inherited player and
 * passes them to adjustVideoSize, but only when both dimensions are positive.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.playermanager.VideoView;

public class IMVideoView extends VideoView {

    public IMVideoView(Context context) {
        super(context);
    }

    public IMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        applyVideoSize();
    }

    /**
     * Does nothing if there is no player yet or the video size is still unknown (zero). In that
     * case nothing here calls it again until the next surface becomes available.
     */
    public void applyVideoSize() {
        if (player != null && player.getVideoWidth() > 0) {
            int vWidth = player.getVideoWidth();
            int vHeight = player.getVideoHeight();
            int rotation = player.getVideoRotation();
            AppLog.debug("输出视频信息", "width-height" + vWidth + " - " + vHeight + " rotation " + rotation);
            if(vWidth > 0 && vHeight > 0) {
                adjustVideoSize(vWidth, vHeight, rotation);
            }
        }
    }
}
