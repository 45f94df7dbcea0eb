package com.zaltatro.dorvatia.common.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.KugouAppLauncher;

/**
 * Hands a song over to the music app, which plays it and offers it for download. Without the
 * app installed the app's download page opens instead.
 */
public class DownloadHelper {

    private DownloadHelper() {
    }

    /** title is the "singer - song" line the music app shows; id the song's album or audio id. */
    public static void download(Activity activity, String hash, String id, String title) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!KugouAppLauncher.isKugouInstalled(activity)) {
            KugouAppLauncher.openKugouApp(activity);
            return;
        }
        Uri uri = Uri.parse("musicapp://m.example/song").buildUpon()
                .appendQueryParameter("hash", hash)
                .appendQueryParameter("id", id)
                .appendQueryParameter("name", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setComponent(new ComponentName("com.zaltatro.android", "com.zaltatro.android.app.splash.SplashActivity"));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
