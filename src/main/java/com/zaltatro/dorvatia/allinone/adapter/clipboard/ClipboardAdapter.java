package com.zaltatro.dorvatia.allinone.adapter.clipboard;

/**
 * The host's clipboard side, as FactoryAdapter.getClipboardAdapter hands it out.
 */
public interface ClipboardAdapter {
}
