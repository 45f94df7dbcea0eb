package com.zaltatro.android.kuqun.event;

import android.os.Bundle;

import com.zaltatro.android.common.delegate.DelegateFragment;

public class FragmentArgs {
    public DelegateFragment fragment;
    public Bundle args;

}
