/*
 * Drives the rows of FansAdapter through taps and checks which listener callback each tap reaches,
 * according to the fan's follow state and the adapter's edit mode. Two fans are made by fan(): one
 * not followed (isFollow 0) and one followed (isFollow 1). Every click goes through tap() so that
 * the row throttle lets it through. The listener records each call as a string that holds its
 * kind, the kugou id and any index, so the final list checks both which callbacks ran and their
 * order.
 */
package com.zaltatro.dorvatia.core.modul.information.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.information.entity.FansInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FansAdapterTest {

    /**
     * Only the id, nickname and follow flag are set. The nickname comes from the id, so id 11
     * gives "fan11".
     */
    private static FansInfo fan(long kugouId, int isFollow) {
        FansInfo fan = new FansInfo();
        fan.kugouId = kugouId;
        fan.nickName = "fan" + kugouId;
        fan.isFollow = isFollow;
        return fan;
    }

    /**
     * Before each click the clock is set to 1000 ms past the current uptime, so every tap in a
     * test lands at least a second after the tap before it.
     */
    private static void tap(View view) {
        // The rows throttle taps to one in 500 ms.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        view.performClick();
    }

    @Test
    public void theRowButtonFollowsOpensTheUnfollowMenuOrRemovesTheFanByItsState() {
        // The throttle is process-wide: a tap of an earlier test (on a clock that Robolectric resets)
        // would block these taps.
        ClickThrottle.setLastClickTime(0);
        // A real activity is built because the rows are inflated from its context, and the image
        // engine is set because the rows load avatars through ImageLoader.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader.setEngine(new Glide4Engine(activity.getApplication()));
        FrameLayout parent = new FrameLayout(activity);
        final List<String> calls = new ArrayList<>();
        FansAdapter adapter = new FansAdapter(activity, true);
        adapter.setListener(new FansAdapter.FansActionListener() {
            @Override
            public void onFirstAction(FansInfo bean) {
                calls.add("open " + bean.kugouId);
            }

            @Override
            public void onFirstActionAt(FansInfo bean, int index) {
                calls.add("menu " + bean.kugouId + "@" + index);
            }

            @Override
            public void onSecondAction(FansInfo bean) {
                calls.add("follow " + bean.kugouId);
            }

            @Override
            public void onSecondActionAt(FansInfo bean, int index) {
                calls.add("remove " + bean.kugouId + "@" + index);
            }
        });
        adapter.setFans(new ArrayList<>(Arrays.asList(fan(11, 0), fan(22, 1))));

        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        // The first fan is not followed, so tapping its icon_text follows it ("follow 11"). The
        // second fan is followed, so the same button opens the menu with the row index ("menu
        // 22@1").
        tap(first.findViewById(R.id.icon_text));
        tap(second.findViewById(R.id.icon_text));
        // Tapping the first row outside its button opens the fan ("open 11").
        tap(first);
        adapter.setEditMode(true);
        // The second row is bound again into its old view, so the button picks up edit mode. In
        // edit mode the button removes the fan at index 1 ("remove 22@1").
        second = adapter.getView(1, second, parent);
        tap(second.findViewById(R.id.icon_text));

        assertEquals(Arrays.asList("follow 11", "menu 22@1", "open 11", "remove 22@1"), calls);
    }
}
