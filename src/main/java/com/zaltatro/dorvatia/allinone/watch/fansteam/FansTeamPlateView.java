package com.zaltatro.dorvatia.allinone.watch.fansteam;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;

/**
 * The fans plate a viewer can receive in this room: the room's plate (its name, not yet lit) on a
 * view of its own; a click opens the star's fans team page, where the viewer joins and gets it.
 */
public class FansTeamPlateView {

    private final Context context;
    private TextView plateText;

    public FansTeamPlateView(Context context) {
        this.context = context;
        this.plateText = new TextView(context);
        this.plateText.setGravity(Gravity.CENTER);
        this.plateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FansTeamHelper.openFansTeamPage(v.getContext(), LiveRoomInOneStaticCache.getRoomId3(),
                        LiveRoomInOneStaticCache.getStarKugouId(), LiveRoomInOneStaticCache.getStarUserId(),
                        LiveRoomInOneStaticCache.getNickName(), false, true);
            }
        });
        bind();
    }

    public View getView() {
        return plateText;
    }

    /** Shows the room's plate again (its name may have come since). */
    public void refresh() {
        bind();
    }

    public void release() {
        if (plateText != null) {
            plateText.setOnClickListener(null);
            plateText = null;
        }
    }

    private void bind() {
        final TextView view = plateText;
        if (view == null) {
            return;
        }
        NewFansInfo info = LiveRoomInOneStaticCache.getFansTeamInfo();
        String name = info != null && !TextUtils.isEmpty(info.plateName) ? info.plateName : LiveRoomInOneStaticCache.getNickName();
        FansPlateHelper.createRequestForName(context, name, 1, view).load(new FansPlateHelper.SpanCallback() {
            @Override
            public void onSpanReady(SpannableStringBuilder builder) {
                view.setText(builder);
            }
        });
    }
}
