package com.zaltatro.dorvatia.liveimpl.material;

import com.zaltatro.dorvatia.liveapi.shortvideo.MaterialSelectHelper;

/**
 * The one MaterialSelectHelper that ShortVideoApi hands out (getMaterialSelectUtil).
 */
public enum MaterialSelectHelperImpl implements MaterialSelectHelper {
    INSTANCE
}
