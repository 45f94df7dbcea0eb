package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TlsConfigEntity;

/**
 * The configuration of the talent show in the current room. Until a show's detail arrives, and
 * after clear(), the default configuration applies.
 */
public class TalentShowConfigHelper {
    private static volatile TlsConfigEntity config = TlsConfigEntity.getDefaultConfig();

    private TalentShowConfigHelper() {
    }

    /** A null configuration keeps the one held. */
    public static void setConfig(TlsConfigEntity newConfig) {
        if (newConfig != null) {
            config = newConfig;
        }
    }

    public static void clear() {
        config = TlsConfigEntity.getDefaultConfig();
    }

    public static boolean isVoteEnabled() {
        return config.canShowTicket();
    }

    /**
     * With the new video packet type the volumes come in another form, so the old talent show
     * packets in the stream are ignored.
     */
    public static boolean shouldIgnorePacket() {
        return config.isNewVideoPacketType();
    }
}
