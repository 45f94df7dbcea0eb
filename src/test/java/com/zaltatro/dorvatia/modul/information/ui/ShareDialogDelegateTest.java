/*
 * TestHost.install runs before each test. A plain FragmentActivity, a guest user with a kugou id,
 * room id and nickname, and ShareDialogDelegate.show(false, user) then put up the dialog that
 * ShadowDialog reports as the latest. The grid found by its resource id is counted against the
 * default channel list.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridLayout;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareViewBuilder;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogDelegateTest {

    @Before
    public void setUp() {
        // The delegate reads the host through AppFacade.
        TestHost.install();
    }

    @Test
    public void theUserShareDialogOffersTheDefaultChannelsAndOneMore() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuestUserInfo user = new GuestUserInfo().setKugouId(77L).setRoomId(1001);
        user.setNickName("star");
        new ShareDialogDelegate(activity).show(false, user);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridLayout grid = dialog.findViewById(AppResources.ViewIds.share_grid_layout);
        // The expected count follows the default channel list, not a fixed number: with five
        // default channels, for example, the grid must hold six cells.
        assertEquals(ShareViewBuilder.INSTANCE.getDefaultChannelIds().size() + 1, grid.getChildCount());
    }
}
