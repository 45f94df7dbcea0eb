package com.zaltatro.android.kuqun.kuqunchat.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Reporting a group (InformGroupFragment, opened from a member card with the group and its owner):
 * for a manager the page asks the report categories and shows them; a category, a sub-category and
 * confirm post the report against the owner, and an accepted report shows the success panel.
 */
@RunWith(RobolectricTestRunner.class)
public class InformGroupFragmentTest {

    private final FakeServer app = new FakeServer();
    private KuqunLoopbackServer server;

    @Before
    public void setUp() throws Exception {
        app.install();
        server = new KuqunLoopbackServer().runInPlace(false);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        app.uninstall();
        AppConfig.getInstance().getValueMap().remove(ConfigKeys.reportGroup);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** As the member card opens it (MemberOpDialogHelper): the group and its owner. */
    private static View open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", InformGroupFragment.class.getName())
                .putExtra("grouid", 77)
                .putExtra("memid", 99L);
        FragmentActivity activity = Robolectric.buildActivity(YSContainerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InformGroupFragment) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("the report page is not shown");
    }

    @Test
    public void aManagerPicksACategoryAndTheReportIsPostedAgainstTheOwner() {
        server.answer(KuqunConfigKeys.reportCategory, "/v2/report/category", "{\"status\":1,\"data\":{\"is_manager\":1,\"list\":["
                + "{\"type\":2,\"name\":\"spam\",\"children\":[{\"id\":21,\"name\":\"ads\"},{\"id\":22,\"name\":\"links\"}]}]}}");
        server.answer(KuqunConfigKeys.reportIllegal, "/v2/report/illegal", "{\"status\":1}");
        View page = open();

        ViewPager pager = page.findViewById(R.id.category_pager);
        ListView categories = (ListView) pager.getChildAt(0);
        assertEquals(1, categories.getAdapter().getCount());
        tap(categories, 0);
        assertEquals(1, pager.getCurrentItem());
        ListView children = (ListView) pager.getChildAt(1);
        assertEquals(2, children.getAdapter().getCount());
        tap(children, 1);
        page.findViewById(R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();

        String report = server.sentTo("/v2/report/illegal");
        assertTrue(report, report.startsWith("POST "));
        assertTrue(report, report.contains("group_id=77") && report.contains("target_userid=99"));
        assertTrue(report, report.contains("type=2") && report.contains("id=22"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.success_panel).getVisibility());
    }

    /**
     * Anyone else gets the page's own category list; a picked category is reported for the group
     * through the group report address, and an accepted report shows the success panel.
     */
    @Test
    public void aMemberReportsTheGroupWithThePagesOwnCategories() throws Exception {
        server.answer(KuqunConfigKeys.reportCategory, "/v2/report/category", "{\"status\":1,\"data\":{\"is_manager\":0}}");
        AppConfig.getInstance().getValueMap().put(ConfigKeys.reportGroup, new ConfigValue("https://kq.example/report/group"));
        app.answer = "{\"status\":1}";
        View page = open();

        assertEquals(View.VISIBLE, page.findViewById(R.id.report_panel).getVisibility());
        ListView categories = page.findViewById(R.id.category_list);
        assertTrue(categories.getAdapter().getCount() > 0);
        tap(categories, 0);
        page.findViewById(R.id.report_button).performClick();
        // The report is sent from a thread of the page's own; its answer comes back on the main looper.
        View success = page.findViewById(R.id.success_panel);
        for (int i = 0; i < 500 && success.getVisibility() != View.VISIBLE; i++) {
            app.settle();
            synchronized (app) {
                app.wait(10);
            }
            ShadowLooper.idleMainLooper();
        }

        assertEquals("/report/group", app.sent.get(0).url().encodedPath());
        okio.Buffer body = new okio.Buffer();
        app.sent.get(0).body().writeTo(body);
        assertTrue(body.readUtf8().contains("77"));
        assertEquals(View.VISIBLE, success.getVisibility());
    }
}
