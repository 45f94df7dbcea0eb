package com.zaltatro.dorvatia.common.user;

import android.os.Bundle;

import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;

/**
 * Binds a phone number to the account: shows BindPhoneFragment with the intent's extras ("source"
 * is the entry that asked for the binding).
 */
public class BindPhoneActivity extends FxFragmentContainerActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, BindPhoneFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
