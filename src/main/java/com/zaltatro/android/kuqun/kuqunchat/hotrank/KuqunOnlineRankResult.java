/*
 * Network result for one online-rank request: the ranked member list, the current user's own
 * entry, a hot value and a flag for showing rank values.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank;

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

import java.util.ArrayList;

public class KuqunOnlineRankResult extends KuqunNetResult {
    /**
     * Defaults to true, so a result whose flag is never set still asks for values to be shown.
     */
    private boolean isShowValue = true;
    private ArrayList<OnlineMember> members;
    private OnlineMember mine;
    private int hotValue;

    public ArrayList<OnlineMember> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<OnlineMember> members) {
        this.members = members;
    }

    public OnlineMember getMine() {
        return mine;
    }

    public void setMine(OnlineMember mine) {
        this.mine = mine;
    }

    public int getHotValue() {
        return hotValue;
    }

    public void setHotValue(int hotValue) {
        this.hotValue = hotValue;
    }

    public void setShowValue(boolean showValue) {
        isShowValue = showValue;
    }

    public boolean isShowValue() {
        return isShowValue;
    }
}
