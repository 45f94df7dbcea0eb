package com.zaltatro.android.kuqun.app.usercenter.relation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KqAppRelationListFragmentTest {

    private static String titleOf(int type) {
        // As the user centre opens it: the list type and the user, in the kuqun container page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KqAppRelationListFragment.class.getName())
                .putExtra("type", type)
                .putExtra("userId", 4242L);
        YSContainerActivity page = Robolectric.buildActivity(YSContainerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return ((TextView) page.findViewById(R.id.titleText)).getText().toString();
    }

    @Test
    public void theListIsTitledByItsType() {
        TestHost.install();
        assertEquals("关注", titleOf(1));
        assertEquals("粉丝", titleOf(2));
        assertEquals("访客", titleOf(3));
    }
}
