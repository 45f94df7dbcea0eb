package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's switches of a private chat's input actions, one switch per action id (1 voice
 * input, 2 video, 3 image, 4 gift, 5 voice call, 7 live notice), plus the peer's room id.
 */
public class ChatMoreSwitchEntity implements BaseEntity {
    private static final int ID_VOICE_INPUT = 1;
    private static final int ID_GIFT = 4;
    private static final int[] ADD_PANEL_IDS = {2, 3, 5, 7};

    private int roomId;
    private List<switchEntity> switchList = new ArrayList<>();

    public int getRoomId() {
        return roomId;
    }

    public List<switchEntity> getSwitchList() {
        return switchList;
    }

    /**
     * The switch of this action id, or null when the server sent none.
     */
    public switchEntity getSwitchEntity(int switchId) {
        if (switchList == null) {
            return null;
        }
        for (switchEntity item : switchList) {
            if (item != null && item.getSwitchId() == switchId) {
                return item;
            }
        }
        return null;
    }

    public boolean isGiftHide() {
        switchEntity gift = getSwitchEntity(ID_GIFT);
        return gift != null && gift.isHide();
    }

    public boolean isVoiceInputHide() {
        switchEntity voice = getSwitchEntity(ID_VOICE_INPUT);
        return voice != null && voice.isHide();
    }

    public boolean isVoiceInputOpen() {
        switchEntity voice = getSwitchEntity(ID_VOICE_INPUT);
        return voice != null && voice.isOpen();
    }

    /**
     * The add button is hidden when every action of the add panel is hidden.
     */
    public boolean isAddHide() {
        for (int id : ADD_PANEL_IDS) {
            switchEntity item = getSwitchEntity(id);
            if (item == null || !item.isHide()) {
                return false;
            }
        }
        return true;
    }

    /**
     * One switch: switchStatus 1 open, 2 locked, 3 forbidden; hide 1 removes the action.
     */
    public static class switchEntity implements BaseEntity {
        private int switchId;
        private int switchStatus;
        private String switchTips = "";
        private int hide;

        public int getSwitchId() {
            return switchId;
        }

        public int getSwitchStatus() {
            return switchStatus;
        }

        public String getSwitchTips() {
            return switchTips;
        }

        public boolean isHide() {
            return hide == 1;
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
    }
}
