package com.zaltatro.dorvatia.dynamic.service;

import com.zaltatro.dorvatia.dynamic.protocol.PluginEntity;

/**
 * @desc 插件服务
 * ===============================
 * 查询插件信息{@link #queryPlugin(FxDynamicPlugin, PluginEntityCallback)}
 * |
 * |
 * ===============================
 * 检测插件信息{@link #checkPlugin(PluginEntity, PluginCheckCallback)} - 是否需要下载插件
 * |
 * |
 * ===============================
 * 加载插件信息{@link #loadPlugin(PluginEntity, PluginLoadCallback)} - 加载插件
 * ===============================
 */

public interface PluginService {
    /**
     * @desc 查询插件信息
     * @param fxDynamicPlugin 动态加载的插件
     */
    void queryPlugin(FxDynamicPlugin fxDynamicPlugin , PluginEntityCallback callback);

    /**
     * @desc 检查是否需要下载插件
     * @param pluginEntity 插件实体类
     */
    void checkPlugin(PluginEntity pluginEntity , PluginCheckCallback callback);

    /**
     * @desc 加载插件包
     * @param pluginEntity 插件实体类
     */
    void loadPlugin(PluginEntity pluginEntity , PluginLoadCallback loadCallback);


}
