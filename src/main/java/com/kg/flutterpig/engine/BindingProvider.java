/*
 * Contract a host implements to back one Flutter page: name, arguments, context, engine binding,
 * method-channel setup on a given messenger, and closing.
 */
package com.kg.flutterpig.engine;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;

public interface BindingProvider {
    String PAGE_NAME = "pageName";
    String ARGUMENTS = "arguments";
    String URI = "uri";

    void closePage();

    Context getBindingContext();

    String getPageName();
    Map<String, Object> getPageArguments();

    EngineBinding provideEngineBinding();

    void provideMethodChannel(BinaryMessenger messenger);
}
