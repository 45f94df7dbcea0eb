/*
 * Carries the arguments of one fragment request; PageHandler reads these fields from the objects
 * of messages 1 and 2 and passes them to the delegate.
 */
package com.zaltatro.page.framework.delegate;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.page.fragment.FrameworkFragmentBase;

public class FragmentConfig {
    public FrameworkFragmentBase fragment;
    public Class<? extends Fragment> fragmentClass;
    public Bundle arguments;
    public boolean persistent;
    public boolean restorable;
    public boolean resumeAfterPause;
    public boolean resumeOnRestart;
}
