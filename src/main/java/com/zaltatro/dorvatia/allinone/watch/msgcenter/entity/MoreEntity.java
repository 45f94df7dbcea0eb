package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One action of the chat's "more" panel: icon, title, the action type (2 video, 3 image, 5 voice
 * call, 7 live notice) and the server switch state (1 open, 2 locked, 3 forbidden) with the tip
 * shown when it cannot be used.
 */
public class MoreEntity implements BaseEntity {
    private final int imageLogo;
    private final String text;
    private final int type;
    private int switchStatus;
    private String switchTips = "";
    private boolean showNew;

    public MoreEntity(int imageLogo, String text, int type, int switchStatus) {
        this(imageLogo, text, type, switchStatus, false);
    }

    public MoreEntity(int imageLogo, String text, int type, int switchStatus, boolean showNew) {
        this.imageLogo = imageLogo;
        this.text = text;
        this.type = type;
        this.switchStatus = switchStatus;
        this.showNew = showNew;
    }

    public int getImageLogo() {
        return imageLogo;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public boolean isOpen() {
        return switchStatus == 1;
    }

    public boolean isLock() {
        return switchStatus == 2;
    }

    public boolean isForbidden() {
        return switchStatus == 3;
    }

    public String getSwitchTips() {
        return switchTips;
    }

    public void setSwitchTips(String switchTips) {
        this.switchTips = switchTips;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public void setShowNew(boolean showNew) {
        this.showNew = showNew;
    }
}
