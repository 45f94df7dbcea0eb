package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.finance.RecordListProtocol;
import com.zaltatro.dorvatia.modul.mystarbeans.entity.BeanRecordEntity;

/**
 * The records of star beans exchanged to coins: the sing-coin records when the page is about sing
 * coins (key_intent_bean_info_type TYPE_SING_COIN, record type 3), else the star-coin ones (type 0).
 */
public class BeanExchangeRecordFragment extends BeanRecordListFragment {

    @Override
    protected void requestPage(int page, int pageSize, NetworkCallbacks.CountListCallback<BeanRecordEntity> callback) {
        int beanInfoType = getArguments() != null ? getArguments().getInt("key_intent_bean_info_type", -1) : -1;
        int recordType = beanInfoType == BeanTabType.TYPE_SING_COIN ? 3 : 0;
        new RecordListProtocol(getActivity()).requestRecords(recordType, page, pageSize, callback);
    }
}
