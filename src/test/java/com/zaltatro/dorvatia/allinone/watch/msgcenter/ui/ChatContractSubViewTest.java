/*
 * Checks that the friends tab of the chat contact sub-view lays out a RecyclerView with a
 * ContractAdapter and a linear layout manager.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ContractAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatContractSubViewTest {

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null. A null would
     * make the test throw at getAdapter instead of failing an assertion.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void theFriendsTabShowsItsContactsInTheListOfItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built on a bare Activity, so the sub-view inflates its own layout without any chat page
        // around it.
        ChatContractSubView friends = new ChatContractSubView(activity, ChatContractSubView.TAB_TYPE.FRIEND, null, false, 0);

        RecyclerView list = findList(friends.getView());

        assertTrue(list.getAdapter() instanceof ContractAdapter);
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
    }
}
