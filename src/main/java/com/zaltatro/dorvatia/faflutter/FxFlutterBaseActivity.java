/*
 * Abstract Flutter activity base that runs the one-time Flutter setup, hands the subclass's page
 * URL to the parent activity as the "pageName" intent extra, and registers with the navigator
 * stack on create and unregisters on destroy. When the parent supplies a messenger, the shared
 * channels are built first through FlutterChannels and then the subclass adds its own in
 * setupChannels. On destroy the shared channels' handlers are cleared before the parent tears
 * down.
 */
package com.zaltatro.dorvatia.faflutter;

import android.os.Bundle;

import com.kg.flutterpig.KGFlutterActivity;
import com.kg.flutterpig.navigator.NavigatorStackManager;
import com.zaltatro.dorvatia.faflutter.common.FlutterChannels;
import com.zaltatro.dorvatia.faflutter.common.FlutterInitializer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public abstract class FxFlutterBaseActivity extends KGFlutterActivity {

    private List<MethodChannel> methodChannels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化Flutter引擎和插件
        FlutterInitializer.init();
        // 子类重写 getPageUrl() 来设置PageName
        String pageUrl = getPageUrl();
        // Written before super.onCreate so the intent already carries the page URL while the
        // parent activity is being created.
        getIntent().putExtra("pageName", pageUrl);
        super.onCreate(savedInstanceState);
        NavigatorStackManager.getInstance().onEngineFragmentCreated(this);
    }

    @Override
    public void provideMethodChannel(BinaryMessenger messenger) {
        super.provideMethodChannel(messenger);
        // The returned list is kept so onDestroy can clear these handlers; setupChannels runs
        // afterwards, so subclass channels are opened on a messenger that already has the shared
        // ones.
        methodChannels = FlutterChannels.createChannels(this, provideEngineBinding(), messenger, getClass().getName());
        setupChannels(messenger);
    }

    @Override
    protected void onDestroy() {
        // Stays null if provideMethodChannel never ran, in which case nothing is cleared.
        List<MethodChannel> channels = methodChannels;
        if (channels != null) {
            for (MethodChannel channel : channels) {
                if (channel != null) {
                    // A failure on one channel is swallowed so the remaining channels are still
                    // cleared and super.onDestroy still runs.
                    try {
                        channel.setMethodCallHandler(null);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        super.onDestroy();
        NavigatorStackManager.getInstance().onEngineFragmentDestroyed(this);
    }

    public abstract String getPageUrl();

    public abstract void setupChannels(BinaryMessenger messenger);
}
