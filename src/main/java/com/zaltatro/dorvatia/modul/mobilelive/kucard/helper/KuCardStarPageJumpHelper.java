package com.zaltatro.dorvatia.modul.mobilelive.kucard.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.page.KuCardHistoryActivity;

/**
 * The star's ku card pages: the order records (KuCardHistoryActivity) and the browser pages of the
 * star's ku card home, card pack, in-room card page and help.
 */
public class KuCardStarPageJumpHelper {

    private static final String HOME_URL = "https://fx.service.example/kucard/star/home?kugouId=";
    private static final String PACK_URL = "https://fx.service.example/kucard/star/pack?kugouId=";
    private static final String ROOM_URL = "https://fx.service.example/kucard/star/room?roomId=";
    private static final String HELP_URL = "https://fx.service.example/kucard/star/help?starId=";

    /** The star's ku card order records. */
    public static void openKuCardPage(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, KuCardHistoryActivity.class));
    }

    /** The card pack of the star with this kugou id. */
    public static void openKuCardPage(Activity activity, long kugouId) {
        openFlowCardPage(activity, kugouId);
    }

    public static void openFlowCardPage(Activity activity, long kugouId) {
        openBrowser(activity, PACK_URL + kugouId);
    }

    /** The ku card home of the star with this kugou id. */
    public static void jumpToKuCardPage(Context context, long kugouId) {
        openBrowser(context, HOME_URL + kugouId);
    }

    /** The star's ku card page of a room; source tells the page where it was opened from. */
    public static void jumpToStarPage(Context context, long roomId, int source) {
        openBrowser(context, ROOM_URL + roomId + "&source=" + source);
    }

    public static void jumpToHelpPage(Context context, long starId, int source) {
        openBrowser(context, HELP_URL + starId + "&source=" + source);
    }

    private static void openBrowser(Context context, String url) {
        DorvatiaRouter.showBrowserPage(context != null ? context : DorvatiaRouter.getApplication(), url);
    }
}
