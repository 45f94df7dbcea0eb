/*
 * Holds the model, license and asset directory paths that the beauty renderer loads from, and
 * checks that they exist before init uses them. The paths are static, so they are shared by every
 * instance. It also keeps one detect-type callback, which fires at most once per registration.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty;

import android.text.TextUtils;

import java.io.File;

public class EffectModelConfig {
    private static String algorithmDir;
    private static String licenseDir;
    private static String assetRoot;

    private static EffectModelConfig instance;

    private DetectCallback callback;

    public static synchronized EffectModelConfig getInstance() {
        if (instance == null) {
            instance = new EffectModelConfig();
        }

        return instance;
    }

    public void setPaths(String modelDir, String licDir, String assetsDir) {
        algorithmDir = modelDir;
        licenseDir = licDir;
        assetRoot = assetsDir;
    }


    public void setCallback(DetectCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback is cleared after it fires, so each setCallback gets a single notification.
     */
    public void notifyDetectType(int detectType) {
        if (callback != null) {
            callback.onDetectTypeChanged(detectType);
            callback = null;
        }
    }


    /**
     * Every configured path and four subfolders of assetRoot must pass isValidPath; the first
     * failure returns false.
     */
    public boolean checkModels() {

        if(!isValidPath(algorithmDir)) {
            return false;
        }

        if(!isValidPath(licenseDir)) {
            return false;
        }

        if(!isValidPath(assetRoot)) {
            return false;
        }

        if(!isValidPath(assetRoot+"/customized_kugou_deformation")) {
            return false;
        }

        if(!isValidPath(assetRoot+"/algorithm_config_240")) {
            return false;
        }

        if(!isValidPath(assetRoot+"/algorithm_config_106")) {
            return false;
        }

        if(!isValidPath(assetRoot+"/extend_sticker_android")) {
            return false;
        }

        return true;
    }

    /**
     * A path passes if it exists and, when it is a directory, lists at least one entry; a plain
     * file passes on existence alone. Empty paths and any exception count as invalid.
     */
    private static boolean isValidPath(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }

            File file = new File(path);

            if (!file.exists()) {
                return false;
            }

            if (file.isDirectory()) {
                if(file.list() == null) {
                    return false;
                }
                if(file.list().length == 0){
                    return false;
                }
            }

            return true;
        }catch (Exception e) {
            return false;
        }
    }

    public String getLicenseDir() {
        return licenseDir;
    }

    public String getAlgorithmDir() {
        return algorithmDir;
    }

    public String getStickerDir() {
        return assetRoot + "/extend_sticker_android";
    }

    public interface DetectCallback {
        void onDetectTypeChanged(int detectType);
    }
}
