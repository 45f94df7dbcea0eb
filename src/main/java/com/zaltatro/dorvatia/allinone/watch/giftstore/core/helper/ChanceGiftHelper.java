/*
 * A singleton that holds the chance gift settings and the user's latest pool progress, both filled
 * only by network replies. requestProgress is the single entry point: it needs a login and starts
 * the settings fetch alongside the progress fetch while no settings are held. The progress fetch
 * does not wait for the settings, so getters may still return their defaults when the first
 * progress arrives. A progress reply is stored and handed to every listener that is still alive.
 * Listeners are held weakly and pruned during notification.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.ChanceGiftConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.ChanceGiftProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The chance gift of the room: its pool settings ({@link ChanceGiftConfigEntity}: the prize gift,
 * the number list, the pendant icon, the phase texts, the progress query interval) and the user's
 * progress in the pool ({@link ChanceGiftProgressEntity}), which goes to every listener when it
 * arrives. The settings are fetched with the first progress request.
 */
public class ChanceGiftHelper {

    /** The page of the chance gift's prize pool; opened with ?giftId=&roomId=. */
    public static final String LOTTERY_GIFT_URL = "https://h5.example/cterm/chance_gift/m/views/index.html";
    private static final String CONFIG_URL = "https://api.service.example/chance/gift/config";
    private static final String PROGRESS_URL = "https://api.service.example/chance/gift/progress";

    /**
     * Called with each non-null progress reply, outside the helper's lock.
     */
    public interface GiftStoreListener {
        void onChanceGiftProgress(ChanceGiftProgressEntity progress);
    }

    /**
     * Created eagerly with the class.
     */
    private static final ChanceGiftHelper INSTANCE = new ChanceGiftHelper();

    /**
     * Weak references, so a listener that is no longer reachable does not stay registered. Dead
     * entries are removed only in notifyProgress. Guarded by this object's lock.
     */
    private final List<WeakReference<GiftStoreListener>> listeners = new ArrayList<>();
    /**
     * Null until the first non-null settings reply and never reset afterwards. Every getter falls
     * back to a default while it is null.
     */
    private ChanceGiftConfigEntity config;
    private ChanceGiftProgressEntity progress;
    private boolean countdownShowing;
    /**
     * Set while a settings request is open, so repeated requestProgress calls send only one.
     */
    private boolean configLoading;

