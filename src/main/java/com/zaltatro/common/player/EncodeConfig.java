/*
 * Chooses video encoding parameters for the current device. buildEncodeParams reads the
 * performance thresholds and the resolution table from PlayerConfigManager, asks DeviceLevel for a
 * level, and copies the matching row of the table into a fresh EncodeParams.
 * getEncodeParamsWithH265Check and buildParamsForMode then set codecType by asking
 * H265CodecSupportInfo whether H265 can encode that size, frame rate and bitrate. That check is
 * skipped when hardware encoding is disabled or the device is on the remote block list. The two
 * static flags and the block-list cache are shared by every call, so the setters take effect only
 * for parameters built after them.
 */
package com.zaltatro.common.player;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;

public class EncodeConfig {

    /**
     * Mutable result holder whose initial values survive wherever a branch leaves a field alone:
     * with no config a caller gets 360x640 at 20 fps and 1,200,000 bps, with a 640x480 fallback
     * size.
     */
    public static class EncodeParams {
        public int width = 360;
        public int height = 640;
        public int frameRate = 20;
        public int bitRate = 1200000;

        public int fallbackWidth = 640;
        public int fallbackHeight = 480;

        public int sampleRate = 22050;
        public int channelCount = 1;

        // 设备等级
        public int mode = 1;

        // 1: H264, 2: H265
        public int codecType = 1;
    }

    /**
     * When true, both H265 probes are skipped and codecType stays 1.
     */
    private static boolean hardwareEncodeDisabled = false;

    /**
     * Read only for level 4, where it is one of the conditions for the fixed 1080p parameters.
     */
    private static boolean highQualityEnabled = false;

    public static void setHardwareEncodeDisabled(boolean disabled) {
        hardwareEncodeDisabled = disabled;
    }

    public static boolean getHardwareEncodeDisabled() {
        return hardwareEncodeDisabled;
    }

    public static void setHighQualityEnabled(boolean enabled) {
        highQualityEnabled = enabled;
    }

    /**
     * Full level-based selection with the 1080p tier still reachable, followed by the H265 check.
     */
    public static EncodeParams getDefaultEncodeParams(Context context) {
        return getEncodeParamsWithH265Check(context, false);
    }

    /**
     * 获取推荐参数（不做H265编码检查）
     * @param context 上下文
     * @param forceDefault 为 true 时极高端机不使用 1080p 参数
     */
    public static EncodeParams getEncodeParams(Context context, boolean forceDefault) {
        // No H265 probe runs on this path, so codecType keeps its initial value of 1.
        return buildEncodeParams(context, forceDefault, false);
    }

