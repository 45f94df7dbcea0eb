/*
 * Runs one GameSearchPresenter search against a fake server answering code 1 with null data and no
 * msg. A recording proxy view then shows whether the presenter called showFailure.
 */
package com.zaltatro.dorvatia2.allinone.watch.search;

import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSearchPresenterTest {

    private final FakeServer server = new FakeServer();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void aFailedSearchWithoutAMessageShowsTheFailure() throws Exception {
        // Records what the presenter asks of the view.
        SearchContract.SearchView view = (SearchContract.SearchView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SearchContract.SearchView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    // getViewContext returns the application so the presenter gets a real Context.
                    if (method.getName().equals("getViewContext")) {
                        return RuntimeEnvironment.getApplication();
                    }
                    // Boolean methods get false, because a null returned for a primitive return
                    // type makes the proxy call throw; every other method gets null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        server.answer = "{\"code\":1,\"times\":1,\"data\":null}";

        new GameSearchPresenter(view).search("chess");
        server.settle();

        // The recorded call names serve as the failure message.
        assertTrue(calls.toString(), calls.contains("showFailure"));
    }
}
