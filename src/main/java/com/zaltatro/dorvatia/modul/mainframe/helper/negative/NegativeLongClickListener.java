package com.zaltatro.dorvatia.modul.mainframe.helper.negative;

import android.content.Context;
import android.view.View;

import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportBiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper;

/**
 * Long-pressing a room card offers the "not interested" entry: the card is selected in its list
 * and the phone vibrates. Anchors the user follows are not offered when the config asks for the
 * follow check.
 */
public class NegativeLongClickListener implements View.OnLongClickListener {

    protected final Context context;
    protected final NegativeReportConfigEntity configEntity;
    protected final NegativeReportBiEntity biEntity;

    public NegativeLongClickListener(Context context, NegativeReportConfigEntity configEntity, NegativeReportBiEntity biEntity) {
        this.context = context;
        this.configEntity = configEntity;
        this.biEntity = biEntity;
    }

    @Override
    public boolean onLongClick(View v) {
        NegativeReportConfig config = toReportConfig(configEntity, biEntity);
        return config != null && NegativeReportHelper.reportNegative(config);
    }

    /**
     * Null when there is no config, or when the follow check is on and the anchor is followed.
     */
    static NegativeReportConfig toReportConfig(NegativeReportConfigEntity configEntity, NegativeReportBiEntity biEntity) {
        if (configEntity == null) {
            return null;
        }
        if (configEntity.isCheckFollow() && biEntity != null && biEntity.isFollowed()) {
            return null;
        }
        NegativeReportConfig config = new NegativeReportConfig();
        config.setUserId(configEntity.getUserId());
        config.setPosition(configEntity.getVisiblePosition());
        config.setNegativeReport(configEntity.getNegativeReport());
        return config;
    }
}
