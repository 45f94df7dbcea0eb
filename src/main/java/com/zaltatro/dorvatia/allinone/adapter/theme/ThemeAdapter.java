package com.zaltatro.dorvatia.allinone.adapter.theme;

/**
 * The host's theme side, as FactoryAdapter.getThemeAdapter hands it out.
 */
public interface ThemeAdapter {
}
