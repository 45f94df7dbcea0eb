package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.callback;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Finishable;

/**
 * Told when the render surface has been set up (its GL objects exist and the camera is attached).
 */
public interface OnSurfaceInitListener extends Finishable {
}
