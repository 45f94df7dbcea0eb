package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

/**
 * The follow guide of the room title bar (BaseTitleBarDelegate): keeps whether the title bar
 * currently shows its follow guide entrance.
 */
public class FollowGuideDelegate {

    private boolean guideEntryShown;

    public void setGuideEntryShown(boolean shown) {
        this.guideEntryShown = shown;
    }

    public boolean isGuideEntryShown() {
        return guideEntryShown;
    }
}
