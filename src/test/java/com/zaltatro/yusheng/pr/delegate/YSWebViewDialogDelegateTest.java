/*
 * Builds the room's web dialog through the delegate's private createDialog. It then sends a page
 * command straight to the dialog's private listener and checks that no activity is started. Both
 * the fragment's host and the private members are reached by reflection.
 */
package com.zaltatro.yusheng.pr.delegate;

import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The room's web dialog as YSWebViewDialogDelegate builds it, and the commands its page sends.
 */
@RunWith(RobolectricTestRunner.class)
public class YSWebViewDialogDelegateTest {

    @Test
    public void enterRoomCommandWithoutDataIsIgnored() throws Exception {
        TestHost.install();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KuQunChatFragment fragment = new KuQunChatFragment();
        // The room page as its activity hosts it.
        Field host = Fragment.class.getDeclaredField("mHost");
        host.setAccessible(true);
        host.set(fragment, new FragmentHostCallback<Object>(activity, new Handler(Looper.getMainLooper()), 0) {
            @Override
            public Object onGetHost() {
                return activity;
            }
        });
        YSWebViewDialogDelegate delegate = new YSWebViewDialogDelegate(fragment, null);
        Method create = YSWebViewDialogDelegate.class.getDeclaredMethod("createDialog");
        create.setAccessible(true);
        // createDialog is private, so it is invoked reflectively and the result is cast to the
        // dialog type the delegate builds.
        CommonWebViewDialog dialog = (CommonWebViewDialog) create.invoke(delegate);
        Field listenerField = dialog.getClass().getDeclaredField("listener");
        listenerField.setAccessible(true);
        // Command 187 is then sent with null data and null extra; the started-activity shadow must
        // stay empty.
        CommonWebViewDialog.Listener listener = (CommonWebViewDialog.Listener) listenerField.get(dialog);

        // The page sends 187 (enter a room) with no data.
        listener.onCommand(187, null, null);

        // No room is opened.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // Releases the delegate's resources.
        delegate.onDestroy();
    }
}
