package com.zaltatro.dorvatia.modul.information.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.ui.DynamicsListFragment;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.sdk.mainimpl.MainSdkImpl;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * A user's profile page opens on its first tab, the user's dynamics, whose list is ready for the
 * pages its loader brings.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInformationNewActivityTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The page reads the host through AppFacade, the device id through the application that
        // FxApplication keeps, avatars through the image loader and the dynamics tab through the
        // main sdk, all of which the application sets up at its start.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        MainSdkImpl.register();
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        AppContextHolder.init(null);
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theProfileOpensOnTheUsersDynamicsList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInformationNewActivity.class)
                .putExtra("KEY_USER_ID", 4242L);
        UserInformationNewActivity page = Robolectric.buildActivity(UserInformationNewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        DynamicsListFragment dynamics = null;
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicsListFragment) {
                dynamics = (DynamicsListFragment) f;
            }
        }
        assertNotNull(dynamics);
        RecyclerView list = findList(dynamics.requireView());
        assertNotNull(list.getAdapter());
        assertTrue(list.getLayoutManager() != null);
    }
}