    public static ChanceGiftHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with the pruning in notifyProgress, so the list is not changed while it is
     * walked.
     */
    public synchronized void addListener(GiftStoreListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are found by identity, so adding the same listener twice keeps one entry.
        for (WeakReference<GiftStoreListener> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    /** The prize gift's id, 0 before the settings arrived. */
    public int getGiftId() {
        ChanceGiftConfigEntity c = config;
        return c != null ? c.prGiftId : 0;
    }

    public String getIconUrl() {
        ChanceGiftConfigEntity c = config;
        return c != null ? c.pendantImg : "";
    }

    /** The numbers offered for the chance gift ("20,30,99" split), empty before the settings. */
    public String[] getGiftNumArray() {
        ChanceGiftConfigEntity c = config;
        // Returns an empty array, never null, before the settings arrive or when the list is
        // empty.
        if (c == null || TextUtils.isEmpty(c.giftNumList)) {
            return new String[0];
        }
        List<String> nums = new ArrayList<>();
        // Entries are trimmed and blanks are skipped. For example, "20, 30,,99" gives
        // ["20","30","99"].
        for (String num : c.giftNumList.split(",")) {
            if (!TextUtils.isEmpty(num.trim())) {
                nums.add(num.trim());
            }
        }
        return nums.toArray(new String[0]);
    }

    /** The same numbers as ints; entries that are not numbers are left out. */
    public int[] getChanceGiftNumbers() {
        // The array is sized for the case where every entry parses, then trimmed to the count that
        // did. For example, "20,x,99" fills [20,99,0] with count 2, and the result is [20,99].
        String[] nums = getGiftNumArray();
        int[] values = new int[nums.length];
        int count = 0;
        for (String num : nums) {
            try {
                values[count] = Integer.parseInt(num);
                count++;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        int[] result = new int[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }

    /** Seconds between two progress queries. */
    public int getRequestInterval() {
        ChanceGiftConfigEntity c = config;
        // 0 before the settings arrive. Scheduling the next query is left to the caller.
        return c != null ? c.progressIntervalTime : 0;
    }

    /** The text of phase 1 (the pool fills). */
    public String getPhaseOneLabel() {
        ChanceGiftConfigEntity c = config;
        return c != null ? c.stockpileDesc : "";
    }

    /** The text of phase 2 (the burst). */
    public String getPhaseTwoLabel() {
        ChanceGiftConfigEntity c = config;
        return c != null ? c.burstDesc : "";
    }

    public ChanceGiftProgressEntity getProgress() {
        return progress;
    }

    public void setCountdownShowing(boolean showing) {
        countdownShowing = showing;
    }

    /** Asks for the user's progress in the pool (and for the settings while there are none). */
    public void requestProgress() {
        // Without a login neither the settings nor the progress is requested.
        if (!GlobalUser.isLogin()) {
            return;
        }
        // The settings request runs in parallel with the progress request and is not awaited.
        if (config == null) {
            requestConfig();
        }
        HttpClientFactory.newDefaultClient()
                .setUrl(PROGRESS_URL)
                .setMethod("GET")
                .addParam("appid", AppFacade.getAppId())
                .addParam("std_dev", AppFacade.getFxDeviceId())
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("std_rid", LiveRoomStateHelper.getRealRoomId())
                .addParam("roomId", LiveRoomStateHelper.getRoomId())
                .request(new NetworkCallbacks.ObjectCallback<ChanceGiftProgressEntity>() {
                    @Override
                    public void onSuccess(ChanceGiftProgressEntity entity) {
                        // An empty reply keeps the previous progress, and listeners are not
                        // called.
                        if (entity == null) {
                            return;
                        }
                        progress = entity;
                        notifyProgress(entity);
                    }

                    // On failure the previous progress is kept and nothing retries here. The next
                    // try is the caller's next requestProgress.
                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    private void requestConfig() {
        // Returns at once while a settings request is still open.
        if (configLoading) {
            return;
        }
        configLoading = true;
        HttpClientFactory.newDefaultClient()
                .setUrl(CONFIG_URL)
                .setMethod("GET")
                .addParam("appid", AppFacade.getAppId())
                .addParam("std_dev", AppFacade.getFxDeviceId())
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("std_rid", LiveRoomStateHelper.getRealRoomId())
                .addParam("roomId", LiveRoomStateHelper.getRoomId())
                .request(new NetworkCallbacks.ObjectCallback<ChanceGiftConfigEntity>() {
                    @Override
                    public void onSuccess(ChanceGiftConfigEntity entity) {
                        // Cleared on every outcome, so a failed fetch is retried at the next
                        // requestProgress while config is still null.
                        configLoading = false;
                        if (entity != null) {
                            config = entity;
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        configLoading = false;
                    }

                    @Override
                    public void onNetworkError() {
                        configLoading = false;
                    }
                });
    }

    private void notifyProgress(ChanceGiftProgressEntity entity) {
        // Live listeners are copied under the lock and called after it is released, so a
        // listener's callback does not run while the lock is held.
        List<GiftStoreListener> targets = new ArrayList<>();
        synchronized (this) {
            // The loop walks backwards so that remove(i) does not shift entries still to be
            // visited. Inserting each listener at the front restores registration order. For
            // example, [A, dead, B] gives targets [A, B] and leaves the list as [A, B].
            for (int i = listeners.size() - 1; i >= 0; i--) {
                GiftStoreListener listener = listeners.get(i).get();
                if (listener == null) {
                    listeners.remove(i);
                } else {
                    targets.add(0, listener);
                }
            }
        }
        for (GiftStoreListener listener : targets) {
            listener.onChanceGiftProgress(entity);
        }
    }
}
