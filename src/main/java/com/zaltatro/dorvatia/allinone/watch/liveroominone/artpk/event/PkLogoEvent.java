package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

/**
 * Carries the logo of the PK (the cross-PK rank badge) to the blood bar, which shows it.
 */
public class PkLogoEvent {
    public final Info info;

    public PkLogoEvent(Info info) {
        this.info = info;
    }

    /** The logo image of the PK as the mobile room shows it. */
    public static class Info {
        public String logoMobile;

        public Info(String logoMobile) {
            this.logoMobile = logoMobile;
        }
    }
}
