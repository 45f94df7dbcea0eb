/*
 * Holds a feedback type string and a dynamics type int in public fields. There is no constructor,
 * so they start as null and 0 until assigned.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DynamicsFeedbackEvent implements BaseMarker {

    public String feedbackType;
    public int dynamicsType;

    @Override
    public String toString() {
        return "DynamicsFeedbackEvent{" +
                ", feedbackType='" + feedbackType + '\'' +
                ", dynamicsType='" + dynamicsType + '\'' +
                '}';
    }
}
