/*
 * Lays out a RecyclerView with AtUserListAdapter at 720x1280 so that view holders exist, clicks
 * rows, and checks the selection through getSelectedUsers and removeUser. The assertions compare
 * against users with an empty name, so they pass only if the entity's equality ignores the name.
 * By those assertions, position 1 is user 1 and position 2 is user 2, while position 0 holds no
 * user.
 */
package com.zaltatro.dorvatia.modul.dynamics.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicAtUserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AtUserListAdapterTest {

    /**
     * Sets only the id and name; every other field keeps its default.
     */
    private static DynamicAtUserEntity user(long id, String name) {
        DynamicAtUserEntity user = new DynamicAtUserEntity();
        user.kugouId = id;
        user.username = name;
        return user;
    }

    @Test
    public void tappingAFriendRowUnderTheTitleSelectsAndUnselectsThatFriend() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The image engine is set before the adapter is attached and any row is bound.
        ImageLoader.setEngine(new Glide4Engine(activity.getApplication()));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        AtUserListAdapter adapter = new AtUserListAdapter();
        adapter.setData(Arrays.asList(user(1, "Anna"), user(2, "Bob")));
        adapter.setKeyword("nn");
        list.setAdapter(adapter);
        // Without measure and layout no view holders are created, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList(user(2, "")), Arrays.asList(adapter.getSelectedUsers().toArray()));
        // A second click on the same row removes the user again, so the click toggles.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(adapter.getSelectedUsers().isEmpty());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Returns true for a selected user and removes it; id 3 was never selected, so it returns
        // false.
        assertTrue(adapter.removeUser(user(1, "")));
        assertTrue(adapter.getSelectedUsers().isEmpty());
        assertFalse(adapter.removeUser(user(3, "")));
    }
}
