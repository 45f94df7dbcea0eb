package com.zaltatro.dorvatia.allinone.watch.nft.router;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

/**
 * Opens the digital collection pages from outside the nft package.
 */
public final class NftRouter {

    /** Bundle keys read by the digital collection detail page (the names its other openers give). */
    public static final String KEY_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    public static final String KEY_STAR_KUGOU_ID = "EXTRA_KUGOU_ID";
    public static final String KEY_ROOM_ID = "KEY_ROOM_ID";
    public static final String KEY_IN_ROOM = "KEY_IN_ROOM";
    public static final String KEY_SOURCE = "KEY_SOURCE";

    private NftRouter() {
    }

    /**
     * Opens the detail page of one collection product of a star.
     *
     * @param inRoom true when opened from inside the star's live room
     * @param source where the page was opened from, for statistics
     */
    public static void openProductDetail(Context context, long productId, long starKugouId, int roomId,
                                         boolean inRoom, String source) {
        Bundle params = new Bundle();
        params.putLong(KEY_PRODUCT_ID, productId);
        params.putLong(KEY_STAR_KUGOU_ID, starKugouId);
        params.putInt(KEY_ROOM_ID, roomId);
        params.putBoolean(KEY_IN_ROOM, inRoom);
        params.putString(KEY_SOURCE, source);
        DorvatiaRouter.showDigitalDetailActivity(context, params);
    }
}
