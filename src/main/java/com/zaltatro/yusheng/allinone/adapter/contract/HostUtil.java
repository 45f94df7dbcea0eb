package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zaltatro.android.common.widget.PlayerMiniLyricView;

import java.io.File;

import org.json.JSONObject;

/**
 * 宿主工具接口
 * 包含平台相关工具方法
 */
public interface HostUtil {

    // ========== Toast 通知 ==========
    /** 显示短 Toast */
    void showToast(Activity activity, CharSequence msg);

    /** 显示长 Toast */
    void showLongToast(Activity activity, CharSequence msg);

    /** 显示短 Toast */
    void showShortToast(Context context, CharSequence msg);

    // ========== 缓存清理 ==========
    /** 清除缓存 */
    void clearCache();

    // ========== 字符串处理 ==========
    /** 判断字符串是否有效 */
    boolean isValidString(String str);

    // ========== 歌词管理 ==========
    /** 附着歌词视图 */
    void attachLyricView(PlayerMiniLyricView lyricView);

    // ========== 线程调度 ==========
    /** 在主线程执行任务 */
    void postToMainThread(Runnable runnable);

    // ========== JSON 序列化 ==========
    /** 对象转 JSON 字符串 */
    String toJsonString(Object obj);

    // ========== JSON 构建 ==========
    /** 构建 JSON 参数对象 */
    JSONObject buildJsonParams(String key, boolean isLogin, JSONObject extra);

    // ========== 视图透明度 ==========
    /** 设置视图透明度 */
    void setViewAlpha(float alpha, int state);

    // ========== 版本信息 ==========
    /** 获取版本号 */
    int getVersionCode();

    /** 获取包名 */
    String getPackageName();

    /** 获取 SDK 版本号 */
    String getSdkVersion();

    /** 获取状态码 */
    int getStatusCode();

    // ========== 文件操作 ==========
    /** 获取缓存文件 */
    File getCacheFile(Context context, String fileName);

    /** 写字节数据到文件 */
    boolean writeBytesToFile(String filePath, byte[] data);

    // ========== 应用生命周期 ==========
    /** 处理初始化 */
    void initSdk(Context context);

    // ========== 设备信息 ==========
    /** The channel id, as text. */
    String getAppChannel();

    /** 获取 OS 版本号 */
    int getOsVersionCode();

    /** 获取设备标识 (IMEI) */
    String getImei();

    /** The device id. */
    String getFxDeviceId();

    /** 获取设备品牌 */
    String getBrand();

    /** 获取设备制造商 */
    String getManufacturer();

    /** 获取系统语言 */
    String getLanguage();

    /** 获取系统国家/地区 */
    String getCountry();

    // ========== 屏幕信息 ==========
    /** 获取屏幕密度 */
    int getScreenDensity();

    // ========== 应用信息 ==========
    /** 获取应用 Context */
    Context getAppContext();

    /** 获取 User-Agent */
    String getUserAgent();

    // ========== 系统信息 ==========
    /** 获取可用内存 */
    int getMemoryClass();

    /** 获取 CPU 核心数 */
    int getCpuCount();

    /** 是否是平板设备 */
    boolean isTablet();

    // ========== 网络信息 ==========
    /** 检查当前网络是否可用 */
    Boolean getNetworkAvailable();

    // ========== 电池信息 ==========
    /** 获取电池电量百分比 */
    int getBatteryLevel();
    /** 判断是否正在充电 */
    boolean isCharging();

    /** 设备是否已 root */
    boolean isRooted();

    /** true:调试环境 false:正式环境 */
    boolean isTestEnvironment();

    // ========== 蓝牙耳机 ==========
    /** Whether a Bluetooth headset is on. */
    boolean isBluetoothHeadsetOn();

    // ========== 精确时间 ==========
    /** 获取系统启动以来的时间 */
    long getUptime();

    /** 构建进度对话框 */
    Dialog createProgressDialog(Activity activity);

    // ========== 异常处理 ==========

    /** 处理异常 */
    int handleError(Exception e, int defaultCode);

    // ========== 请求签名 ==========
    /** Salt hashed into a song request's "key". */
    String getKeySalt();

    /** Salt on both ends of a signed request's query string. */
    String getSignatureSalt();

    /** The host app id sent as "appid". */
    int getAppId();

    /** The device mid sent as "mid". */
    String getMid();

    /** The device uuid sent as "uuid". */
    String getUuid();

    /** The client version sent as "version"/"clientver". */
    int getClientVersion();

    /** The platform id sent as "pid". */
    String getPid();

    /** The platform id version sent as "pidversion". */
    String getPidVersion();
}
