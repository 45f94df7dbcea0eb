package com.zaltatro.dorvatia.allinone.base.famp.core.context;

/**
 * The state the host keeps for one running mini program: its info, the scene it was opened from,
 * whether its first screen is out, whether it is in the foreground, and whether it is still alive.
 */
public class MpContext {

    private final String appId;
    private volatile MPInfo mpInfo;
    private volatile int sceneType;
    private volatile boolean firstScreenReady;
    private volatile boolean foreground;
    private volatile boolean visible;
    private volatile MPPopupLayoutInfo popupLayoutInfo;
    private volatile boolean active = true;
    private volatile boolean authorizing;

    public MpContext(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public MPInfo getMpInfo() {
        return mpInfo;
    }

    public void setMpInfo(MPInfo mpInfo) {
        this.mpInfo = mpInfo;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public boolean isFirstScreenReady() {
        return firstScreenReady;
    }

    public void setFirstScreenReady(boolean firstScreenReady) {
        this.firstScreenReady = firstScreenReady;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /** Whether the program's view is shown on screen now. */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Where and how the program's popup view is laid out; null until the program sets it. */
    public MPPopupLayoutInfo getPopupLayoutInfo() {
        return popupLayoutInfo;
    }

    public void setPopupLayoutInfo(MPPopupLayoutInfo popupLayoutInfo) {
        this.popupLayoutInfo = popupLayoutInfo;
    }

    public boolean isAuthorizing() {
        return authorizing;
    }

    /** Set while a sign-in or permission request of this program is out. */
    public void setAuthorizing(boolean authorizing) {
        this.authorizing = authorizing;
    }

    public boolean isActive() {
        return active;
    }

    /** Marks the program as ended; it stays inactive from then on. */
    public void deactivate() {
        active = false;
        foreground = false;
        visible = false;
    }
}
