package com.zaltatro.dorvatia.modul.video.page.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.support.OpusListCache;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the short-video player on one video, from a banner or a link that only carries the
 * video id and its type. The caller's intent flags are added to the player's intent.
 */
public class SvPageLauncher {

    /** Opens the player on the video; type is handed to the player as key.from. */
    public static void openPage(Context context, long videoId, int type, int flags) {
        Bundle bundle = new Bundle();
        bundle.putInt("key.from", type);
        open(context, videoId, bundle, flags);
    }

    /** Opens the vertical (swiping) player on the video; type is handed as key.from. */
    public static void openVerticalPage(Context context, long videoId, int type, int flags) {
        Bundle bundle = new Bundle();
        bundle.putInt("key.from", type);
        bundle.putInt("key.page.index", 0);
        open(context, videoId, bundle, flags);
    }

    /** Opens the player on the video as an entry of a list; type is handed as the list source. */
    public static void openListPage(Context context, long videoId, int type, int flags) {
        Bundle bundle = new Bundle();
        bundle.putInt("key.from.list.source", type);
        bundle.putInt("key.page.index", 0);
        open(context, videoId, bundle, flags);
    }

    private static void open(Context context, long videoId, Bundle bundle, int flags) {
        if (context == null || videoId <= 0) {
            return;
        }
        OpusInfo opusInfo = new OpusInfo();
        opusInfo.id = String.valueOf(videoId);
        List<Object> opusList = new ArrayList<>();
        opusList.add(opusInfo);
        bundle.putInt("key.position", 0);

        OpusListCache.clearOpusList();
        OpusListCache.setOpusList(opusList);
        Intent intent = new Intent(context, SVPlayerActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
