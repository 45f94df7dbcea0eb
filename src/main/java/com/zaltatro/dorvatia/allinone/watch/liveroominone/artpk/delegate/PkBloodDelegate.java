package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget.PkBloodBarListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;

/**
 * The popularity (votes) bar of the PK, portrait or over the landscape video: the two sides'
 * votes from the PK's stage messages, the stage it is in (choose after the result, punish), and
 * the first fans of each side when the PK has them.
 */
public class PkBloodDelegate extends ResettableMediaDelegate {

    private final boolean isMobile;
    private final boolean isHorizontal;
    private PkBloodBarListener bloodBar;
    private boolean multiScreen;
    private boolean hasFans;

    public PkBloodDelegate(Activity activity, LiveRoomHost host, boolean isMobile, boolean isHorizontal) {
        super(activity, host);
        this.isMobile = isMobile;
        this.isHorizontal = isHorizontal;
    }

    @Override
    public void bindView(View view) {
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        }
        super.bindView(view);
        if (view instanceof PkBloodBarListener) {
            bloodBar = (PkBloodBarListener) view;
        } else if (view != null) {
            bloodBar = (PkBloodBarListener) view.findViewById(R.id.are);
        }
        if (bloodBar != null) {
            bloodBar.setMobileLive(isMobile);
        }
    }

    public void setMultiScreen(boolean multiScreen) {
        this.multiScreen = multiScreen;
    }

    /** The votes of both sides from a stage message (the left side is the master side when it is on the left). */
    public void updateResult(MobilePKActionMsg.Content content, long timestamp) {
        if (bloodBar == null || content == null) {
            return;
        }
        boolean leftMaster = LiveRoomInOneStaticCache.isLeftMaster();
        bloodBar.setScores(leftMaster ? content.masterVotes : content.competitorVotes,
                leftMaster ? content.competitorVotes : content.masterVotes, true);
    }

    /** The PK's vote time is over: the countdown stops. */
    public void onPkEndReceived() {
        if (bloodBar != null) {
            bloodBar.onPkPause();
        }
    }

    public void showResult() {
        if (bloodBar != null) {
            bloodBar.setStage("choose");
        }
    }

    public void showPunish() {
        if (bloodBar != null) {
            bloodBar.setStage("punish");
        }
    }

    /** Whether the bar shows the first fans of each side (from the room's PK info). */
    public void setHasFans(boolean hasFans) {
        this.hasFans = hasFans;
        if (bloodBar == null) {
            return;
        }
        ArtPkInfo info = LiveRoomInOneStaticCache.getArtPkInfo();
        if (hasFans && info != null) {
            ArtPkInfo.FisrtFansInfo fans = new ArtPkInfo.FisrtFansInfo();
            fans.chiefFansKugouId = info.chiefFansKugouId;
            fans.chiefFansNickName = info.chiefFansNickName;
            fans.chiefFansLogo = info.chiefFansLogo;
            bloodBar.setFirstFansInfo(fans, 1);
        } else {
            bloodBar.setFirstFansInfo(null, 0);
        }
    }

    public void refresh() {
        if (bloodBar != null) {
            bloodBar.refreshStage();
        }
    }

    public void updateLayout(boolean isMultiScreen) {
        this.multiScreen = isMultiScreen;
        if (bloodBar != null) {
            bloodBar.refreshLayout();
        }
    }

    @Override
    public void onDestroy2() {
        if (bloodBar != null) {
            bloodBar.clearState();
        }
    }
}
