package com.zaltatro.dorvatia.allinone.provider.wallet;

import com.zaltatro.dorvatia.allinone.adapter.wallet.WalletAdapter;

/**
 * The app's own WalletAdapter, as FAAppProvider hands it out.
 */
public class WalletProvider implements WalletAdapter {
}
