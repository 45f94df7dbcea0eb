/*
 * Supplies the FrameworkFragmentBase handed to lifecycle dispatchers.
 */
package com.zaltatro.page.fragment;

public interface FragmentProvider {
    FrameworkFragmentBase getFragment();
}
