/*
 * Checks that TakePicBaseFragment reports a failure when an OK crop result arrives with an intent
 * that carries nothing.
 */
package com.zaltatro.android.kuqun.authlive;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TakePicBaseFragmentTest {

    @Test
    public void aCropResultWithoutAnActionReportsFailure() {
        // A one-element array lets the anonymous subclass count the calls.
        final int[] failures = {0};
        TakePicBaseFragment fragment = new TakePicBaseFragment() {
            @Override
            protected void onPicReceiveFail() {
                failures[0]++;
            }
        };
        // An OK result under request code 13 with an empty intent must produce exactly one
        // failure.
        fragment.onActivityResult(13, Activity.RESULT_OK, new Intent());
        assertEquals(1, failures[0]);
    }
}
