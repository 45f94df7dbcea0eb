/*
 * The kugou id goes into a Bundle handed to the router for page 770143937, and the intent the
 * router starts from a plain caller is used to build the page. The server's answer is set before
 * the page is built, because the list request is made as the page opens. The test then checks the
 * first recorded request, finds the list inside the fragment container and taps a row.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.radio.ui.RadioDetailActivity;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import okhttp3.HttpUrl;

/**
 * A user's radios on a page of their own (router page 770143937, as the user page's music tab opens
 * it with the user's kugou id): the user's radios are listed and a tap opens that radio.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioListActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    /**
     * Searches depth-first and returns the first ListView in the tree, or null. The list is found
     * this way because the test reaches it only through the fragment container's id.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aUsersRadiosAreListedAndATapOpensTheRadio() throws Exception {
        // As the music tab of a user page opens "more radios".
        Bundle extras = new Bundle();
        extras.putLong(RadioListActivity.KEY_RADIO_KUGOU_ID, 5L);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FARouterManager.getInstance().startActivity(caller, 770143937, extras);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(RadioListActivity.class.getName(), intent.getComponent().getClassName());
        // Two radios, 71 and 72, so the list must hold two rows.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"total\":2,\"list\":[{\"radioId\":71},{\"radioId\":72}]},\"times\":1}";
        RadioListActivity page = Robolectric.buildActivity(RadioListActivity.class, intent).setup().get();
        server.settle();

        // The first recorded request must be the list request, carrying the kugou id 5 set in the
        // extras and starting at page 1.
        HttpUrl asked = server.sent.get(0).url();
        assertTrue(asked.encodedPath().endsWith("/radio/getRadioList"));
        assertEquals("5", asked.queryParameter("kugouId"));
        assertEquals("1", asked.queryParameter("page"));
        ListView list = findList(page.findViewById(R.id.fa_id_fragment_container));
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second row, so the radio opened must be 72, not 71. The row view is
        // passed as null and the id as 1.
        list.performItemClick(null, 1, 1);
        Intent radio = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RadioDetailActivity.class.getName(), radio.getComponent().getClassName());
        assertEquals(72L, radio.getLongExtra("PARAM_RADIO_ID", 0));
    }
}
