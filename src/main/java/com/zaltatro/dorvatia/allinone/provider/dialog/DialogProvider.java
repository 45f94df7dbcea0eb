package com.zaltatro.dorvatia.allinone.provider.dialog;

import com.zaltatro.dorvatia.allinone.adapter.dialog.DialogAdapter;

/**
 * The app's own DialogAdapter, as FAAppProvider hands it out.
 */
public class DialogProvider implements DialogAdapter {
}
