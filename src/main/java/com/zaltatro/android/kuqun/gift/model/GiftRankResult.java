/*
 * Holds one rank response: its status, its type and its list of GiftInfo entries, plus the
 * caller's own entry and the network report info.
 */
package com.zaltatro.android.kuqun.gift.model;

import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.framework.common.util.ListUtils;

import java.util.ArrayList;

public class GiftRankResult {

    public int status;

    public String nickname;

    public int type;

    public int total;

    public boolean pinned;

    public GiftInfo selfItem;

    public ArrayList<GiftInfo> items = new ArrayList<>();

    public ApmNetResult reportInfo;

    public String title;

    public boolean isSuccess() {
        // Only status 1 counts as success; every other value is treated as an error.
        return status == 1;
    }

    public boolean isEmpty() {
        return !ListUtils.isNotEmpty(items);
    }
}
