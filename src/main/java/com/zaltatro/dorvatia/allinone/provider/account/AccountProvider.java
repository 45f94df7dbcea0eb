package com.zaltatro.dorvatia.allinone.provider.account;

import com.zaltatro.dorvatia.allinone.adapter.account.AccountAdapter;

/**
 * The app's own AccountAdapter, as FAAppProvider hands it out.
 */
public class AccountProvider implements AccountAdapter {
}
