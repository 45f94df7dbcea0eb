/*
 * Base page that calls setStatusBarTransparent right after the provider's onCreate returns, so a
 * subclass has the transparent bar before its own onCreate code, such as setContentView, runs.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.provider.component.FAActivityProvider;

/**
 * 小程序页面的基类：内容绘制到透明状态栏下
 */
public class MPBaseActivity extends FAActivityProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
    }

    /**
     * 沉浸式状态栏，子类可按需改写
     */
    protected void setStatusBarTransparent() {
        applyTransparentStatusBar();
    }
}
