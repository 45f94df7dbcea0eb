package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket push of a chorus singer switching the mic on or off (cmd 300437): whose mic (kugouId) and
 * its state (micSwitch, "2" while off).
 */
public class ChorusMicStatusMsg implements BaseEntity {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        private String kugouId;
        private String micSwitch;

        public String getKugouId() {
            return kugouId;
        }

        public String getMicSwitch() {
            return micSwitch;
        }
    }
}