    /**
     * 构建编码参数，可选跳过配置检查
     * @param context 上下文
     * @param forceDefault 为 true 时极高端机不使用 1080p 参数
     * @param skipConfigCheck 为 true 时高端及以上档位走中端机参数
     */
    public static EncodeParams buildEncodeParams(Context context, boolean forceDefault, boolean skipConfigCheck) {
        // If either of these is null, only the model-name check below can change the defaults.
        DeviceLevel.DeviceLevelThresholds thresholds = PlayerConfigManager.getDevicePerformance();
        PlayerConfigManager.VideoQualityConfig resolutionConfig = PlayerConfigManager.getResolutionConfig();
        EncodeParams params = new EncodeParams();

        // Models whose name contains this string skip level detection and always get the mid row;
        // their fallback size is never assigned and stays 640x480.
        final boolean kugouDevice = DeviceUtils.getDeviceModel().contains("Kugou");
        if (kugouDevice) {
            // 酷狗定制机不走性能检测，直接转中端机参数
            params.mode = 2;
            params.width = resolutionConfig.midWidth;
            params.height = resolutionConfig.midHeight;
            params.frameRate = resolutionConfig.midFrameRate;
            params.bitRate = resolutionConfig.midBitrate;
        }

        if (thresholds != null && resolutionConfig != null && !kugouDevice) {
            // Levels 0 to 4 are handled below; any other value is still stored in mode but leaves
            // the default size, rate and bitrate.
            int deviceLevel = DeviceLevel.getDeviceLevel(context, thresholds);
            params.mode = deviceLevel;
            switch (deviceLevel) {
                // Levels 0 and 1 share the low row, so mode is the only field that still tells
                // them apart.
                case 0:
                case 1:
                    // 使用配置参数
                    params.width = resolutionConfig.lowWidth;
                    params.height = resolutionConfig.lowHeight;
                    params.frameRate = resolutionConfig.lowFrameRate;
                    params.bitRate = resolutionConfig.lowBitrate;
                    params.fallbackWidth = resolutionConfig.lowMixWidth;
                    params.fallbackHeight = resolutionConfig.lowMixHeight;
                    break;

                case 2:
                    // 使用配置参数
                    params.width = resolutionConfig.midWidth;
                    params.height = resolutionConfig.midHeight;
                    params.frameRate = resolutionConfig.midFrameRate;
                    params.bitRate = resolutionConfig.midBitrate;
                    params.fallbackWidth = resolutionConfig.midMixWidth;
                    params.fallbackHeight = resolutionConfig.midMixHeight;
                    break;

                case 3:
                    // 开关开启或跳过配置检查时走中端机参数，否则走高端机参数
                    if (PlayerConfigManager.isEnabled() || skipConfigCheck) {
                        params.width = resolutionConfig.midWidth;
                        params.height = resolutionConfig.midHeight;
                        params.frameRate = resolutionConfig.midFrameRate;
                        params.bitRate = resolutionConfig.midBitrate;
                        params.fallbackWidth = resolutionConfig.midMixWidth;
                        params.fallbackHeight = resolutionConfig.midMixHeight;
                    } else {
                        params.width = resolutionConfig.maxWidth;
                        params.height = resolutionConfig.maxHeight;
                        params.frameRate = resolutionConfig.maxFrameRate;
                        params.bitRate = resolutionConfig.maxBitrate;
                        params.fallbackWidth = resolutionConfig.highMixWidth;
                        params.fallbackHeight = resolutionConfig.highMixHeight;
                    }
                    break;

                case 4:
                    // The 1080p tier needs all of these: the switch off, no skip, the DeviceLevel
                    // performance flag on, highQualityEnabled set and forceDefault false. Missing
                    // one of the last three falls to the super row, while the switch on or a skip
                    // falls to the mid row.
                    if (!PlayerConfigManager.isEnabled() && !skipConfigCheck) {
                        if (!DeviceLevel.isPerformanceEnabled(context) || !highQualityEnabled || forceDefault) {
                            // 不满足 1080p 条件，使用配置中的极高端机参数
                            params.width = resolutionConfig.superWidth;
                            params.height = resolutionConfig.superHeight;
                            params.frameRate = resolutionConfig.superFrameRate;
                            params.bitRate = resolutionConfig.superBitrate;
                            params.fallbackWidth = resolutionConfig.superMixWidth;
                            params.fallbackHeight = resolutionConfig.superMixHeight;
                        } else {
                            // 满足条件，使用1080p高质量参数
                            params.width = 1080;
                            params.height = 1920;
                            params.frameRate = 30;
                            params.bitRate = 4000000;
                            params.fallbackWidth = resolutionConfig.superMixWidth;
                            params.fallbackHeight = resolutionConfig.superMixHeight;
                        }
                    } else {
                        // 开关开启或跳过配置检查，走中端机参数
                        params.width = resolutionConfig.midWidth;
                        params.height = resolutionConfig.midHeight;
                        params.frameRate = resolutionConfig.midFrameRate;
                        params.bitRate = resolutionConfig.midBitrate;
                        params.fallbackWidth = resolutionConfig.midMixWidth;
                        params.fallbackHeight = resolutionConfig.midMixHeight;
                    }
                    break;
            }
        }

        return params;
    }

