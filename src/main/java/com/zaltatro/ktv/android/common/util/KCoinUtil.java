/*
 * Supplies the display names of two in-app currencies and their icon URLs from a JSON config, with
 * built-in defaults. applyCoinText stores the config and clears the names. The next getCoinName,
 * reached from replaceCoinName or through getBeanName from replaceBeanName, parses it and takes
 * all seven values only when every expected key is present and non-empty; otherwise it applies the
 * defaults. All state lives in static fields shared by every caller.
 */
package com.zaltatro.ktv.android.common.util;

import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class KCoinUtil {
    /**
     * An empty coinName marks the values as not loaded, and getCoinName reparses currencyConfig
     * only then.
     */
    private static String coinName;
    private static String beanName;
    private static String icon27Url;
    private static String icon33Url;
    private static String icon38Url;
    private static String icon40Url;
    private static String icon160Url;
    /** The currency config (JSON of names and icon urls) last handed over by the base config. */
    private static String currencyConfig;

    /**
     * Sizes matching the icon fields; SOURCE retention means the annotation is not kept in the
     * compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IMAGE_SIZE {
        int SIZE_27 = 27;
        int SIZE_33 = 33;
        int SIZE_38 = 38;
        int SIZE_40 = 40;
        int SIZE_160 = 160;
    }

    /**
     * Overwrites all seven values together, so a partial or broken config never leaves a mix of
     * configured and default values.
     */
    private static void applyDefaults() {
        coinName = "唱币";
        beanName = "唱豆";
        icon38Url = "http://s3.images.example/v2/sing_img/20200420162758560216.png";
        icon27Url = "http://s3.images.example/v2/sing_img/20200420163037851199.png";
        icon33Url = "http://s3.images.example/v2/sing_img/20200420163111653892.png";
        icon160Url = "http://s3.images.example/v2/sing_img/20200420163149231383.png";
        icon40Url = "http://s3.images.example/v2/sing_img/20200420163231437576.png";
    }

    /**
     * After this runs, coinName is non-empty from every branch, so later calls return the cached
     * name without parsing until applyCoinText clears it.
     */
    private static String getCoinName() {
        if (TextUtils.isEmpty(coinName)) {
            final String tempCoinValue = currencyConfig;
            if (TextUtils.isEmpty(tempCoinValue)) {
                applyDefaults();
            } else {
                try {
                    JSONObject configJson = new JSONObject(tempCoinValue);
                    boolean isComplete = true;
                    final String[] keys = new String[]{"coinName", "beanName", "size_27", "size_33", "size_38", "size_40", "size_160"};
                    for (String key : keys) {
                        // One missing key or empty value rejects the whole config in favour of the
                        // defaults.
                        if (!configJson.has(key) || TextUtils.isEmpty(configJson.optString(key))) {
                            isComplete = false;
                            break;
                        }
                    }
                    if (isComplete) {
                        coinName = configJson.optString("coinName");
                        beanName = configJson.optString("beanName");
                        icon27Url = configJson.optString("size_27");
                        icon33Url = configJson.optString("size_33");
                        icon38Url = configJson.optString("size_38");
                        icon40Url = configJson.optString("size_40");
                        icon160Url = configJson.optString("size_160");
                    } else {
                        applyDefaults();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    applyDefaults();
                }
            }
        }
        return coinName;
    }

    /**
     * Takes a new currency config; the names and icons are loaded from it on the next lookup.
     */
    public static void applyCoinText(String config) {
        // Only the names are cleared, and the icon URLs keep their previous values until the next
        // lookup reloads them. A null or empty config leads to the defaults on that lookup.
        currencyConfig = config;
        coinName = null;
        beanName = null;
    }

    private static String getBeanName() {
        if (TextUtils.isEmpty(beanName)) {
            // beanName is filled as a side effect of getCoinName, which sets both names in every
            // branch of its load.
            getCoinName();
        }
        return beanName;
    }

    /**
     * 将文本中的“唱币”替换为当前的币名
     */
    public static String replaceCoinName(String source) {
        // Every occurrence of the literal "唱币" is replaced. Null or empty text, or text without
        // it, is returned as is and does not trigger a load. With a configured coinName of
        // "Coins", "10唱币" becomes "10Coins".
        if (!TextUtils.isEmpty(source) && source.contains("唱币")) {
            String coinName = getCoinName();
            source = source.replace("唱币", coinName);
        }
        return source;
    }

    /**
     * 将文本中的“唱豆”替换为当前的豆名
     */
    public static String replaceBeanName(String source) {
        // Same rule as replaceCoinName, applied to "唱豆" and the bean name.
        if (!TextUtils.isEmpty(source) && source.contains("唱豆")) {
            String beanName = getBeanName();
            source = source.replace("唱豆", beanName);
        }
        return source;
    }

    /**
     * @param imageView 唱币或唱豆所在的ImageView
     * @param imageSize 图标大小
     */
    public static void bindImageSize(ImageView imageView, int imageSize) {
        if (imageView != null && imageView.getContext() == null) {

        }
    }

    public static void reportImageUrl(String url) {

    }

}
