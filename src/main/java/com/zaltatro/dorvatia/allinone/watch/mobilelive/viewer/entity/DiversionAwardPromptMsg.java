package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A prompt for a prize the user can claim in the other app; clicking it opens the award.
 */
public class DiversionAwardPromptMsg extends MobileSocketEntity {
    private String awardId;
    private String prizeName;

    public String getAwardId() {
        return awardId;
    }

    public String getPrizeName() {
        return prizeName;
    }
}
