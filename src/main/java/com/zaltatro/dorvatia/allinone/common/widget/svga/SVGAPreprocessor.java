/*
 * Turns a data.svga file into a playable SVGAConfigModel and saves it as JSON, so each directory
 * is decoded only once. processConfig first looks for <dir>/process/pre_config.txt through
 * readConfigCache; on a miss, loadAndDecode builds a model pointing at the file, runs SvgaDecoder
 * on it, and records the decoder's movie-entity and extra-data paths together with a drop-frame
 * interval taken from the item's android platform entry or from the PreprocessConfig fallback. A
 * failed decode yields null and nothing is written. The class is a lazily created singleton shared
 * by every caller.
 */
package com.zaltatro.dorvatia.allinone.common.widget.svga;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.decoder.SvgaDecodeConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.decoder.SvgaDecodeResult;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.decoder.SvgaDecoder;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGABaseItem;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAPlatformConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.preprocessor.PreprocessConfig;
import com.zaltatro.dorvatia.allinone.base.facore.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * svg处理类
 * <p>
 * 提供处理能力，分成两步:
 * <p>
 * 1.基于svg文件生成可播放的{@link SVGAConfigModel}
 * <p>
 * 2.获取SVGAConfigModel
 *
 * @see SVGALoader 缓存内部调用
 */
public class SVGAPreprocessor {

