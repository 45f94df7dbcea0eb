/*
 * Keeps a GiftMessage together with its checked and enabled flags and a position, all fixed at
 * construction.
 */
package com.zaltatro.android.kuqun.gift.wrapper;

import com.zaltatro.android.kuqun.gift.GiftMessage;

public class GiftState {

    private final GiftMessage gift;

    /**
     * Not final, but no method here changes it, so isChecked always returns the constructor's
     * value.
     */
    private boolean checked;

    private boolean enabled;

    private final int position;

    public GiftState(GiftMessage gift, boolean checked, boolean enabled, int position) {
        this.gift = gift;
        this.checked = checked;
        this.enabled = enabled;
        this.position = position;
    }

    public GiftMessage getGift() {
        return gift;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPosition() {
        return position;
    }

}
