// Stand-in for Flutter embedding (io.flutter.plugin.platform.PlatformPlugin): ties an activity to the platform channel.
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    private Activity activity;
    private PlatformChannel platformChannel;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel) {
        this.activity = activity;
        this.platformChannel = platformChannel;
    }

    public void destroy() {
        activity = null;
        platformChannel = null;
    }
}
