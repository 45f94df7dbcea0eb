package com.zaltatro.dorvatia.modul.me.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;

import java.util.List;

/**
 * Posted with the labels the user's info page loaded, before it draws them.
 */
public class MeAvatarEvent implements BaseEvent {
    public final List<LabelEntity> labels;

    public MeAvatarEvent(List<LabelEntity> labels) {
        this.labels = labels;
    }
}
