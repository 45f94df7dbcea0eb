package com.zaltatro.dorvatia.modul.mainframe.event;

/**
 * Asks the main frame to show the follow guide for a new user; guideFrom names the page that
 * asked.
 */
public class NewUserFollowGuideEvent {
    public String guideFrom;

    public NewUserFollowGuideEvent(String guideFrom) {
        this.guideFrom = guideFrom;
    }
}
