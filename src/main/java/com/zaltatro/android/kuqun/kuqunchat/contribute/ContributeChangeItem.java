/*
 * Immutable pair of an integer change reason and the chat message it concerns, fulfilling
 * ContributeChangeInfo. Both fields are set once in the constructor and are only read back through
 * the getters.
 */
package com.zaltatro.android.kuqun.kuqunchat.contribute;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;

public class ContributeChangeItem implements ContributeChangeInfo {
    private final KuqunMsgEntityForUI changedMsg;
    private final int changeReason;

    /**
     * The reason comes first and the message second; the message is stored without a null check.
     */
    public ContributeChangeItem(int changeReason, KuqunMsgEntityForUI changedMsg) {
        this.changeReason = changeReason;
        this.changedMsg = changedMsg;
    }

    @Override
    public int getChangeReason() {
        return changeReason;
    }

    public KuqunMsgEntityForUI getChangedMsg() {
        return changedMsg;
    }

    @Override
    public String toString() {
        return "ContributeChangeObj{" +
                "changedMsg=" + changedMsg +
                ", changeReason=" + changeReason +
                '}';
    }
}
