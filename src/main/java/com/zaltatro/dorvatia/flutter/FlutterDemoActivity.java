package com.zaltatro.dorvatia.flutter;

import com.zaltatro.dorvatia.faflutter.FxFlutterBaseActivity;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterDemoActivity extends FxFlutterBaseActivity{

    @Override
    public String getPageUrl() {
        return null;
    }

    @Override
    public void setupChannels(BinaryMessenger messenger) {

    }

}
