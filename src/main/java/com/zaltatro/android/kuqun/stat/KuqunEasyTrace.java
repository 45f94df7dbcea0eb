package com.zaltatro.android.kuqun.stat;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;

public class KuqunEasyTrace extends ChainedTraceEvent {

    private String svarValue;

    public void setSvarValue(String svar) {
        this.svarValue = svar;
    }

    public KuqunEasyTrace(Context context, EasyTraceCategory category) {
        super(context, category);
    }

    @Override
    protected void fillEventParams() {
        super.fillEventParams();
        // svar3 is added only when svarValue is non-empty, so a null or empty value leaves the
        // base parameters unchanged.
        if (!TextUtils.isEmpty(svarValue)) {
            params.put("svar3", svarValue);
        }

    }
}
