/*
 * On a tap, converts the config and bi entities with NegativeLongClickListener.toReportConfig and
 * passes any non-null result to NegativeReportHelper.reportNegativeSilently.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.negative;

import android.content.Context;
import android.view.View;

import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportBiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper;

/**
 * Tapping the "more" button of a room card offers the "not interested" entry, like a long press
 * but without vibrating.
 */
public class NegativeClickListener implements View.OnClickListener {

    protected final Context context;
    protected final NegativeReportConfigEntity configEntity;
    protected final NegativeReportBiEntity biEntity;

    public NegativeClickListener(Context context, NegativeReportConfigEntity configEntity, NegativeReportBiEntity biEntity) {
        this.context = context;
        this.configEntity = configEntity;
        this.biEntity = biEntity;
    }

    @Override
    public void onClick(View v) {
        // Reusing the long-press conversion keeps both gestures under one rule: when the config
        // asks for the follow check and the anchor is followed, this yields null.
        NegativeReportConfig config = NegativeLongClickListener.toReportConfig(configEntity, biEntity);
        // Null also comes from a missing config entity, and then the tap does nothing.
        if (config != null) {
            NegativeReportHelper.reportNegativeSilently(config);
        }
    }
}
