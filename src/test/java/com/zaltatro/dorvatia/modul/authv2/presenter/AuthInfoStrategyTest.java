/*
 * Builds an auth strategy from AuthStrategyFactory with type 0 and no third argument, clears its
 * business token, and calls verifyAuth. The callback writes "success" or the error text into a
 * list, and the assertion needs exactly one entry, "token不能为空", so a token check has to answer
 * through onError and onSuccess must not run.
 */
package com.zaltatro.dorvatia.modul.authv2.presenter;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthInfoStrategyTest {

    @Test
    public void anAuthFormOpenedWithoutABusinessTokenIsRefusedBeforeAnythingIsSent() {
        final List<String> results = new ArrayList<>();
        AuthStrategy strategy = AuthStrategyFactory.create(RuntimeEnvironment.getApplication(), 0, null);
        // Clears the token explicitly, so the test does not depend on whatever the factory sets.
        strategy.setBusinessToken(null);
        strategy.verifyAuth("name", "110101199003070000", "1234", new AuthResultCallback() {
            @Override
            public void onSuccess(AuthEntity entity) {
                results.add("success");
            }

            @Override
            public void onError(String msg) {
                results.add(msg);
            }
        });
        // Comparing whole lists also fails if a second callback runs.
        assertEquals(Arrays.asList("token不能为空"), results);
    }
}
