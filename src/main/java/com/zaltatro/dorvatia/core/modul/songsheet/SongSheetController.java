package com.zaltatro.dorvatia.core.modul.songsheet;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongSheetListProtocol;

import org.json.JSONObject;

/**
 * Loads the signed-in user's song sheets once the start is over: the splash must have finished
 * and the update check must have answered. Without a signed-in user the load waits
 * (isPendingLoad) until a login calls loadSongSheet.
 */
public class SongSheetController {

    /** Config key of the song sheet page; the collection id is appended as a parameter. */
    public static final FxConfigKey SONG_SHEET_DETAIL_URL = new FxConfigKey("SONG_SHEET_DETAIL_URL");

    private static final int PAGE_SIZE = 20;

    public interface Listener {
        void onSongSheetLoaded(JSONObject data);

        void onSongSheetFail(Integer code, String message);
    }

    private static volatile SongSheetController instance;

    private Context context;
    private Listener listener;
    private boolean splashFinished;
    /** 0 while the update check has not answered. */
    private int updateCheckResult;
    private boolean pendingLoad;
    private boolean loading;
    private boolean loaded;

    public static SongSheetController getInstance() {
        if (instance == null) {
            synchronized (SongSheetController.class) {
                if (instance == null) {
                    instance = new SongSheetController();
                }
            }
        }
        return instance;
    }

    /** Page of the song sheet with this collection id; "" when no page is configured. */
    public static String getSongSheetUrl(String globalCollectionId) {
        String base = ConfigManager.getInstance().getValue(SONG_SHEET_DETAIL_URL);
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(globalCollectionId)) {
            return "";
        }
        return ImageUrlUtils.appendParam(base, "global_collection_id", globalCollectionId);
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        splashFinished = false;
        updateCheckResult = 0;
        pendingLoad = false;
        loading = false;
        loaded = false;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onSplashFinished() {
        splashFinished = true;
        tryLoad();
    }

    /** 1: no update, 2: update found, 3: check failed; any answer lets the load go on. */
    public void onUpdateCheckResult(int result) {
        updateCheckResult = result;
        tryLoad();
    }

    public boolean isPendingLoad() {
        return pendingLoad;
    }

    private void tryLoad() {
        if (!splashFinished || updateCheckResult == 0 || loaded || loading) {
            return;
        }
        if (!SessionState.isLoggedIn()) {
            pendingLoad = true;
            return;
        }
        loadSongSheet();
    }

    public void loadSongSheet() {
        pendingLoad = false;
        if (context == null || loading) {
            return;
        }
        loading = true;
        new SongSheetListProtocol(context).getSongSheetList(1, PAGE_SIZE, 0, new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                loading = false;
                loaded = true;
                if (listener != null) {
                    listener.onSongSheetLoaded(data);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                loading = false;
                if (listener != null) {
                    listener.onSongSheetFail(code, msg);
                }
            }

            @Override
            public void onNetworkError() {
                loading = false;
                if (listener != null) {
                    listener.onSongSheetFail(null, null);
                }
            }
        });
    }

    /** Forgets the loaded state, so the next start condition loads again. */
    public void reset() {
        loaded = false;
    }

    public void release() {
        listener = null;
        context = null;
        splashFinished = false;
        updateCheckResult = 0;
        pendingLoad = false;
        loading = false;
        loaded = false;
    }
}
