package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpProtocol;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.ClanPkProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The guild roles of a clan PK (matchType 4): the role area shows while the star's clan PK is
 * running (asked from the clan PK request), marked as won when the PK ends in a win.
 */
public class PKGuildRoleDelegate extends ResettableMediaDelegate {

    /** Seconds the punish stage of a clan PK lasts on the blood bar's countdown. */
    public static final int CLAN_PUNISH_DURATION = 60;

    private final boolean isAnchorRoom;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public PKGuildRoleDelegate(Activity activity, LiveRoomHost host, boolean isAnchorRoom) {
        super(activity, host);
        this.isAnchorRoom = isAnchorRoom;
    }

    @Override
    public void bindView(View view) {
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        }
        super.bindView(view);
    }

    /** Asks the star's clan PK again after delayMs; an earlier pending ask is replaced. */
    public void refreshDelayed(long delayMs) {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, delayMs);
    }

    private void refresh() {
        if (isHostInvalid()) {
            return;
        }
        new ClanPkProtocol(getContext()).requestClanPk(LiveRoomInOneStaticCache.getStarKugouId(), new BaseHttpProtocol.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                setRoleVisible(!TextUtils.isEmpty(data));
            }

            @Override
            public void onFail(int errorCode, String msg) {
                setRoleVisible(false);
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void setRoleVisible(boolean visible) {
        if (!isHostInvalid() && view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The clan PK ended: the role area is marked (selected) when this side won. */
    public void setWin(boolean win) {
        if (view != null) {
            view.setSelected(win);
        }
    }

    /** In a PK of several screens the role area sits closer to the top (10dp) than in a two-screen PK (25dp). */
    public void updateLayout(boolean isMultiScreen) {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = DisplayUtils.dip2px(getContext(), isMultiScreen ? 10.0F : 25.0F);
        view.setLayoutParams(lp);
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        super.destroy();
    }
}
