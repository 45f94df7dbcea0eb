package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mv.callback.MvCallback;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.LiveMvDetailsInfo;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;

/**
 * The MV page's side bar: a tap shares the MV (message 4), a long tap opens its rank (message 5).
 * It shows once the MV it acts on has loaded: the replay in review mode, the MV detail otherwise.
 */
public class SideController extends MvBaseDelegate implements View.OnClickListener, View.OnLongClickListener {
    private final boolean review;
    private final boolean positiveEnergy;
    private MvInfo mvInfo;
    private LiveMvDetailsInfo liveMvInfo;

    public SideController(Activity activity, MvCallback callback, boolean review, boolean positiveEnergy) {
        super(activity, callback);
        this.review = review;
        this.positiveEnergy = positiveEnergy;
    }

    @Override
    public void onViewCreated(View view) {
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        refresh();
    }

    public void setMvInfo(MvInfo mvInfo) {
        this.mvInfo = mvInfo;
        refresh();
    }

    public void setLiveMvInfo(LiveMvDetailsInfo liveMvInfo) {
        this.liveMvInfo = liveMvInfo;
        refresh();
    }

    /** Shows the bar when the MV it acts on has loaded, hides it before. */
    public void refresh() {
        if (view == null) {
            return;
        }
        boolean loaded = review ? liveMvInfo != null : mvInfo != null;
        view.setVisibility(loaded ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        sendMessage(createMessage(4));
    }

    /** The rank is not offered for positive-energy MVs, which are shown without their room. */
    @Override
    public boolean onLongClick(View v) {
        if (positiveEnergy) {
            return false;
        }
        sendMessage(createMessage(5));
        return true;
    }
}
