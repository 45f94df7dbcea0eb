/*
 * Each test opens the page the way the app does: a plain activity is built as the caller, the
 * router is asked for page 434036900, and the intent it starts is used to build
 * LiveAddForecastActivity. The fake server's answer is set before each step that makes a request.
 * settle is called before any view or request is checked. The page is driven by writing into its
 * content, date and time views and clicking publish. Results are read from the latest toast, the
 * latest dialog, the requests the server recorded and whether the page is finishing.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.PickerView;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A new live forecast (router page 434036900, as the forecast list opens it): the text is held to 15
 * characters, a time that has passed or lies 7 days or more ahead is refused, and a confirmed
 * forecast is saved with its time and text and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAddForecastActivityTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own server.
     * server.answer is what the page's requests get back, and server.sent keeps the requests in
     * the order they were made.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The router is initialised before any test asks it for a page number.
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string, or returns
     * null when none does. contentEquals is used because getText returns a CharSequence that may
     * be a styled span, which String.equals would not match. A null result makes the click on the
     * confirm button throw.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aForecastIsHeldTo15CharactersRefusedOutsideTheNext7DaysAndSavedOnConfirm() throws Exception {
        // Answers the request the page makes while it opens, with an empty rules field.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"rules\":\"\"},\"times\":1}";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FARouterManager.getInstance().startActivity(caller, 434036900);
        // In this test the router does not open the page itself: the intent it started from the
        // caller is taken and used to build the page.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(LiveAddForecastActivity.class.getName(), intent.getComponent().getClassName());
        LiveAddForecastActivity page = Robolectric.buildActivity(LiveAddForecastActivity.class, intent).setup().get();
        server.settle();

        EditText content = page.findViewById(R.id.forecastContentEdit);
        // Eighteen characters are typed and the first 15 remain: the ten of the first phrase plus
        // five of the repeat.
        content.setText("今晚八点一起来唱歌吧今晚八点一起来唱");
        assertEquals("今晚八点一起来唱歌吧今晚八点一", content.getText().toString());

        TextView date = page.findViewById(R.id.forecastDate);
        // The date shown at opening is kept before it is overwritten, because it is restored for
        // the accepted publish and parsed for the expected start time.
        String tomorrow = date.getText().toString();
        View publish = page.findViewById(R.id.forecastPublish);
        date.setText("2020年01月01日");
        publish.performClick();
        assertEquals("预告时间应晚于当前时间，请重新设置", ShadowToast.getTextOfLatestToast());
        date.setText("2099年01月01日");
        publish.performClick();
        assertEquals("只可设置未来7天内的预告，请重新设置", ShadowToast.getTextOfLatestToast());

        // The default time (tomorrow) is within the 7 days: the publish is asked to be confirmed.
        date.setText(tomorrow);
        // Counting the requests recorded so far picks out the save request as the first one after
        // the confirm, whatever the page sent while opening.
        int before = server.sent.size();
        publish.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The answer is switched before the confirm click, so the save request gets a success with
        // empty data.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{},\"times\":1}";
        withText(confirm.getWindow().getDecorView(), "确定").performClick();
        server.settle();

        okhttp3.Request save = server.sent.get(before);
        assertTrue(save.url().toString().endsWith("/livepreview/savePreviewV2"));
        okio.Buffer body = new okio.Buffer();
        save.body().writeTo(body);
        // The body is form-encoded, so it is URL-decoded before its Chinese text and numbers are
        // compared as plain strings.
        String sent = java.net.URLDecoder.decode(body.readUtf8(), "UTF-8");
        // The trailing & makes each check match the whole value, so a value that only starts the
        // same way fails.
        assertTrue(sent.contains("content=今晚八点一起来唱歌吧今晚八点一&"));
        assertTrue(sent.contains("optType=1&"));
        // The kept date and the page's time text are joined and parsed with one pattern in the
        // default locale. The milliseconds are divided by 1000, so the start time is in whole
        // seconds.
        long startTime = new java.text.SimpleDateFormat("yyyy年MM月dd日HH:mm", java.util.Locale.getDefault())
                .parse(tomorrow + ((TextView) page.findViewById(R.id.forecastTime)).getText()).getTime() / 1000L;
        assertTrue(sent.contains("startTime=" + startTime + "&"));
        assertEquals("直播预告保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTimeAFewHoursAgoIsRefused() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"rules\":\"\"},\"times\":1}";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FARouterManager.getInstance().startActivity(caller, 434036900);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        LiveAddForecastActivity page = Robolectric.buildActivity(LiveAddForecastActivity.class, intent).setup().get();
        server.settle();

        // Date and time are both formatted from one instant three hours back, so their joined
        // value stays three hours in the past even when that crosses midnight.
        java.util.Date earlier = new java.util.Date(System.currentTimeMillis() - 3 * 60 * 60 * 1000L);
        ((TextView) page.findViewById(R.id.forecastDate)).setText(
                new java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.getDefault()).format(earlier));
        ((TextView) page.findViewById(R.id.forecastTime)).setText(
                new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(earlier));
        page.findViewById(R.id.forecastPublish).performClick();

        assertEquals("预告时间应晚于当前时间，请重新设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDatePickerOffersOnlyTheDaysOfTheShownMonth() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"rules\":\"\"},\"times\":1}";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FARouterManager.getInstance().startActivity(caller, 434036900);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        LiveAddForecastActivity page = Robolectric.buildActivity(LiveAddForecastActivity.class, intent).setup().get();
        server.settle();

        TextView date = page.findViewById(R.id.forecastDate);
        date.setText("2025年02月10日");
        page.findViewById(R.id.forecastDateLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // February 2025 has no 31st: the day wheel has no such row, so the shown day stays.
        ((PickerView) picker.findViewById(ResourceIds.IdRes.alA)).setSelected("31日");
        picker.findViewById(ResourceIds.IdRes.alY).performClick();

        assertEquals("2025年02月10日", date.getText().toString());
    }
}
