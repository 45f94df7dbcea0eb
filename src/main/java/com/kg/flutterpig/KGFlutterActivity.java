/*
 * Runs a Flutter page in its own activity, with the engine supplied by an EngineBinding built from
 * the intent extras pageName and arguments. The binding must exist before super.onCreate, because
 * FlutterActivity asks provideFlutterEngine for its engine during that call, and it is attached
 * only after super.onCreate returns. Back presses are routed to the binding's pop, and the
 * activity closes through closePage.
 */
package com.kg.flutterpig;

import android.content.Context;
import android.os.Bundle;

import com.kg.flutterpig.engine.BindingProvider;
import com.kg.flutterpig.engine.EngineBinding;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;

public class KGFlutterActivity extends FlutterActivity implements BindingProvider {

    private EngineBinding engineBinding;

    public static final int REQUEST_CODE = 16;

    public static final int RESULT_CODE = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing pageName extra stops creation before any engine is built.
        if (getPageName() == null) {
            throw new RuntimeException("FlutterActivity mast has 'pageName'");
        }
        String pageName = getPageName();
        Map<String, Object> pageArguments = getPageArguments();
        // With no arguments extra, the constructor without page arguments is used.
        if (pageArguments == null) {
            engineBinding = new EngineBinding(this, this, pageName);
        } else {
            engineBinding = new EngineBinding(this, this, pageName, pageArguments);
        }
        // super.onCreate calls provideFlutterEngine, so engineBinding must already be set here.
        super.onCreate(savedInstanceState);
        engineBinding.attach();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish, so the binding decides whether to pop a Flutter route or
        // close the page.
        provideEngineBinding().pop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding is detached after FlutterActivity has finished its own teardown.
        engineBinding.detach();
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return engineBinding.getFlutterEngine();
    }

    @Override
    public EngineBinding provideEngineBinding() {
        return engineBinding;
    }

    @Override
    public void provideMethodChannel(BinaryMessenger messenger) {
    }

    @Override
    public String getPageName() {
        if (getIntent().hasExtra("pageName")) {
            return getIntent().getStringExtra("pageName");
        }
        return null;
    }

    @Override
    public Map<String, Object> getPageArguments() {
        // Returns null when the extra is absent; a non-null extra must be a Map with String keys.
        return (Map<String, Object>) getIntent().getSerializableExtra("arguments");
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public Context getBindingContext() {
        return this;
    }
}
