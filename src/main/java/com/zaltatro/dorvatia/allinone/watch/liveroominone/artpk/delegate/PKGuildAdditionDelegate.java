package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkAdditionHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.ClanAdditionDetailProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The clan addition (加成) of a clan PK: asks the star's addition detail and, while the clan has
 * one, marks the guild addition panel as shown (PkAdditionHelper), so the blood bar's own badge
 * gives way to it.
 */
public class PKGuildAdditionDelegate extends ResettableMediaDelegate {

    /** The source bit of the guild addition in PkAdditionHelper. */
    private static final int ADDITION_SOURCE = 8192;
    /** The type the guild addition is shown with. */
    private static final int ADDITION_TYPE = 4;

    private final boolean isAnchorRoom;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public PKGuildAdditionDelegate(Activity activity, LiveRoomHost host, boolean isAnchorRoom) {
        super(activity, host);
        this.isAnchorRoom = isAnchorRoom;
    }

    public void refreshDelayed(long delayMs) {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, delayMs);
    }

    public void refresh() {
        if (isHostInvalid()) {
            return;
        }
        new ClanAdditionDetailProtocol(getContext()).requestAdditionDetail(LiveRoomInOneStaticCache.getStarKugouId(), new BaseHttpProtocol.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // An answer that comes after destroy is dropped.
                if (isHostInvalid()) {
                    return;
                }
                if (TextUtils.isEmpty(data)) {
                    PkAdditionHelper.hidePkAddition(ADDITION_SOURCE);
                } else {
                    PkAdditionHelper.showPkAdditionWithType(ADDITION_SOURCE, ADDITION_TYPE);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                PkAdditionHelper.hidePkAddition(ADDITION_SOURCE);
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        PkAdditionHelper.hidePkAddition(ADDITION_SOURCE);
        super.destroy();
    }
}
