package com.zaltatro.dorvatia.allinone.provider.search;

import com.zaltatro.dorvatia.allinone.adapter.search.SearchAdapter;

/**
 * The app's own SearchAdapter, as FAAppProvider hands it out.
 */
public class SearchProvider implements SearchAdapter {
}
