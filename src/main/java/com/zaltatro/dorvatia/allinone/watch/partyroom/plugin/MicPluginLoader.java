package com.zaltatro.dorvatia.allinone.watch.partyroom.plugin;

import com.zaltatro.dorvatia.dynamic.protocol.PluginEntity;
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin;
import com.zaltatro.dorvatia.dynamic.service.PluginEntityCallback;
import com.zaltatro.dorvatia.dynamic.service.PluginLoadCallback;
import com.zaltatro.dorvatia.dynamic.service.PluginService;
import com.zaltatro.dorvatia.dynamic.service.impl.PluginServiceImpl;

/**
 * Loads the mic plugin (FxDynamicPlugin.MICSDK) through the plugin service before a mic action.
 * The callback hears the plugin's name once it is loaded; a plugin that cannot be loaded answers
 * nothing. isLoading is true while a load runs.
 */
public class MicPluginLoader {
    /** The plugin that mic linking needs. */
    public static final FxDynamicPlugin MIC_PLUGIN = FxDynamicPlugin.MICSDK;

    private static final MicPluginLoader INSTANCE = new MicPluginLoader();

    private final PluginService pluginService = PluginServiceImpl.getInstance();
    private volatile boolean loading;

    public static MicPluginLoader getInstance() {
        return INSTANCE;
    }

    private MicPluginLoader() {
    }

    public boolean isLoading() {
        return loading;
    }

    public void load(final Callback callback) {
        loading = true;
        try {
            pluginService.queryPlugin(MIC_PLUGIN, new PluginEntityCallback() {
                @Override
                public void onEntity(final PluginEntity pluginEntity) {
                    pluginService.loadPlugin(pluginEntity, new PluginLoadCallback() {
                        @Override
                        public void onLoaded() {
                            loading = false;
                            if (callback != null) {
                                callback.onLoaded(pluginEntity.pluginName);
                            }
                        }
                    });
                }
            });
        } finally {
            loading = false;
        }
    }

    public interface Callback {
        void onLoaded(String pluginName);
    }
}
