/*
 * Serves plugins from the app's external cache directory. queryPlugin wraps the enum's plugin name
 * in a PluginEntity, checkPlugin always reports that a download is needed, and loadPlugin loads
 * the matching .plugin file from that directory. The interface lays these out as query, then
 * check, then load, with the entity from the first step passed on. All work runs synchronously on
 * the calling thread, and the single instance keeps no state between calls.
 */
package com.zaltatro.dorvatia.dynamic.service.impl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorvatia.faplugin.core.PluginLoader;
import com.dorvatia.faplugin.core.util.FileUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.dynamic.protocol.PluginEntity;
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin;
import com.zaltatro.dorvatia.dynamic.service.PluginCheckCallback;
import com.zaltatro.dorvatia.dynamic.service.PluginEntityCallback;
import com.zaltatro.dorvatia.dynamic.service.PluginLoadCallback;
import com.zaltatro.dorvatia.dynamic.service.PluginService;

import java.io.File;

/**
 * @desc 插件服务实现类，从本地缓存目录加载插件
 */

public class PluginServiceImpl implements PluginService {
    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely when getInstance first
     * touches this class.
     */
    private static class SingletonHolder {
        private static final PluginServiceImpl INSTANCE = new PluginServiceImpl();
    }

    public static PluginServiceImpl getInstance() {
        return PluginServiceImpl.SingletonHolder.INSTANCE;
    }

    private PluginServiceImpl() {

    }


    @Override
    public void queryPlugin(FxDynamicPlugin fxDynamicPlugin, PluginEntityCallback callback) {
        // A null callback means nothing is built. Only pluginName is filled in, so MICSDK yields
        // an entity named micsdk.
        if (callback != null) {
            PluginEntity entity = new PluginEntity();
            entity.pluginName = fxDynamicPlugin.getPluginName();
            callback.onEntity(entity);
        }
    }

    @Override
    public void checkPlugin(PluginEntity pluginEntity, PluginCheckCallback callback) {
        if (callback != null) {
            // Reports true unconditionally, whatever the entity holds.
            callback.onCheckResult(true);
        }
    }

    @Override
    public void loadPlugin(PluginEntity pluginEntity, final PluginLoadCallback loadCallback) {
        // For pluginName micsdk this path is <external cache>/micsdk.plugin. If the file is
        // absent, the method returns without ever calling loadCallback.
        final File localPlugin = new File(AppRuntime.getContext().getExternalCacheDir() + File.separator + pluginEntity.pluginName + ".plugin");
        if (!localPlugin.exists()) {
            Log.e("plugin", "Debug：本地没有插件包：" + pluginEntity.pluginName + ".plugin");
            return;
        }
        // Reads the archive's manifest meta-data. A non-empty plugin version there makes the
        // directory that PluginLoader.getPluginDir returns for this name and version get deleted
        // before loading.
        PackageInfo pkgInfo = AppContextHolder.getContext().getPackageManager().getPackageArchiveInfo(localPlugin.getAbsolutePath(), PackageManager.GET_META_DATA);
        if (pkgInfo != null) {
            String pluginVersion = pkgInfo.applicationInfo.metaData.getString("com.dorvatia.plugin.version");
            if (!TextUtils.isEmpty(pluginVersion)) {
                //删除之前版本插件路径
                FileUtils.deleteFile(PluginLoader.getPluginDir(pluginEntity.pluginName, pluginVersion));
            }
        }

        //将插件包复制到临时文件，准备加载
        final File tempPlugin = new File(AppRuntime.getContext().getExternalCacheDir() + File.separator + "temp" + File.separator + pluginEntity.pluginName + ".apk");
        // A copy failure is only printed; loading still goes ahead from localPlugin. For micsdk
        // the copy goes to <external cache>/temp/micsdk.apk.
        try {
            FileUtils.copyFile(localPlugin, tempPlugin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //开始加载
        boolean loadResult = PluginLoader.load(pluginEntity.pluginName, localPlugin.getAbsolutePath());
        // On success the callback runs first, and then the temp copy is moved onto the .plugin
        // path. On failure only a log line is written and loadCallback is never invoked.
        if (loadResult) {
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
            try {
                FileUtils.moveFile(tempPlugin, localPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("plugin", "Debug：插件加载失败：" + pluginEntity.pluginName);
        }


    }
}
