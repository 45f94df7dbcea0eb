package com.zaltatro.dorvatia.modul.search.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.common.base.FxTinkerApplication;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The search page as the app opens it (the router's page 214114831, under the app's own
 * Application, which starts once per process, so one test): the keyword it is opened with fills
 * the keyword box, the search button shows the result tabs instead of the home list, and clearing
 * the keyword box brings the home list back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FxTinkerApplication.class)
public class SearchActivityTest {

    /** The app's start, once per process on a device: an earlier test's start is undone before this one's, and this one's after. */
    @BeforeClass
    public static void beforeTheStart() throws Exception {
        TestHost.forgetAppStart();
    }

    @After
    public void afterTheStart() throws Exception {
        TestHost.forgetAppStart();
    }

    @Test
    public void theKeywordItOpensWithIsSearchedInTheResultTabsAndClearingItReturnsToTheHomeList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationController.openSearchWithKeyword(host, "abc", null, null, 3);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity page = controller.get();
        try {
            View home = page.findViewById(R.id.search_home_layout);
            View results = page.findViewById(R.id.search_result_layout);
            FXInputEditText input = page.findViewById(R.id.search_input);
            assertEquals("abc", input.getEditText().getText().toString());
            assertEquals(View.VISIBLE, home.getVisibility());
            assertEquals(View.GONE, results.getVisibility());

            page.findViewById(R.id.search_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, results.getVisibility());
            assertEquals(View.GONE, home.getVisibility());

            input.getEditText().setText("");
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, home.getVisibility());
            assertEquals(View.GONE, results.getVisibility());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void theKeyboardsSearchKeyShowsTheResultTabs() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationController.openSearchWithKeyword(host, "abc", null, null, 3);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity page = controller.get();
        try {
            FXInputEditText input = page.findViewById(R.id.search_input);
            input.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, page.findViewById(R.id.search_result_layout).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.search_home_layout).getVisibility());
        } finally {
            controller.destroy();
        }
    }
}
