/*
 * Event posted on EventBus2 after a coin-detail request succeeds, carrying the received detail.
 */
package com.zaltatro.dorvatia.modul.dynamics.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicCoinDetailEntity;

public class CoinDetailEvent implements BaseMarker {
    public DynamicCoinDetailEntity detail;

    public CoinDetailEvent(DynamicCoinDetailEntity detail) {
        this.detail = detail;
    }
}
