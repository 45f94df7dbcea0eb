package com.zaltatro.dorvatia.allinone.watch.songsquare.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The prices (星币) a user picks from when offering a song reward: the base price, which is also
 * the lowest custom price, and the second and third price buttons.
 */
public class RewardConfig implements BaseEntity {
    public int basePrice;
    public int secondPrice;
    public int thirdPrice;

    /**
     * The reward prices before the server's config arrives (RewardConfigManager.fetchRewardConfig):
     * no price is known yet, so all three are 0.
     */
    public static RewardConfig createDefault() {
        return new RewardConfig();
    }

    /** The song-reward prices before the server's config arrives; as createDefault. */
    public static RewardConfig createSongDefault() {
        return new RewardConfig();
    }
}
