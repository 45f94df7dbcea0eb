package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;

/**
 * Host callbacks for the contact list. ChatContractFragment calls only onLiveRoomCardBuilt, for
 * room and source-7 entries.
 */
public interface ContractActionListener {
    void onContractItemClicked(BaseMsgCenterItem item);
    void onListRefreshed();
    void onListLoadMore();
    void onListEmpty();
    void onLiveRoomCardBuilt(ChatEnterParams enterParams);

    /** Hides the sheet the contact list is shown in, for hosts that show it in one. */
    default void hideSheet() {
    }

    /** Shows that sheet again. */
    default void showSheet() {
    }
}
