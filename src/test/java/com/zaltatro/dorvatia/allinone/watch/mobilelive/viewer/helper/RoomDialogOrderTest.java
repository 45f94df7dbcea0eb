package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.BaseDialogPage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's exclusive dialogs (BaseDialogPage reports them to DialogManagerProxy; without the new
 * manager's config the legacy manager keeps them in DialogVisibilityHelper): a dialog that shows
 * hides the room's other open dialog, and that one comes back when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDialogOrderTest {

    private Activity activity;

    /** A room dialog page as the room's panels are: its content in a bottom dialog. */
    private static class Page extends BaseDialogPage {
        private final Activity activity;

        Page(Activity activity) {
            super(new LiveRoomContextWrapper(activity) {
                @Override
                public LiveRoomHost getMediaHandler() {
                    return null;
                }
            });
            this.activity = activity;
        }

        @Override
        protected View createContentView() {
            return new View(activity);
        }

        Dialog open() {
            Dialog shown = dialog != null ? dialog : createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shown.show();
            shadowOf(Looper.getMainLooper()).idle();
            return shown;
        }

        @Override
        protected boolean needsEventBus() {
            return false;
        }

        @Override
        public void onLoad() {
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public int getPriority() {
            return 0;
        }
    }

    @Before
    public void setUp() {
        TestHost.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DialogManagerProxy.INSTANCE.clear();
    }

    @Test
    public void aDialogHidesTheOpenOneUntilItCloses() {
        Page gifts = new Page(activity);
        Page songs = new Page(activity);
        Dialog first = gifts.open();
        Dialog second = songs.open();
        assertTrue(second.isShowing());
        assertFalse("the dialog shown last hides the one open before it", first.isShowing());
        // The hidden one is the room's next dialog (what the song and music dialogs read as pending).
        assertSame(first, DialogManagerProxy.INSTANCE.getNextDialog());

        songs.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the hidden dialog comes back when the other closes", first.isShowing());
        assertNull(DialogManagerProxy.INSTANCE.getNextDialog());
    }
}
