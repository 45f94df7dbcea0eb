package com.zaltatro.dorvatia.allinone.adapter.wallet;

/**
 * The host's wallet side, as FactoryAdapter.getWalletAdapter hands it out.
 */
public interface WalletAdapter {
}
