package com.zaltatro.dorvatia.allinone.adapter.dialog;

/**
 * The host's dialog side, as FactoryAdapter.getDialogAdapter hands it out.
 */
public interface DialogAdapter {
}
