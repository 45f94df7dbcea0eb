package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrGameBizStateEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The party room's feature switches. Each named feature (crownHeadline, hourBox, spotLight,
 * upDownMic, video, the widget places, ...) reads the config key fx_pr_&lt;name&gt;_enable
 * (1 = on, on when the config has no value). The room's play business states, handed over by
 * the room info and game queries, are kept in {@link #bizStateStore} until {@link #reset()} at
 * the end of a game session.
 */
public class FeatureSwitchHelper {

    public static final FeatureSwitchHelper INSTANCE = new FeatureSwitchHelper();
    public static final FeatureSwitchHelper instance = INSTANCE;
    public static final BizStateStore bizStateStore = new BizStateStore();

    private FeatureSwitchHelper() {
    }

    public boolean isEnabled(String name) {
        return FAConstant.getIntConfig(new FAConstantKey("fx_pr_" + name + "_enable", 1)) == 1;
    }

    public boolean isSwitchOn(String name) {
        return isEnabled(name);
    }

    public void reset() {
        bizStateStore.clear();
    }

    /** The last business states of the room, by business type. */
    public static class BizStateStore {
        private final Map<Integer, Integer> states = new HashMap<>();

        public synchronized void updateBizStates(List<PrGameBizStateEntity.RoomBizState> list) {
            if (list == null) {
                return;
            }
            for (PrGameBizStateEntity.RoomBizState bizState : list) {
                if (bizState != null) {
                    states.put(bizState.bizType, bizState.state);
                }
            }
        }

        synchronized void clear() {
            states.clear();
        }
    }
}
