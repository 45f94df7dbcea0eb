/*
 * Builds an AnimationDrawable from skin drawables whose names come from formatting path with each
 * index. Returns null on missing input, on any frame that cannot be found, or on any exception.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;

public class FrameAnimationLoader {
    public static AnimationDrawable createFrameAnimation(Context host, String path, int rangeStart, int rangeEnd, int duration) {
        try {
            if (host == null || TextUtils.isEmpty(path)) {
                return null;
            }
            SkinResourceManager manager = SkinResourceManager.getInstance(host);
            if (manager == null) {
                return null;
            }
            AnimationDrawable anim = new AnimationDrawable();
            // rangeEnd is exclusive. With "frame_%d", 1 and 4, frames frame_1 to frame_3 are
            // added, each shown for duration ms. A rangeStart at or above rangeEnd yields an empty
            // animation.
            for (int i = rangeStart; i < rangeEnd; i++) {
                Drawable frame = manager.getDrawable(String.format(path, i));
                if (frame == null) {
                    return null;
                }
                anim.addFrame(frame, duration);
            }
            return anim;
        } catch (Exception e) {
        }
        return null;
    }

}
