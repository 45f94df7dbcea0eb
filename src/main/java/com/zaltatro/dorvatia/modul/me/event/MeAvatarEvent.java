package com.zaltatro.dorvatia.modul.me.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;

import java.util.List;

/**
 * Posted with the labels the user's info page loaded, before it draws them. statEnabled is true
 * when labels came back, which turns on the mine page's show statistics.
 */
public class MeAvatarEvent implements BaseEvent {
    public final List<LabelEntity> labels;
    public final boolean statEnabled;

    public MeAvatarEvent(List<LabelEntity> labels) {
        this.labels = labels;
        this.statEnabled = labels != null && !labels.isEmpty();
    }
}
