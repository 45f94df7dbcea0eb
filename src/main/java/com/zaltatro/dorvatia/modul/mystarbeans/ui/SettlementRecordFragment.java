package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mystarbeans.api.SettlementApi;
import com.zaltatro.dorvatia.modul.mystarbeans.entity.BeanRecordEntity;

/**
 * The withdrawal records: the settlements of the settlement type the page was opened for
 * (key_intent_record_settlement_type, -1 when none was named).
 */
public class SettlementRecordFragment extends BeanRecordListFragment {

    @Override
    protected void requestPage(int page, int pageSize, NetworkCallbacks.CountListCallback<BeanRecordEntity> callback) {
        int settlementType = getArguments() != null ? getArguments().getInt("key_intent_record_settlement_type", -1) : -1;
        SettlementApi.listSettlement(settlementType, page, pageSize, callback);
    }
}
