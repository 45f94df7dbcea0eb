package com.zaltatro.android.kuqun.kuqunchat.base;

import android.os.Bundle;

import com.zaltatro.common.base.BaseFragment;

public class InformBaseDelegate {
    public InformBaseDelegate(BaseFragment baseFragment) {

    }

    public void restoreState(Bundle savedInstanceState) {
    }

    public void show() {

    }

    public void hide() {

    }

    public void saveState(Bundle outState) {
    }
}
