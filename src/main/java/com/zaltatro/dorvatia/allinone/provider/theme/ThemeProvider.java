package com.zaltatro.dorvatia.allinone.provider.theme;

import com.zaltatro.dorvatia.allinone.adapter.theme.ThemeAdapter;

/**
 * The app's own ThemeAdapter, as FAAppProvider hands it out.
 */
public class ThemeProvider implements ThemeAdapter {
}
