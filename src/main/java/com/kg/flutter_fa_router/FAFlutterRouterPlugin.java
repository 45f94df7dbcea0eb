package com.kg.flutter_fa_router;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Every call on this channel is answered with notImplemented, which Dart sees as a
 * MissingPluginException.
 */
public class FAFlutterRouterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the plugin is detached from the Flutter Engine
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The name must match the Dart side exactly.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.zaltatro.flutter.fa_router");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        result.notImplemented();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clearing the handler stops the channel from keeping this plugin alive after detach.
        channel.setMethodCallHandler(null);
    }
}
