/*
 * Every page is built through open(), which keeps its controller so tearDown can destroy it. setUp
 * prepares the same static state as the app's start: TestHost, FxApplication's sContext set
 * through reflection, AppContextHolder and the router. It also registers a RefusalListener on
 * EventBus2, and the tests count the PrivacyMarker events it collects as refusals. tearDown undoes
 * each of these and resets the static PrivacyConfig.enabled flag, which the basic-mode page sets.
 */
package com.zaltatro.dorvatia.splash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.modul.browser.helper.PrivacyConfig;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.splash.entity.PrivacyParamEntity;
import com.zaltatro.dorvatia.splash.privacy.PrivacyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The privacy page: opened from the start's second privacy dialog (basic mode) it loads the
 * privacy terms, hides its back button, and leaving it by the back key tells the start that the
 * user refused; a failure of the terms' own URL shows the error view; a local copy of the terms
 * loads with its host as base.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyWebActivityTest {

    /**
     * Holds the local terms file; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Stands where CheckPermissionActivity listens for the refusal. */
    public static class RefusalListener {
        /**
         * Gets one entry per PrivacyMarker posted on the bus; the tests only count them.
         */
        final List<Object> refusals = new ArrayList<>();

        public void onEventMainThread(PrivacyConfig.PrivacyMarker marker) {
            refusals.add(marker);
        }
    }

    private final RefusalListener listener = new RefusalListener();
    private final List<ActivityController<PrivacyWebActivity>> opened = new ArrayList<>();
    /**
     * The same list object as the listener's, so the tests read refusals without going through
     * listener.
     */
    private final List<Object> refusals = listener.refusals;

    /**
     * sContext is static, so it is set through reflection and set back to null in tearDown.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FARouterManager.getInstance().init();
        // The listener is registered before any page is opened, so a refusal posted while a page
        // closes is caught.
        EventBus2.getDefault().register(listener);
    }

    @After
    public void tearDown() throws Exception {
        // The page listens on the app's event bus until it is destroyed.
        for (ActivityController<PrivacyWebActivity> page : opened) {
            page.destroy();
        }
        EventBus2.getDefault().unregister(listener);
        // The basic-mode test sees this flag set to true; resetting it keeps later tests from
        // starting in that state.
        PrivacyConfig.enabled = false;
        setAppContext(null);
        AppContextHolder.init(null);
    }

    private Activity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the WebView has loaded
        // before open returns.
        ActivityController<PrivacyWebActivity> page = Robolectric.buildActivity(PrivacyWebActivity.class, intent).setup();
        opened.add(page);
        return page.get();
    }

    @Test
    public void theBasicModeTermsLoadAndBackTellsTheStartTheUserRefused() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened from a plain host activity; the intent PrivacyUtil starts is then taken from the
        // host's shadow.
        PrivacyUtil.openPrivacyPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PrivacyWebActivity.class.getName(), intent.getComponent().getClassName());

        Activity page = open(intent);
        WebView web = page.findViewById(R.id.fx_privacy_webview_content);
        // The WebView loads exactly the PRIVACY_URL extra that PrivacyUtil put in.
        assertEquals(intent.getStringExtra("PRIVACY_URL"), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.fx_privacy_rl_back).getVisibility());
        assertTrue(PrivacyConfig.enabled);

        // The back key goes straight to onKeyDown, and the looper is idled afterwards so whatever
        // the key posts runs before the checks.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        // One back press gives exactly one refusal.
        assertEquals(1, refusals.size());
    }

    @Test
    public void aFailureOfTheTermsUrlShowsTheErrorViewButASubResourceDoesNot() {
        // Built by hand instead of through PrivacyUtil, with only PRIVACY_URL set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyWebActivity.class)
                .putExtra("PRIVACY_URL", "https://example.invalid/privacy.html");
        Activity page = open(intent);
        WebView web = page.findViewById(R.id.fx_privacy_webview_content);
        ShadowWebView shadow = shadowOf(web);
        View error = page.findViewById(R.id.fa_common_refresh_layout);

        // The error is for a URL other than PRIVACY_URL, so the error view stays hidden.
        shadow.getWebViewClient().onReceivedError(web, -2, "lost", "https://example.invalid/logo.png");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, error.getVisibility());

        // The same error code, now for the terms' own URL, swaps the WebView for the error view.
        shadow.getWebViewClient().onReceivedError(web, -2, "lost", "https://example.invalid/privacy.html");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Leaving a page that is not in basic mode tells nobody of a refusal.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(refusals.isEmpty());
    }

    @Test
    public void aLocalCopyOfTheTermsLoadsWithItsHostAsBase() throws Exception {
        File terms = folder.newFile("privacy.html");
        Files.write(terms.toPath(), "<p>terms</p>".getBytes(StandardCharsets.UTF_8));
        PrivacyParamEntity params = new PrivacyParamEntity();
        // With isLoadingLocal set, the content comes from filePath and not from PRIVACY_URL; host
        // should become the base URL.
        params.isLoadingLocal = true;
        params.filePath = terms.getAbsolutePath();
        params.host = "https://example.invalid/";
        // The cast picks the Parcelable overload of putExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyWebActivity.class)
                .putExtra("PRIVACY_URL", "https://example.invalid/privacy.html").putExtra("PRIVACY_PARAM", (android.os.Parcelable) params);

        Activity page = open(intent);
        // The file's content and host end up in loadDataWithBaseURL, which the shadow records as
        // its last call.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.findViewById(R.id.fx_privacy_webview_content)).getLastLoadDataWithBaseURL();
        assertEquals("https://example.invalid/", loaded.baseUrl);
        assertEquals("<p>terms</p>", loaded.data);
    }
}
