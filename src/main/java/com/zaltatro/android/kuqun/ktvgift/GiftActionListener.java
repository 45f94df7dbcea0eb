/*
 * Callback from the gift panel for selecting or deselecting gift combos and pack-prop send
 * records, and for mapping a combo to the one to use.
 */
package com.zaltatro.android.kuqun.ktvgift;

import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.packprop.entity.PackPropSendRecord;

public interface GiftActionListener {
    void setGiftSelected(GiftComboInfo comboInfo, boolean selected);

    void setPropSelected(PackPropSendRecord record, boolean selected);

    GiftComboInfo resolveGift(GiftComboInfo comboInfo);

}
