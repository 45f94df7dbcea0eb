/*
 * Builds a GiftNumPanel in a plain Robolectric activity. The store panel layout is its header, and
 * a stub GiftStoreMessageHandler records each message code it gets. The test checks that the tab
 * bar shows the options for price 0, and that a tapped tab becomes selected and sets the count.
 * setUp installs the test host, and tearDown clears the API held by LiveBaseManager.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftLimitHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftNumPanelTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        LiveBaseManager.setApi(null);
    }

    @Test
    public void theNumberBarShowsTheOptionsOfThePriceAndATappedTabBecomesTheCount() throws Exception {
        // Waits up to about five seconds for the options table to load, as GiftLimitHelperTest
        // does, so the panel has labels to show.
        for (int i = 0; i < 500 && GiftLimitHelper.getInstance().getNumOptions(0) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> sent = new ArrayList<>();
        // Each delivery path appends the message code to sent, so the test sees a code however the
        // panel passes it on.
        GiftStoreMessageHandler store = new GiftStoreMessageHandler() {
            public boolean isAvailable() { return true; }
            public void handleCode(int what) { sent.add(what); }
            public void dispatchMessage(Message msg) { sent.add(msg.what); }
            public void handleMessage(Message message) { sent.add(message.what); }
            public void cleanUp() { }
        };
        // As GiftStoreUiCore does for a viewer: the panel's header is the store's root view.
        View root = LayoutInflater.from(activity).inflate(R.layout.gift_store_panel, null);
        GiftNumPanel panel = new GiftNumPanel(activity, false, store, null);
        panel.setHeaderView(root);
        // Price 0 selects the range whose options are 1, 10, 100, 1314 and a last text tab.
        panel.updateGiftInfo(false, null, 0);

        ViewGroup tabs = root.findViewById(AppResources.ResourceIds.IdRes.gift_num_tab_container);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView text = tabs.getChildAt(i).findViewById(AppResources.ResourceIds.IdRes.gift_num_tab_text);
            // Each label is followed by * when its tab is selected, so the whole bar compares as
            // one string.
            labels.append(text.getText()).append(tabs.getChildAt(i).isSelected() ? "*" : "").append(' ');
        }
        // On first display only the first tab, the count 1, is selected.
        assertEquals("1* 10 100 1314 更多 ", labels.toString());

        tabs.getChildAt(2).performClick();
        assertEquals(false, tabs.getChildAt(0).isSelected());
        assertEquals(true, tabs.getChildAt(2).isSelected());
        // Tab index 2 holds the option 100, so that count comes back when the page hides.
        assertEquals(100, panel.onPageHide());
        assertEquals(2, panel.getCurrentTab());
        // The tap sent exactly one message code to the store.
        assertEquals("[30]", sent.toString());
    }
}
