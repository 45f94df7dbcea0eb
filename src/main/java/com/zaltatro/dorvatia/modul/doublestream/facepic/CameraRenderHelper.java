package com.zaltatro.dorvatia.modul.doublestream.facepic;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FACameraRender;

/**
 * Moves the avatar render's camera by the star's gestures on the preview: a drag orbits it or
 * raises it, a pinch brings it nearer or farther.
 */
public final class CameraRenderHelper {

    private CameraRenderHelper() {
    }

    /**
     * A mostly horizontal drag (dx) orbits the camera around the vertical axis, half the screen
     * width turning it by pi; a mostly vertical drag (dy) raises the camera and its look-at point,
     * the full screen height by 2 units.
     */
    public static void applyScreenOffset(FACameraRender render, float screenWidth, float screenHeight, float dx, float dy) {
        if (render == null || screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        float[] camPos = render.getCurrentPosition();
        float[] camLookAt = render.getCurrentTarget();
        if (camPos == null || camLookAt == null) {
            return;
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            float angle = (float) (Math.PI * (dx / (screenWidth / 2.0f)));
            float r = (float) Math.sqrt(camPos[0] * camPos[0] + camPos[2] * camPos[2]);
            if (r == 0) {
                return;
            }
            float gamma = camPos[0] > 0 ? (float) Math.asin(camPos[2] / r)
                    : (float) (Math.PI - Math.asin(camPos[2] / r));
            float alpha = gamma + angle;
            camPos[0] = (float) (r * Math.cos(alpha));
            camPos[2] = (float) (r * Math.sin(alpha));
        } else {
            camPos[1] = camPos[1] + dy / screenHeight * 2;
            camLookAt[1] = camPos[1];
        }
        render.setCameraLookAt(camPos, camLookAt, 0.0f);
    }

    /**
     * A pinch factor (1 = no change) moves the camera along its distance from the vertical axis,
     * kept between 0.4 and 2.0, so its orbit angle and height stay.
     */
    public static void applyScale(FACameraRender render, float scale) {
        if (render == null) {
            return;
        }
        float[] camPos = render.getCurrentPosition();
        float[] camLookAt = render.getCurrentTarget();
        if (camPos == null || camLookAt == null) {
            return;
        }
        float current = (float) Math.sqrt(camPos[0] * camPos[0] + camPos[2] * camPos[2]);
        if (current == 0) {
            return;
        }
        float r = Math.min(2.0f, Math.max(0.4f, current - (scale - 1.0f) * 2 / 20));
        float factor = r / current;
        camPos[0] = camPos[0] * factor;
        camPos[2] = camPos[2] * factor;
        render.setCameraLookAt(camPos, camLookAt, 0.0f);
    }
}
