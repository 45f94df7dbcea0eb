package com.zaltatro.dorvatia.allinone.provider.config;

import com.zaltatro.dorvatia.allinone.adapter.config.ConfigAdapter;

/**
 * The app's own ConfigAdapter, as FAAppProvider hands it out.
 */
public class ConfigProvider implements ConfigAdapter {
}
