/*
 * Builds the lite profile page with a session user named "old name" and a FakeServer. The test
 * plays the nickname editor's part by posting NicknameChangedEvent on the default EventBus. Each
 * post makes the page send a set-nickname request, and the server's answer decides whether the
 * session user's name and the page's nickname text change. The first answer refuses with a
 * non-zero code, so the toast shows the server's message and the old name stays. The second answer
 * accepts, and the new name appears in both places.
 */
package com.zaltatro.dorvatia.modul.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.viewer.NicknameChangedEvent;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.ui.UserChangeNikeNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * The lite profile page: its nickname row opens the nickname editor, and the nickname the editor
 * posts is sent to the server; the signed-in user's nickname changes only when the server accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteUpdateUserInfoActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The avatar loads through the image loader that the application sets up.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // A blank LoginUserInfo with only the nickname set; the page shows this name before any
        // edit.
        UserInfoWrapper user = new UserInfoWrapper(new LoginUserInfo());
        user.setNickName("old name");
        SessionState.setUserInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
        // Clears the session user so no later test sees this nickname.
        SessionState.setUserInfo(null);
    }

    @Test
    public void theNicknameFromTheEditorIsSentAndKeptOnlyWhenTheServerAcceptsIt() throws Exception {
        LiteUpdateUserInfoActivity page = Robolectric.buildActivity(LiteUpdateUserInfoActivity.class).setup().get();
        TextView nickname = page.findViewById(R.id.fx_user_update_nickname);
        assertEquals("old name", nickname.getText().toString());

        page.findViewById(R.id.fx_user_update_nickname_line).performClick();
        Intent editor = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(UserChangeNikeNameActivity.class.getName(), editor.getComponent().getClassName());
        // The default of true makes the assert fail if the extra is missing; the page passes
        // false.
        assertFalse(editor.getBooleanExtra("extra_show_warning", true));

        // As the editor posts the name it accepted.
        server.answer = "{\"code\":100001,\"msg\":\"昵称已被占用\",\"data\":null,\"times\":1}";
        // Posted on the test thread; settle releases the request the page sends in response.
        EventBus.getDefault().post(new NicknameChangedEvent("taken name"));
        server.settle();
        assertTrue(server.sent.get(0).url().encodedPath().endsWith("/live_lite/set_nickname"));
        // The nickname travels as the nickName query parameter on the request URL.
        assertEquals("taken name", server.sent.get(0).url().queryParameter("nickName"));
        assertEquals("昵称已被占用", ShadowToast.getTextOfLatestToast());
        // After the refusal, the session keeps the old name.
        assertEquals("old name", SessionState.getUserInfo().getNickName());

        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{},\"times\":1}";
        EventBus.getDefault().post(new NicknameChangedEvent("new name"));
        server.settle();
        assertEquals("new name", SessionState.getUserInfo().getNickName());
        // The page's text view shows the accepted name, as the session does.
        assertEquals("new name", nickname.getText().toString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }
}
