/*
 * Starts Flutter engines from one shared engine group, each running a chosen Dart entry point from
 * the app bundle with its own initial route and arguments.
 */
package com.kg.flutterpig.engine;

import android.content.Context;
import android.text.TextUtils;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.List;

public class EngineGroupCache {
    private FlutterEngineGroup engineGroup;

    public EngineGroupCache(FlutterEngineGroup engineGroup){
        this.engineGroup = engineGroup;
    }

    public FlutterEngine createAndRunEngine(Context context, String entryPoint, String route, List<String> entryPointArgs){
        // A null or empty entry point falls back to Dart's main function.
        String entryPointName = TextUtils.isEmpty(entryPoint) ? "main" : entryPoint;
        FlutterEngineGroup.Options options = new FlutterEngineGroup.Options(context);
        // The entry point is looked up in the app bundle path that the Flutter loader finds.
        options.setDartEntrypoint(new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), entryPointName));
        options.setInitialRoute(route);
        options.setDartEntrypointArgs(entryPointArgs);
        return engineGroup.createAndRunEngine(options);
    }
}
