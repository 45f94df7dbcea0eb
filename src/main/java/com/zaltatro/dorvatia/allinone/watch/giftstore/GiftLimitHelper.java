/*
 * Holds the gift-sending limit state for the current user as a process-wide instance. At
 * construction it parses a built-in table of quantity options by price range on an IO thread and
 * stores it as the fallback on the main thread. requestStandardConfig replaces that table with a
 * cleaned-up server copy, and getNumOptions reads the server table first and the built-in one
 * second. requestGiftLimitFlag fetches a per-user limit flag at most once per five minutes per
 * user, and showLimitNotice shows a one-time reminder toast.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftLimitConfigEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GiftLimitHelper {
    /**
     * lastCheckTime and lastCheckKugouId together throttle requestGiftLimitFlag; the time is only
     * set when a response for the same user arrives.
     */
    private long lastCheckTime = 0;
    private long lastCheckKugouId = 0;
    /**
     * Holds the negation of the server's giftLimitFlag, and stays false until a response arrives.
     */
    private boolean limited;
    private boolean configLoaded;
    /**
     * serverConfig is set only by a successful requestStandardConfig, while defaultConfig comes
     * from the built-in JSON; lookups try serverConfig first.
     */
    private GiftLimitConfigEntity serverConfig;
    private GiftLimitConfigEntity defaultConfig;
    /**
     * Matches an optional leading sign followed by digits, so "10" and "+5" pass and "10x" does
     * not.
     */
    Pattern numberPattern = Pattern.compile("^[-\\+]?[\\d]*$");

    /**
     * Returns early when isFirstConsumeReminderShown is false or when the user's rich value is
     * positive. A null user or null rich info does not stop it. The persisted flag is set right
     * after the toast, so the toast appears at most once until that stored value is cleared.
     */
    public static void showLimitNotice(Context ctx) {
        if (!FAConstant.isFirstConsumeReminderShown()) {
            return;
        }
        final UserInfoWrapper userInfo = GlobalUser.getUserInfo();
        if (userInfo != null && userInfo.getRichInfo() != null && userInfo.getRichInfo().richValue > 0) {
            return;
        }
        boolean hasShow = (boolean) SpUtils.get(DorvatiaRouter.getApplication(), "HAS_SHOW_NOTICE", false);
        if (!hasShow) {
            FxToast.show(ctx, "温馨提示：\n记得保持理性，量入为出，适度消费哦~", 1);
            SpUtils.put(DorvatiaRouter.getApplication(), "HAS_SHOW_NOTICE", true);
        }
    }

    /**
     * Holder idiom: the JVM initialises this class, and so creates the instance, once on the first
     * getInstance call.
     */
    private static class GiftLimitHolder {
        private static GiftLimitHelper instance = new GiftLimitHelper();
    }

    public static class GiftLimitFlag implements BaseEntity {
        public boolean giftLimitFlag;
    }

    public static GiftLimitHelper getInstance() {
        return GiftLimitHolder.instance;
    }

    /**
     * The parse runs asynchronously, so defaultConfig stays null until the main-thread callback
     * runs, and an early getNumOptions call can return null.
     */
    private GiftLimitHelper() {
        Observable.create(new Observable.OnSubscribe<GiftLimitConfigEntity>() {
            @Override
            public void call(Subscriber<? super GiftLimitConfigEntity> subscriber) {
                // 内置默认配置，服务端配置不可用时使用
                String mockData = "{\"giftOptionConfig\":[{\"numOptions\":[\"1\",\"10\",\"100\",\"1314\",\"更多\"],\"priceRange\":{\"max\":500,\"min\":0}},{\"numOptions\":[\"1\",\"10\",\"100\",\"520\",\"自定义\"],\"priceRange\":{\"max\":1000,\"min\":500}},{\"numOptions\":[\"1\",\"10\",\"50\",\"自定义\"],\"priceRange\":{\"max\":10000,\"min\":1000}},{\"numOptions\":[\"1\",\"5\",\"自定义\"],\"priceRange\":{\"max\":100000,\"min\":10000}},{\"numOptions\":[\"1\",\"自定义\"],\"priceRange\":{\"max\":999999999,\"min\":100000}}],\"maxLimitCoin\":500000}";
                // The built-in table has five tiers covering 0 up to 999999999 with half-open
                // ranges, so a price of 500 lands in the second tier, [500, 1000).
                GiftLimitConfigEntity obj = JsonUtils.fromJson(mockData, GiftLimitConfigEntity.class);
                subscriber.onNext(obj);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GiftLimitConfigEntity>() {
            @Override
            public void call(GiftLimitConfigEntity data) {
                if (data != null) {
                    defaultConfig = data;
                }
            }
        });
    }

    public boolean isGiftLimited() {
        return limited;
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }

    public long getMaxLimitCoin() {
        // Without a server config this falls back to 500000, the same value as maxLimitCoin in the
        // built-in JSON; defaultConfig is not consulted.
        return serverConfig != null ? serverConfig.maxLimitCoin : 500000;
    }

    /**
     * Example: with only the built-in table, a price of 1314 matches the [1000, 10000) tier and
     * returns its four-entry list. A price of 999999999 or above matches no tier and yields null.
     */
    public List<String> getNumOptions(int price) {
        // Negative prices are clamped to 0, so they fall into the lowest tier that starts at 0.
        price = Math.max(price, 0);
        List<String> options = null;
        if (serverConfig != null) {
            options = findNumOptions(serverConfig, price);
            if (options != null) {
                return options;
            }
        }
        if (defaultConfig != null) {
            options = findNumOptions(defaultConfig, price);
            if (options != null) {
                return options;
            }
        }
        return null;
    }

    private List<String> findNumOptions(GiftLimitConfigEntity config, int price) {
        if (config == null || config.giftOptionConfig == null) {
            return null;
        }
        for (GiftLimitConfigEntity.GiftOptionConfig option : config.giftOptionConfig) {
            // min is inclusive and max exclusive, and the first matching tier in list order wins
            // if ranges overlap.
            if (option.priceRange != null && option.priceRange.min <= price && price < option.priceRange.max) {
                return option.numOptions;
            }
        }
        return null;
    }

    /**
     * On success each tier's option list is cleaned in place before the config is published.
     * configLoaded turns true only then, and the failure callbacks leave the earlier state
     * unchanged.
     */
    public void requestStandardConfig() {
        HttpClientFactory.newDefaultClient().url("https://fx.service.zaltatro.com/mfx-gift/cdn/gift/standard/config")
                .param("std_plat", AppConfig.getTargetVersion())
                .param("platform", AppConstants.PLATFORM)
                .configKey(new FxConfigKey("api.fx.gift.standard_config", "show.room.gift.standard_config"))
                .execute(new ResponseCallback<GiftLimitConfigEntity>() {
                    @Override
                    public void onSuccess(GiftLimitConfigEntity data) {
                        if (data != null && data.giftOptionConfig != null) {
                            for (GiftLimitConfigEntity.GiftOptionConfig option : data.giftOptionConfig) {
                                // Invalid entries are gathered first and removed afterwards,
                                // because removing from numOptions inside this for-each would
                                // throw ConcurrentModificationException.
                                List<String> nums = new ArrayList<>();
                                for (String num : option.numOptions) {
                                    if (!isValidNumOption(num)) {
                                        nums.add(num);
                                    }
                                }
                                if (nums.size() > 0) {
                                    option.numOptions.removeAll(nums);
                                }
                                // 移除末尾多余选项
                                while (option.numOptions.size() > 5) {
                                    // Trims from the end, keeping the first five, so a seven-entry
                                    // list loses its last two entries.
                                    option.numOptions.remove(option.numOptions.size() - 1);
                                }
                            }
                            serverConfig = data;
                            configLoaded = true;
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    /**
     * Accepts non-empty signed digit strings, or exactly one of the two non-numeric labels that
     * the built-in table also uses.
     */
    private boolean isValidNumOption(String option) {
        boolean result = false;
        if (TextUtils.isEmpty(option)) {
            return false;
        }
        try {
            result = numberPattern.matcher(option).matches();
            if (result) {
                return true;
            }
        } catch (Exception e) {
        }
        result = "更多".equals(option) || "自定义".equals(option);
        return result;
    }

    public void requestGiftLimitFlag() {
        if (!GlobalUser.isLogin()) {
            return;
        }
        // Skips the request when less than 300000 ms (5 × 60 × 1000) have passed since the last
        // answered check for this same user. A failed request leaves lastCheckTime unchanged, so
        // the next call tries again.
        if (System.currentTimeMillis() - lastCheckTime < 5 * 60 * 1000
                && lastCheckKugouId == GlobalUser.getUserId()) {
            return;
        }
        // The user id is recorded before the request, so the callback can drop a response that
        // arrives after the logged-in user has changed.
        lastCheckKugouId = GlobalUser.getUserId();
        HttpClientFactory.newDefaultClient().url("https://fx.service.zaltatro.com/mfx-gift/gift/standard/info")
                .param("kugouId", GlobalUser.getKugouId())
                .param("std_plat", AppConfig.getTargetVersion()).param("platform", AppConstants.PLATFORM)
                .configKey(new FxConfigKey("api.fx.gift.standard_info", "show.room.gift.standard_info"))
                .sign(true).execute(new ResponseCallback<GiftLimitFlag>() {
            @Override
            public void onSuccess(GiftLimitFlag data) {
                // If data is null, the dereference throws, the exception is printed, and neither
                // limited nor lastCheckTime changes.
                try {
                    if (lastCheckKugouId == GlobalUser.getUserId()) {
                        limited = !data.giftLimitFlag;
                        lastCheckTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }
}