    /**
     * 获取当前设备等级模式
     * @param context 上下文
     * @param thresholds 设备性能阈值
     * @return 设备等级模式，阈值为空时返回 0
     */
    public static int getEncodeMode(Context context, DeviceLevel.DeviceLevelThresholds thresholds) {
        // Unlike buildEncodeParams, the model-name check does not apply here.
        if (thresholds != null) {
            return DeviceLevel.getDeviceLevel(context, thresholds);
        }
        return 0;
    }

    
    /**
     * 根据档位构建参数，并检查H265编码兼容性
     * @param mode 档位：1 低端，2 中端，3 高端
     * @param resolutionConfig 分辨率配置
     */
    public static EncodeParams buildParamsForMode(int mode, PlayerConfigManager.VideoQualityConfig resolutionConfig) {
        // Unlike buildEncodeParams, this fills only size, frame rate and bitrate: fallback stays
        // 640x480 and mode stays 1 whatever mode is passed, and an unknown mode or a null config
        // keeps 360x640 at 20 fps.
        EncodeParams params = new EncodeParams();
        if (resolutionConfig != null) {
            switch (mode) {
                case 1:
                    // 使用配置参数：低端机参数
                    params.width = resolutionConfig.lowWidth;
                    params.height = resolutionConfig.lowHeight;
                    params.frameRate = resolutionConfig.lowFrameRate;
                    params.bitRate = resolutionConfig.lowBitrate;
                    break;
                case 2:
                    // 中端机参数
                    params.width = resolutionConfig.midWidth;
                    params.height = resolutionConfig.midHeight;
                    params.frameRate = resolutionConfig.midFrameRate;
                    params.bitRate = resolutionConfig.midBitrate;
                    break;
                case 3:
                    // 高端机参数
                    params.width = resolutionConfig.maxWidth;
                    params.height = resolutionConfig.maxHeight;
                    params.frameRate = resolutionConfig.maxFrameRate;
                    params.bitRate = resolutionConfig.maxBitrate;
                    break;
                default:
                    break;
            }
        }

        // 未禁用且设备不在黑名单中时，检查是否可用 H265 编码
        boolean use265Encoding = false;
        // The probe sees the tier chosen above; codecType becomes 2 only when both gates pass and
        // the probe returns true, otherwise 1.
        if (!hardwareEncodeDisabled && !isDeviceInList()) {
            use265Encoding = com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.H265CodecSupportInfo.checkCan265Encode(
                    params.width,
                    params.height,
                    params.frameRate,
                    params.bitRate,
                    30
            );
        }
        params.codecType = use265Encoding ? 2 : 1;
        return params;
    }

    /**
     * Null until isDeviceInList first runs; after that the answer is fixed for the process, even
     * if the remote list later changes.
     */
    private static Boolean deviceListCache = null;

    /**
     * 判断当前设备是否在H265编码黑名单中
     * @return true 在黑名单中，false 不在黑名单中
     */
    public static boolean isDeviceInList() {
        if (deviceListCache == null) {
            // Matching uses the device model when it is non-empty and Build.PRODUCT otherwise,
            // comparing case-insensitively against whole entries.
            final String deviceName = DeviceUtils.getDeviceModel();
            final String product = Build.PRODUCT;
            String remoteList = FAConstant.getLiveRecordH265BlackList();
            if (!TextUtils.isEmpty(remoteList)) {
                // Entries are split on '#': for "A#b" a model named "a" or "B" matches but "AB"
                // does not, and the empty entry produced by "A##B" is skipped.
                String[] list = remoteList.split("#");
                if (list != null && list.length > 0) {
                    for (int i = 0; i < list.length; i++) {
                        if (!TextUtils.isEmpty(deviceName)) {
                            if (!TextUtils.isEmpty(list[i]) && deviceName.equalsIgnoreCase(list[i])) {
                                deviceListCache = true;
                                break;
                            }
                        } else {
                            if (!TextUtils.isEmpty(product) && !TextUtils.isEmpty(list[i]) && product.equalsIgnoreCase(list[i])) {
                                deviceListCache = true;
                                break;
                            }
                        }
                    }
                }
            }
            // An empty remote list and a list with no match both cache false.
            if (deviceListCache == null) {
                deviceListCache = false;
            }
        }
        return deviceListCache;
    }

    /**
     * 获取推荐参数并检查H265编码兼容性
     * @param context 上下文
     * @param forceDefault 为 true 时跳过配置检查
     */
    public static EncodeParams getEncodeParamsWithH265Check(Context context, boolean forceDefault) {
        // forceDefault is passed as skipConfigCheck while buildEncodeParams's own forceDefault is
        // fixed to false, so true here moves levels 3 and 4 to the mid row rather than only
        // blocking 1080p.
        EncodeParams params = buildEncodeParams(context, false, forceDefault);
        boolean use265Encoding = false;
        if (!hardwareEncodeDisabled && !isDeviceInList()) {
            use265Encoding = com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.H265CodecSupportInfo.checkCan265Encode(
                    params.width,
                    params.height,
                    params.frameRate,
                    params.bitRate,
                    30
            );
        }
        params.codecType = use265Encoding ? 2 : 1;

        return params;
    }

}