    //单例的静态内部类
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call through the holder-class idiom; class
         * initialization by the JVM ensures it is created once.
         */
        private static SVGAPreprocessor INSTANCE = new SVGAPreprocessor();
    }

    //获取单例类的方法
    public static SVGAPreprocessor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public SVGAConfigModel processConfig(Context context, String fileDir, String fileName, PreprocessConfig config) {
        String svgaFile = fileDir + File.separator + fileName;

        // Looks in the same <dir>/process/pre_config.txt location that SVGALoader checks, so a
        // config written here is found by both.
        SVGAConfigModel configModel = readConfigCache(fileDir, SVGAConfigModel.class);
        if (configModel != null) {
            return configModel;
        }

        configModel = loadAndDecode(context, fileDir, svgaFile, config);
        if (configModel == null) {
            return null;
        }

        //存储模型
        File file = new File(fileDir, "process");
        // The JSON is written only after a successful decode, so a failure leaves no cache and the
        // next call decodes again.
        file.mkdirs();
        FileUtils.writeFile(JsonUtils.toJson(configModel), file.getAbsolutePath() + File.separator + "pre_config.txt");
        return configModel;
    }

    public SVGAConfigModel loadAndDecode(final Context context, String fileDir, String svgaFile, PreprocessConfig config) {
        //1:create
        final SVGAConfigModel configModel = createConfig(fileDir, svgaFile, config);
        if (configModel == null) {
            return null;
        }

        //2:unzip原始的svg文件
        if (!unzipAndDecodeModel(configModel, config)) {
            return null;
        }

        return configModel;
    }

    /**
     * Returns null for an empty path or a missing file; otherwise returns whatever JsonUtils
     * parses from the stored JSON.
     */
    public <T> T readConfigCache(String configPath, Class<T> configModel) {
        if (TextUtils.isEmpty(configPath)) {
            return null;
        }

        File cacheFile = new File(configPath + File.separator + "process" + File.separator + "pre_config.txt");
        if (cacheFile.exists()) {
            String json = FileUtils.readFile(cacheFile.getAbsolutePath());
            return JsonUtils.fromJson(json, (Type) configModel);
        }
        return null;
    }


    //------------------------------------------------------------
    //------------------------------------------------------------

    /**
     * 1:置入本地config文件
     */
    private SVGAConfigModel createConfig(String fileDir, String fileName, PreprocessConfig config) {
        SVGAConfigModel configModel = new SVGAConfigModel();
        injectLocalConfig(fileDir, fileName, configModel, config);
        return configModel;
    }

    /**
     * 置入本地数据
     */
    private void injectLocalConfig(String dirPath, String dataSvgaFile, SVGAConfigModel configModel, PreprocessConfig config) {
        configModel.dirPath = dirPath;
        // Marks every model built here as version 2 and records the directory that holds the file.
        configModel.version = 2;
        injectSVGAConfigModel(dataSvgaFile, configModel);
    }

    private void injectSVGAConfigModel(String dataSvgaFile, SVGAConfigModel svgaConfigModel) {
        Log.d("SVGASimpleprocessor", "injectLocalConfigForSVGAConfigModel --> dataSvgaFile:" + dataSvgaFile);
        // An item is created only for a non-null file path; with null, data stays null and
        // unzipAndDecodeModel then reports success with nothing decoded.
        if (svgaConfigModel.data == null && dataSvgaFile != null) {
            svgaConfigModel.data = new SVGABaseItem();
        }

        if (svgaConfigModel.data != null) {
            svgaConfigModel.data.svgaFilePath = dataSvgaFile;
        }
    }


    //------------------------------------------------------------
    // 2:实际对svg文件进行解码，输出可播放的模型
    //------------------------------------------------------------

    private int getBaseDropInterval(PreprocessConfig tagPreprocessConfig) {
        // Returns the config's baseVersion, 0 without a config; parseDropFrameInterval uses it to
        // pick an entry from the drop-frame string.
        int baseVersion = 0;
        if (tagPreprocessConfig != null) {
            baseVersion = tagPreprocessConfig.baseVersion;
        }
        return baseVersion;
    }

    private String findAndroidConfig(List<SVGAPlatformConfig> svgaPlatformConfigs) {
        if (svgaPlatformConfigs == null) {
            return null;
        }

        String result = null;
        // Matches the platform case-insensitively; when several entries are android, the last one
        // wins.
        for (SVGAPlatformConfig config : svgaPlatformConfigs) {
            if ("android".equalsIgnoreCase(config.platform)) {
                result = config.config;
            }
        }
        return result;
    }

    private int parseDropFrameInterval(int baseVersion, String dropFrameStr) {
        if (TextUtils.isEmpty(dropFrameStr)) {
            return -1;
        }

        String[] split = dropFrameStr.split(",");
        if (split.length <= 0) {
            return -1;
        }
        for (String str : split) {
            // Entries without the base-version prefix are skipped and the first matching entry
            // decides; with baseVersion 1, "0:2,1:3" yields 3, and a non-number after the prefix
            // returns -1 without checking later entries.
            if (TextUtils.isEmpty(str) || !str.startsWith(baseVersion + ":")) {
                continue;
            }
            str = str.substring((baseVersion + ":").length());
            try {
                return Integer.valueOf(str);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * unzip原始的svg文件
     */
    private boolean unzipAndDecodeModel(SVGAConfigModel configModel, final PreprocessConfig tagPreprocessConfig) {
        // Starts as true, so a model without data counts as decoded.
        boolean processResult = true;
        if (configModel.data != null) {
            Log.d("SVGASimpleprocessor", "unzipAndDecodeSVGAModel --> svgaConfigModel.data");
            processResult &= unzipAndDecodeItem(configModel.data, tagPreprocessConfig);
        }
        return processResult;
    }

    /**
     * 1:获取解码配置
     * 2:解码
     * 3:赋值
     */
    private boolean unzipAndDecodeItem(SVGABaseItem svgaBaseItem, final PreprocessConfig tagPreprocessConfig) {
        ProcessResult result = new ProcessResult();
        try {
            SvgaDecodeConfig decodeConfig = new SvgaDecodeConfig();
            // The decoder's frame step comes from the config, 1 when none is given.
            decodeConfig.dropFrameStep = getDropFrameStep(tagPreprocessConfig);
            SvgaDecodeResult decodeResult = SvgaDecoder.getInstance().decode(svgaBaseItem.svgaFilePath, decodeConfig);

            // A failure that carries an error is thrown into the catch below; either way a failed
            // decode returns false and leaves the item's paths unset.
            if (!decodeResult.success && decodeResult.error != null) {
                throw decodeResult.error;
            }
            if (!decodeResult.success) {
                return false;
            }
            // The interval and paths are assigned only after a successful decode, and
            // FASVGAImageView.setItem checks the movie entity path before it plays.
            svgaBaseItem.dropFrameInterval = computeDropFrameInterval(svgaBaseItem, tagPreprocessConfig);
            svgaBaseItem.svgaExtraDatasFilePath = decodeResult.extraDataFilePath;
            svgaBaseItem.svgaMovieEntityFilePath = decodeResult.movieEntityFilePath;

            Log.d("SVGASimpleprocessor", "svgaBaseItem.svgaMovieEntityFilePath:" + svgaBaseItem.svgaMovieEntityFilePath);
            Log.d("SVGASimpleprocessor", "svgaBaseItem.svgaExtraDatasFilePath:" + svgaBaseItem.svgaExtraDatasFilePath);

            result.success = true;
        } catch (Throwable throwable) {
            try {
                result.success = false;
                Log.d("SVGASimpleprocessor", "unzipAndDecodeSVGAFile error:" + throwable.getMessage());
            } finally {
            }
        }
        return result.success;
    }

    /**
     * 算出掉帧
     */
    private int computeDropFrameInterval(SVGABaseItem svgaBaseItem, final PreprocessConfig tagPreprocessConfig) {
        // With no android entry, or no entry for the base version (-1 from the parser), the result
        // is the config's defaultDropFrameInterval, 0 without a config.
        String dropFrameStr = findAndroidConfig(svgaBaseItem.dropFrame);
        if (TextUtils.isEmpty(dropFrameStr)) {
            return getFallbackDropInterval(tagPreprocessConfig);
        }

        int baseVersion = getBaseDropInterval(tagPreprocessConfig);
        int practicalConfig = parseDropFrameInterval(baseVersion, dropFrameStr);
        Log.d("SVGASimpleprocessor", "getDropFrameInterval --> dropFrame str：" + dropFrameStr + "  practicalConfig:" + practicalConfig);
        if (practicalConfig == -1) {
            return getFallbackDropInterval(tagPreprocessConfig);
        }
        return practicalConfig;
    }

    private int getDropFrameStep(PreprocessConfig tagPreprocessConfig) {
        if (tagPreprocessConfig == null) {
            return 1;
        }
        return tagPreprocessConfig.dropFrameStep;
    }

    private int getFallbackDropInterval(PreprocessConfig tagPreprocessConfig) {
        int fallbackDropInterval = 0;
        if (tagPreprocessConfig != null) {
            fallbackDropInterval = tagPreprocessConfig.defaultDropFrameInterval;
        }
        return fallbackDropInterval;
    }

    /**
     * Holds the outcome that the try and catch of unzipAndDecodeItem set.
     */
    private static class ProcessResult {
        boolean success;
    }
}
