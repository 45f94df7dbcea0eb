/*
 * Builds a KuqunChatHeadDialog on a DelegateFragment whose host context is a Robolectric
 * FragmentActivity. It hands coin counts to the dialog's private menuBinder and checks the text of
 * the sent-coins label.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.photo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunChatHeadDialog;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The group room's member card (KuqunChatHeadDialog's UserCardDelegate): the member's coin counts. */
@RunWith(RobolectricTestRunner.class)
public class UserCardCoinsTest {

    @Test
    public void theCoinsAMemberSentAreLabelledSent() throws Exception {
        TestHost.install();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An anonymous DelegateFragment whose only override supplies the activity as its host
        // context.
        DelegateFragment page = new DelegateFragment() {
            @Override
            public Context getHostContext() {
                return activity;
            }
        };
        KuqunChatHeadDialog card = new KuqunChatHeadDialog(page, new MemberOpDialogHelper(page), null);
        // menuBinder is private, so it is read by reflection and cast to UserCardDelegate in order
        // to call setFollowCounts directly.
        Field binder = KuqunChatHeadDialog.class.getDeclaredField("menuBinder");
        binder.setAccessible(true);
        // The counts as the card's load hands them over: 30 received, 12 sent.
        ((UserCardDelegate) binder.get(card)).setFollowCounts(30, 12);
        // The label must show the second count, 12, not the first, 30.
        assertEquals("送出唱币：12", ((TextView) card.findViewById(KuqunResources.IdRes.user_card_send_coin)).getText().toString());
    }
}
