package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Official-channel state of the current live room, for both sides of it.
 * <p>
 * Star side: a star who goes live as a guest of an official channel is in channel mode
 * ({@link #setEnabled} / {@link #setLiveFlag}); while in it the studio hides the entries the
 * channel does not allow, and {@link #setPushFlag} records whether the channel stream is being
 * pushed.
 * <p>
 * Viewer side: while the room being watched is an official channel room, {@link #getChannelInfo()}
 * holds the channel (its room, name, pictures and whether a star is performing); the room then
 * hides the intimacy badge and the gift album and shares the channel instead of the star.
 */
public class LiveRoomFlagHolder {

    private static volatile boolean enabled;
    private static volatile boolean pushing;
    private static volatile ChannelInfo channel;

    // ---- star side ----

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        LiveRoomFlagHolder.enabled = enabled;
        if (!enabled) {
            pushing = false;
        }
    }

    /** Ending the live ends the channel mode with it. */
    public static void setLiveFlag(boolean live) {
        setEnabled(live);
    }

    public static void setPushFlag(boolean push) {
        pushing = push;
    }

    public static boolean isOcMode() {
        return enabled;
    }

    public static boolean isFlagSet() {
        return enabled;
    }

    public static boolean isSet() {
        return enabled;
    }

    public static boolean isHidden() {
        return enabled;
    }

    /** The channel stream is the star's second stream. */
    public static boolean isSecondary() {
        return enabled;
    }

    public static boolean isOcStarLive() {
        return enabled;
    }

    /** In channel mode and the channel stream is being pushed. */
    public static boolean isOcStarLiving() {
        return enabled && pushing;
    }

    // ---- viewer side ----

    /** Sets the official channel of the room being watched; null when it is not a channel room. */
    public static void setChannelInfo(ChannelInfo info) {
        channel = info;
    }

    public static ChannelInfo getChannelInfo() {
        return channel;
    }

    public static ChannelInfo getActiveRoom() {
        return channel;
    }

    public static ChannelInfo getFlagChannel() {
        return channel;
    }

    public static boolean isActive() {
        return channel != null;
    }

    public static boolean isChannelMode() {
        return channel != null;
    }

    public static boolean isOfficialChannel() {
        return channel != null;
    }

    public static boolean isOfficialRoom() {
        return channel != null;
    }

    public static boolean isFlagOn() {
        return channel != null;
    }

    public static boolean isSpecialMode() {
        return channel != null;
    }

    public static boolean isIntimacyHidden() {
        return channel != null;
    }

    public static boolean isGiftAlbumHidden() {
        return channel != null;
    }

    /** A star is performing in the channel now. */
    public static boolean isPerforming() {
        ChannelInfo info = channel;
        return info != null && info.isPerforming();
    }

    /** An official channel: its room, name, pictures and whether a star performs in it now. */
    public static class ChannelInfo implements BaseEntity {
        protected long roomId;
        private String channelName = "";
        private String channelPicture = "";
        private String sharePicture = "";
        private int performing;

        public long getRoomId() {
            return roomId;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getChannelPicture() {
            return channelPicture;
        }

        public String getSharePicture() {
            return sharePicture;
        }

        public boolean isPerforming() {
            return performing == 1;
        }
    }
}
