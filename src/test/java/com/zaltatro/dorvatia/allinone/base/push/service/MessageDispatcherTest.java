/*
 * Feeds messages to MessageDispatcher through the long link, the vendor pass-through path and
 * notification taps. A stub handler records each message's content tagged as more or new. The
 * active vendor channel is swapped through PushRouter between calls, so each message is judged
 * against whichever channel was set last.
 */
package com.zaltatro.dorvatia.allinone.base.push.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushConfig;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushHandler;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.push.PushIdProvider;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.push.mi.MiPushChannel;
import com.zaltatro.dorvatia.push.other.OtherPushWrapper;
import com.zaltatro.dorvatia.push.vivo.VivoPushChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The push dispatch: a long-link message goes to the app's handler as "push more" (shown once
 * only) when a vendor channel carries it too: it already came through that channel, or the
 * channel is not over its limit (the server's sdk_exceeded bits) and the handler allows its tag.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    /**
     * Entries read as the content plus " more" or " new", in call order; allowedTags backs
     * isAllowed.
     */
    private final List<String> handled = new ArrayList<>();
    private final List<String> allowedTags = new ArrayList<>();

    private final PushHandler handler = new PushHandler.Empty() {
        @Override
        public boolean isAllowed(String platform) {
            return allowedTags.contains(platform);
        }

        @Override
        public void handleMessage(Context context, FAPushMessage message, boolean pushMore) {
            handled.add(message.getContent() + (pushMore ? " more" : " new"));
        }
    };

    @Before
    public void setUp() {
        // Uses a default PushConfig and this handler; only the live tag is allowed, so any other
        // tag fails isAllowed.
        PushManager.getInstance().init(RuntimeEnvironment.getApplication(), handler, new PushConfig.Builder().build());
        allowedTags.add("live");
    }

    /**
     * The content is spliced in as raw JSON, not as a string, while sdk_exceeded is the quoted bit
     * mask. For example, mask "2" gives {"content":{...},"extra":{"sdk_exceeded":"2"}}.
     */
    private static String linkMessage(String content, String exceeded) {
        return "{\"content\":" + content + ",\"extra\":{\"sdk_exceeded\":\"" + exceeded + "\"}}";
    }

    @Test
    public void aLongLinkMessageIsPushMoreOnlyWhenItsVendorChannelIsNotOverItsLimit() {
        Context context = RuntimeEnvironment.getApplication();
        PushRouter.setPushChannel(new VivoPushChannel());
        // Bit 0x2 is vivo's: over the limit, the long link must show the message itself.
        MessageDispatcher.onWebsocketMessage(context, linkMessage("{\"tag\":\"live\",\"id\":1}", "2"));
        // Bits 0x1|0x4 are OPPO's and Huawei's: vivo still delivers it.
        MessageDispatcher.onWebsocketMessage(context, linkMessage("{\"tag\":\"live\",\"id\":2}", "5"));
        // A tag the handler does not allow is shown by the long link.
        MessageDispatcher.onWebsocketMessage(context, linkMessage("{\"tag\":\"other\",\"id\":3}", "5"));

        // Under the Mi channel, mask 8 makes message 4 new. The unparsable mask x leaves message 5
        // counted as not over the limit, so it is push more.
        PushRouter.setPushChannel(new MiPushChannel());
        MessageDispatcher.onWebsocketMessage(context, linkMessage("{\"tag\":\"live\",\"id\":4}", "8"));
        MessageDispatcher.onWebsocketMessage(context, linkMessage("{\"tag\":\"live\",\"id\":5}", "x"));

        assertEquals("[{\"tag\":\"live\",\"id\":1} new, {\"tag\":\"live\",\"id\":2} more, "
                + "{\"tag\":\"other\",\"id\":3} new, {\"tag\":\"live\",\"id\":4} new, {\"tag\":\"live\",\"id\":5} more]",
                handled.toString());
    }

    @Test
    public void aMessageThatCameThroughTheVendorIsPushMoreOnTheLongLinkAndOfflineOnesAreNew() {
        Context context = RuntimeEnvironment.getApplication();
        PushRouter.setPushChannel(new OtherPushWrapper());
        // The vendor copy arrives first and is shown as new. The same content then arriving over
        // the long link is push more, even though its tag none is not allowed and its mask is 0.
        MiPushMessage vendor = new MiPushMessage();
        vendor.setContent("{\"tag\":\"none\",\"id\":7}");
        MessageDispatcher.onPassThroughMessage(context, vendor);
        MessageDispatcher.onWebsocketMessage(context, linkMessage("{\"tag\":\"none\",\"id\":7}", "0"));
        // An offline wrapper carries its content as a plain string and is handled as new.
        MessageDispatcher.onWebsocketMessage(context, "{\"offline\":{\"content\":\"off\"}}");

        assertEquals("[{\"tag\":\"none\",\"id\":7} new, {\"tag\":\"none\",\"id\":7} more, off new]", handled.toString());
    }

    @Test
    public void aPushTapOpensItsWebLinkInTheBrowserAndAnAppLinkInTheAppsLinkPage() {
        TestHost.install();
        FARouterManager.getInstance().init();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // the notification's tap, as PushIdProvider makes it and the launcher hands it on
        Intent tap = new Intent("com.zaltatro.dorvatia.push.VIEW")
                .putExtra(PushIdProvider.EXTRA_CONTENT, "{\"title\":\"t\",\"url\":\"https://www.example/act?id=42\"}");
        MessageDispatcher.dispatchPush(launcher, tap);
        Intent web = shadowOf(launcher).getNextStartedActivity();
        // A web url opens the in-app browser with the url as the intent data.
        assertEquals("com.zaltatro.dorvatia.core.modul.browser.ui.BrowserActivity", web.getComponent().getClassName());
        assertEquals("https://www.example/act?id=42", web.getDataString());

        String appLink = "dorvatia://m.live.example?action=openFAPageId&FAPageId=824546142";
        MessageDispatcher.dispatchNotifyDetail(launcher, new Intent(Intent.ACTION_VIEW,
                Uri.parse("customscheme://com.zaltatro.dorvatia/notify_detail?url=" + Uri.encode(appLink))));
        Intent app = shadowOf(launcher).getNextStartedActivity();
        assertEquals(appLink, app.getDataString());
        // The started intent holds only the link, and resolving it through the package manager
        // shows that the live activity claims that scheme.
        assertEquals("com.zaltatro.dorvatia.core.common.liveroom.FxCoreLiveActivity",
                app.resolveActivity(launcher.getPackageManager()).getClassName());
    }
}
