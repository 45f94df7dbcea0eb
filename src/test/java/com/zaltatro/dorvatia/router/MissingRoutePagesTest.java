/*
 * Robolectric tests that start pages through the app's route entry points and check that each page
 * opens with the data handed to it. Each test triggers a start through a router call. `opened`
 * then takes the next intent recorded by the shadow application, checks its target class and
 * drives that activity through setup, after which the view tree is read as text or walked by child
 * index. Tests that load data set `server.answer` first, call `server.settle()` once the page is
 * open and read `server.sent` to check the request. Process-wide singletons a test changes are
 * saved by reflection and put back in finally blocks or in tearDown.
 */
package com.zaltatro.dorvatia.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFullScreenFragment;
import com.zaltatro.allinone.watch.dynamic.config.DynamicsRouter;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFragment;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsRecommendActivity;
import com.zaltatro.dorvatia.allinone.watch.songsquare.hunting.HuntingFragment;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;
import com.zaltatro.dorvatia.modul.dynamics.ui.TopicDetailActivity;
import com.zaltatro.dorvatia.modul.mainframe.ui.UpdateActivity;
import com.zaltatro.dorvatia.modul.me.helper.UpdateChecker;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideoapp.module.cover.ui.CoverEditActivity;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsListFullScreenActivity;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.provider.component.DorvatiaNavigatorProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.storage.AppPrefs;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PrReceiveInviteDialogActivity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationUpdateEntity;
import com.zaltatro.dorvatia.allinone.watch.songsquare.SongSquareIndexActivity;
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.GroupChatSettingActivity;
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member.GroupSettingFragment;
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.information.ui.FollowsListActivity;
import com.zaltatro.dorvatia.core.modul.user.patpat.PatPatSettingActivity;
import com.zaltatro.dorvatia.core.modul.recharge.ui.RechargeFullActivity;
import com.zaltatro.dorvatia.core.modul.recharge.ui.RechargeHalfActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.core.modul.user.ui.YoungModeHomeActivity;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.shortvideo.common.base.DraftNavigator;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.draft.helper.VideoDraftHelper;
import com.zaltatro.shortvideo.draft.ui.VideoDraftActivity;
import com.zaltatro.shortvideo.entity.RecordSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Pages of route ids whose table entries named missing classes open from the lines that open them. */
@RunWith(RobolectricTestRunner.class)
public class MissingRoutePagesTest {

