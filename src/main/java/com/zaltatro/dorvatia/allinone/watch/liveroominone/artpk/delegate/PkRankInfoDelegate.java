/*
 * Builds the rank page address for a room and star and opens it through showPkRank of
 * PkRankDelegate. The base address comes from remote config, with the built-in default used when
 * the config value is empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

/**
 * The rank of a PK of several rooms (matchType 6): the rank page of the room's PK, opened as the
 * room's PK rank tab (PkRankDelegate).
 */
public class PkRankInfoDelegate extends PkRankDelegate {

    private static final FxConfigKey RANK_URL = new FxConfigKey("html.fx.multi_pk_rank");
    private static final String DEFAULT_RANK_URL = "https://m.live.example/cterm/multi_pk_rank/m/views/index.html";

    private final boolean isMobile;

    public PkRankInfoDelegate(Activity activity, LiveRoomHost host, boolean isMobile) {
        super(activity, host);
        this.isMobile = isMobile;
    }

    public void requestRank(int roomId, long starKugouId) {
        // Once the host is invalid, no page is opened.
        if (isHostInvalid()) {
            return;
        }
        String url = FxConfigManager.getInstance().getConfigValue(RANK_URL);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_RANK_URL;
        }
        // The query joins with "?" or "&" depending on whether the address already has one. For
        // example, index.html with room 12 and star 34 becomes
        // index.html?roomId=12&starKugouId=34, while a configured a?x=1 becomes
        // a?x=1&roomId=12&starKugouId=34.
        showPkRank(url + (url.contains("?") ? "&" : "?") + "roomId=" + roomId + "&starKugouId=" + starKugouId);
    }
}
