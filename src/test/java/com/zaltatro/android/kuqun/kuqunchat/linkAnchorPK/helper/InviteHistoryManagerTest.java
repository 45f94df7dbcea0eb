/*
 * Drives InviteHistoryManager through a minimal DelegateFragment whose host context is the
 * application, so every manager built by manager() reads and writes the same stored history. The
 * listener copies each list it receives into shown, which lets the test check what the view was
 * handed after each change. The second test types a room id into the invite search dialog and
 * presses the IME search action, then reads the history back through a fresh manager. tearDown
 * loads and then clears the history so that no entries carry into the next test.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.KuqunInviteAnchorEntity;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.KuqunInviteSearchDialogDelegate;
import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The anchor PK invite dialog's search history (KuqunInviteSearchDialogDelegate): the newest five
 * searches, each once, kept in the group preferences across dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteHistoryManagerTest {

    /**
     * Holds one copy per onHistoryChanged call; copying keeps earlier snapshots intact even if the
     * manager later changes the list it passed.
     */
    private final List<List<String>> shown = new ArrayList<>();

    /**
     * Each call builds a new page and a new manager, which share data only through storage reached
     * from the application context.
     */
    private InviteHistoryManager manager() {
        DelegateFragment page = new DelegateFragment() {
            @Override
            public Context getHostContext() {
                return RuntimeEnvironment.getApplication();
            }
        };
        return new InviteHistoryManager(page, new InviteHistoryManager.HistoryListener() {
            @Override
            public void onHistoryChanged(List<String> history) {
                shown.add(new ArrayList<>(history));
            }

            @Override
            public void onInviteEntity(KuqunInviteAnchorEntity entity) {
            }
        });
    }

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        // Loads and then clears, the same order the test uses with second, so the next test starts
        // with an empty history.
        InviteHistoryManager manager = manager();
        manager.loadHistory();
        manager.clearHistory();
    }

    @Test
    public void theNewestFiveSearchesAreKeptOnceEachAndReadBackByTheNextDialog() {
        InviteHistoryManager first = manager();
        assertEquals(0, first.loadHistory().size());
        // Six distinct tags against a limit of five: the oldest, a, drops out, leaving f, e, d, c,
        // b with the newest first.
        for (String tag : new String[]{"a", "b", "c", "d", "e", "f"}) {
            first.addHistory(tag);
        }
        // Adding c again moves it to the front rather than storing it twice, giving c, f, e, d, b.
        first.addHistory("c");
        // This 21-character string is missing from every list read back, and the eight adds
        // produce only seven listener calls.
        first.addHistory("123456789012345678901");
        assertEquals(7, shown.size());
        assertEquals(Arrays.asList("c", "f", "e", "d", "b"), shown.get(6));

        // The removal is stored at once: a brand-new manager reads c, f, d, b.
        first.removeHistory("e");
        assertEquals(Arrays.asList("c", "f", "d", "b"), manager().loadHistory());

        // A second manager clears what the first one stored, which shows the history lives in
        // shared storage and not in either instance.
        InviteHistoryManager second = manager();
        second.loadHistory();
        second.clearHistory();
        assertEquals(0, manager().loadHistory().size());
    }

    @Test
    public void aRoomIdSearchedWithTheKeyboardsSearchKeyIsSearchedAndKept() throws Exception {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KuQunChatFragment room = new KuQunChatFragment();
        // A fragment built outside a fragment manager has no host. Setting Fragment's private
        // mHost by reflection gives it a host whose onGetHost returns this activity.
        Field host = Fragment.class.getDeclaredField("mHost");
        host.setAccessible(true);
        host.set(room, new FragmentHostCallback<Object>(activity, new Handler(Looper.getMainLooper()), 0) {
            @Override
            public Object onGetHost() {
                return activity;
            }
        });
        KuqunInviteSearchDialogDelegate search = new KuqunInviteSearchDialogDelegate(room, 1);
        search.show();
        // The delegate shows an Android Dialog, so Robolectric's ShadowDialog can return it and
        // the search input can be found by its resource id.
        EditText input = ShadowDialog.getLatestDialog().findViewById(KuqunResources.IdRes.search_input);
        input.setText("5002");

        // The soft keyboard's search key, as the input's IME_ACTION_SEARCH option shows it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // A fresh manager reads back the searched room id, so the search key stored it in the same
        // history.
        assertEquals(Arrays.asList("5002"), manager().loadHistory());
        search.release();
    }
}