    /**
     * A new server per test instance; it is installed in setUp and uninstalled in tearDown, and
     * JUnit builds a new instance for each test method, so answers and recorded requests stay
     * within one test.
     */
    private final FakeServer server = new FakeServer();
    /**
     * A plain activity that serves only as the context that starts each route; setUp builds it
     * through create, start and resume.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server.install();
        // The route table is initialised before any test starts a page by a numeric route id.
        FARouterManager.getInstance().init();
        // Pages load images through ImageLoader, so an engine is set here and cleared again in
        // tearDown.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
        // Puts the song-square tab pref back after every test, whichever test ran.
        AppPrefs.putString("song_square_tab_date", "");
        // ConfigManager is a singleton whose private configs map outlives each test, so the
        // follow-list entry is removed from it by reflection.
        Field configs = ConfigManager.class.getDeclaredField("configs");
        configs.setAccessible(true);
        ((Map<?, ?>) configs.get(ConfigManager.getInstance())).remove(ApiUrls.FOLLOW_LIST_BY_USER);
    }

    /**
     * Takes the next start recorded by the shadow application, checks that it targets the expected
     * class, and builds that activity from the same intent so the page sees the caller's extras.
     * Starts are consumed in the order they were made, so each start needs its own call.
     */
    private <T extends Activity> T opened(Class<T> page) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, started).setup().get();
        // A page that finishes itself during create, start or resume fails here instead of in the
        // assertions that follow.
        assertFalse(activity.isFinishing());
        return activity;
    }

    /**
     * Depth-first walk that adds the text of every TextView, including subclasses such as EditText
     * and Button; a null text is added as "null". A TextView is not a ViewGroup, so the walk stops
     * at it.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> textsOf(Activity activity) {
        List<String> out = new ArrayList<>();
        // Starts at the decor view, so texts in the activity's window are collected but texts in a
        // dialog's separate window are not.
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void pointedEntriesOpenTheirPages() throws Exception {
        // Each start is checked straight after its call, since opened reads starts one at a time
        // in order.
        ApplicationController.openSingPage(caller);
        opened(RechargeFullActivity.class);
        DorvatiaRouter.startRechargeForGift(caller, new Bundle());
        opened(RechargeHalfActivity.class);
        ApplicationController.openProfileHome(caller);
        assertTrue(textsOf(opened(YoungModeHomeActivity.class)).contains("青少年模式未开启"));
        // jumpToPage picks the page from the pageType field of the JSON object it is given.
        new com.zaltatro.dorvatia.core.common.base.AppRouter(RuntimeEnvironment.getApplication())
                .jumpToPage(caller, true, new org.json.JSONObject("{\"pageType\":1070}"));
        assertTrue(textsOf(opened(com.zaltatro.dorvatia.modul.setting.ui.SettingMessageActivity.class)).contains("消息设置"));
    }

    @Test
    public void songSquareShowsTheServersTabs() throws Exception {
        // Two tabs, with ids 3 and 5; both names must show up as texts once the page has its
        // answer.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"tabList\":[{\"id\":3,\"name\":\"热门\",\"words\":\"\"},"
                + "{\"id\":5,\"name\":\"新歌\",\"words\":\"\"}]},\"times\":1}";
        ApplicationController.openSongSquare(caller);
        SongSquareIndexActivity page = opened(SongSquareIndexActivity.class);
        // Settled only after the page is open, because the request is made by the page itself.
        server.settle();
        List<String> texts = textsOf(page);
        // The collected texts are the failure message, so a failing run shows what the page did
        // render.
        assertTrue(texts.toString(), texts.contains("热门") && texts.contains("新歌"));
    }

    @Test
    public void groupChatSettingsShowForTheGroupOfTheChat() {
        GroupDetailEntity group = new GroupDetailEntity();
        group.setGroupId(88L);
        Bundle bundle = new Bundle();
        // The entity travels under this key; the assertions below read it back from the fragment's
        // arguments.
        bundle.putParcelable("group_detail_entity", group);
        FARouterManager.getInstance().startActivity(caller, 931910473, bundle);
        GroupChatSettingActivity page = opened(GroupChatSettingActivity.class);
        // The first fragment the page added is expected to be the settings fragment, with its view
        // created.
        androidx.fragment.app.Fragment shown = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof GroupSettingFragment && shown.getView() != null);
        // Id 88 coming back from the fragment's arguments shows the page passed the caller's
        // entity on to the fragment.
        assertEquals(88L, ((GroupDetailEntity) shown.getArguments().getParcelable("group_detail_entity")).getGroupId());
    }

    @Test
    public void patSettingShowsTheSavedTextAndSendsTheEditedOneToReview() throws Exception {
        // The answer for the load request, carrying the saved pat text that the input should show.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"patVO\":{\"content\":\"拍了拍你\",\"isDefault\":0,\"status\":1}},\"times\":1}";
        // Started for a result with request code 1, so the result code the page sets can be read
        // from its shadow.
        FARouterManager.getInstance().startActivityForResult(caller, 244927622, 1);
        PatPatSettingActivity page = opened(PatPatSettingActivity.class);
        server.settle();
        // The input is reached by position: the first child of the first child of the content
        // view. A change in the layout's order breaks this cast.
        EditText input = (EditText) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("拍了拍你", input.getText().toString());
        input.setText("摸摸头");
        // Set before the click so the save request it sends gets this answer instead of the load
        // answer.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":\"\",\"times\":1}";
        ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        server.settle();
        // 1 is Activity.RESULT_FIRST_USER; the page sets it and finishes once the save answer has
        // arrived.
        assertEquals(1, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void dynamicsFullScreenPageHostsTheListWithTheCallersParams() {
        FullScreenActivityParams params = new FullScreenActivityParams();
        params.setCurrentIndex(1);
        // The second argument is null; only the params matter for this route.
        new DorvatiaNavigatorProvider().showDynamicsFullScreenActivity(caller, null, params);
        DynamicsListFullScreenActivity page = opened(DynamicsListFullScreenActivity.class);
        androidx.fragment.app.Fragment shown = page.getSupportFragmentManager().findFragmentByTag(DynamicsFullScreenFragment.FRAGMENT_TAG);
        assertTrue(shown != null && shown.getView() != null);
        // Index 1 coming back from the fragment's arguments shows the page handed the caller's
        // params to the fragment found by its tag.
        assertEquals(1, ((FullScreenActivityParams) shown.getArguments().getParcelable(DynamicsFullScreenFragment.KEY_PARAMS)).getCurrentIndex());
    }

    @Test
    public void partyRelationInviteShowsAndSendsTheAcceptance() throws Exception {
        // Gson builds the entity straight from JSON, filling the fields the dialog page reads.
        RelationUpdateEntity invite = new com.google.gson.Gson().fromJson("{\"type\":1,\"kugouId\":9,\"intiNickName\":\"Bob\","
                + "\"relationFirstName\":\"CP\",\"giftCoin\":\"10\",\"countDown\":30}", RelationUpdateEntity.class);
        Bundle bd = new Bundle();
        bd.putParcelable("key_relation_data", invite);
        FARouterManager.getInstance().startActivity(caller, 657181376, bd);
        PrReceiveInviteDialogActivity page = opened(PrReceiveInviteDialogActivity.class);
        // The title joins a fixed prefix with relationFirstName, "CP"; the countdown of 30 becomes
        // "30s" followed by the fixed suffix.
        assertTrue(textsOf(page).containsAll(java.util.Arrays.asList("邀请你成为CP", "Bob", "30s后自动拒绝")));
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{},\"times\":1}";
        // The page's root is a vertical LinearLayout, and its last child is clicked as the accept
        // action.
        LinearLayout column = (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        column.getChildAt(column.getChildCount() - 1).performClick();
        server.settle();
        // An OkHttp request body can only be written to a sink, so it is copied into an Okio
        // buffer and read as UTF-8.
        okio.Buffer body = new okio.Buffer();
        server.sent.get(0).body().writeTo(body);
        // URL and body are joined so the checks below find each field wherever the request carries
        // it.
        String sent = server.sent.get(0).url() + " " + body.readUtf8();
        // fromKugouId is the invite's kugouId, 9, and type is the invite's type, 1.
        assertTrue(sent, sent.contains("relation/answerInvite") && sent.contains("fromKugouId=9") && sent.contains("type=1"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void followsOfTheUserFromTheProfileShowTheirNames() throws Exception {
        // putConfig is private, so it is called by reflection to point the follow-list config at a
        // loopback URL.
        Method put = ConfigManager.class.getDeclaredMethod("putConfig", String.class, String.class);
        put.setAccessible(true);
        put.invoke(ConfigManager.getInstance(), "FOLLOW_LIST_BY_USER", "http://127.0.0.1/followListByUser");
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"hasNextPage\":0,\"list\":[{\"kugouId\":7,\"nickName\":\"Ann\"}]},\"times\":1}";
        Bundle extras = new Bundle();
        // The profile's user id; the request body must carry it as kugouId=42.
        extras.putLong("key_user_kugouId", 42L);
        FARouterManager.getInstance().startActivity(caller, 141282411, extras);
        FollowsListActivity page = opened(FollowsListActivity.class);
        server.settle();
        okio.Buffer body = new okio.Buffer();
        server.sent.get(0).body().writeTo(body);
        assertTrue(body.readUtf8().contains("kugouId=42"));
        // The first textsOf only builds the failure message; the second does the check.
        assertTrue(textsOf(page).toString(), textsOf(page).contains("Ann"));
    }

    @Test
    public void draftBoxListsTheUsersDrafts() throws Exception {
        VideoDraft draft = new VideoDraft();
        draft.setSession(new RecordSession());
        // The draft's user id comes from SessionState.getLoginTime(); the list should then show
        // exactly this draft.
        draft.setUserId(SessionState.getLoginTime());
        // Saved before the page opens and deleted in finally, so the draft does not stay in
        // storage when an assertion fails.
        VideoDraftHelper.getInstance().saveDraft(draft, false, null);
        try {
            DraftNavigator.openDraftPage(caller);
            VideoDraftActivity page = opened(VideoDraftActivity.class);
            ListView list = (ListView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            // Polls at most 100 times with 20 ms sleeps, about two seconds, idling the main looper
            // each time, and stops as soon as the list has a row.
            for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one row: any other draft in storage for the same user would fail this check.
            assertEquals(1, list.getAdapter().getCount());
        } finally {
            VideoDraftHelper.getInstance().deleteDraft(draft, null);
        }
    }

    @Test
    public void huntingPageOpensInTheFragmentContainer() {
        Bundle extras = new Bundle();
        extras.putLong("extra_data_id", 7L);
        // extra_fragment names the fragment class the container should host; the rest of the
        // bundle becomes its arguments.
        extras.putString("extra_fragment", HuntingFragment.class.getName());
        ApplicationController.openRouteWithBundle(caller, extras);
        FxFragmentContainerActivity2 page = opened(FxFragmentContainerActivity2.class);
        androidx.fragment.app.Fragment shown = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof HuntingFragment);
        // The id 7 read back shows the extras reached the fragment's arguments.
        assertEquals(7L, shown.getArguments().getLong("extra_data_id"));
    }

    @Test
    public void topicPageListsTheDynamicsOfItsTopic() throws Exception {
        // An empty list, so the check rests on the topic title and the request, not on the rows.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[],\"hasNext\":0},\"times\":1}";
        ApplicationController.openTopicDetail(caller, "夏日", 1, 0);
        TopicDetailActivity page = opened(TopicDetailActivity.class);
        server.settle();
        assertTrue(textsOf(page).contains("夏日"));
        okio.Buffer body = new okio.Buffer();
        server.sent.get(0).body().writeTo(body);
        // The form body percent-encodes the topic name, so it is decoded before the content check.
        String sent = server.sent.get(0).url() + " " + java.net.URLDecoder.decode(body.readUtf8(), "UTF-8");
        assertTrue(sent, sent.contains("topic/dynamic/list") && sent.contains("content=夏日"));
    }

    @Test
    public void hotTagOpensTheHotDynamicsList() {
        DynamicsRouter.openDefaultDynamics(caller);
        DynamicsRecommendActivity page = opened(DynamicsRecommendActivity.class);
        androidx.fragment.app.Fragment shown = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof DynamicsFragment && shown.getView() != null);
        // The route opens the fragment with type 2 in its arguments.
        assertEquals(2, shown.getArguments().getInt("type"));
    }

    @Test
    public void theHotDynamicsListStaysWhenTheScreenTurns() {
        DynamicsRouter.openDefaultDynamics(caller);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // recreate() destroys the page and builds it again from saved state, as a screen rotation
        // does.
        DynamicsRecommendActivity page = Robolectric.buildActivity(DynamicsRecommendActivity.class, started).setup().recreate().get();
        androidx.fragment.app.Fragment shown = page.getSupportFragmentManager().getFragments().get(0);
        // After the rebuild the fragment must still have a view that is attached to the window,
        // not just a view that exists.
        assertTrue(shown instanceof DynamicsFragment && shown.getView() != null && shown.getView().isAttachedToWindow());
    }

    @Test
    public void updateFoundShowsItsDescriptionAndDownloadsTheSetupFile() throws Exception {
        // A newVersion of 999 with forceUpdate 0; the setup file URL is the one the download
        // request must carry.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"newVersion\":999,\"forceUpdate\":0,"
                + "\"setupFile\":\"http://127.0.0.1/app.apk\",\"description\":\"修复了一些问题\"},\"times\":1}";
        // SongSheetController keeps the check result in a private int on a singleton, so it is
        // saved here and restored in finally.
        Field checkResult = com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController.class.getDeclaredField("updateCheckResult");
        checkResult.setAccessible(true);
        Object songSheet = com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController.getInstance();
        int checkResultBefore = checkResult.getInt(songSheet);
        try {
            UpdateChecker.checkUpdate(caller, false, false, true);
            // Settled before opened, because the update page is only started once the check has
            // its answer.
            server.settle();
            UpdateActivity page = opened(UpdateActivity.class);
            assertTrue(textsOf(page).contains("修复了一些问题"));
            LinearLayout column = (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            // The second child of the page's root column starts the download.
            column.getChildAt(1).performClick();
            android.app.DownloadManager downloads = (android.app.DownloadManager) page.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
            // The first request queued on the shadow download manager must point at the answer's
            // setup file.
            assertEquals("http://127.0.0.1/app.apk", String.valueOf(shadowOf(shadowOf(downloads).getRequest(0)).getUri()));
            assertTrue(page.isFinishing());
        } finally {
            // The check and the download leave their state in these process-wide holders.
            checkResult.setInt(songSheet, checkResultBefore);
            com.zaltatro.dorvatia.reddot.RedPointManager.getInstance().hideRedPoint("update");
            com.zaltatro.dorvatia.common.update.UpdateUtil.updateType = 0;
        }
    }

    @Test
    public void coverEditorSpansTheSessionsVideo() throws Exception {
        // The session manager is process-wide: its fields are put back after the page has used it.
        Map<Field, Object> saved = new java.util.HashMap<>();
        // Snapshots every instance field of the singleton, so anything updateSession or the page
        // changes can be put back.
        for (Field f : SessionManager.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                saved.put(f, f.get(SessionManager.getInstance()));
            }
        }
        RecordSession session = new RecordSession();
        // Duration 8000; the cover seek bar's maximum must match it.
        session.setVideoDuration(8000);
        SessionManager.getInstance().updateSession(session);
        try {
            // Started for a result with request code 2.
            FARouterManager.getInstance().startActivityForResult(caller, 841881956, 2);
            CoverEditActivity page = opened(CoverEditActivity.class);
            assertEquals(8000, ((android.widget.SeekBar) page.findViewById(com.zaltatro.dorvatia.R.id.fx_sv_cover_frame_seekbar)).getMax());
        } finally {
            // Writes each saved field back, including fields that updateSession replaced.
            for (Map.Entry<Field, Object> e : saved.entrySet()) {
                e.getKey().set(SessionManager.getInstance(), e.getValue());
            }
        }
    }
}
