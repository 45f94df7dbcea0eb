/*
 * Holds FxConfigKey constants, each built from its own field name with no older name, so each
 * entry is looked up under that name alone.
 */
package com.zaltatro.dorvatia.allinone.common.network.http;

/**
 * Config keys of the URLs that protocols read from the server config before their built-in default.
 */
public class ConfigKeys {
    /**
     * A key equals any other FxConfigKey with the same name, because equals and hashCode compare
     * only the name.
     */
    public static final FxConfigKey SHORT_VIDEO_RECORD_ENTRY = new FxConfigKey("SHORT_VIDEO_RECORD_ENTRY");
    public static final FxConfigKey SHORT_VIDEO_RECORD_AUTH = new FxConfigKey("SHORT_VIDEO_RECORD_AUTH");
    public static final FxConfigKey SHORT_VIDEO_PUBLISH_CHECK = new FxConfigKey("SHORT_VIDEO_PUBLISH_CHECK");
    public static final FxConfigKey SHORT_VIDEO_FOCUS_UPDATE = new FxConfigKey("SHORT_VIDEO_FOCUS_UPDATE");
    public static final FxConfigKey SHORT_VIDEO_PATH = new FxConfigKey("SHORT_VIDEO_PATH");
    public static final FxConfigKey DIY_ROCKET_GOODS_URL = new FxConfigKey("DIY_ROCKET_GOODS_URL");
    public static final FxConfigKey AUDIO_STUDIO_AI_SONG_URL = new FxConfigKey("AUDIO_STUDIO_AI_SONG_URL");
}
