package com.zaltatro.common.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * FragmentNavigator under the name the launching code uses; start() opens the page.
 */
public class FragmentLauncher extends FragmentNavigator {

    public static void start(Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragment(fragmentClass, args);
    }
}
